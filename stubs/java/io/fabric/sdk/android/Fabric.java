/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric), which no registry serves any more. Not the
 * vendor's code: with() only records and logs the kits; nothing is reported anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "FabricStandIn";
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        Fabric fabric = new Fabric(kits != null ? kits : new Kit[0]);
        StringBuilder nombres = new StringBuilder();
        for (Kit kit : fabric.kits) {
            if (nombres.length() > 0) nombres.append(", ");
            nombres.append(kit != null ? kit.getIdentifier() : "null");
        }
        Log.i(TAG, "with(" + (context != null ? context.getPackageName() : "null") + ") kits: " + nombres
                + " (stand-in: no-op)");
        return fabric;
    }
}
