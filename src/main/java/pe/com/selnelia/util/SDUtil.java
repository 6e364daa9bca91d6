package pe.com.selnelia.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class SDUtil {

    private SDUtil() {
    }

    /** Colour (ARGB) of the resource. */
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** Colour of the resource as "#RRGGBB" (or "#AARRGGBB" if not opaque). */
    public static String getColorHEX(Context context, int colorRes) {
        int color = getColor(context, colorRes);
        if ((color >>> 24) == 0xFF) {
            return String.format("#%06X", 0xFFFFFF & color);
        }
        return String.format("#%08X", color);
    }
}
