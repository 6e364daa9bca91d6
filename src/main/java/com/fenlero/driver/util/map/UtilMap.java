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
 * Marcadores del mapa.
 */
public class UtilMap {

    /**
     * Agrega al mapa un marcador en la posicion con el icono dado (PNG o vector). Si el icono no
     * se puede preparar, el marcador queda con el icono por defecto. Sin mapa devuelve null.
     */
    public static Marker subAddMarkerCustom(Activity activity, LatLng position, int drawableRes, GoogleMap map) {
        if (map == null) {
            // Sin mapa (aun no listo, o sin Google Play services) no hay donde poner el marcador.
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
