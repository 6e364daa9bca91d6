package pe.com.selnelia.view.imagepicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

import pe.com.selnelia.R;

/**
 * Lets the user choose a picture (gallery, or also the camera) and turns the result into a
 * Bitmap. pickImage starts the chooser with startActivityForResult; the activity hands the
 * result of that same request code to getImageFromResult.
 */
public class ImagePicker {

    private static final String TAG = "ImagePicker";
    /** Longest side of the returned bitmap, so a camera photo does not fill the memory. */
    private static final int LADO_MAXIMO = 1280;

    private static int requestCodeActual = -1;

    /**
     * @param titulo      chooser title; empty for the library's default
     * @param requestCode returned to the activity's onActivityResult
     * @param soloGaleria true: only pictures already on the device; false: the camera is offered too
     */
    public static void pickImage(Activity activity, String titulo, int requestCode, boolean soloGaleria) {
        Intent pvGaleria = new Intent(Intent.ACTION_GET_CONTENT);
        pvGaleria.setType("image/*");
        pvGaleria.addCategory(Intent.CATEGORY_OPENABLE);

        String pvTitulo = (titulo == null || titulo.isEmpty()) ? activity.getString(R.string.views_image_picker_titulo) : titulo;
        Intent pvChooser = Intent.createChooser(pvGaleria, pvTitulo);
        if (!soloGaleria) {
            Intent pvCamara = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (pvCamara.resolveActivity(activity.getPackageManager()) != null) {
                pvChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pvCamara});
            }
        }
        requestCodeActual = requestCode;
        activity.startActivityForResult(pvChooser, requestCode);
    }

    /**
     * The chosen picture, upright and scaled down to at most 1280 px on its longest side; null
     * when the result belongs to another request, was cancelled, or cannot be read.
     */
    public static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent resultIntent) {
        // After the process was restarted while the chooser was open the code is unknown (-1):
        // the result is then taken as this picker's.
        boolean pvOtroPedido = requestCodeActual != -1 && requestCode != requestCodeActual;
        if (pvOtroPedido || resultCode != Activity.RESULT_OK || resultIntent == null) {
            return null;
        }
        Uri pvUri = resultIntent.getData();
        if (pvUri != null) {
            return fnDecodificar(context.getContentResolver(), pvUri);
        }
        // The camera without an output file returns a thumbnail in the extras.
        Bundle pvExtras = resultIntent.getExtras();
        if (pvExtras != null && pvExtras.get("data") instanceof Bitmap) {
            return (Bitmap) pvExtras.get("data");
        }
        return null;
    }

    private static Bitmap fnDecodificar(ContentResolver resolver, Uri uri) {
        try {
            BitmapFactory.Options pvOpciones = new BitmapFactory.Options();
            pvOpciones.inJustDecodeBounds = true;
            try (InputStream pvEntrada = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(pvEntrada, null, pvOpciones);
            }
            int pvMuestra = 1;
            while (Math.max(pvOpciones.outWidth, pvOpciones.outHeight) / (pvMuestra * 2) >= LADO_MAXIMO) {
                pvMuestra *= 2;
            }
            BitmapFactory.Options pvDecodificar = new BitmapFactory.Options();
            pvDecodificar.inSampleSize = pvMuestra;
            Bitmap pvBitmap;
            try (InputStream pvEntrada = resolver.openInputStream(uri)) {
                pvBitmap = BitmapFactory.decodeStream(pvEntrada, null, pvDecodificar);
            }
            if (pvBitmap == null) {
                return null;
            }
            pvBitmap = fnEscalar(pvBitmap);
            return fnEnderezar(resolver, uri, pvBitmap);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "No se pudo leer la imagen " + uri + ": " + e.getMessage());
            return null;
        }
    }

    private static Bitmap fnEscalar(Bitmap bitmap) {
        int pvLado = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (pvLado <= LADO_MAXIMO) {
            return bitmap;
        }
        float pvFactor = (float) LADO_MAXIMO / pvLado;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * pvFactor),
                Math.round(bitmap.getHeight() * pvFactor), true);
    }

    private static Bitmap fnEnderezar(ContentResolver resolver, Uri uri, Bitmap bitmap) {
        int pvGrados = 0;
        try (InputStream pvEntrada = resolver.openInputStream(uri)) {
            if (pvEntrada != null) {
                pvGrados = new ExifInterface(pvEntrada).getRotationDegrees();
            }
        } catch (IOException e) {
            Log.w(TAG, "Sin datos EXIF: " + e.getMessage());
        }
        if (pvGrados == 0) {
            return bitmap;
        }
        Matrix pvMatriz = new Matrix();
        pvMatriz.postRotate(pvGrados);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), pvMatriz, true);
    }
}
