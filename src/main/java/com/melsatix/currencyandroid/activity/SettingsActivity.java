/*
 * Hosts the settings fragment as the whole content view, with BaseActivity's night mode, Up arrow
 * and banner handling.
 */
package com.melsatix.currencyandroid.activity;

import android.os.Bundle;

import com.melsatix.currencyandroid.fragment.SettingsFragment;

/**
 * Shows SettingsFragment.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state means the fragment manager already restored the fragment, so only a first
        // creation adds one.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
