package pe.com.selnelia.view.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import pe.com.selnelia.R;

/**
 * Lets the user choose a picture from the gallery and turns the result into a Bitmap. pickImage
 * starts the chooser with startActivityForResult; the activity hands the result of that same
 * request code to getImageFromResult.
 */
public class ImagePicker {

    private static final String TAG = "ImagePicker";

    private static int requestCodeActual = -1;

    /**
     * @param titulo      chooser title; empty for the library's default
     * @param requestCode returned to the activity's onActivityResult
     * @param soloGaleria the gallery alone, without a camera; the only chooser this picker has
     */
    public static void pickImage(Activity activity, String titulo, int requestCode, boolean soloGaleria) {
        Intent pvGaleria = new Intent(Intent.ACTION_GET_CONTENT);
        pvGaleria.setType("image/*");
        pvGaleria.addCategory(Intent.CATEGORY_OPENABLE);

        String pvTitulo = (titulo == null || titulo.isEmpty()) ? activity.getString(R.string.views_image_picker_titulo) : titulo;
        requestCodeActual = requestCode;
        activity.startActivityForResult(Intent.createChooser(pvGaleria, pvTitulo), requestCode);
    }

    /**
     * The chosen picture; null when the result belongs to another request, was cancelled, or
     * cannot be read.
     */
    public static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent resultIntent) {
        // After the process was restarted while the chooser was open the code is unknown (-1):
        // the result is then taken as this picker's.
        boolean pvOtroPedido = requestCodeActual != -1 && requestCode != requestCodeActual;
        if (pvOtroPedido || resultCode != Activity.RESULT_OK || resultIntent == null || resultIntent.getData() == null) {
            return null;
        }
        Uri pvUri = resultIntent.getData();
        try (InputStream pvEntrada = context.getContentResolver().openInputStream(pvUri)) {
            return BitmapFactory.decodeStream(pvEntrada);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Could not read the picture " + pvUri + ": " + e.getMessage());
            return null;
        }
    }
}
