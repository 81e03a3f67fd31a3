package com.melsatix.currencyandroid.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdView;
import com.melsatix.currencyandroid.R;
import com.melsatix.currencyandroid.data.Settings;
import com.melsatix.currencyandroid.util.AdUtil;

/**
 * Base of every screen: applies the theme's night mode, shows the Up arrow and runs the ad banner.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the content is made, so the screen is created in the chosen night mode.
        AppCompatDelegate.setDefaultNightMode(Settings.get().getNightMode());
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The banner goes as soon as the user has upgraded, also on screens already open.
        View adView = findViewById(R.id.ad_view);
        if (adView != null && Settings.get().hasUpgraded()) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads an ad into the layout's banner unless the user has upgraded.
     */
    protected void initializeAdView() {
        AdView adView = findViewById(R.id.ad_view);
        if (adView != null && !Settings.get().hasUpgraded()) {
            adView.loadAd(AdUtil.getAdRequest());
        }
    }
}
