package stubs.server;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric (no device here): the user's answers to the
 * system's permission screens, running the main looper while the app's background requests finish,
 * opening each activity the app starts, and reading or saving what the screen shows.
 */
public final class AppHost {

    private AppHost() {
    }

    static {
        // On a device Retrofit sees the VM "Dalvik" and hands the callbacks of enqueued calls to the
        // main thread. It decides once, when its Platform class loads, so the host loads it under the
        // device's VM name (else the app's callbacks would run on OkHttp's threads).
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates the manifest's content providers, as Android does when the app's process starts. */
    @SuppressWarnings("unchecked")
    public static void installProviders() throws Exception {
        Application app = app();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(info.name), info.authority);
        }
    }

    /** The user grants every permission the launcher asks for, in the system's screens. */
    public static void grantPermissions() {
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    /** Runs the main looper for about {@code millis}, letting background work post back. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's running services (of the current test's application), by class name, with the last start id. */
    private static final Map<String, Object[]> services = new LinkedHashMap<>();
    private static Application servicesApp;

    /**
     * Runs the main looper for about {@code millis} and, as the system would, starts the services of
     * this app that the app asked for: created once, then onStartCommand for each request; destroyed
     * when the app stops them or they stop themselves. A service the app binds to is created by
     * Robolectric itself (robolectric.bindRealServices).
     */
    public static void services(long millis) {
        System.setProperty("robolectric.bindRealServices", "true");
        // The device's media player opens the app's sound files (alerts, ringtones) as a 1 s sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        if (servicesApp != app()) {
            services.clear();
            servicesApp = app();
        }
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedService()) != null) {
                if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app().getPackageName())) {
                    continue;
                }
                String name = intent.getComponent().getClassName();
                Object[] record = services.get(name);
                if (record == null) {
                    record = new Object[]{createService(name, intent), 0};
                    services.put(name, record);
                }
                int startId = (Integer) record[1] + 1;
                record[1] = startId;
                ((Service) record[0]).onStartCommand(intent, 0, startId);
            }
            while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
                if (intent.getComponent() != null) {
                    destroyService(intent.getComponent().getClassName());
                }
            }
            for (String name : new ArrayList<>(services.keySet())) {
                Object[] record = services.get(name);
                ShadowService shadow = shadowOf((Service) record[0]);
                if (shadow.isStoppedBySelf() && (shadow.getStopSelfId() == 0 || shadow.getStopSelfId() == (Integer) record[1])) {
                    destroyService(name);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * The process ends (end of a test): the app's running services are destroyed, and with the
     * process goes its local-broadcast singleton (the channel of paho's client and MqttService), so
     * the next test's clients do not share it with this one's.
     */
    public static void stopServices() {
        if (servicesApp == app()) {
            for (String name : new ArrayList<>(services.keySet())) {
                destroyService(name);
            }
        }
        try {
            ReflectionHelpers.setStaticField(Class.forName("android.support.v4.content.LocalBroadcastManager"), "mInstance", null);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The running instance of a service of this app, or null. */
    public static <T extends Service> T service(Class<T> cls) {
        Object[] record = servicesApp == app() ? services.get(cls.getName()) : null;
        return record == null ? null : cls.cast(record[0]);
    }

    /**
     * Android gives each service its own base context whose outer context is the service, so views
     * it inflates (an overlay) have the service as their context; Robolectric's ServiceController
     * attaches services to the application's context, so the host attaches them itself.
     */
    private static Service createService(String name, Intent intent) {
        try {
            Service service = (Service) Class.forName(name).getDeclaredConstructor().newInstance();
            Context base = app().getBaseContext().createConfigurationContext(app().getResources().getConfiguration());
            ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ReflectionHelpers.ClassParameter.from(Context.class, service));
            ReflectionHelpers.callInstanceMethod(Service.class, service, "attach",
                    ReflectionHelpers.ClassParameter.from(Context.class, base),
                    ReflectionHelpers.ClassParameter.from(ActivityThread.class, null),
                    ReflectionHelpers.ClassParameter.from(String.class, service.getClass().getSimpleName()),
                    ReflectionHelpers.ClassParameter.from(IBinder.class, null),
                    ReflectionHelpers.ClassParameter.from(Application.class, app()),
                    ReflectionHelpers.ClassParameter.from(Object.class, null));
            service.onCreate();
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void destroyService(String name) {
        Object[] record = services.remove(name);
        if (record != null) {
            ((Service) record[0]).onDestroy();
        }
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app(), cls));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity of this app that was started, opened as the system would; null when none came within {@code millis}. */
    public static Activity next(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app().getPackageName())) {
                    return open(intent);
                }
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            sleep(20);
        }
    }

    /** Follows the app's own navigation from {@code first} until it stops starting activities. */
    public static Activity follow(Activity first, long quietMillis) {
        Activity current = first;
        Activity next;
        while ((next = next(quietMillis)) != null) {
            current = next;
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts that the activity's window (and a dialog over it) shows. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if ((text == null || text.length() == 0) && view instanceof EditText && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return file;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
