/*
 * Supplies one button, built in code without a layout, whose tap starts the add-currency screen
 * from the hosting activity.
 */
package com.melsatix.currencyandroid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.melsatix.currencyandroid.R;
import com.melsatix.currencyandroid.activity.AddCurrencyActivity;

/**
 * A button under the currency list that opens AddCurrencyActivity.
 */
public class AddButtonFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Button button = new Button(getActivity());
        button.setText(R.string.add_currency);
        // getActivity() is read when the tap happens, so the intent is built from whichever
        // activity hosts the fragment at that moment.
        button.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), AddCurrencyActivity.class)));
        return button;
    }
}
