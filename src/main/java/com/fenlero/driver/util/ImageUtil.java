package com.fenlero.driver.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

/**
 * Preparacion de fotos y firmas para subirlas al servidor.
 */
public class ImageUtil {

    /**
     * Ancho de las imagenes que se suben. Los textos que las pantallas dibujan encima (la firma
     * centra el nombre en x=290) estan pensados para este ancho.
     */
    public static final int ANCHO_IMAGEN = 580;
    public static final int CALIDAD_JPEG = 80;

    /**
     * Devuelve una copia nueva y modificable de la imagen con ANCHO_IMAGEN de ancho, manteniendo
     * la proporcion, sobre fondo blanco (una firma con fondo transparente no queda negra al
     * pasarla a JPEG). El original no cambia.
     */
    public static Bitmap subReescalarBitmap(Bitmap bitmap) {
        int ancho = ANCHO_IMAGEN;
        int alto = Math.max(1, Math.round((float) bitmap.getHeight() * ancho / Math.max(1, bitmap.getWidth())));

        Bitmap resultado = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultado);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, ancho, alto), paint);
        return resultado;
    }

    /**
     * La imagen comprimida en JPEG (calidad CALIDAD_JPEG), tal como se envia en BeanFoto.
     */
    public static byte[] getByteFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, CALIDAD_JPEG, stream);
        return stream.toByteArray();
    }
}
