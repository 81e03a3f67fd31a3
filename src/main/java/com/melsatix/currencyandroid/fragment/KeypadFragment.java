/*
 * Turns keypad button presses into Calculator keys and shows the result. Each press goes through
 * pressKey, which feeds the shared Calculator; didPressKeypadButton then refreshes the label, may
 * store the amount, and swaps the operator row for the quick-convert row. The amount is written to
 * Rates as the master value for the fragment's currency: on every key in two-pane mode, and in
 * single-pane mode only when the entry completes or the convert action is chosen, after which
 * KeypadActivity is finished. Five quick-convert amounts are picked from the currency's raw rate;
 * pressing one clears the calculator, types that amount digit by digit and presses equals.
 */
package com.melsatix.currencyandroid.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.melsatix.currencyandroid.R;
import com.melsatix.currencyandroid.activity.KeypadActivity;
import com.melsatix.currencyandroid.data.Currencies;
import com.melsatix.currencyandroid.data.Rates;
import com.melsatix.currencyandroid.model.Calculator;
import com.melsatix.currencyandroid.model.Currency;
import com.melsatix.currencyandroid.util.Autofit;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

/**
 * A fragment showing a keypad for entering an amount in a single currency.
 * This fragment is either contained in a {@link KeypadActivity}
 * (single-pane mode) or embedded in another activity (two-pane mode).
 */
public class KeypadFragment extends Fragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * The currency this fragment is presenting.
     */
    private Currency mCurrency;

    // View references
    @BindView(R.id.button0) Button mButton0;
    @BindView(R.id.button1) Button mButton1;
    @BindView(R.id.button2) Button mButton2;
    @BindView(R.id.button3) Button mButton3;
    @BindView(R.id.button4) Button mButton4;
    @BindView(R.id.button5) Button mButton5;
    @BindView(R.id.button6) Button mButton6;
    @BindView(R.id.button7) Button mButton7;
    @BindView(R.id.button8) Button mButton8;
    @BindView(R.id.button9) Button mButton9;
    @BindView(R.id.button_add) Button mButtonAdd;
    @BindView(R.id.button_decimal) Button mButtonDecimal;
    @BindView(R.id.button_delete) Button mButtonDelete;
    @BindView(R.id.button_divide) Button mButtonDivide;
    @BindView(R.id.button_equals) Button mButtonEquals;
    @BindView(R.id.button_multiply) Button mButtonMultiply;
    @BindView(R.id.button_quick1) Button mButtonQuick1;
    @BindView(R.id.button_quick2) Button mButtonQuick2;
    @BindView(R.id.button_quick3) Button mButtonQuick3;
    @BindView(R.id.button_quick4) Button mButtonQuick4;
    @BindView(R.id.button_quick5) Button mButtonQuick5;
    @BindView(R.id.button_subtract) Button mButtonSubtract;
    @BindView(R.id.keypad_text_view) TextView mKeypadTextView;
    @BindView(R.id.layout_operators) View mLayoutOperators;
    @BindView(R.id.layout_quick_convert) View mLayoutQuickConvert;

    /**
     * Static, so one Calculator is shared by every instance of this fragment and outlives any
     * single fragment.
     */
    private static Calculator mCalculator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle();

        // A fresh creation always starts an empty calculator; recreation from saved state keeps
        // the static one and its entry in progress, unless it is null.
        if ((savedInstanceState == null) || (mCalculator == null)) {
            mCalculator = new Calculator();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_keypad, container, false);

        // Binding must come before Autofit and the update calls below, since they all use the
        // bound views.
        ButterKnife.bind(this, rootView);

        Autofit.watch(mKeypadTextView);

        setTitle();
        updateKeypadLabel();
        // The quick-convert values depend on mCurrency, so setTitle has to have run first.
        updateQuickConvertButtons();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only a KeypadActivity host gets the convert action; in two-pane mode the amount is
        // stored on every key press instead.
        if (isSinglePane()) {
            inflater.inflate(R.menu.menu_keypad, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_convert) {
            Activity activity = getActivity();
            // Store before finishing so the entered amount reaches Rates; the item is reported as
            // handled even when the activity is already finishing.
            if ((activity != null) && !activity.isFinishing()) {
                storeAmount();

                activity.finish();
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void setTitle() {
        // Load the currency specified by the fragment arguments.
        Bundle arguments = getArguments();
        // Without an item id, mCurrency keeps its previous value (null on a new fragment) and the
        // title is left unchanged.
        if ((arguments != null) && arguments.containsKey(ARG_ITEM_ID)) {
            String id = arguments.getString(ARG_ITEM_ID);

            mCurrency = Currencies.get().getCurrency(id);

            Activity activity = getActivity();
            if (activity != null) {
                if (mCurrency != null) {
                    activity.setTitle(mCurrency.getName());
                }
            }
        }
    }

    @OnLongClick(R.id.button_delete)
    boolean buttonAllClear() {
        // ALL_CLEAR is sent twice in one pressKey call, so the label and layout refresh only once;
        // returning true consumes the long press so the plain delete click does not also fire.
        pressKey(Calculator.Key.ALL_CLEAR, Calculator.Key.ALL_CLEAR);

        return true;
    }

    @OnClick(R.id.button_delete)
    void buttonDelete() {
        pressKey(Calculator.Key.CLEAR_ENTRY);
    }

    @OnClick(R.id.button_divide)
    void buttonDivide() {
        pressKey(Calculator.Key.DIVIDE);
    }

    @OnClick(R.id.button_multiply)
    void buttonMultiply() {
        pressKey(Calculator.Key.MULTIPLY);
    }

    @OnClick(R.id.button_subtract)
    void buttonSubtract() {
        pressKey(Calculator.Key.SUBTRACT);
    }

    @OnClick(R.id.button_add)
    void buttonAdd() {
        pressKey(Calculator.Key.ADD);
    }

    @OnClick(R.id.button_decimal)
    void buttonDecimal() {
        pressKey(Calculator.Key.DECIMAL);
    }

    @OnClick(R.id.button_equals)
    void buttonEquals() {
        pressKey(Calculator.Key.EQUALS);
    }

    @OnClick(R.id.button0)
    void button0() {
        pressKey(Calculator.Key.DIGIT0);
    }

    @OnClick(R.id.button1)
    void button1() {
        pressKey(Calculator.Key.DIGIT1);
    }

    @OnClick(R.id.button2)
    void button2() {
        pressKey(Calculator.Key.DIGIT2);
    }

    @OnClick(R.id.button3)
    void button3() {
        pressKey(Calculator.Key.DIGIT3);
    }

    @OnClick(R.id.button4)
    void button4() {
        pressKey(Calculator.Key.DIGIT4);
    }

    @OnClick(R.id.button5)
    void button5() {
        pressKey(Calculator.Key.DIGIT5);
    }

    @OnClick(R.id.button6)
    void button6() {
        pressKey(Calculator.Key.DIGIT6);
    }

    @OnClick(R.id.button7)
    void button7() {
        pressKey(Calculator.Key.DIGIT7);
    }

    @OnClick(R.id.button8)
    void button8() {
        pressKey(Calculator.Key.DIGIT8);
    }

    @OnClick(R.id.button9)
    void button9() {
        pressKey(Calculator.Key.DIGIT9);
    }

    /**
     * Five preset amounts, one per quick button in order; written by setupQuickConvertValues and
     * read by index in quickButtonPressed.
     */
    private List<BigDecimal> mQuickConvertValues;

    private void setupQuickConvertValues() {
        // A missing currency or missing rate falls back to 1, which selects the 1 to 1000 range.
        BigDecimal rate = (mCurrency != null) ? Rates.get().getRawRateForCurrency(mCurrency) : null;
        if (rate == null) {
            rate = BigDecimal.ONE;
        }

        // In inverse mode the currency's rate is ignored and the same fallback range is used.
        if (Rates.get().isInverseCurrency()) {
            rate = BigDecimal.ONE;
        }

        BigDecimal point001 = new BigDecimal("0.001");
        BigDecimal point01 = new BigDecimal("0.01");
        BigDecimal point1 = new BigDecimal("0.1");
        BigDecimal point5 = new BigDecimal("0.5");
        BigDecimal one = new BigDecimal(1);
        BigDecimal five = new BigDecimal(5);
        BigDecimal ten = new BigDecimal(10);
        BigDecimal fifty = new BigDecimal(50);
        BigDecimal hundred = new BigDecimal(100);
        BigDecimal fivehundred = new BigDecimal(500);
        BigDecimal thousand = new BigDecimal(1000);
        BigDecimal fivethousand = new BigDecimal(5000);
        BigDecimal tenthousand = new BigDecimal(10000);
        BigDecimal fiftythousand = new BigDecimal(50000);
        BigDecimal hundredthousand = new BigDecimal(100000);
        BigDecimal fivehundredthousand = new BigDecimal(500000);
        BigDecimal million = new BigDecimal(1000000);
        BigDecimal fivemillion = new BigDecimal(5000000);
        BigDecimal tenmillion = new BigDecimal(10000000);

        // Thresholds are tested in ascending order with compareTo, so the scale of the rate does
        // not matter. Example: rate 0.3 is not below 0.01 but is below 0.5, giving 0.1, 1, 10, 50,
        // 100; rate 120 lands in the below-500 branch, giving 100 up to 100000.
        if (rate.compareTo(point01) < 0) {
            // < .01
            mQuickConvertValues = ImmutableList.of(point001, point01, point1, point5, one);
        } else if (rate.compareTo(point5) < 0) {
            // < .5
            mQuickConvertValues = ImmutableList.of(point1, one, ten, fifty, hundred);
        } else if (rate.compareTo(five) < 0) {
            // < 5
            mQuickConvertValues = ImmutableList.of(one, ten, hundred, fivehundred, thousand);
        } else if (rate.compareTo(fifty) < 0) {
            // < 50
            mQuickConvertValues = ImmutableList.of(ten, hundred, thousand, fivethousand, tenthousand);
        } else if (rate.compareTo(fivehundred) < 0) {
            // < 500
            mQuickConvertValues = ImmutableList.of(hundred, thousand, tenthousand, fiftythousand, hundredthousand);
        } else if (rate.compareTo(fivethousand) < 0) {
            // < 5000
            mQuickConvertValues = ImmutableList.of(thousand, tenthousand, hundredthousand, fivehundredthousand, million);
        } else {
            // >= 5000
            mQuickConvertValues = ImmutableList.of(tenthousand, hundredthousand, million, fivemillion, tenmillion);
        }
    }

    private void updateQuickConvertButtons() {
        setupQuickConvertValues();

        // Must list the buttons in the same order as quickButtonPressed so button i always pairs
        // with mQuickConvertValues element i.
        final List<Button> buttonList =
                Lists.newArrayList(mButtonQuick1, mButtonQuick2, mButtonQuick3, mButtonQuick4, mButtonQuick5);
        // Formatting follows the default locale, so grouping separators count toward the length
        // test: in a US locale 10000 becomes "10,000" (six characters) and is shortened to "10k",
        // while 5000 becomes "5,000" and stays.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        for (int i = 0; i < buttonList.size(); ++i) {
            Button button = buttonList.get(i);
            BigDecimal value = mQuickConvertValues.get(i);

            String title = formatter.format(value);
            if (title.length() >= 6) {
                // Shorten long labels
                Map<BigDecimal, String> replacements = new ImmutableMap.Builder<BigDecimal, String>()
                        .put(new BigDecimal(10000), "10k")
                        .put(new BigDecimal(50000), "50k")
                        .put(new BigDecimal(100000), "100k")
                        .put(new BigDecimal(500000), "500k")
                        .put(new BigDecimal(1000000), "1M")
                        .put(new BigDecimal(5000000), "5M")
                        .put(new BigDecimal(10000000), "10M")
                        .build();
                // The lookup works because these keys and the list values are both built from
                // integers with scale 0; BigDecimal.equals also compares scale.
                if (replacements.containsKey(value)) {
                    title = replacements.get(value);
                }
            }

            button.setText(title);
        }
    }

    @OnClick({R.id.button_quick1, R.id.button_quick2, R.id.button_quick3, R.id.button_quick4, R.id.button_quick5})
    void quickButtonPressed(Button button) {
        final List<Button> buttonList =
                Lists.newArrayList(mButtonQuick1, mButtonQuick2, mButtonQuick3, mButtonQuick4, mButtonQuick5);

        // Clearing first makes the preset replace any entry in progress instead of being appended
        // to it.
        pressKey(Calculator.Key.ALL_CLEAR, Calculator.Key.ALL_CLEAR);

        // The clicked view's position in the list selects the value.
        int index = buttonList.indexOf(button);

        BigDecimal value = mQuickConvertValues.get(index);
        // toPlainString avoids exponent notation, so 0.001 is typed as 0, ., 0, 0, 1 and 10000 as
        // five digits.
        String digits = value.toPlainString();

        for (int i = 0; i < digits.length(); ++i) {
            String digit = digits.substring(i, i + 1);
            String DIGITS = "0123456789";
            int digitType = DIGITS.indexOf(digit);
            if ((digitType >= 0) && (digitType <= 9)) {
                // Relies on DIGIT0 through DIGIT9 being consecutive and in order in
                // Calculator.Key: the character '7' gives index 7 and the key seven places after
                // DIGIT0.
                pressKey(Calculator.Key.values()[Calculator.Key.DIGIT0.ordinal() + digitType]);
            } else if (digit.equals(".")) {
                pressKey(Calculator.Key.DECIMAL);
            }
        }

        // With no operator pending this completes the entry, so in single-pane mode pressKey
        // stores the amount and finishes the activity.
        pressKey(Calculator.Key.EQUALS);
    }

    private boolean isSinglePane() {
        FragmentActivity activity = getActivity();
        // A KeypadActivity host means single-pane mode; a detached fragment counts as two-pane.
        return (activity != null)
                ? (activity instanceof KeypadActivity)
                : false;
    }

    private void pressKey(Calculator.Key ... keys) {
        for (Calculator.Key key : keys) {
            // The operator is read before the key is applied, so the check below sees what was
            // pending when EQUALS arrived: with ADD pending the keypad stays open, and only an
            // EQUALS pressed while the operator is NONE closes it.
            Calculator.Operator op = mCalculator.getOperator();
            mCalculator.pressKey(key);

            // In single-pane mode, close the keypad once the entry is complete
            if ((key == Calculator.Key.EQUALS) && (op == Calculator.Operator.NONE) && isSinglePane()) {
                storeAmount();

                // The loop and didPressKeypadButton still run after finish; the latter checks
                // isFinishing before touching the layout.
                getActivity().finish();
            }
        }

        // Runs once after all keys, not once per key.
        didPressKeypadButton();
    }

    private void didPressKeypadButton() {
        updateKeypadLabel();

        // In single-pane mode storing happens only on the equals and convert paths.
        if (!isSinglePane()) {
            // Update continuously in two-pane mode
            storeAmount();
        }

        if (!getActivity().isFinishing()) {
            boolean isQuickConvertOnscreen = (mLayoutQuickConvert.getVisibility() == View.VISIBLE);
            // The quick-convert row shows only for an untouched entry: value zero, display text
            // exactly "0" and no operator. BigDecimal.equals also compares scale, so a zero with
            // decimals does not count, and any other display text brings the operators back.
            boolean shouldShowQuickConvert = ((mCalculator.getDisplayValueBigDecimal().equals(BigDecimal.ZERO) &&
                    mCalculator.getDisplayValue().equals("0") &&
                    (mCalculator.getOperator() == Calculator.Operator.NONE)));
            // Acting only on a change avoids resetting visibility and the options menu on every
            // key.
            if (isQuickConvertOnscreen != shouldShowQuickConvert) {
                mLayoutOperators.setVisibility(shouldShowQuickConvert ? View.GONE : View.VISIBLE);
                mLayoutQuickConvert.setVisibility(shouldShowQuickConvert ? View.VISIBLE : View.GONE);

                // The options menu, with its convert action, is offered only while the operator
                // row is visible.
                setHasOptionsMenu(!shouldShowQuickConvert);
            }
        }
    }

    private void storeAmount() {
        BigDecimal value = mCalculator.getDisplayValueBigDecimal();
        // Negative results are stored as their magnitude: -25 stores 25.
        if (value.signum() < 0) value = value.multiply(new BigDecimal(-1));

        // Zero is never stored, so Rates keeps its previous master; this relies on mCurrency
        // having been set by setTitle.
        if (value.signum() > 0) {
            Rates.get().setMaster(mCurrency.getIsoCode(), value);
        }
    }

    private void updateKeypadLabel() {
        // Update keypad textView
        String value = mCalculator.getDisplayValue();
        // An empty display is shown as "0".
        if (value.length() == 0) {
            value = "0";
        }

        mKeypadTextView.setText(value);

        // Update operator selections
        Calculator.Operator operatorSelected = null;
        Calculator.Operator operator = mCalculator.getOperator();

        // Maps the calculator's operator to the one whose button is highlighted; NONE, or any
        // value without a case here, leaves nothing selected.
        switch (operator) {
            case NONE:
                operatorSelected = null;
                break;
            case DIVIDE:
                operatorSelected = Calculator.Operator.DIVIDE;
                break;
            case MULTIPLY:
                operatorSelected = Calculator.Operator.MULTIPLY;
                break;
            case SUBTRACT:
                operatorSelected = Calculator.Operator.SUBTRACT;
                break;
            case ADD:
                operatorSelected = Calculator.Operator.ADD;
                break;
        }

        // Clear all four first so a previously highlighted operator does not stay lit when the
        // operator changes or is reset.
        mButtonDivide.setSelected(false);
        mButtonMultiply.setSelected(false);
        mButtonSubtract.setSelected(false);
        mButtonAdd.setSelected(false);

        if (operatorSelected != null) {
            Button button =
                    (operatorSelected == Calculator.Operator.DIVIDE) ? mButtonDivide :
                            (operatorSelected == Calculator.Operator.MULTIPLY) ? mButtonMultiply :
                                    (operatorSelected == Calculator.Operator.SUBTRACT) ? mButtonSubtract :
                                            (operatorSelected == Calculator.Operator.ADD) ? mButtonAdd :
                                                    null;
            if (button != null) {
                button.setSelected(true);
            }
        }
    }
}
