package com.fenlero.driver.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

/**
 * Preparation of photos and signatures for uploading to the server.
 */
public class ImageUtil {

    /**
     * Width of the uploaded images. The texts that the screens draw on top (the signature centres
     * the name at x=290) are meant for this width.
     */
    public static final int ANCHO_IMAGEN = 580;
    public static final int CALIDAD_JPEG = 80;

    /**
     * Returns a new, mutable copy of the image, ANCHO_IMAGEN wide, keeping the aspect ratio, on a
     * white background (a signature with a transparent background does not turn black when
     * converted to JPEG). The original does not change.
     */
    public static Bitmap subReescalarBitmap(Bitmap bitmap) {
        int alto = Math.max(1, Math.round((float) bitmap.getHeight() * ANCHO_IMAGEN / Math.max(1, bitmap.getWidth())));

        Bitmap resultado = Bitmap.createBitmap(ANCHO_IMAGEN, alto, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultado);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, ANCHO_IMAGEN, alto), paint);
        return resultado;
    }

    /**
     * The image compressed as JPEG (quality CALIDAD_JPEG), as it is sent in BeanFoto.
     */
    public static byte[] getByteFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, CALIDAD_JPEG, stream);
        return stream.toByteArray();
    }
}
