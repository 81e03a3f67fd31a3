package com.melsatix.currencyandroid;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatix.currencyandroid.data.Currencies;
import com.melsatix.currencyandroid.data.Rates;
import com.melsatix.currencyandroid.data.Settings;
import com.melsatix.currencyandroid.fragment.KeypadFragment;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric makes a new App for every test in one class loader, so the app's static singletons
 * are put back after each test; restart() runs App.onCreate again as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void tearDown() throws Exception {
        resetSingletons();
        System.clearProperty("currency.rates.url");
    }

    private static void resetSingletons() throws Exception {
        for (Field field : new Field[]{
                Currencies.class.getDeclaredField("INSTANCE"),
                Rates.class.getDeclaredField("INSTANCE"),
                Settings.class.getDeclaredField("INSTANCE"),
                KeypadFragment.class.getDeclaredField("mCalculator")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** Pending main-thread work runs first, as it would before the process ends. */
    static void restart() throws Exception {
        idle();
        resetSingletons();
        app().onCreate();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, for work done on OkHttp's thread. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    /** Each row's name and amount, as "Name=amount". */
    static List<String> rows(Activity activity) {
        ListView listView = activity.findViewById(R.id.currency_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.name_text_view)).getText() + "="
                    + ((TextView) row.findViewById(R.id.amount_text_view)).getText());
        }
        return rows;
    }
}
