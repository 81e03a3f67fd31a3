/*
 * Holds exchange rates and the user's conversion master (the currency and amount being converted),
 * keeps them in the app preferences, downloads fresh rates over HTTP and formats converted values
 * for display. init creates the single instance after Currencies has been initialized, because
 * loading looks up currencies; get then returns it. Startup reads the saved copy and falls back to
 * a bundled raw resource when none was saved, while each download merges new rates on top. Each
 * setter that changes state writes the full snapshot back through serializeDataToDisk, and master
 * or inverse changes also post a bus event so views can redraw.
 */
package com.melsatix.currencyandroid.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.melsatix.currencyandroid.App;
import com.melsatix.currencyandroid.R;
import com.melsatix.currencyandroid.model.Currency;
import com.melsatix.currencyandroid.util.Analytics;
import com.melsatix.currencyandroid.util.BusProvider;
import com.melsatix.currencyandroid.util.JSONReader;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.io.Closer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Rates {

    /**
     * Receives the download outcome; downloadRates posts it to the main thread and passes false
     * both for network failures and for responses that cannot be parsed.
     */
    public interface Completion {
        void completion(boolean success);
    }

    private static Rates INSTANCE;

    private static final String PREFS_MASTER_ISO_CODE = "prefs_master_iso_code";
    private static final String PREFS_MASTER_AMOUNT = "prefs_master_amount";
    private static final String PREFS_INVERSE_CURRENCY = "prefs_inverse_currency";
    private static final String PREFS_UPDATE_MANUALLY = "prefs_update_manually";
    private static final String PREFS_RATES = "prefs_rates";
    private static final String PREFS_LAST_FETCHED_RATES = "prefs_last_fetched_rates";

    private OkHttpClient mHttpClient = new OkHttpClient();

    /**
     * ISO code of the currency the entered amount is in; loading resets it to USD whenever
     * Currencies has no such currency.
     */
    private String mMasterIsoCode;
    private BigDecimal mMasterAmount;
    /**
     * When true, getRateForCurrency divides by the row's rate instead of multiplying, and labels
     * use the master currency's code and symbol.
     */
    private boolean mInverseCurrency;
    /**
     * Stored as the negation of the public isUpdateAutomatically flag, so the default false means
     * automatic updates.
     */
    private boolean mUpdateManually;

    /**
     * Concurrent because download responses write it on an OkHttp background thread while the main
     * thread reads it; keys are ISO codes and values are saved, bundled or downloaded rates.
     */
    private Map<String, BigDecimal> mRates = Maps.newConcurrentMap();
    /**
     * Time of the last successful download; null means never, which makes downloadRatesIfStale
     * fetch.
     */
    private Date mLastFetchedRates = null;

    /**
     * Both formatters are shared and reconfigured on each call, so getFormattedRateForCurrency
     * sets the fraction digits every time before formatting.
     */
    private NumberFormat mCurrencyFormatter = NumberFormat.getCurrencyInstance();
    private NumberFormat mNumberFormatter = NumberFormat.getNumberInstance();

    /**
     * Nine significant digits with half-even rounding, e.g. 100 × 1 / 0.9 becomes 111.111111;
     * without a context BigDecimal.divide throws ArithmeticException on a non-terminating result.
     */
    private final MathContext mMathContext = new MathContext(9, RoundingMode.HALF_EVEN);

    /**
     * Loads saved state first; bundled rates are read only when no saved rates were found, so a
     * saved download takes precedence over the resource.
     */
    private Rates(Context context) {
        deserializeDataFromDisk();

        // fall back to the bundled rates
        if (mRates.isEmpty()) {
            // A failure here is only logged, leaving mRates empty or partly filled; conversions
            // for currencies without a rate then return null.
            try {
                @SuppressWarnings("unchecked")
                Map<String, Double> savedRates =
                        JSONReader.parse(context.getResources(), R.raw.rates, Map.class);
                // The bundled JSON numbers arrive as Double, and new BigDecimal(double) keeps the
                // double's exact binary value, so a bundled rate can carry more digits than
                // written.
                for (String isoCode : savedRates.keySet()) {
                    mRates.put(isoCode, new BigDecimal(savedRates.get(isoCode)));
                }
            } catch (Exception e) {
                Log.e("Currency", "Unable to load local rates", e);
            }
        }
    }

    /**
     * Must run once, after Currencies.init, since loading looks up currencies; a second call
     * throws.
     */
    public static void init(Context context) {
        if (INSTANCE != null) {
            throw new IllegalStateException("Rates singleton is already initialized");
        }
        INSTANCE = new Rates(context);
    }

    public static Rates get() {
        if (INSTANCE == null) {
            throw new IllegalStateException("Rates singleton is not initialized");
        }
        return INSTANCE;
    }

    /**
     * Writes the whole snapshot in one asynchronous apply. Rates become a JSON object of decimal
     * strings so precision survives; an empty map writes null, which removes the key, and a
     * missing fetch time is stored as 0, which loading treats as never fetched.
     */
    private void serializeDataToDisk() {
        String rates = null;
        if (!mRates.isEmpty()) {
            Map<String, String> serialized =
                    Maps.transformValues(mRates, BigDecimal::toString);
            rates = new Gson().toJson(serialized);
        }

        App.getPrefs().edit()
                .putString(PREFS_MASTER_ISO_CODE, mMasterIsoCode)
                .putString(PREFS_MASTER_AMOUNT, mMasterAmount.toString())
                .putBoolean(PREFS_INVERSE_CURRENCY, mInverseCurrency)
                .putBoolean(PREFS_UPDATE_MANUALLY, mUpdateManually)
                .putString(PREFS_RATES, rates)
                .putLong(PREFS_LAST_FETCHED_RATES,
                        mLastFetchedRates != null ? mLastFetchedRates.getTime() : 0)
                .apply();
    }

    /**
     * Restores master, flags, rates and fetch time. Any exception in the try block, such as a
     * malformed amount or rates string, resets the settings to defaults with an amount of 1 rather
     * than the usual default of 100; rates parsed before the failure stay in mRates.
     */
    private void deserializeDataFromDisk() {
        SharedPreferences prefs = App.getPrefs();

        try {
            String masterIsoCode = prefs.getString(PREFS_MASTER_ISO_CODE, null);
            if (masterIsoCode != null) {
                if (Currencies.get().getCurrency(masterIsoCode) == null) {
                    masterIsoCode = null;
                }
            }
            mMasterIsoCode = masterIsoCode != null ? masterIsoCode : "USD";
            mMasterAmount = new BigDecimal(prefs.getString(PREFS_MASTER_AMOUNT, "100"));
            mInverseCurrency = prefs.getBoolean(PREFS_INVERSE_CURRENCY, false);
            mUpdateManually = prefs.getBoolean(PREFS_UPDATE_MANUALLY, false);

            // Saved rates are decimal strings, read back into BigDecimal without loss.
            String rates = prefs.getString(PREFS_RATES, null);
            if (rates != null) {
                @SuppressWarnings("unchecked")
                Map<String, String> deserialized = new Gson().fromJson(rates, Map.class);
                for (String isoCode : deserialized.keySet()) {
                    mRates.put(isoCode, new BigDecimal(deserialized.get(isoCode)));
                }
            }

            long lastFetchedRates = prefs.getLong(PREFS_LAST_FETCHED_RATES, 0);
            if (lastFetchedRates > 0) {
                mLastFetchedRates = new Date(lastFetchedRates);
            }
        } catch (Exception e) {
            mMasterIsoCode = "USD";
            mMasterAmount = BigDecimal.ONE;
            mInverseCurrency = false;
            mUpdateManually = false;
            mLastFetchedRates = null;
        }

        // Checked again outside the try: if Currencies.get() threw above, the catch already set
        // USD and this call throws IllegalStateException, so Currencies must be initialized first.
        if (Currencies.get().getCurrency(mMasterIsoCode) == null) {
            mMasterIsoCode = "USD";
        }
    }

    /**
     * Fetches rates asynchronously. The body is read as a flat JSON object of ISO codes to rate
     * values, which must be strings since they go to the BigDecimal string constructor; results
     * are merged into mRates, so currencies absent from the response keep their previous rate.
     */
    public void downloadRates(Completion callback) {
        Analytics.trackDownloadRates();

        // The address is a setting (a system property) that defaults to the rates server.
        Request request = new Request.Builder().url(System.getProperty(
                "currency.rates.url", "https://api.currency-rates.example/v1/latest")).build();

        mHttpClient.newCall(request).enqueue(new Callback() {

            // Callbacks run on an OkHttp background thread; this handler moves completion and
            // state changes onto the main thread.
            Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Currency", "Unable to download rates", e);
                Analytics.trackDownloadRatesError();
                if (callback != null) {
                    handler.post(() -> callback.completion(false));
                }
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                boolean success = false;
                // Closer closes the body reader even if parsing throws; any Throwable, such as a
                // null body or a bad number, counts as a failed download and is sent to crash
                // logging.
                try (Closer closer = Closer.create()) {
                    Reader stream = closer.register(response.body().charStream());
                    @SuppressWarnings("unchecked")
                    Map<String, String> parsedRates =
                            new GsonBuilder().create().fromJson(stream, Map.class);
                    // transformValues is a lazy view, so the conversions run inside putAll; an
                    // unparsable value throws partway through, leaving entries copied before it
                    // already merged.
                    Map<String, BigDecimal> rates =
                            Maps.transformValues(parsedRates, BigDecimal::new);
                    mRates.putAll(rates);
                    success = true;
                } catch (Throwable t) {
                    success = false;
                    Log.e("Currency", "Unable to parse rates", t);
                    Crashlytics.logException(t);
                }

                if (success) {
                    // The fetch time and prefs are updated only on success, so after a failed
                    // download the stale check still triggers. Both happen on the main thread,
                    // where the master, the settings and the stale check are read and written.
                    handler.post(() -> {
                        mLastFetchedRates = new Date();
                        serializeDataToDisk();
                    });
                } else {
                    Analytics.trackDownloadRatesError();
                }

                // Posted after the fetch-time update to the same main-thread handler, so the
                // callback runs after the new time is set and saved.
                if (callback != null) {
                    boolean succeeded = success;
                    handler.post(() -> callback.completion(succeeded));
                }

                if (success) {
                    // Posted directly from the background thread, once the new rates are already
                    // in mRates.
                    BusProvider.getInstance().post(new BusProvider.RatesUpdatedEvent());
                }
            }
        });
    }

    /**
     * Does nothing when updates are manual; otherwise fetches without a callback if nothing was
     * ever fetched or the last fetch is over an hour old, e.g. a fetch at 9:00 checked at 10:30.
     */
    public void downloadRatesIfStale() {
        if (!isUpdateAutomatically()) {
            return;
        }

        // rates older than one hour are stale
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, -1);
        Date staleDate = c.getTime();
        if (mLastFetchedRates == null || mLastFetchedRates.before(staleDate)) {
            downloadRates(null);
        }
    }

    /**
     * Converts the master amount into one row's value by dividing stored rates by the master's
     * stored rate: with master USD at 1, EUR at 0.9 and amount 100, the normal result is 100 × 0.9
     * / 1 = 90, while inverse gives 100 × 1 / 0.9 = 111.111111. Returns null when the amount or
     * either rate is missing.
     */
    private BigDecimal getRateForCurrency(Currency currency) {
        Preconditions.checkNotNull(currency);
        BigDecimal amount = mMasterAmount;
        BigDecimal raw = mRates.get(currency.getIsoCode());
        BigDecimal master = mMasterIsoCode != null ? mRates.get(mMasterIsoCode) : null;
        if (amount == null || raw == null || master == null) {
            return null;
        }
        if (mInverseCurrency) {
            return amount.multiply(master, mMathContext).divide(raw, mMathContext);
        } else {
            return amount.multiply(raw, mMathContext).divide(master, mMathContext);
        }
    }

    /**
     * Returns the stored rate as is, or null when the code has no rate; no master or amount is
     * applied.
     */
    public BigDecimal getRawRateForCurrency(Currency currency) {
        Preconditions.checkNotNull(currency);

        return mRates.get(currency.getIsoCode());
    }

    public String getMasterIsoCode() {
        return mMasterIsoCode;
    }

    /**
     * Builds the display string for one row, or null when no rate is known. Fraction digits shrink
     * as the value grows, the master's own row keeps nine, and the text uses currency formatting
     * when the code is a known Java currency, otherwise plain number formatting with a symbol
     * prefix or an ounce suffix for metals.
     */
    public String getFormattedRateForCurrency(Currency currency) {
        Preconditions.checkNotNull(currency);

        BigDecimal rate = getRateForCurrency(currency);
        if (rate != null) {
            String isoCode;
            String symbol;
            // In inverse mode the label is the master currency's, since the value is expressed in
            // master units.
            Currency customizedCurrency =
                    !mInverseCurrency ? null : Currencies.get().getCurrency(mMasterIsoCode);
            if (customizedCurrency != null) {
                isoCode = customizedCurrency.getIsoCode();
                symbol = customizedCurrency.getSymbol();
            } else {
                isoCode = currency.getIsoCode();
                symbol = currency.getSymbol();
            }

            // Picks digits by size: 0.05 or exactly 0.1 gives 6, 0.5 gives 5, 5 gives 4, 50 gives
            // 3, 500 gives 2 and anything from one million up gives 0.
            if (rate.compareTo(new BigDecimal("0.1")) < 1) {
                mNumberFormatter.setMaximumFractionDigits(6);
            } else if (rate.compareTo(BigDecimal.ONE) < 0) {
                mNumberFormatter.setMaximumFractionDigits(5);
            } else if (rate.compareTo(BigDecimal.TEN) < 0) {
                mNumberFormatter.setMaximumFractionDigits(4);
            } else if (rate.compareTo(new BigDecimal(100)) < 0) {
                mNumberFormatter.setMaximumFractionDigits(3);
            } else if (rate.compareTo(new BigDecimal(1000000)) < 0) {
                mNumberFormatter.setMaximumFractionDigits(2);
            } else {
                mNumberFormatter.setMaximumFractionDigits(0);
            }

            if (mMasterIsoCode.equals(currency.getIsoCode())) {
                mNumberFormatter.setMaximumFractionDigits(9);
            }

            // Copied so both formatters share the digit limit chosen above.
            mCurrencyFormatter.setMaximumFractionDigits(mNumberFormatter.getMaximumFractionDigits());

            String formatted = null;

            // Linear search through the platform's currency list; Iterables.find returns the null
            // default when no code matches.
            java.util.Currency javaCurrency = Iterables.find(
                    java.util.Currency.getAvailableCurrencies(),
                    input -> input.getCurrencyCode().equals(isoCode),
                    null);
            if (javaCurrency != null) {
                mCurrencyFormatter.setCurrency(javaCurrency);
                formatted = mCurrencyFormatter.format(rate);

                // replace a leading ISO code with the currency's own symbol
                if (formatted.startsWith(isoCode) && !isoCode.equals(symbol)) {
                    // When the formatted text begins with the ISO code, the code is replaced by
                    // the app's symbol unless the two are the same text.
                    StringBuilder sb = new StringBuilder(formatted);
                    sb.replace(0, isoCode.length(), symbol);
                    formatted = sb.toString();
                }
            } else {
                formatted = mNumberFormatter.format(rate);

                // Metal codes get an ounce suffix instead of a symbol prefix.
                Set<String> metals = Sets.newHashSet("XAG", "XAU", "XPT");
                if (metals.contains(isoCode)) {
                    formatted = formatted + " oz";
                } else {
                    formatted = symbol + formatted;
                }
            }

            return formatted;
        }
        return null;
    }

    /**
     * Saves and broadcasts only when the code or amount changed; BigDecimal equality includes
     * scale, so 100 and 100.0 count as a change.
     */
    public void setMaster(String masterIsoCode, BigDecimal masterAmount) {
        if (!Objects.equal(mMasterIsoCode, masterIsoCode)
                || !Objects.equal(mMasterAmount, masterAmount)) {
            mMasterIsoCode = masterIsoCode;
            mMasterAmount = masterAmount;
            serializeDataToDisk();
            BusProvider.getInstance().post(new BusProvider.MasterAmountUpdatedEvent());
        }
    }

    public boolean isInverseCurrency() {
        return mInverseCurrency;
    }

    /**
     * Saves and posts the master-update event only on an actual change, since every displayed
     * value flips.
     */
    public void setInverseCurrency(boolean inverseCurrency) {
        if (mInverseCurrency != inverseCurrency) {
            mInverseCurrency = inverseCurrency;
            serializeDataToDisk();
            BusProvider.getInstance().post(new BusProvider.MasterAmountUpdatedEvent());
        }
    }

    public boolean isUpdateAutomatically() {
        return !mUpdateManually;
    }

    /**
     * mUpdateManually equal to the requested automatic flag means the stored state differs, e.g.
     * manual true with automatic true requested; switching to automatic then checks for stale
     * rates at once.
     */
    public void setUpdateAutomatically(boolean updateAutomatically) {
        if (mUpdateManually == updateAutomatically) {
            mUpdateManually = !updateAutomatically;
            serializeDataToDisk();
            if (isUpdateAutomatically()) {
                downloadRatesIfStale();
            }
        }
    }

    public Date getLastFetchedRatesDate() {
        return mLastFetchedRates;
    }

}
