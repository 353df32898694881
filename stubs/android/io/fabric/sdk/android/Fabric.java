// Stand-in for the SDK host that starts crash reporting, which no registry here serves: only
// Fabric.with, which MainActivity.configureCrashReporting calls. It keeps the kits it is given
// and starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        return new Fabric(kits);
    }
}
