/*
 * Feeds the user's currencies to a list view, showing each one's flag, name and formatted rate,
 * and supports reordering rows by swapping. Rows live in the ArrayAdapter's own copy, while
 * mCurrencies keeps the last list supplied and is used to skip refreshes with equal data. A swap
 * is written through Currencies, and the rows are then reloaded from the stored order.
 */
package com.melsatix.currencyandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsatix.currencyandroid.R;
import com.melsatix.currencyandroid.data.Currencies;
import com.melsatix.currencyandroid.data.Rates;
import com.melsatix.currencyandroid.data.Settings;
import com.melsatix.currencyandroid.model.Currency;
import com.melsatix.currencyandroid.util.Flags;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.nhaarman.listviewanimations.util.Swappable;

import java.util.List;

public class CurrencyAdapter extends ArrayAdapter<Currency> implements Swappable {

    /**
     * The list from the constructor, setCurrencies or the last swap; compared with equals to
     * decide whether to refresh.
     */
    private List<Currency> mCurrencies;

    public CurrencyAdapter(Context context, List<Currency> currencies) {
        // Guava's newArrayList copies the input, so clear and addAll later change only the
        // adapter's copy, not the caller's list.
        super(context, R.layout.currency_list_item, Lists.newArrayList(currencies));

        mCurrencies = currencies;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Currency currency = getItem(position);

        // A view is inflated only when none is recycled; the layout follows the flag-size setting,
        // and getItemViewType keys on that same setting so recycled views go only to rows of
        // matching size.
        if (convertView == null) {
            int resourceId = Settings.get().isFlagSizeSmall()
                    ? R.layout.currency_list_item_small : R.layout.currency_list_item;
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);

            CurrencyHolder holder = new CurrencyHolder();
            holder.flag = convertView.findViewById(R.id.flag_image_view);
            holder.name = convertView.findViewById(R.id.name_text_view);
            holder.amount = convertView.findViewById(R.id.amount_text_view);

            convertView.setTag(holder);
        }

        CurrencyHolder holder = (CurrencyHolder) convertView.getTag();
        holder.flag.setImageDrawable(Flags.getFlag(getContext(), currency.getIsoCode()));
        holder.name.setText(currency.getName());
        holder.amount.setText(Rates.get().getFormattedRateForCurrency(currency));

        return convertView;
    }

    public void setCurrencies(List<Currency> currencies) {
        // Equal lists are ignored, so repeated calls with the same data cause no redraw.
        if (!mCurrencies.equals(currencies)) {
            // Disable notification while the items are replaced
            setNotifyOnChange(false);

            clear();
            addAll(currencies);
            mCurrencies = currencies;

            // Enable and trigger notification manually
            setNotifyOnChange(true);
            notifyDataSetChanged();
        }
    }

    public List<Currency> getCurrencies() {
        List<Currency> currencies = Lists.newArrayList();

        int count = getCount();
        for (int i = 0; i < count; i++) {
            currencies.add(getItem(i));
        }
        return ImmutableList.copyOf(currencies);
    }

    @Override
    public long getItemId(int position) {
        Currency currency = getItem(position);
        // Ids come from the ISO code's hash, so a row keeps its id when moved, which hasStableIds
        // promises.
        return currency.getIsoCode().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 for small flags and 1 for normal ones, inside the two types declared by
        // getViewTypeCount.
        return Settings.get().isFlagSizeSmall() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void swapItems(int positionOne, int positionTwo) {
        Currency currencyOne = getItem(positionOne);
        Currency currencyTwo = getItem(positionTwo);

        if (currencyOne == null || currencyTwo == null) {
            return;
        }

        // Reorder and save list of currencies
        Currencies.get().swapCurrencies(currencyOne, currencyTwo);
        List<Currency> currencies = Currencies.get().getUserCurrencies();

        // Disable notification while the items are replaced
        setNotifyOnChange(false);

        clear();
        addAll(currencies);
        mCurrencies = currencies;

        // Enable notification
        setNotifyOnChange(true);
    }

    // View holder for list items
    private class CurrencyHolder {
        ImageView flag;
        TextView name;
        TextView amount;
    }
}
