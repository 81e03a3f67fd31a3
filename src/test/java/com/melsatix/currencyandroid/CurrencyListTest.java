/*
 * Robolectric tests of the currency list screen against the bundled data. They check the default
 * rows and their converted amounts. They also check that drags, swipes and stored lists survive
 * restart(), which reruns App.onCreate with fresh singletons.
 */
package com.melsatix.currencyandroid;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.melsatix.currencyandroid.activity.CurrencyListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The tall screen gives room for all eight rows as child views, which rows() reads.
 */
@Config(qualifiers = "h1000dp")
public class CurrencyListTest extends AppTestCase {

    private static CurrencyListActivity open() {
        CurrencyListActivity activity =
                Robolectric.buildActivity(CurrencyListActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void firstStartShowsDefaultsByNameWith100UsdConverted() {
        // The eight defaults sorted by name, each showing the value of 100 US dollars.
        assertEquals(Arrays.asList("Australian Dollar=A$152.00", "Bitcoin=₿0.00105",
                "British Pound=£79.00", "Canadian Dollar=CA$137.00", "Chinese Yuan=CN¥719.00",
                "Euro=€92.00", "Japanese Yen=¥15,120.00", "US Dollar=$100.00"), rows(open()));
    }

    /**
     * Down time equals event time for every event, and idling after each event lets the list's
     * handlers and animations run in between.
     */
    private static void touch(ListView listView, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    @Test
    public void draggedRowsStaySwappedAfterRestart() throws Exception {
        ListView listView = open().findViewById(R.id.currency_list);
        View first = listView.getChildAt(0);
        float y = first.getTop() + first.getHeight() / 2f;
        touch(listView, MotionEvent.ACTION_DOWN, 10, y);
        // The long-press listener is called directly while the touch is down, so the drag starts
        // at row 0.
        listView.getOnItemLongClickListener().onItemLongClick(listView, first, 0, 0);
        // Ten moves of an eighth of a row each carry the finger 1.25 rows down, past the middle of
        // the second row, and the finger is lifted there.
        for (int step = 1; step <= 10; step++) {
            touch(listView, MotionEvent.ACTION_MOVE, 10, y + step * first.getHeight() / 8f);
        }
        touch(listView, MotionEvent.ACTION_UP, 10, y + first.getHeight() * 1.25f);

        restart();
        List<String> rows = rows(open());
        // The first two defaults traded places, and their order survived the restart.
        assertEquals("Bitcoin=₿0.00105", rows.get(0));
        assertEquals("Australian Dollar=A$152.00", rows.get(1));
    }

    @Test
    public void swipedRowsStayRemovedAfterRestart() throws Exception {
        // Two rounds, each of which reopens the list and swipes row 0 right by 300 pixels in
        // 30-pixel steps; idleFor(1000) lets the dismissal finish first.
        for (int removed = 0; removed < 2; removed++) {
            ListView listView = open().findViewById(R.id.currency_list);
            View first = listView.getChildAt(0);
            float y = first.getTop() + first.getHeight() / 2f;
            touch(listView, MotionEvent.ACTION_DOWN, 10, y);
            for (int step = 1; step <= 10; step++) {
                touch(listView, MotionEvent.ACTION_MOVE, 10 + step * 30, y);
            }
            touch(listView, MotionEvent.ACTION_UP, 310, y);
            idleFor(1000);
        }

        restart();
        List<String> rows = rows(open());
        // Eight defaults minus two swiped rows leaves six, and British Pound, third by name, is
        // now first.
        assertEquals(6, rows.size());
        assertEquals("British Pound=£79.00", rows.get(0));
    }

    @Test
    public void storedAndOldListsShowInTheirOwnOrder() throws Exception {
        // Retired codes resolve to their replacements; unknown codes are dropped.
        App.getPrefs().edit().putString("prefs_user_currencies", "USD,XXX,BYR").commit();
        // The three stored codes give two rows, shown in stored order rather than by name.
        restart();
        assertEquals(Arrays.asList("US Dollar=$100.00", "Belarusian Ruble=Br327.00"),
                rows(open()));

        // The old list wins once and is moved into the current preferences.
        App.getPrefsApp_1_2_2().edit().putString("CurrencyList", "JPY,GBP").commit();
        // A second restart checks that the list still shows after the move has happened.
        restart();
        restart();
        assertEquals(Arrays.asList("Japanese Yen=¥15,120.00", "British Pound=£79.00"),
                rows(open()));
    }
}
