/*
 * Takes or picks a photo for a service, stamps the current date on it and uploads it. The camera
 * listener or the gallery result feeds a bitmap into mostrarFotoCargada, which rescales and stamps
 * it, shows the preview and switches to the save controls; showTakePhoto toggles between the
 * capture and save layouts. Save turns bitmapFinal into a BeanFoto and starts HttpGuardarFoto,
 * whose outcome arrives in subAccDesMensaje and leads, through a dialog, to fnGoToResult returning
 * RESULT_OK or RESULT_CANCELED. The photo type, service ID and validation flag come from the
 * intent extras.
 */
package com.fenlero.driver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanFoto;
import com.fenlero.driver.http.HttpGuardarFoto;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.ImageUtil;
import com.fenlero.driver.util.Parameters;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.imagepicker.ImagePicker;

public class ActFotoVale extends SDCompactActivity implements View.OnClickListener {

    private int idServicio;
    private boolean result;
    private static final int PERMISSION_REQUEST = 100;
    private Enums.ProcessFoto processFoto;
    private BeanFoto beanFoto;
    private Bitmap bitmapFinal;
    /**
     * Created in subSetControles and shown while a bitmap is being processed; mostrarFotoCargada
     * dismisses it, and the gallery path also dismisses it on an exception.
     */
    private ProgressDialog progress;
    /**
     * Mirrors the camera's flash setting so the flash button can toggle it and swap its icon;
     * starts off.
     */
    private boolean flash = false;
    private boolean fotoConcretada = false;
    private boolean usarValidacion;
    private int PROCESS_SAVE_PHOTO = 1;

    @SDBindView(R.id.af_cvCamera)
    CameraView cameraView;
    @SDBindView(R.id.af_btnCancelarFinish)
    Button btnCancelFinish;
    @SDBindView(R.id.af_btnCancelarReturn)
    Button btnCancelReturn;
    @SDBindView(R.id.af_btnTomarFoto)
    Button btnTomarFoto;
    @SDBindView(R.id.af_btnSubirFoto)
    Button btnSubirFoto;
    @SDBindView(R.id.af_btnGuardarFoto)
    Button btnSave;
    @SDBindView(R.id.af_imvPreviewPhoto)
    ImageView previewPhoto;
    @SDBindView(R.id.af_viewFotoTomar)
    View viewTake;
    @SDBindView(R.id.af_viewFotoGuardar)
    View viewSave;
    @SDBindView(R.id.af_btnFlash)
    FloatingActionButton btnFlash;

    /**
     * Handles the gallery pick started by cargarFoto; ImagePicker turns the result into a bitmap,
     * and a null bitmap leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        Bitmap resultImgBitmap;
        resultImgBitmap = ImagePicker.getImageFromResult(this, requestCode, resultCode, resultIntent);

        if (resultImgBitmap != null) {

            try {
                progress.show();
                mostrarFotoCargada(resultImgBitmap);
            } catch (Exception e) {
                progress.dismiss();
                SDToast.showToast(context, "Sucedio un error: " + e.getMessage());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel-return discards the preview: it reopens the camera, which onPictureTaken closed,
        // and shows the capture controls again.
        if (view == btnCancelReturn) {
            cameraView.open();
            showTakePhoto(true);
        } else if (view == btnCancelFinish) {
            fnGoToResult(false);
        } else if (view == btnTomarFoto) {
            cameraView.takePicture();
        } else if (view == btnSubirFoto) {
            cargarFoto();
        } else if (view == btnFlash) {
            if (flash) {
                btnFlash.setImageResource(R.drawable.vector_ic_flash_off);
                cameraView.setFlash(Flash.OFF);
                flash = false;
            } else {
                btnFlash.setImageResource(R.drawable.vector_ic_flash_on);
                cameraView.setFlash(Flash.ON);
                flash = true;
            }
        } else if (view == btnSave) {

            // Uploads the stamped preview held in bitmapFinal; the layout goes back to the capture
            // controls at once, and the outcome arrives later in subAccDesMensaje.
            byte[] imagenFinal = ImageUtil.getByteFromBitmap(bitmapFinal);
            beanFoto = new BeanFoto();
            beanFoto.setIdServicio(idServicio);
            beanFoto.setPhotoVale(imagenFinal);
            beanFoto.setIdTipoFoto(processFoto.getID());
            BeanMapper.toJson(beanFoto, false);
            new HttpGuardarFoto(ActFotoVale.this, beanFoto, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_SAVE_PHOTO).execute();
            showTakePhoto(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is visible, so the camera preview does not time
        // out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
    }

    /**
     * The camera is opened in onResume, closed in onPause and released for good in onDestroy.
     */
    protected void onPause() {
        super.onPause();
        cameraView.close();
    }

    protected void onResume() {
        super.onResume();
        cameraView.open();
    }

    /**
     * Back is ignored, so a user leaves this screen through the cancel-finish button or the dialog
     * after an upload.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void subAccDesMensaje(long what) {
        super.subAccDesMensaje(what);
        String msg = "";

        // OK sets result true and both error cases set it false; any other ID leaves msg empty and
        // result unchanged.
        switch (getIdHttpResultado(what)) {
            case OK_NOMSG:
                msg = getString(R.string.mp_foto_vale_dialog_ok);
                result = true;
                break;
            case ERROR_NOMSG:
                if (Client.isMovicab(context)) {
                    msg = "Ocurrió un error al momento de procesar la foto, puede volver a intentarlo";
                } else {
                    msg = getString(R.string.mp_foto_vale_dialog_error);
                }

                result = false;
                break;
            case ERROR_MSG:
                msg = getHttpResultado(what);
                result = false;
                break;
        }
        // The dialog's button reads result when tapped and closes the activity through
        // fnGoToResult.
        SDDialog.showDialogBottomSheetListener(context, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fnGoToResult(result);
            }
        });
    }

    @Override
    protected void subSetControles() {
        this.setContentView(R.layout.activity_foto);
        getWindow().setFormat(PixelFormat.UNKNOWN);

        // Pinch zooms, tap focuses, and a long tap also takes a picture, which reaches the same
        // onPictureTaken callback.
        cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM);
        cameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);
        cameraView.mapGesture(Gesture.LONG_TAP, GestureAction.TAKE_PICTURE);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                // The camera is closed while the shot is decoded; toBitmap delivers the bitmap
                // through the callback, which hands it to mostrarFotoCargada.
                progress.show();
                cameraView.close();

                result.toBitmap(bitmap -> {
                    mostrarFotoCargada(bitmap);
                });
            }
        });

        btnTomarFoto.setOnClickListener(this);
        btnCancelFinish.setOnClickListener(this);
        btnCancelReturn.setOnClickListener(this);
        btnSubirFoto.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnFlash.setOnClickListener(this);
        progress = new ProgressDialog(this);
        progress.setMessage("Procesando Foto...");
        progress.setCancelable(false);
        // getExtra runs after the controls exist, and the checks below read the usarValidacion and
        // processFoto values it fills.
        getExtra();

        if (Parameters.activaSubirFoto(context)) {
            btnSubirFoto.setVisibility(View.VISIBLE);
        } else {
            btnSubirFoto.setVisibility(View.GONE);
        }

        // With validation on, a mandatory FOTO_PEAJE or FOTO_VALE photo, per the matching
        // Parameters check, hides cancel-finish; without validation the button stays.
        if (usarValidacion){
            if (Parameters.tomarFotoPeajeObligatoria(context) && processFoto == Enums.ProcessFoto.FOTO_PEAJE) {
                btnCancelFinish.setVisibility(View.GONE);
            } else if (Parameters.tomarFotoValeObligatoria(context) && processFoto == Enums.ProcessFoto.FOTO_VALE) {
                btnCancelFinish.setVisibility(View.GONE);
            }
        }

    }

    public void cargarFoto() {
        ImagePicker.pickImage(ActFotoVale.this, "", 234, true);
    }

    private void fnGoToResult(boolean result) {

        Intent intent = new Intent();

        if (result) {
            // On success, only clients for which Client.isMovicab or Client.isNirex is true get
            // the EXTRA_KEY_FOTO_CONCRETADA flag; failure returns RESULT_CANCELED with no extras.
            if (Client.isMovicab(context) || Client.isNirex(context)) {
                intent.putExtra("EXTRA_KEY_FOTO_CONCRETADA", true);
            }
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    private void getExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the bundle lacks a key, processFoto is null, idServicio 0 and usarValidacion
            // false.
            processFoto = (Enums.ProcessFoto) bundle.getSerializable("EXTRA_PROCESS_FOTO");
            idServicio = bundle.getInt("idServicio");
            usarValidacion = bundle.getBoolean("EXTRA_PROCESS_FOTO_USAR_VALIDACION");
        } else {
            finish();
        }
    }

    public void mostrarFotoCargada(Bitmap img) {

        // The image is rescaled first and the date is then drawn onto the bitmap that call
        // returns, so the stored copy carries the stamp.
        bitmapFinal = ImageUtil.subReescalarBitmap(img);
        Canvas canvas = new Canvas(bitmapFinal);
        String formaDate = SDDateTime.getCurrentStringDate();
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        Paint paintBackground = new Paint();
        paintBackground.setColor(getColor(context, R.color.colorPrimary));
        paintBackground.setTextSize(28);
        paintBackground.setTextAlign(Paint.Align.CENTER);
        // The same text is drawn twice, centered on x = 150 with baseline y = 50: first as a white
        // 6-pixel stroke, then filled in colorPrimary on top, giving outlined text that stays
        // readable on light or dark areas.
        canvas.drawText(formaDate, 150, 50, paint);
        canvas.drawText(formaDate, 150, 50, paintBackground);
        previewPhoto.setImageBitmap(bitmapFinal);
        progress.dismiss();
        // false switches to the save layout: preview and save controls visible, capture controls
        // and flash button hidden.
        showTakePhoto(false);
    }

    private void showTakePhoto(boolean result) {
        if (result) {
            viewTake.setVisibility(View.VISIBLE);
            btnFlash.show();
            viewSave.setVisibility(View.GONE);
            previewPhoto.setVisibility(View.GONE);
        } else {
            viewTake.setVisibility(View.GONE);
            btnFlash.hide();
            viewSave.setVisibility(View.VISIBLE);
            previewPhoto.setVisibility(View.VISIBLE);
        }
    }
}
