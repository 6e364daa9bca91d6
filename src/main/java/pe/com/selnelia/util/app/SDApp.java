package pe.com.selnelia.util.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import pe.com.selnelia.util.SDActivityGestor;

/**
 * Acciones sobre la app entera.
 */
public class SDApp {

    private SDApp() {
    }

    /** Cierra todas las pantallas y abre la app de nuevo en su pantalla de inicio. */
    public static void restartApp(Context context) {
        SDActivityGestor.getInstance().exitApplication(context, true);
    }

    /** Cierra todas las pantallas y termina el proceso de la app. */
    public static void destroyApp(Context context) {
        SDActivityGestor.getInstance().exitApplication(context, false);
        Process.killProcess(Process.myPid());
    }

    /** true si la app del paquete dado esta instalada. */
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
