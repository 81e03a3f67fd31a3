/*
 * Drives the settings screen the way a user reaches it. openSettings opens the list, taps its
 * settings item, stops the list and builds SettingsActivity from the captured intent, keeping both
 * in fields. Tests tap rows by fixed position with click, pick an entry in the newest AlertDialog
 * with choose, and read a row's detail text. They then read the settings rows again, or bring
 * mList back to see the change on the list.
 */
package com.melsatix.currencyandroid;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.melsatix.currencyandroid.activity.CurrencyListActivity;
import com.melsatix.currencyandroid.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen keeps every row down to the footer laid out, which the helpers need because
 * getChildAt reaches only rows that are on screen.
 */
@Config(qualifiers = "h1000dp")
public class SettingsTest extends AppTestCase {

    // Row positions while the Currency Pro rows are hidden, as they are without a billing service.
    private static final int UPDATE_RATES = 0, THEME = 1, FLAG_SIZE = 2, INVERSE = 3,
            FEEDBACK = 5, PRIVACY_POLICY = 6, RATE = 7, FOOTER = 8;

    private ActivityController<CurrencyListActivity> mList;
    private SettingsActivity mSettings;

    /** Opens the settings from the list's menu. */
    private ListView openSettings() {
        mList = Robolectric.buildActivity(CurrencyListActivity.class).setup();
        shadowOf(mList.get()).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(mList.get()).getNextStartedActivity();
        // Stopping the list here is what lets tests later call restart() on it, as when coming
        // back from settings.
        mList.pause().stop();
        mSettings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return mSettings.findViewById(android.R.id.list);
    }

    private static View click(ListView listView, int position) {
        View row = listView.getChildAt(position);
        listView.performItemClick(row, position, position);
        idle();
        return row;
    }

    private static void choose(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView()
                .performItemClick(null, which, which);
        idle();
    }

    private static String detail(ListView listView, int position) {
        return ((TextView) listView.getChildAt(position)
                .findViewById(R.id.settings_detail_text_view)).getText().toString();
    }

    @Test
    public void updateRatesSwitchesBetweenAutomaticAndManual() throws Exception {
        // The stored fetch time is what the Manually label shows as its date.
        App.getPrefs().edit().putLong("prefs_last_fetched_rates", 1_699_963_200_000L).commit();
        restart();
        ListView listView = openSettings();
        assertEquals("Automatically", detail(listView, UPDATE_RATES));
        click(listView, UPDATE_RATES);
        // Entry 1 is Manually and entry 0 is Automatically, as the asserted labels show.
        choose(1);
        assertTrue(detail(listView, UPDATE_RATES).startsWith("Manually (Nov 14, 2023"));
        click(listView, UPDATE_RATES);
        choose(0);
        assertEquals("Automatically", detail(listView, UPDATE_RATES));
    }

    @Test
    public void themeRecreatesTheScreenAndEveryScreenOpensInIt() {
        ListView listView = openSettings();
        assertEquals("System default", detail(listView, THEME));
        click(listView, THEME);
        // Entry 2 sets the default night mode to MODE_NIGHT_YES; entry 1 is Light.
        choose(2);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        CurrencyListActivity list =
                Robolectric.buildActivity(CurrencyListActivity.class).setup().get();
        // Masking with UI_MODE_NIGHT_MASK keeps only the night bits of uiMode.
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                list.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void lightThemeReadsBackUnderATurkishLocale() {
        click(openSettings(), THEME);
        choose(1);
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("Light", detail(openSettings(), THEME));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void flagSizeSwitchesTheListRows() {
        ListView listView = openSettings();
        click(listView, FLAG_SIZE);
        choose(1);
        assertEquals("Small", detail(listView, FLAG_SIZE));

        mList.restart().resume();
        idle();
        View row = ((ListView) mList.get().findViewById(R.id.currency_list)).getChildAt(0);
        // Rows must be 48dp tall within one pixel; at density 2.0 that is 96 px.
        assertEquals(48 * row.getResources().getDisplayMetrics().density, row.getHeight(), 1);
    }

    @Test
    public void inverseSwitchFlipsTheListAmounts() {
        ListView listView = openSettings();
        View row = listView.getChildAt(INVERSE);
        // Clicking the row flips its switch; clicking the switch itself below flips it back.
        row.performClick();
        mList.restart().resume();
        idle();
        // The inverse of €92 per $100 is 100 × 100 / 92 ≈ 108.70, shown as $108.7.
        assertEquals("Euro=$108.7", rows(mList.get()).get(5));

        row.findViewById(R.id.settings_switch).performClick();
        // The list is already resumed, so a pause and resume are enough to show the change.
        mList.pause().resume();
        idle();
        assertEquals("Euro=€92", rows(mList.get()).get(5));
    }

    @Test
    public void feedbackPrivacyRateAndFooter() {
        ListView listView = openSettings();
        click(listView, FEEDBACK);
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(mSettings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and that inner intent carries the
        // message body.
        String body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("App Version: 1.0 (1)\nAndroid "));

        click(listView, PRIVACY_POLICY);
        assertEquals("http://vendor.example/privacy/",
                shadowOf(mSettings).getNextStartedActivity().getDataString());
        click(listView, RATE);
        assertEquals("market://details?id=com.melsatix.currencyandroid",
                shadowOf(mSettings).getNextStartedActivity().getDataString());

        String footer = ((TextView) listView.getChildAt(FOOTER)).getText().toString();
        assertTrue(footer.startsWith(app().getString(R.string.settings_legal)));
        // The footer must end with the current year, read at test time.
        assertTrue(footer.endsWith(Integer.toString(Calendar.getInstance().get(Calendar.YEAR))));
    }
}
