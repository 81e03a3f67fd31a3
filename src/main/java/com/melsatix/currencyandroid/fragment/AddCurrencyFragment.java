/*
 * Fills a list with every currency that Currencies knows. Each row shows a flag, a name and an ISO
 * code. A tap hands the chosen currency to Currencies as a user currency, then finishes the host
 * activity, so the screen underneath shows the change when it resumes.
 */
package com.melsatix.currencyandroid.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.melsatix.currencyandroid.R;
import com.melsatix.currencyandroid.data.Currencies;
import com.melsatix.currencyandroid.model.Currency;
import com.melsatix.currencyandroid.util.Flags;

/**
 * Lists every bundled currency; a pick adds it to the user's list and closes the screen.
 */
public class AddCurrencyFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView is overridden because ArrayAdapter's default fills a single TextView with
        // toString(); here the row's amount slot shows the ISO code instead.
        setListAdapter(new ArrayAdapter<Currency>(getActivity(), R.layout.currency_list_item,
                Currencies.get().getAllCurrencies()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as they are; a new row is inflated with parent for
                // layout params but not attached, since the list attaches it.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(
                            R.layout.currency_list_item, parent, false);
                }
                Currency currency = getItem(position);
                ((ImageView) convertView.findViewById(R.id.flag_image_view))
                        .setImageDrawable(Flags.getFlag(getContext(), currency.getIsoCode()));
                ((TextView) convertView.findViewById(R.id.name_text_view))
                        .setText(currency.getName());
                ((TextView) convertView.findViewById(R.id.amount_text_view))
                        .setText(currency.getIsoCode());
                return convertView;
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The currency is added before finish() so the list screen, which reloads user currencies
        // in onResume, already sees it.
        Currencies.get().addUserCurrency((Currency) l.getItemAtPosition(position));
        getActivity().finish();
    }
}
