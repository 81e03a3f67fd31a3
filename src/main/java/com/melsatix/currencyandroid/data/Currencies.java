package com.melsatix.currencyandroid.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.melsatix.currencyandroid.App;
import com.melsatix.currencyandroid.R;
import com.melsatix.currencyandroid.model.Currency;
import com.melsatix.currencyandroid.util.JSONReader;
import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds the full currency table from the bundled JSON and the user's ordered list, which is
 * persisted as comma-separated ISO codes in App.getPrefs().
 */
public class Currencies {

    private static Currencies INSTANCE;

    private static final String PREFS_USER_CURRENCIES = "prefs_user_currencies";

    private Map<String, Currency> mCurrencies = Maps.newHashMap();

    private List<Currency> mUserCurrencies = Lists.newArrayList();

    private final Comparator<Currency> CURRENCY_COMPARATOR =
            (left, right) -> left.getName().compareToIgnoreCase(right.getName());

    private Currencies(Context context) {
        // The table must be loaded first, because user codes are resolved through getCurrency
        // against mCurrencies.
        loadAllCurrencies(context);
        loadUserCurrencies();
    }

    /**
     * May run only once; a second call throws. Rates reads this singleton while loading, so this
     * init has to come before Rates.init.
     */
    public static void init(Context context) {
        if (INSTANCE != null) {
            throw new IllegalStateException("Currencies singleton is already initialized");
        }
        INSTANCE = new Currencies(context);
    }

    public static Currencies get() {
        if (INSTANCE == null) {
            throw new IllegalStateException("Currencies singleton is not initialized");
        }
        return INSTANCE;
    }

    private void loadAllCurrencies(Context context) {
        Resources resources = context.getResources();
        Currency[] allCurrencies = JSONReader.parse(resources, R.raw.currencies, Currency[].class);
        @SuppressWarnings("unchecked")
        Map<String, String> allCurrencyNames =
                JSONReader.parse(resources, R.raw.currency_names, Map.class);
        // Each parsed entry is rebuilt with its name, looked up by ISO code in the separate names
        // file. A code missing there is built with a null name. A repeated ISO code keeps the last
        // entry.
        for (Currency c : allCurrencies) {
            String name = allCurrencyNames.get(c.getIsoCode());
            c = new Currency(c.getIsoCode(), name, c.getSymbol());
            mCurrencies.put(c.getIsoCode(), c);
        }
    }

    private void loadUserCurrencies() {
        deserializeDataFromDisk();

        // Defaults apply only when no stored code resolved. They are not written to prefs until
        // the list changes.
        if (mUserCurrencies.isEmpty()) {
            mUserCurrencies.addAll(getDefaultCurrencies());
        }
    }

    private List<Currency> getDefaultCurrencies() {
        // start with some popular currencies
        Set<String> popular
                = Sets.newHashSet("AUD", "BTC", "CAD", "CNY", "EUR", "JPY", "GBP", "USD");

        // try to find the user's currency from the default locale
        java.util.Currency userCurrency = null;
        // Currency.getInstance throws for a locale with no or an unsupported country, and may
        // return null. Either way the popular set is used as is.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                userCurrency = java.util.Currency.getInstance(
                        Locale.getDefault(Locale.Category.DISPLAY));
            } else {
                userCurrency = java.util.Currency.getInstance(Locale.getDefault());
            }
        } catch (Exception ignored) {}
        if (userCurrency != null) {
            String code = userCurrency.getCurrencyCode();
            if (code != null) {
                popular.add(code);
            }
        }

        // make currency objects
        List<Currency> userCurrencies = Lists.newArrayList();
        // Codes with no entry in the bundled table are dropped. The Set keeps the locale currency
        // from appearing twice. HashSet order is arbitrary, so the list is sorted by name below.
        for (String isoCode : popular) {
            Currency currency = getCurrency(isoCode);
            if (currency != null) {
                userCurrencies.add(currency);
            }
        }

        // sort results
        Collections.sort(userCurrencies, CURRENCY_COMPARATOR);

        return userCurrencies;
    }

    private void serializeDataToDisk() {
        List<String> isoCodes = getUserIsoCodes();
        // An empty list is never written, so after every currency is removed the last non-empty
        // list stays stored and comes back on the next launch.
        if (!isoCodes.isEmpty()) {
            App.getPrefs().edit().putString(PREFS_USER_CURRENCIES, Joiner.on(",").join(isoCodes))
                    .apply();
        }
    }

    private void deserializeDataFromDisk() {
        List<Currency> user = null;

        // The helper deletes its key in finally, so it returns data at most once. When it does,
        // the codes are copied into the current prefs below.
        String oldString = userCurrencyIsoCodesFromApp_1_2_2();
        boolean didFindOldData = oldString != null;
        if (oldString == null) {
            oldString = App.getPrefs().getString(PREFS_USER_CURRENCIES, null);
        }
        if (oldString != null) {
            List<Currency> userCurrencies = Lists.newArrayList();
            // An empty stored string splits into one empty code, which resolves to null and is
            // skipped like any unknown code.
            for (String isoCode : Splitter.on(",").split(oldString)) {
                Currency currency = getCurrency(isoCode);
                if (currency != null) {
                    userCurrencies.add(currency);
                }
            }
            user = userCurrencies;
        }

        // If no stored code resolves, mUserCurrencies is left untouched and the caller falls back
        // to defaults.
        if (user != null && !user.isEmpty()) {
            mUserCurrencies.clear();
            mUserCurrencies.addAll(user);

            // migrate data found in the old preferences
            if (didFindOldData) {
                serializeDataToDisk();
            }
        }
    }

    /**
     * Reads "CurrencyList" from App.getPrefsApp_1_2_2() and always removes it, whether the read
     * succeeded or threw.
     */
    private String userCurrencyIsoCodesFromApp_1_2_2() {
        SharedPreferences prefs = App.getPrefsApp_1_2_2();
        try {
            return prefs.getString("CurrencyList", null);
        } catch (Exception e) {
            Log.e("Currency", "Unable to load old currencies", e);
            return null;
        } finally {
            if (prefs.contains("CurrencyList")) {
                prefs.edit().remove("CurrencyList").apply();
            }
        }
    }

    // Returns all supported currencies sorted by name.
    public List<Currency> getAllCurrencies() {
        ArrayList<Currency> currencies = Lists.newArrayList(mCurrencies.values());
        Collections.sort(currencies, CURRENCY_COMPARATOR);
        return ImmutableList.copyOf(currencies);
    }

    // Returns the currencies added by the user.
    //
    // The currencies are returned in the same order that the user has them
    // configured.
    public List<Currency> getUserCurrencies() {
        return ImmutableList.copyOf(mUserCurrencies);
    }

    // Returns the currency ISO codes added by the user.
    //
    // The codes are returned in the same order that the corresponding
    // currencies appear for the user.
    public List<String> getUserIsoCodes() {
        return ImmutableList.copyOf(Lists.transform(mUserCurrencies, Currency::getIsoCode));
    }

    // Returns a currency matching an ISO code or null if not found.
    public Currency getCurrency(String isoCode) {
        // Retired ISO codes map to their replacements, so stored lists that use the old code still
        // resolve.
        if (Objects.equal(isoCode, "BYR")) {
            isoCode = "BYN";
        } else if (Objects.equal(isoCode, "STD")) {
            isoCode = "STN";
        } else if (Objects.equal(isoCode, "MRO")) {
            isoCode = "MRU";
        } else if (Objects.equal(isoCode, "VEF")) {
            isoCode = "VES";
        }
        return isoCode != null ? mCurrencies.get(isoCode) : null;
    }

    // Adds a user currency.
    //
    // The currency is inserted at the end of the list, in the order that the
    // user's currencies are displayed. However, if the list was already
    // alphabetized, then it is sorted again after adding.
    public boolean addUserCurrency(Currency currency) {
        if (currency == null) {
            return false;
        }
        // A currency already present, as judged by Currency.equals, is rejected without writing
        // prefs.
        if (mUserCurrencies.contains(currency)) {
            return false;
        }
        // The list counts as alphabetized when it equals its own name-sorted copy; an empty or
        // one-item list always does. With names sorting like their codes, [CAD, EUR] plus AUD
        // becomes [AUD, CAD, EUR], while [EUR, CAD] plus AUD becomes [EUR, CAD, AUD].
        List<Currency> expected = Lists.newArrayList(mUserCurrencies);
        Collections.sort(expected, CURRENCY_COMPARATOR);
        boolean automaticallySortAfterAdding = mUserCurrencies.equals(expected);
        mUserCurrencies.add(currency);
        if (automaticallySortAfterAdding) {
            Collections.sort(mUserCurrencies, CURRENCY_COMPARATOR);
        }
        serializeDataToDisk();
        return true;
    }

    // Removes a user currency, returns true if the currency was removed.
    public boolean removeUserCurrency(Currency currency) {
        return removeUserCurrencies(Lists.newArrayList(currency));
    }

    // Removes user currencies, returns true if any of the given currencies
    // were removed.
    public boolean removeUserCurrencies(Collection<Currency> currencies) {
        if (currencies == null || currencies.size() == 0) {
            return false;
        }
        // removeAll drops every matching entry. Prefs are written only when something was removed.
        if (mUserCurrencies.removeAll(currencies)) {
            serializeDataToDisk();
            return true;
        }
        return false;
    }

    // Swaps the position of two user currencies.
    //
    // Returns true if the swap was successful.
    public boolean swapCurrencies(Currency currencyA, Currency currencyB) {
        // indexOf finds the first match. Passing the same currency twice swaps nothing, yet still
        // writes prefs and returns true.
        int indexA = mUserCurrencies.indexOf(currencyA);
        int indexB = mUserCurrencies.indexOf(currencyB);
        if (indexA >= 0 && indexB >= 0) {
            mUserCurrencies.set(indexA, currencyB);
            mUserCurrencies.set(indexB, currencyA);
            serializeDataToDisk();
            return true;
        }
        return false;
    }

}
