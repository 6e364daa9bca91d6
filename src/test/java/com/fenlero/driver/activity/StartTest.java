/*
 * Robolectric tests for app start-up. The cloud-sync launcher downloads the company connection
 * settings and the chain of screens ends on activation. The splash screen shows a stored
 * forced-logout reason as a toast and clears it.
 */
package com.fenlero.driver.activity;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pe.com.selnelia.util.SDPreference;
import stubs.server.AppHost;
import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Resets the stub backend, installs the content providers and grants permissions before
        // each test, so start-up runs from a known state.
        Backend.start().reset();
        AppHost.installProviders();
        AppHost.grantPermissions();
    }

    @Test
    public void launcherDownloadsCompanyConfigThenSplashOpensActivation() {
        // Follows the chain of started activities for up to 3000 ms and returns the one it ends
        // on.
        Activity screen = AppHost.follow(AppHost.start(ActCloudSync.class), 3000);

        assertEquals(ActCodigoActivacion.class, screen.getClass());
        assertEquals("key_pcCompany", SDPreference.fnRead(screen, "key_ParameterConnection"));
        assertEquals(Backend.start().baseUrl(), SDPreference.fnRead(screen, "key_UrlName"));
        assertTrue(AppHost.texts(screen).contains("Verificar"));
    }

    @Test
    public void splashShowsAndClearsForcedLogoutReason() {
        // Stores the removal reason before the splash starts, so the splash finds it on launch.
        SDPreference.fnWrite(AppHost.app(), "RetiroConductor", "ConductorRetirado");

        AppHost.start(ActSplash.class);
        Activity next = AppHost.next(1000);

        assertEquals("La empresa lo retiró como conductor.", ShadowToast.getTextOfLatestToast());
        // The preference is emptied after the toast, so the reason shows only once.
        assertEquals("", SDPreference.fnRead(AppHost.app(), "RetiroConductor"));
        assertEquals(ActCodigoActivacion.class, next.getClass());
    }
}
