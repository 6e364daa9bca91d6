/*
 * Stand-in for Fabric's io.fabric.sdk.android.Kit (not the vendor's code): the common type of
 * the kits handed to the stand-in Fabric.with. No-op.
 */
package io.fabric.sdk.android;

public abstract class Kit {

    /** Name shown in the stand-in's log. */
    public String getIdentifier() {
        return getClass().getName();
    }
}
