/*
 * Hosts the currency list and routes a selected currency to the keypad. When the layout has a
 * keypad container it runs in two-pane mode and puts a KeypadFragment in that pane; otherwise it
 * starts KeypadActivity. The selected ISO code is kept in a field, defaulted on resume, and always
 * passed on as the "item_id" value.
 */
package com.melsatix.currencyandroid.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.melsatix.currencyandroid.R;
import com.melsatix.currencyandroid.data.Currencies;
import com.melsatix.currencyandroid.data.Rates;
import com.melsatix.currencyandroid.fragment.AddButtonFragment;
import com.melsatix.currencyandroid.fragment.CurrencyListFragment;
import com.melsatix.currencyandroid.fragment.KeypadFragment;

import java.util.List;

public class CurrencyListActivity extends BaseActivity implements CurrencyListFragment.Callbacks {

    private boolean mTwoPane;
    private String mSelectedCurrencyIsoCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency_list);

        initializeAdView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
        }

        // Set up the two pane layout.
        if (findViewById(R.id.keypad_container) != null) {
            // Only a layout with a keypad container gives two panes, so its presence decides the
            // mode; the list fragment is then told to keep the tapped row highlighted.
            mTwoPane = true;

            CurrencyListFragment currencyListFragment = (CurrencyListFragment)
                    getSupportFragmentManager().findFragmentById(R.id.currency_list);
            currencyListFragment.setActivateOnItemClick(true);
        }

        // Adding the button fragment only on first creation avoids a duplicate, because the
        // fragment manager restores it after recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.app_content, new AddButtonFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If no currency is selected, select master currency
        if (mSelectedCurrencyIsoCode == null) {
            mSelectedCurrencyIsoCode = Rates.get().getMasterIsoCode();
        }

        // Check if selected currency still exists in a user's list
        List<String> isoCodes = Currencies.get().getUserIsoCodes();
        // Falls back when the selection is null or no longer in the user's list; for example, with
        // codes [EUR, USD] and GBP selected, EUR is chosen. With an empty list the selection stays
        // as it was, possibly null.
        if ((mSelectedCurrencyIsoCode == null || !isoCodes.contains(mSelectedCurrencyIsoCode))
                && !isoCodes.isEmpty()) {
            // Select first currency
            mSelectedCurrencyIsoCode = isoCodes.get(0);
        }

        // In single-pane mode nothing opens on resume, since onItemSelected would then start a new
        // KeypadActivity every time this screen came back.
        if (mTwoPane && mSelectedCurrencyIsoCode != null) {
            CurrencyListFragment currencyListFragment = (CurrencyListFragment)
                    getSupportFragmentManager().findFragmentById(R.id.currency_list);

            // Select item in the left panel
            currencyListFragment.setActivatedCurrencyIsoCode(mSelectedCurrencyIsoCode);

            // Send the selected item as a parameter to item detail panel
            onItemSelected(mSelectedCurrencyIsoCode);
        }
    }

    @Override
    public void onItemSelected(String isoCode) {
        mSelectedCurrencyIsoCode = isoCode;

        // Replace rather than add, so the pane holds one keypad and each selection discards the
        // previous one.
        if (mTwoPane) {
            Bundle arguments = new Bundle();
            arguments.putString("item_id", isoCode);
            KeypadFragment fragment = new KeypadFragment();
            fragment.setArguments(arguments);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.keypad_container, fragment)
                    .commit();
        } else {
            Intent detailIntent = new Intent(this, KeypadActivity.class);
            detailIntent.putExtra("item_id", isoCode);
            startActivity(detailIntent);
        }
    }
}
