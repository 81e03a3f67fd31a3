/*
 * Shrinks a TextView's text, or its hint when the text is empty, to fit the view's inner width
 * within its maxLines. The size captured at construction is the ceiling and a quarter of it the
 * floor. refitText measures at the ceiling and, only on overflow, binary-searches a pixel size
 * using StaticLayout line counts and line widths. A refit runs once, posted from the constructor,
 * and again on every text change while the watcher is attached.
 */
package com.melsatix.currencyandroid.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shrinks the text (or hint) of a TextView so it fits its width and maxLines.
 */
public class AutofitTextWatcher implements TextWatcher {
	/**
	 * Floor as a fraction of the starting size: 40px text never goes below 10px.
	 */
	private static final float MINIMUM_SCALE_FACTOR = 0.25f;
	private static final float PRECISION = 0.5f;
	private final TextView mTextView;
	private final TextPaint mPaint; // Pre-allocate for use in hot text path.
	/**
	 * Every refit starts from this captured size, so an earlier shrink never compounds into the
	 * next one.
	 */
	private final float mMaxTextSize;
	private final float mMinTextSize;
	private final boolean mAutofitText;
	private final boolean mAutofitHint;

	public AutofitTextWatcher(TextView textView, AutofitType autofitType) {
		mTextView = textView;
		mAutofitText = autofitType == AutofitType.TEXT_AND_HINT;
		// HINT_ONLY fits the hint but leaves typed text at full size.
		mAutofitHint = autofitType == AutofitType.TEXT_AND_HINT || autofitType == AutofitType.HINT_ONLY;
		mMaxTextSize = textView.getTextSize();
		mMinTextSize = mMaxTextSize * MINIMUM_SCALE_FACTOR;
		mPaint = new TextPaint();
		// Posted so the first fit runs after layout, once getWidth is known.
		mTextView.post(this::refitText);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		refitText();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private String getText() {
		CharSequence text = mTextView.getText();
		return text != null ? text.toString() : "";
	}

	private String getHint() {
		CharSequence hint = mTextView.getHint();
		return hint != null ? hint.toString() : "";
	}

	/**
	 * Non-empty text takes priority over the hint. If the chosen string is not meant to be fitted,
	 * an empty string is measured instead, which always fits and restores the full size.
	 */
	private String getTextToAutofit() {
		String text = getText();
		if (!text.isEmpty()) {
			return mAutofitText ? text : "";
		}
		String hint = getHint();
		return mAutofitHint ? hint : "";
	}

	private void refitText() {
		final int maxLines = mTextView.getMaxLines();
		if (maxLines <= 0) {
			Log.e("Confide", "Using Autofit on textView with bad maxLines " + maxLines);
			return;
		}

		String textOrHint = getTextToAutofit();

		// Inner width in pixels. It is zero before layout, and that case goes to the else branch.
		int textOrHintWidth = mTextView.getWidth() - mTextView.getPaddingStart() - mTextView.getPaddingEnd();
		if (textOrHintWidth > 0) {
			final Context context = mTextView.getContext();
			final Resources res = context != null ? context.getResources() : Resources.getSystem();
			final DisplayMetrics displayMetrics = res.getDisplayMetrics();

			float textSize = mMaxTextSize;
			mPaint.set(mTextView.getPaint());
			mPaint.setTextSize(textSize);

			// Shrink the text when it overflows the available width or lines
			if ((maxLines == 1 && mPaint.measureText(textOrHint) > textOrHintWidth) || getLineCount(textOrHint, mPaint, textSize, textOrHintWidth, displayMetrics) > maxLines) {
				// The search covers 0 up to the full size. With maxLines 1, the width check alone
				// can trigger it.
				textSize = getTextSize(textOrHint, mPaint, textOrHintWidth, maxLines, 0f, textSize, PRECISION, displayMetrics);
			}

			if (textSize < mMinTextSize) {
				textSize = mMinTextSize;
			}

			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		} else {
			// Set the original size for when android sets 0 width wrap views.
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxTextSize);
		}
	}

	/**
	 * Recursive binary search to find the best size for the text.
	 */
	private static float getTextSize(String text, TextPaint paint, float targetWidth, final int maxLines, float lowerLimit, float upperLimit,
									 float precision, DisplayMetrics displayMetrics) {
		// Each call tries the midpoint. Too many lines sends the search to the lower half and too
		// few to the upper half. Once the line count matches, the widest line is compared with
		// targetWidth in the same way. For maxLines 1 no layout is built, so measureText alone
		// decides. Example, assuming width scales with size: 600px at 40px into 240px tries 20,
		// 10, 15, 17.5, 16.25, 15.625, 15.9375 and 16.09375, then returns 15.9375 because the
		// range has fallen under 0.5.
		float currentSize = (lowerLimit + upperLimit) / 2f;
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, currentSize, displayMetrics));

		StaticLayout staticLayout = null;
		int nbrLines = 1;
		if (maxLines != 1) {
			staticLayout = new StaticLayout(text, paint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
			nbrLines = staticLayout.getLineCount();
		}
		if (nbrLines != maxLines && (upperLimit - lowerLimit) < precision) {
			// No size in the range gives maxLines lines, so the lower bound, which fits, is returned.
			return lowerLimit;
		} else if (nbrLines > maxLines) {
			return getTextSize(text, paint, targetWidth, maxLines, lowerLimit, currentSize, precision, displayMetrics);
		} else if (nbrLines < maxLines) {
			return getTextSize(text, paint, targetWidth, maxLines, currentSize, upperLimit, precision, displayMetrics);
		} else {
			float maxLineWidth = 0;
			if (maxLines == 1) {
				maxLineWidth = paint.measureText(text);
			} else {
				for (int i = 0; i < nbrLines; i++) {
					if (staticLayout.getLineWidth(i) > maxLineWidth) {
						maxLineWidth = staticLayout.getLineWidth(i);
					}
				}
			}

			// Once the line count matches maxLines, the lower bound is returned when the range is
			// below the precision.
			if ((upperLimit - lowerLimit) < precision) {
				return lowerLimit;
			} else if (maxLineWidth > targetWidth) {
				return getTextSize(text, paint, targetWidth, maxLines, lowerLimit, currentSize, precision, displayMetrics);
			} else if (maxLineWidth < targetWidth) {
				return getTextSize(text, paint, targetWidth, maxLines, currentSize, upperLimit, precision, displayMetrics);
			} else {
				return currentSize;
			}
		}
	}

	/**
	 * Uses the same layout settings as getTextSize so both agree on where lines break. A pixel
	 * unit passes through applyDimension unchanged.
	 */
	private static int getLineCount(String text, TextPaint paint, float size, float width, DisplayMetrics displayMetrics) {
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));
		StaticLayout layout = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
		return layout.getLineCount();
	}

	public enum AutofitType {
		TEXT_AND_HINT, HINT_ONLY
	}
}
