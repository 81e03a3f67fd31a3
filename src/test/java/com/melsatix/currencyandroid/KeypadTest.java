/*
 * Robolectric tests of the keypad. openKeypad taps a list row and builds the keypad from the
 * intent the list fired; the tests then press buttons by id and read the display. backToList
 * resumes the stopped list and reads its converted rows. Calculator rules and Autofit shrinking
 * are also checked directly, without a screen.
 */
package com.melsatix.currencyandroid;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatix.currencyandroid.activity.CurrencyListActivity;
import com.melsatix.currencyandroid.activity.KeypadActivity;
import com.melsatix.currencyandroid.model.Calculator;
import com.melsatix.currencyandroid.model.Calculator.Key;
import com.melsatix.currencyandroid.util.Autofit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * h1000dp fits all eight rows as child views and opens the keypad as a separate activity; one test
 * overrides it with a large qualifier for the side-by-side layout.
 */
@Config(qualifiers = "h1000dp")
public class KeypadTest extends AppTestCase {

    /**
     * Held between openKeypad and backToList so that the same list instance is resumed after the
     * keypad finishes.
     */
    private ActivityController<CurrencyListActivity> mList;

    /** Opens the list, taps the row of the given position and opens the keypad it asks for. */
    private KeypadActivity openKeypad(int position) {
        mList = Robolectric.buildActivity(CurrencyListActivity.class).setup();
        ListView listView = mList.get().findViewById(R.id.currency_list);
        // The position also serves as the child index, because every row is a laid-out child on
        // this tall screen.
        listView.performItemClick(listView.getChildAt(position), position, 0);
        Intent intent = shadowOf(mList.get()).getNextStartedActivity();
        // Stopping the list before building the keypad mirrors one screen covering the other, so
        // the later resume reloads the rows.
        mList.pause().stop();
        KeypadActivity keypad =
                Robolectric.buildActivity(KeypadActivity.class, intent).setup().get();
        idle();
        return keypad;
    }

    private List<String> backToList() {
        mList.restart().resume();
        idle();
        return rows(mList.get());
    }

    private static void press(View root, int... ids) {
        for (int id : ids) {
            root.findViewById(id).performClick();
            // Idling after each click lets posted work, such as display updates, run before the
            // next press.
            idle();
        }
    }

    private static String display(View root) {
        return ((TextView) root.findViewById(R.id.keypad_text_view)).getText().toString();
    }

    @Test
    public void enteredAmountBecomesTheMasterOfTheList() {
        // Row 5 of the name-sorted defaults is Euro.
        KeypadActivity keypad = openKeypad(5);
        assertEquals("Euro", keypad.getTitle().toString());
        View root = keypad.getWindow().getDecorView();
        press(root, R.id.button2, R.id.button5, R.id.button0);
        assertEquals("250", display(root));
        press(root, R.id.button_equals);
        // With no pending operation, equals accepts the entry and closes the keypad; in
        // keysCalculateDeleteAndClear it computes instead and the keypad stays open.
        assertTrue(keypad.isFinishing());

        // 250 euros becomes the master amount: at 92 euros per 100 dollars that is 250 / 0.92 =
        // $271.74, and each row scales by the same factor, for example 152 × 2.7174 = A$413.04.
        assertEquals(Arrays.asList("Australian Dollar=A$413.04", "Bitcoin=₿0.002853",
                "British Pound=£214.67", "Canadian Dollar=CA$372.28", "Chinese Yuan=CN¥1,953.80",
                "Euro=€250.00", "Japanese Yen=¥41,086.96", "US Dollar=$271.74"), backToList());
    }

    @Test
    public void convertActionStoresTheAmount() {
        KeypadActivity keypad = openKeypad(7);
        press(keypad.getWindow().getDecorView(), R.id.button2, R.id.button5, R.id.button0);
        // The convert action finishes with the typed amount just as equals does, setting row 7, US
        // Dollar, to 250.
        shadowOf(keypad).clickMenuItem(R.id.action_convert);
        assertTrue(keypad.isFinishing());
        assertEquals("US Dollar=$250.00", backToList().get(7));
    }

    @Test
    public void keysCalculateDeleteAndClear() {
        KeypadActivity keypad = openKeypad(5);
        View root = keypad.getWindow().getDecorView();
        // 12 + 3 = computes 15 and, unlike a bare entry, leaves the keypad open.
        press(root, R.id.button1, R.id.button2, R.id.button_add, R.id.button3, R.id.button_equals);
        assertEquals("15", display(root));
        assertFalse(keypad.isFinishing());

        // Delete takes back the 7 just typed and brings back 15.
        press(root, R.id.button7, R.id.button_delete);
        assertEquals("15", display(root));
        // The quick-convert row is hidden while 15 is shown, and becomes visible once a long press
        // on delete leaves 0.
        assertEquals(View.GONE, root.findViewById(R.id.layout_quick_convert).getVisibility());

        root.findViewById(R.id.button_delete).performLongClick();
        assertEquals("0", display(root));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_quick_convert).getVisibility());
    }

    @Test
    public void quickConvertEntersItsAmountAndReturns() {
        KeypadActivity keypad = openKeypad(5);
        Button quick = keypad.findViewById(R.id.button_quick3);
        // The third quick button is labelled 100; one press enters 100 euros and closes the
        // keypad.
        assertEquals("100", quick.getText().toString());
        press(quick.getRootView(), R.id.button_quick3);
        assertTrue(keypad.isFinishing());
        assertEquals("Euro=€100.00", backToList().get(5));
    }

    @Test
    @Config(qualifiers = "h1200dp-large")
    public void largeScreenShowsTheKeypadBesideTheList() {
        CurrencyListActivity activity =
                Robolectric.buildActivity(CurrencyListActivity.class).setup().get();
        idle();
        ListView listView = activity.findViewById(R.id.currency_list);
        // Before any tap the checked row is 7, US Dollar, the master currency at first start.
        assertEquals(7, listView.getCheckedItemPosition());

        listView.performItemClick(listView.getChildAt(5), 5, 0);
        idle();
        // The tapped row stays activated because the list is in single choice mode in this layout.
        assertTrue(listView.getChildAt(5).isActivated());
        assertEquals("Euro", activity.getTitle().toString());
        press(activity.findViewById(R.id.keypad_container), R.id.button2);
        // A single key press updates the list at once: 2 euros is 2 / 0.92 = 2.1739 dollars.
        assertEquals("Euro=€2.00", rows(activity).get(5));
        assertEquals("US Dollar=$2.1739", rows(activity).get(7));
    }

    @Test
    public void calculatorRules() {
        Calculator calculator = new Calculator();
        for (Key key : new Key[]{Key.DECIMAL, Key.DIGIT5, Key.DECIMAL, Key.MULTIPLY, Key.DIVIDE,
                Key.DIGIT4, Key.ADD}) {
            calculator.pressKey(key);
        }
        // ".5" divided by 4, the second operator replacing the first; + computes it.
        assertEquals("0.125", calculator.getDisplayValue());
        assertEquals(Calculator.Operator.ADD, calculator.getOperator());

        // Zero follows the pending +, then divide computes 0.125 + 0, so the display keeps 0.125
        // and divide becomes the pending operator.
        calculator.pressKey(Key.DIGIT0);
        calculator.pressKey(Key.DIVIDE);
        assertEquals("0.125", calculator.getDisplayValue());
        calculator.pressKey(Key.DIGIT3);
        // 0.125 / 3 is rounded to 16 significant digits by MathContext.DECIMAL64, which gives
        // 0.04166666666666667.
        calculator.pressKey(Key.EQUALS);
        assertEquals("0.04166666666666667", calculator.getDisplayValue());

        // CLEAR_ENTRY restores the state saved before EQUALS: display 3 with divide pending.
        calculator.pressKey(Key.CLEAR_ENTRY);
        assertEquals(Calculator.Operator.DIVIDE, calculator.getOperator());
        // The first ALL_CLEAR turns 3 into 0; the second sees a bare 0 and resets everything,
        // including the operator.
        calculator.pressKey(Key.ALL_CLEAR);
        calculator.pressKey(Key.ALL_CLEAR);
        assertEquals("0", calculator.getDisplayValue());
        assertEquals(Calculator.Operator.NONE, calculator.getOperator());
    }

    @Test
    public void autofitShrinksTextWithMoreLinesThanTheFieldToItsFloor() {
        TextView field = new TextView(app());
        // A two-line field is given three lines of text, so it must shrink; the expected result is
        // a quarter of the starting size.
        field.setMaxLines(2);
        float size = field.getTextSize();
        Autofit.watch(field);
        // The layout gives the field a 200 by 100 pixel box for Autofit to measure against before
        // the text changes.
        field.layout(0, 0, 200, 100);
        field.setText("1\n2\n3");
        assertEquals(size / 4, field.getTextSize(), 0.01);
    }
}
