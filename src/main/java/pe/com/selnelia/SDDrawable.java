package pe.com.selnelia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Drawables de la app como Bitmap.
 */
public class SDDrawable {

    /** Tamaño del icono grande de una notificacion, en dp. */
    private static final int NOTIFICATION_LARGE_ICON_DP = 64;

    private SDDrawable() {
    }

    /**
     * Dibuja el drawable (tambien vectorial) en un Bitmap del tamaño del icono grande de una
     * notificacion. null si el recurso no existe.
     */
    public static Bitmap getImagetSmallNotification(Context context, int drawableRes) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        if (drawable == null) return null;
        int size = Math.round(NOTIFICATION_LARGE_ICON_DP * context.getResources().getDisplayMetrics().density);
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), size, size, true);
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }
}
