/*
 * Sets up process-wide services when the application starts: crash reporting, the currency and
 * rate stores, mobile ads and analytics. It keeps a static reference to itself so any code can
 * open the app's two private preference files without a context.
 */
package com.melsatix.currencyandroid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.melsatix.currencyandroid.data.Currencies;
import com.melsatix.currencyandroid.data.Rates;
import com.melsatix.currencyandroid.util.Analytics;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class App extends Application {

    private static App app;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static reference must be set before anything calls getPrefs or getPrefsApp_1_2_2,
        // since both dereference it and would throw a NullPointerException if used before onCreate
        // runs.
        app = this;

        Fabric.with(this, new Crashlytics());

        Context ctx = getApplicationContext();

        Currencies.init(ctx);
        Rates.init(ctx);

        MobileAds.initialize(ctx, getString(R.string.admob_app_id));

        Analytics.initializeGoogleAnalytics(ctx);
        Analytics.trackSession();
    }

    public static SharedPreferences getPrefs() {
        return app.getSharedPreferences("Currency", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefsApp_1_2_2() {
        return app.getSharedPreferences("CurrencyPrefsFile", Context.MODE_PRIVATE);
    }
}
