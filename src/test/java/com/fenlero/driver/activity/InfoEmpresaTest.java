/*
 * Opens company information from the home menu and checks the per-company text. The spinner must
 * hold three companies and the first company's text must show at start. Choosing the second
 * company replaces the text. Choosing the third, which has no text, shows a message dialog whose
 * positive button finishes the screen. Each selection is followed by running the host so its
 * answer arrives before reading.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.server.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Company information (ActInfoEmpresa) from the home menu: the company list, then each one's text. */
@RunWith(RobolectricTestRunner.class)
public class InfoEmpresaTest {

    @Test
    public void companyListThenTheChosenCompanysInformation() throws Exception {
        Activity home = Flujo.home();
        home.findViewById(R.id.apa_menu_info_empresa).performClick();
        // Waits up to 2000 ms for the started screen, then runs the host so the company list and
        // first text load.
        Activity info = AppHost.next(2000);
        AppHost.run(1500);

        Spinner empresas = info.findViewById(R.id.aie_spnEmpresa);
        assertEquals(3, empresas.getCount());
        assertTrue(AppHost.texts(info).contains("Maggy Taxi"));
        assertEquals("Maggy Taxi S.A.C. - Central 24 horas: (01) 555-0100. Av. Larco 1150, Miraflores.",
                ((TextView) info.findViewById(R.id.aie_txvInformacion)).getText().toString());

        // Changing the selection triggers the load for that company; the run below lets its answer
        // arrive.
        empresas.setSelection(1);
        AppHost.run(1500);
        assertEquals("Cliente corporativo: todos los servicios se pagan con vale firmado por el pasajero.",
                ((TextView) info.findViewById(R.id.aie_txvInformacion)).getText().toString());

        // The third company has no information: the screen says so and closes once read.
        empresas.setSelection(2);
        AppHost.run(1500);
        List<String> textos = AppHost.texts(info);
        // The message is the app's string for this case, checked by resource rather than by
        // literal text.
        assertTrue(textos.toString(), textos.contains(info.getString(R.string.mp_servicios_pre_asignados_no_cuenta)));
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dlg_btnPositivo).performClick();
        assertTrue(info.isFinishing());
    }
}
