/*
 * Robolectric tests that drive a service through its trip to the final summary, capture the
 * voucher photo from the gallery, and capture a signature, then check that the backend stored a
 * readable image for the service. The photo test chains FlujoServicio's preparar, abrir,
 * llegarAlDestino and alResumenFinal, then hands the photo screen's result back to the final
 * summary so the close of the service can complete. The signature test starts the signature screen
 * directly with the extras the final summary would pass. The helpers firmar and fnPng supply the
 * touch stroke and the picture bytes.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenlero.driver.R;
import com.fenlero.driver.util.Enums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import stubs.server.AppHost;
import stubs.server.Backend;
import stubs.server.Datos;

import static com.fenlero.driver.activity.FlujoServicio.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voucher photo (ActFotoVale) and the signature (ActFirma), uploaded to the backend. */
@RunWith(RobolectricTestRunner.class)
public class FotoFirmaTest {

    @Test
    public void laFotoDelValeSeSubeYLuegoSeCierraElServicio() throws Exception {
        Backend backend = preparar(1004);
        // Both parameters are set on the backend before the app is started and activated.
        backend.datos().subParametro("TOMAR_FOTO_VALE", "1");
        backend.datos().subParametro("SUBIR_FOTO_CONDUCTOR", "1");
        // The device is placed at (-12.125, -77.028), a few thousandths of a degree from
        // DESTINO_LAT/DESTINO_LNG, when the finish button is tapped.
        ActResumenServicioFinal fin = alResumenFinal(llegarAlDestino(abrir(), -12.125, -77.028));
        ((EditText) fin.findViewById(R.id.arsf_edtNumeroVale)).setText("0001-0007788");
        tocar(fin, R.id.arsf_btnTerminarOVerificar);
        // The 1500 ms lets the verification reply come back before the prompt text is looked for.
        AppHost.run(1500);
        assertTrue(AppHost.texts(fin).contains("¿Desea tomar una foto del vale?"));
        aceptar();

        // The photo screen is asked for with a result and only recorded, so the test opens it
        // itself; pedido.intent is reused later to hand that result back to fin.
        ShadowActivity.IntentForResult pedido = shadowOf(fin).getNextStartedActivityForResult();
        assertEquals(1004, pedido.intent.getIntExtra("idServicio", 0));
        ActFotoVale foto = (ActFotoVale) AppHost.open(pedido.intent);

        // From the gallery: the phone holds the picture.
        Uri imagen = Uri.parse("content://media/external/images/media/77");
        byte[] png = fnPng();
        // The supplier is called on each open, so every read of the uri gets a fresh stream over
        // the same PNG bytes.
        shadowOf(foto.getContentResolver()).registerInputStreamSupplier(imagen, () -> new ByteArrayInputStream(png));
        tocar(foto, R.id.af_btnSubirFoto);
        ShadowActivity.IntentForResult galeria = shadowOf(foto).getNextStartedActivityForResult();
        // The gallery request is answered as a picker would, with RESULT_OK and the image uri as
        // data.
        shadowOf(foto).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(imagen));
        AppHost.run(300);
        assertTrue(foto.findViewById(R.id.af_imvPreviewPhoto).isShown());

        tocar(foto, R.id.af_btnGuardarFoto);
        AppHost.run(2000);
        assertTrue(AppHost.texts(foto).contains("La foto se guardó correctamente."));
        aceptar();
        assertTrue(foto.isFinishing());
        // Accepting the success dialog must finish the screen with RESULT_OK, which the final
        // summary then receives.
        assertEquals(Activity.RESULT_OK, shadowOf(foto).getResultCode());

        byte[] guardada = backend.datos().fnFotoServicio(1004, Enums.ProcessFoto.FOTO_VALE.getID());
        // ImageIO.read returns null for bytes it cannot decode, so this checks that a real image
        // was stored, not just any bytes.
        assertNotNull(ImageIO.read(new ByteArrayInputStream(guardada)));
        assertTrue(backend.datos().servicio(1004).get("_haveFoto").getAsBoolean());

        // Delivering the photo result under the original request resumes the final summary's
        // close, which the 2000 ms run lets finish.
        shadowOf(fin).receiveResult(pedido.intent, shadowOf(foto).getResultCode(), shadowOf(foto).getResultIntent());
        AppHost.run(2000);
        assertEquals(Datos.SERV_TERMINADO, estado(backend, 1004));
        assertNull(new com.fenlero.driver.dao.DaoMaestros(fin).fnAllServicio_ex1());
    }

    @Test
    public void laFirmaConElNombreDeQuienRecibeSeSube() throws Exception {
        Backend backend = preparar(SERVICIO);
        abrir();
        // As the final summary asks for it (goFirma).
        Intent intent = new Intent(AppHost.app(), ActFirma.class);
        intent.putExtra("idServicio", SERVICIO);
        intent.putExtra("EXTRA_PROCESS_FOTO", Enums.ProcessFoto.FOTO_VALE);
        ActFirma firma = AppHost.start(ActFirma.class, intent);

        // Saving with an empty receiver name is rejected with a toast before any upload.
        tocar(firma, R.id.actf_btnGurdarFirma);
        assertEquals("Porfavor digitar el nombre de la persona que recepciono el paquete", ultimoToast());

        ((EditText) firma.findViewById(R.id.actf_edtNombreReceptor)).setText("Rosa Díaz");
        firmar(firma.findViewById(R.id.actf_csvFirma));
        tocar(firma, R.id.actf_btnGurdarFirma);
        AppHost.run(2000);
        assertTrue(AppHost.texts(firma).contains("La foto se guardó correctamente."));
        aceptar();

        assertEquals(Activity.RESULT_OK, shadowOf(firma).getResultCode());
        // The signature is read back under process id 1.
        assertNotNull(ImageIO.read(new ByteArrayInputStream(backend.datos().fnFotoServicio(SERVICIO, 1))));
    }

    /** A finger stroke across the signature pad. */
    private static void firmar(View pad) {
        // All four events share the down time t and step 20 ms apart, so down, two moves and up
        // form one continuous stroke.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 220, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 220, 60, 0));
    }

    private static byte[] fnPng() {
        // A 64 by 48 bitmap filled with one colour, compressed as PNG, gives small bytes that
        // decode as an image.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 90, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
