package com.melsatix.currencyandroid.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Flags are the drawables named flag_ and the lower-cased ISO code, one for each bundled currency.
 */
public class Flags {

    public static Drawable getFlag(Context context, String isoCode) {
        int resourceId = context.getResources().getIdentifier(
                "flag_" + isoCode.toLowerCase(Locale.US), "drawable", context.getPackageName());
        return resourceId != 0 ? ContextCompat.getDrawable(context, resourceId) : null;
    }
}
