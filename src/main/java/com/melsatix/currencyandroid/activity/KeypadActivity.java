/*
 * Shows the keypad for one currency in its own screen, which the currency list starts when it has
 * no second pane.
 */
package com.melsatix.currencyandroid.activity;

import android.os.Bundle;

import com.melsatix.currencyandroid.R;
import com.melsatix.currencyandroid.fragment.KeypadFragment;

public class KeypadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keypad);

        initializeAdView();

        // Only on first creation is the "item_id" extra copied into a new fragment's arguments;
        // after recreation the fragment manager restores the existing fragment together with its
        // arguments.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putString("item_id", getIntent().getStringExtra("item_id"));
            KeypadFragment fragment = new KeypadFragment();
            fragment.setArguments(arguments);

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.keypad_container, fragment)
                    .commit();
        }
    }
}
