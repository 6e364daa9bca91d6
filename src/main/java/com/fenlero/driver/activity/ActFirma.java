/*
 * Captures a recipient's handwritten signature plus their typed name and uploads it as a photo of
 * the service. The save button stamps the name onto the rescaled signature bitmap, wraps the bytes
 * in a BeanFoto and starts HttpGuardarFoto. The HTTP outcome comes back through subAccDesMensaje,
 * which shows a bottom-sheet dialog whose button calls fnGoToResult to return RESULT_OK or
 * RESULT_CANCELED to the caller. The service ID and photo type come from the launching intent's
 * extras.
 */
package com.fenlero.driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanFoto;
import com.fenlero.driver.http.HttpGuardarFoto;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.ImageUtil;

import pe.com.selnelia.CaptureSignatureView.CaptureSignatureView;
import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;

public class ActFirma extends SDCompactActivity {


    private int idServicio;
    private boolean result;
    private Enums.ProcessFoto processFoto;
    private BeanFoto beanFoto;
    private Bitmap bitmapFinal;
    private int PROCESS_SAVE_FIRMA = 1;
    private String nombreReceptor;

    @SDBindView(R.id.actf_btnGurdarFirma)
    Button btnGuardarFirma;
    @SDBindView(R.id.actf_csvFirma)
    CaptureSignatureView csvFirma;
    @SDBindView(R.id.actf_edtNombreReceptor)
    EditText edtNombreReceptor;

    /**
     * Back always cancels, but still reports the signature as not completed and passes the name
     * last read; nombreReceptor is null until the save button has been pressed once.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("EXTRA_KEY_FIRMA_CONCRETADA", false);
        intent.putExtra("EXTRA_KEY_FIRMA_NOMBRE", nombreReceptor);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_firma);

        btnGuardarFirma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nombreReceptor = edtNombreReceptor.getText().toString();
                // Only an exactly empty name blocks the upload; the toast asks for the recipient's
                // name and the screen stays open.
                if (nombreReceptor.equals("")) {
                    SDToast.showToastCustom(ActFirma.this, "Porfavor digitar el nombre de la persona que recepciono el paquete");
                } else {
                    csvFirma.getBitmap();
                    Bitmap resizedBitmap = csvFirma.getBitmap();
                    bitmapFinal = ImageUtil.subReescalarBitmap(resizedBitmap);
                    Canvas canvas = new Canvas(bitmapFinal);
                    Paint paint = new Paint();
                    paint.setColor(getColor(context, R.color.colorPrimary));
                    paint.setTextSize(28);
                    paint.setTextAlign(Paint.Align.CENTER);
                    // With CENTER alignment the name is centered on x = 290 with its baseline at y
                    // = 50, drawn in colorPrimary directly into bitmapFinal, so the uploaded bytes
                    // include it.
                    canvas.drawText(nombreReceptor, 290, 50, paint);

                    byte[] imagenFinal = ImageUtil.getByteFromBitmap(bitmapFinal);
                    beanFoto = new BeanFoto();
                    beanFoto.setIdServicio(idServicio);
                    beanFoto.setPhotoVale(imagenFinal);
                    // processFoto is read here, at click time, so the getExtra call made after the
                    // listener is set still supplies it.
                    beanFoto.setIdTipoFoto(processFoto.getID());
                    BeanMapper.toJson(beanFoto, false);
                    new HttpGuardarFoto(context, beanFoto, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_SAVE_FIRMA).execute();
                }

            }
        });
        getExtra();
    }

    private void getExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            processFoto = (Enums.ProcessFoto) bundle.getSerializable("EXTRA_PROCESS_FOTO");
            idServicio = bundle.getInt("idServicio");
        } else {
            finish();
        }
    }

    @Override
    protected void subAccDesMensaje(long what) {
        super.subAccDesMensaje(what);

        String msg = "";

        // Each branch sets both the dialog text and the result flag; an ID outside these three
        // cases leaves msg empty and result at its previous value, false on first use.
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
        // The click handler reads the field result when tapped, so the activity closes only once
        // the user presses the dialog's button.
        SDDialog.showDialogBottomSheetListener(context, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fnGoToResult(result);
            }
        });
    }

    private void fnGoToResult(boolean result) {

        Intent intent = new Intent();
        // The two extras are added only when Client.isMovicab is true; other clients get just the
        // result code and an empty intent.
        if (result) {
            if (Client.isMovicab(context)) {
                intent.putExtra("EXTRA_KEY_FIRMA_CONCRETADA", true);
                intent.putExtra("EXTRA_KEY_FIRMA_NOMBRE", nombreReceptor);
            }
            setResult(RESULT_OK, intent);
        } else {
            if (Client.isMovicab(context)) {
                intent.putExtra("EXTRA_KEY_FIRMA_CONCRETADA", false);
                intent.putExtra("EXTRA_KEY_FIRMA_NOMBRE", nombreReceptor);
            }
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }
}
