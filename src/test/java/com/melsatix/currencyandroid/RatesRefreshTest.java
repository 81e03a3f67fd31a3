/*
 * Checks the list screen's refresh against a RatesServer on a free loopback port. The server
 * rereads a temporary JSON file on every request, so a test changes the served rates by rewriting
 * that file. refresh() taps the refresh item and waits until the Euro row changes or a new toast
 * appears. The tests then check that row, the toast count and whether the rates outlive restart().
 */
package com.melsatix.currencyandroid;

import com.melsatix.currencyandroid.activity.CurrencyListActivity;
import com.melsatix.currencyandroid.data.Rates;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import ratesserver.RatesServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1000dp")
public class RatesRefreshTest extends AppTestCase {

    private HttpServer mServer;
    private Path mRates;

    @Before
    public void startServer() throws Exception {
        mRates = Files.createTempFile("rates", ".json");
        // With USD at 1 and EUR at 0.5, a successful refresh turns the Euro row from €92.00 into
        // €50.00.
        Files.write(mRates, "{\"USD\":\"1\",\"EUR\":\"0.5\"}".getBytes(StandardCharsets.UTF_8));
        mServer = RatesServer.start(0, mRates);
        System.setProperty("currency.rates.url",
                "http://127.0.0.1:" + mServer.getAddress().getPort() + "/v1/latest");
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    private static CurrencyListActivity refresh() throws Exception {
        Rates.get().setUpdateAutomatically(false);
        CurrencyListActivity activity =
                Robolectric.buildActivity(CurrencyListActivity.class).setup().get();
        // Counted before the click because a failed refresh leaves the row at €92.00, so only a
        // new toast can end the wait.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        idleUntil(() -> !rows(activity).get(5).equals("Euro=€92.00")
                || ShadowToast.shownToastCount() > toasts);
        return activity;
    }

    @Test
    public void refreshShowsTheServedRatesAndKeepsThem() throws Exception {
        assertEquals("Euro=€50.00", rows(refresh()).get(5));

        // The new activity built after restart() still shows €50.00, so the fetched rates were
        // kept.
        restart();
        CurrencyListActivity activity =
                Robolectric.buildActivity(CurrencyListActivity.class).setup().get();
        assertEquals("Euro=€50.00", rows(activity).get(5));
    }

    @Test
    public void failedRefreshTellsTheUserAndKeepsTheRates() throws Exception {
        // A rate that is no number fails like a server that does not answer.
        Files.write(mRates, "{\"EUR\":\"none\"}".getBytes(StandardCharsets.UTF_8));
        // The server still answers with EUR as "none", so this failure comes from the app
        // rejecting the rate.
        refresh();
        assertEquals(1, ShadowToast.shownToastCount());

        // With the server stopped, the second refresh gets no answer at all.
        mServer.stop(0);
        CurrencyListActivity activity = refresh();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app().getString(R.string.rates_update_failed),
                ShadowToast.getTextOfLatestToast());
        assertEquals("Euro=€92.00", rows(activity).get(5));
    }

    @Test
    public void listFetchesOnlyStaleRatesWhileUpdatesAreAutomatic() throws Exception {
        Rates.get().setUpdateAutomatically(false);
        restart();
        Robolectric.buildActivity(CurrencyListActivity.class).setup();
        // The condition is never true, so the wait runs as long as idleUntil allows before the
        // null check.
        idleUntil(() -> false);
        assertNull(Rates.get().getLastFetchedRatesDate());

        // 2 × 3600 × 1000 = 7,200,000 ms.
        long twoHoursAgo = System.currentTimeMillis() - 2 * 3600 * 1000;
        App.getPrefs().edit().putBoolean("prefs_update_manually", false)
                .putLong("prefs_last_fetched_rates", twoHoursAgo).commit();
        restart();
        Robolectric.buildActivity(CurrencyListActivity.class).setup();
        idleUntil(() -> Rates.get().getLastFetchedRatesDate().getTime() != twoHoursAgo);
        assertNotEquals(twoHoursAgo, Rates.get().getLastFetchedRatesDate().getTime());
    }
}
