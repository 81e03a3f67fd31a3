/*
 * Shows the add-currency screen; it only inflates its layout on top of the shared base activity
 * setup.
 */
package com.melsatix.currencyandroid.activity;

import android.os.Bundle;

import com.melsatix.currencyandroid.R;

public class AddCurrencyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_currency);
    }
}
