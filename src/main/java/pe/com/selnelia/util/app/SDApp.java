package pe.com.selnelia.util.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import pe.com.selnelia.util.SDActivityGestor;

/**
 * Actions on the whole app.
 */
public class SDApp {

    private SDApp() {
    }

    /** Closes all screens and opens the app again on its start screen. */
    public static void restartApp(Context context) {
        SDActivityGestor.getInstance().exitApplication(context, true);
    }

    /** Closes all screens and ends the app's process. */
    public static void destroyApp(Context context) {
        SDActivityGestor.getInstance().exitApplication(context, false);
        Process.killProcess(Process.myPid());
    }

    /** true if the app of the given package is installed. */
    public static boolean isPackageExisted(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
