package pe.com.selnelia.util.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Device data: network, line number, signal and battery.
 */
public class SDPhone {

    private SDPhone() {
    }

    /** true if a data network is connected. */
    @SuppressWarnings("deprecation")
    public static boolean fnVerSignal(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Line number of the device; "" if unknown or without permission. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String fnNumEquipo(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm != null ? tm.getLine1Number() : null;
            return number == null ? "" : number.trim();
        } catch (SecurityException e) {
            return "";
        }
    }

    /** Signal state of the device. */
    public static SignalState fnSignalState(Context context) {
        return new SignalState(fnVerSignal(context));
    }

    /** Battery level in percent ("85"); "" if unknown. */
    public static String fnBattery(Context context) {
        Intent battery = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) return String.valueOf(level * 100 / scale);
        }
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (bm != null) {
            int capacity = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            if (capacity > 0 && capacity <= 100) return String.valueOf(capacity);
        }
        return "";
    }

    public static class SignalState {
        private final boolean connected;

        SignalState(boolean connected) {
            this.connected = connected;
        }

        /**
         * Signal level from 0 (no signal) to 4 (excellent). Without a data network it is 0. If the
         * device does not report the mobile signal (wifi, or before Android 9) and there is a
         * network, it is 4.
         */
        public int getSignalLevel(Context context) {
            if (!connected) return 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    SignalStrength strength = tm != null ? tm.getSignalStrength() : null;
                    if (strength != null) return strength.getLevel();
                } catch (SecurityException e) {
                    // no permission: the connected network is used
                }
            }
            return 4;
        }
    }
}
