// Stand-in for Google Mobile Ads (not served by any registry here): only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "Initialized for " + applicationCode);
    }
}
