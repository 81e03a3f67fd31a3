// Stand-in for Fabric's SDK (not served by any registry here): only the members the app calls.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /** Nothing is started or sent anywhere. */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
