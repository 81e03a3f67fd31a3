/*
 * Robolectric tests for adding a currency. add() walks the real screens: it opens the list and
 * clicks its add button, follows the started intent into the add screen and picks a row by ISO
 * code. It then returns the resumed list's rows for the assertions.
 */
package com.melsatix.currencyandroid;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melsatix.currencyandroid.activity.AddCurrencyActivity;
import com.melsatix.currencyandroid.activity.CurrencyListActivity;
import com.melsatix.currencyandroid.model.Currency;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets every row be laid out as a child view, which is all that rows() reads.
 */
@Config(qualifiers = "h1200dp")
public class AddCurrencyTest extends AppTestCase {

    /** Adds the currency through the list's button and returns the list's rows afterwards. */
    private static List<String> add(String isoCode) {
        ActivityController<CurrencyListActivity> list =
                Robolectric.buildActivity(CurrencyListActivity.class).setup();
        // Posted main-thread work is run so the list's content exists before the click.
        idle();
        ((ViewGroup) list.get().findViewById(R.id.app_content)).getChildAt(0).performClick();
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(AddCurrencyActivity.class.getName(), intent.getComponent().getClassName());
        // The list is paused and stopped as if covered, so restart().resume() later runs its
        // onResume reload.
        list.pause().stop();

        AddCurrencyActivity activity =
                Robolectric.buildActivity(AddCurrencyActivity.class, intent).setup().get();
        ListView listView = activity.findViewById(android.R.id.list);
        // Every row with the code is clicked; because the click finishes the screen, a single
        // match is expected.
        for (int i = 0; i < listView.getCount(); i++) {
            if (((Currency) listView.getItemAtPosition(i)).getIsoCode().equals(isoCode)) {
                listView.performItemClick(null, i, i);
            }
        }
        assertTrue(activity.isFinishing());
        list.restart().resume();
        idle();
        return rows(list.get());
    }

    @Test
    public void addedCurrencyKeepsNameOrderAndStaysAfterRestart() throws Exception {
        // BYN lands second among the eight defaults, so the new row is sorted in by name; adding
        // the already listed EUR still leaves 8 + 1 = 9 rows.
        assertEquals("Belarusian Ruble=Br327.00", add("BYN").get(1));
        assertEquals(9, add("EUR").size());

        restart();
        // After restart() BYN is still second, so the addition was stored, and adding it again
        // does not move it.
        assertEquals("Belarusian Ruble=Br327.00", add("BYN").get(1));
    }

    @Test
    public void currencyAddedToHandOrderedListGoesLast() throws Exception {
        // A stored list keeps its own order, so the new code goes after USD and EUR, at index 2,
        // rather than by name.
        App.getPrefs().edit().putString("prefs_user_currencies", "USD,EUR").commit();
        restart();
        assertEquals("Belarusian Ruble=Br327.00", add("BYN").get(2));
    }
}
