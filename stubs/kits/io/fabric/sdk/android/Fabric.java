/* Stand-in for the Fabric crash-reporting kit, which no registry serves here: it does nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
