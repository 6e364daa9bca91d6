/*
 * Checks that a push delivered through OneSignal's extender action reaches the app's
 * OSDataReceiver service, is only logged there, and is left for OneSignal to display. The test
 * resolves the service through the package manager and starts it with the additional-data extra,
 * as the SDK would. It then polls Robolectric's log shadow, first for the received payload and
 * then for the handled-by-app=false result. Last, it checks that no bracketed app notification, no
 * unread database row and no new activity appeared. tearDown stops the services that each test
 * leaves running.
 */
package com.fenlero.driver._push.os;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.fenlero.driver.Flujo;
import com.fenlero.driver.FlujoPush;
import com.fenlero.driver.dao.DaoMaestros;
import com.onesignal.NotificationExtenderService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import stubs.server.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A notification from OneSignal (the SDK's stand-in starts the app's extender service, OSDataReceiver). */
@RunWith(RobolectricTestRunner.class)
public class OneSignalTest {

    @After
    public void tearDown() {
        // Runs after each test so services started by the notification do not keep running into
        // the next test.
        AppHost.stopServices();
    }

    @Test
    public void laNotificacionDeOneSignalSoloSeRegistraYLaMuestraOneSignal() throws Exception {
        Flujo.home();

        // As the SDK does: the app's service for the extender action gets the notification's data.
        Intent intent = new Intent("com.onesignal.NotificationExtender").setPackage(AppHost.app().getPackageName());
        List<ResolveInfo> servicios = AppHost.app().getPackageManager().queryIntentServices(intent, 0);
        // The first service resolved for the extender action must be the app's receiver; get(0)
        // would throw on an empty list if none were declared for the action.
        assertEquals(OSDataReceiver.class.getName(), servicios.get(0).serviceInfo.name);
        // Queried intents carry only action and package, so the component is set explicitly before
        // starting the service.
        intent.setComponent(new ComponentName(AppHost.app(), servicios.get(0).serviceInfo.name));
        intent.putExtra(NotificationExtenderService.EXTRA_ADDITIONAL_DATA, "{\"type\":3,\"idServicio\":1002}");
        AppHost.app().startService(intent);

        // Polls for up to 5000 until the receiver has logged something under its tag, since the
        // service handles the intent asynchronously.
        assertTrue(FlujoPush.esperar(() -> !ShadowLog.getLogsForTag("SDOneSignalPush").isEmpty(), 5000));
        // The receiver logs the raw additional-data JSON unchanged, so the first entry equals the
        // extra put above.
        assertEquals("{\"type\":3,\"idServicio\":1002}", ShadowLog.getLogsForTag("SDOneSignalPush").get(0).msg);
        // Not handled by the app (false): OneSignal shows it itself; the app's push pipeline is not entered.
        assertTrue(FlujoPush.esperar(() -> !ShadowLog.getLogsForTag("OneSignalStandIn").isEmpty()
                && ShadowLog.getLogsForTag("OneSignalStandIn").get(ShadowLog.getLogsForTag("OneSignalStandIn").size() - 1).msg
                .contains("handled by app=false"), 3000));
        // App notifications carry their push type in brackets, as "[701]Aviso" in the push tests,
        // so no entry may start with "[".
        assertTrue(FlujoPush.notificaciones().stream().noneMatch(t -> t.startsWith("[")));
        // An empty unread list shows that the payload was never stored as an app notification.
        assertTrue(new DaoMaestros(AppHost.app()).fnSelectNoReadNotification().isEmpty());
        // A null result means no activity was started within 200, so the payload opened no screen
        // either.
        assertNull(AppHost.next(200));
    }
}
