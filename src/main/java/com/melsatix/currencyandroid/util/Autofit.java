/*
 * Entry points that wire AutofitTextWatcher onto TextViews, choosing whether both text and hint or
 * only the hint are shrunk to fit.
 */
package com.melsatix.currencyandroid.util;

import android.widget.TextView;

import static com.melsatix.currencyandroid.util.AutofitTextWatcher.AutofitType.HINT_ONLY;
import static com.melsatix.currencyandroid.util.AutofitTextWatcher.AutofitType.TEXT_AND_HINT;

public class Autofit {

	public static void watch(TextView... textViews) {
		for (TextView textView : textViews) {
			textView.addTextChangedListener(new AutofitTextWatcher(textView, TEXT_AND_HINT));
		}
	}

	public static void watchHint(TextView... textViews) {
		for (TextView textView : textViews) {
			textView.addTextChangedListener(new AutofitTextWatcher(textView, HINT_ONLY));
		}
	}

	/**
	 * Perform in-place text sizing; no listener is attached.
	 */
	public static void sizeToFit(TextView... textViews) {
		// The constructor posts a single refit, so each view is sized once after layout and later
		// text edits are not followed.
		for (TextView textView : textViews) {
			new AutofitTextWatcher(textView, TEXT_AND_HINT);
		}
	}
}
