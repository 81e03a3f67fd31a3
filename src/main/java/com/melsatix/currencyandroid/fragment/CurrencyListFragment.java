/*
 * Shows the user's currencies in a drag-and-drop list view whose adapter is filled from
 * Currencies. The list is kept in step in four ways. A swipe removes rows from Currencies and
 * reloads the adapter. onResume reloads the list and asks Rates for a download if the rates are
 * stale. Bus events for new rates or a new master amount redraw the rows while the fragment is
 * resumed. A tap reports the row's ISO code to the host activity through Callbacks, and the
 * options menu either refreshes rates or opens settings.
 */
package com.melsatix.currencyandroid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.melsatix.currencyandroid.R;
import com.melsatix.currencyandroid.activity.SettingsActivity;
import com.melsatix.currencyandroid.adapter.CurrencyAdapter;
import com.melsatix.currencyandroid.data.Currencies;
import com.melsatix.currencyandroid.data.Rates;
import com.melsatix.currencyandroid.model.Currency;
import com.melsatix.currencyandroid.util.BusProvider;
import com.google.common.collect.Lists;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * The user's currencies, each converted from the master amount. A tap selects a currency, a long
 * press drags a row to a new place and a swipe removes it.
 */
public class CurrencyListFragment extends ListFragment {

    /**
     * Implemented by the activity that hosts this fragment.
     */
    public interface Callbacks {
        /**
         * The host activity must implement this; onListItemClick casts to it without a check, so
         * any other host fails with a ClassCastException.
         */
        void onItemSelected(String isoCode);
    }

    /**
     * Assigned only in onCreateView, so onResume, the bus handlers and the selection methods need
     * the view to exist first.
     */
    private CurrencyAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the refresh and settings actions
        // do not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The list is given android.R.id.list so ListFragment treats it as its list and routes
        // taps to onListItemClick.
        DynamicListView listView = new DynamicListView(getActivity());
        listView.setId(android.R.id.list);

        mAdapter = new CurrencyAdapter(getActivity(), Currencies.get().getUserCurrencies());
        listView.setAdapter(mAdapter);
        listView.enableDragAndDrop();
        // Returning true consumes the long press, so it starts a drag at that row and no tap
        // follows.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            listView.startDragging(position);
            return true;
        });
        // Rows are collected by position before any removal, removed in one call, and the adapter
        // is then given the list Currencies now holds.
        listView.enableSwipeToDismiss((parent, reverseSortedPositions) -> {
            List<Currency> removed = Lists.newArrayList();
            for (int position : reverseSortedPositions) {
                removed.add(mAdapter.getItem(position));
            }
            Currencies.get().removeUserCurrencies(removed);
            mAdapter.setCurrencies(Currencies.get().getUserCurrencies());
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events only arrive between onResume and onPause; whatever changed while paused is picked
        // up by the reload just below.
        BusProvider.getInstance().register(this);

        // The list or the amounts may have changed on another screen.
        mAdapter.setCurrencies(Currencies.get().getUserCurrencies());
        mAdapter.notifyDataSetChanged();

        // Whether anything is downloaded is decided inside Rates.
        Rates.get().downloadRatesIfStale();
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * BusProvider delivers on the main thread, so the adapter can be told to re-bind its rows
     * directly.
     */
    @Subscribe
    public void onRatesUpdated(BusProvider.RatesUpdatedEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onMasterAmountUpdated(BusProvider.MasterAmountUpdatedEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The ISO code is read from the adapter row at the tapped position.
        super.onListItemClick(l, v, position, id);
        ((Callbacks) getActivity()).onItemSelected(mAdapter.getItem(position).getIsoCode());
    }

    /**
     * In two-pane mode the selected row stays activated.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        // Single choice mode keeps a clicked row checked, which the large-screen test reads as the
        // activated row.
        getListView().setChoiceMode(activateOnItemClick
                ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }

    public void setActivatedCurrencyIsoCode(String isoCode) {
        // Lists.transform yields a view that maps each currency as it is read; a code not in the
        // list gives -1, and then nothing is checked.
        List<String> isoCodes = Lists.transform(mAdapter.getCurrencies(), Currency::getIsoCode);
        int position = isoCodes.indexOf(isoCode);
        if (position >= 0) {
            getListView().setItemChecked(position, true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_currency_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // The callback can run after the fragment has left its activity, hence the null check;
            // only a failure produces a message.
            Rates.get().downloadRates(success -> {
                if (!success && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.rates_update_failed,
                            Toast.LENGTH_LONG).show();
                }
            });
            return true;
        } else if (item.getItemId() == R.id.action_settings) {
            // Settings opens as its own activity, and onResume here reloads the list when the user
            // comes back.
            startActivity(new Intent(getActivity(), SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
