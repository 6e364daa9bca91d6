package com.fenlero.driver.util.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map markers.
 */
public class UtilMap {

    /**
     * Adds a marker to the map at the position with the given icon (PNG or vector). If the icon
     * cannot be prepared, the marker keeps the default icon. Without a map it returns null.
     */
    public static Marker subAddMarkerCustom(Activity activity, LatLng position, int drawableRes, GoogleMap map) {
        if (map == null) {
            // Without a map (not ready yet, or no Google Play services) the marker has nowhere to go.
            return null;
        }
        MarkerOptions options = new MarkerOptions().position(position);
        try {
            Bitmap icono = fnBitmapFromDrawable(activity, drawableRes);
            if (icono != null) {
                options.icon(BitmapDescriptorFactory.fromBitmap(icono));
            }
        } catch (Exception e) {
            Log.e("UtilMap", "error <subAddMarkerCustom>: " + e.getMessage());
        }
        return map.addMarker(options);
    }

    private static Bitmap fnBitmapFromDrawable(Activity activity, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(activity, drawableRes);
        if (drawable == null) {
            return null;
        }
        int ancho = Math.max(1, drawable.getIntrinsicWidth());
        int alto = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, ancho, alto);
        drawable.draw(canvas);
        return bitmap;
    }
}
