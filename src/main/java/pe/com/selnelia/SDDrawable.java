package pe.com.selnelia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * The app's drawables as Bitmap.
 */
public class SDDrawable {

    /** Size of the large icon of a notification, in dp. */
    private static final int NOTIFICATION_LARGE_ICON_DP = 64;

    private SDDrawable() {
    }

    /**
     * Draws the drawable (vector ones too) into a Bitmap of the size of a notification's large
     * icon. null if the resource does not exist.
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
