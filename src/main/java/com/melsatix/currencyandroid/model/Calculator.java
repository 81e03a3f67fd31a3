package com.melsatix.currencyandroid.model;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The keypad's calculator: an entry being typed, a pending operator and the value it applies to.
 * Arithmetic is done in BigDecimal.
 */
public class Calculator {

    /** DIGIT0 to DIGIT9 stay declared in order: KeypadFragment maps digits by ordinal. */
    public enum Key {
        DIGIT0, DIGIT1, DIGIT2, DIGIT3, DIGIT4, DIGIT5, DIGIT6, DIGIT7, DIGIT8, DIGIT9,
        DECIMAL, ADD, SUBTRACT, MULTIPLY, DIVIDE, EQUALS, CLEAR_ENTRY, ALL_CLEAR
    }

    public enum Operator {
        NONE, DIVIDE, MULTIPLY, SUBTRACT, ADD
    }

    private static class State {
        String display = "";
        BigDecimal operand;
        Operator operator = Operator.NONE;
        // True once an operator or EQUALS completed the entry: the next digit starts a new one.
        boolean entryDone;

        State copy() {
            State state = new State();
            state.display = display;
            state.operand = operand;
            state.operator = operator;
            state.entryDone = entryDone;
            return state;
        }
    }

    private State mState = new State();

    /** The states before each key, so CLEAR_ENTRY can take back the last key. */
    private final Deque<State> mHistory = new ArrayDeque<>();

    public void pressKey(Key key) {
        if (key == Key.CLEAR_ENTRY) {
            if (!mHistory.isEmpty()) {
                mState = mHistory.pop();
            }
            return;
        }
        if (key == Key.ALL_CLEAR) {
            // The first press clears the entry to a bare "0", the second resets everything.
            if (mState.display.equals("0") && !mState.entryDone) {
                mState = new State();
                mState.display = "0";
                mHistory.clear();
            } else {
                mHistory.push(mState.copy());
                mState.display = "0";
                mState.entryDone = false;
            }
            return;
        }

        mHistory.push(mState.copy());
        if (key.ordinal() <= Key.DIGIT9.ordinal()) {
            String digit = Integer.toString(key.ordinal() - Key.DIGIT0.ordinal());
            if (mState.entryDone || mState.display.equals("0")) {
                mState.display = digit;
            } else {
                mState.display += digit;
            }
            mState.entryDone = false;
        } else if (key == Key.DECIMAL) {
            if (mState.entryDone || mState.display.isEmpty()) {
                mState.display = "0.";
            } else if (!mState.display.contains(".")) {
                mState.display += ".";
            }
            mState.entryDone = false;
        } else if (key == Key.EQUALS) {
            if (mState.operator != Operator.NONE) {
                mState.display = format(compute());
                mState.operator = Operator.NONE;
                mState.operand = null;
            }
            mState.entryDone = true;
        } else {
            // A second operator right after another only replaces it; otherwise the pending
            // operation is computed first, so 1 + 2 x shows 3.
            if (mState.operator == Operator.NONE) {
                mState.operand = getDisplayValueBigDecimal();
            } else if (!mState.entryDone) {
                mState.operand = compute();
                mState.display = format(mState.operand);
            }
            mState.operator = Operator.valueOf(key.name());
            mState.entryDone = true;
        }
    }

    private BigDecimal compute() {
        BigDecimal left = mState.operand;
        BigDecimal right = getDisplayValueBigDecimal();
        switch (mState.operator) {
            case ADD:
                return left.add(right);
            case SUBTRACT:
                return left.subtract(right);
            case MULTIPLY:
                return left.multiply(right);
            case DIVIDE:
                return right.signum() == 0
                        ? BigDecimal.ZERO : left.divide(right, MathContext.DECIMAL64);
            default:
                return right;
        }
    }

    private static String format(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    public Operator getOperator() {
        return mState.operator;
    }

    public String getDisplayValue() {
        return mState.display;
    }

    public BigDecimal getDisplayValueBigDecimal() {
        return mState.display.isEmpty() ? BigDecimal.ZERO : new BigDecimal(mState.display);
    }
}
