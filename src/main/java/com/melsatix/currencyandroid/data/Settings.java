/*
 * Keeps display preferences (theme, flag size and upgrade state) in memory, loaded from the app
 * preferences when the lazily created instance is first requested, and writes each change straight
 * back. The theme is stored as a lowercase appearance name and mapped to an AppCompat night mode,
 * with system-following offered only on API level Q and later.
 */
package com.melsatix.currencyandroid.data;

import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import com.melsatix.currencyandroid.App;
import com.google.common.base.Objects;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Settings {

    /**
     * Persisted through prefsName, the lowercase constant name; getThemeAppearance reverses it
     * with a root-locale uppercase, and an unrecognized stored string makes valueOf throw.
     */
    public enum Appearance {
        SYSTEM,
        LIGHT,
        DARK;

        String prefsName() {
            return name().toLowerCase();
        }
    }

    private static Settings INSTANCE;

    private static final String PREFS_THEME = "prefs_theme";
    /**
     * Null until a theme is chosen; getNightMode then returns MODE_NIGHT_NO.
     */
    private String mTheme = null;

    private static final String PREFS_FLAG_SIZE = "prefs_flag_size";
    private static final String PREFS_FLAG_SIZE_SMALL = "small";
    /**
     * Only the value small is ever stored; null means the default size.
     */
    private String mFlagSize = null;

    private static final String PREFS_UPGRADED_DATE = "prefs_upgraded_date";
    private boolean mHasUpgraded = false;

    private Settings() {
        mTheme = App.getPrefs().getString(PREFS_THEME, null);
        mFlagSize = App.getPrefs().getString(PREFS_FLAG_SIZE, null);
        long upgradedTimestamp = App.getPrefs().getLong(PREFS_UPGRADED_DATE, -1);
        // A stored timestamp counts only if it is after a fixed cutoff; a missing value reads as
        // -1 and so yields false.
        mHasUpgraded = upgradedTimestamp > new GregorianCalendar(2016, 4, 1).getTimeInMillis();
    }

    /**
     * Created on first call, without synchronization.
     */
    public static Settings get() {
        if (INSTANCE == null) {
            INSTANCE = new Settings();
        }
        return INSTANCE;
    }

    public boolean hasUpgraded() {
        return mHasUpgraded;
    }

    /**
     * Only turns the flag on; passing false, or true when already upgraded, does nothing, and an
     * existing stored timestamp is kept.
     */
    public void setHasUpgraded(boolean hasUpgraded) {
        if (!mHasUpgraded && hasUpgraded) {
            mHasUpgraded = hasUpgraded;

            // keep the first upgrade date
            long upgradedTimestamp = App.getPrefs().getLong(PREFS_UPGRADED_DATE, -1);
            if (upgradedTimestamp < 0) {
                App.getPrefs().edit().putLong(PREFS_UPGRADED_DATE, new Date().getTime()).apply();
            }
        }
    }

    public static boolean supportsSystemThemeAppearance() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public int getNightMode() {
        if (Objects.equal(mTheme, Appearance.DARK.prefsName())) {
            return AppCompatDelegate.MODE_NIGHT_YES;
        } else if (Objects.equal(mTheme, Appearance.SYSTEM.prefsName())
                && Settings.supportsSystemThemeAppearance()) {
            return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        } else {
            return AppCompatDelegate.MODE_NIGHT_NO;
        }
    }

    private Appearance defaultThemeAppearance() {
        return supportsSystemThemeAppearance() ? Appearance.SYSTEM : Appearance.LIGHT;
    }

    /**
     * Falls back to SYSTEM where supported, otherwise LIGHT, both when nothing is stored and when
     * SYSTEM is stored on a device below Q.
     */
    public Appearance getThemeAppearance() {
        Appearance savedValue =
                mTheme != null ? Appearance.valueOf(mTheme.toUpperCase(Locale.ROOT)) : null;
        if (savedValue == null) {
            savedValue = defaultThemeAppearance();
        }
        if (savedValue == Appearance.SYSTEM && !supportsSystemThemeAppearance()) {
            savedValue = defaultThemeAppearance();
        }
        return savedValue;
    }

    public void setThemeAppearance(Appearance themeAppearance) {
        String prefsName = themeAppearance.prefsName();
        if (!Objects.equal(mTheme, prefsName)) {
            mTheme = prefsName;
            App.getPrefs().edit().putString(PREFS_THEME, prefsName).apply();
        }
    }

    public boolean isFlagSizeSmall() {
        return Objects.equal(mFlagSize, PREFS_FLAG_SIZE_SMALL);
    }

    /**
     * Turning small off stores null, which removes the key, so isFlagSizeSmall reads false again
     * after a restart.
     */
    public void setFlagSizeSmall(boolean flagSizeSmall) {
        String flagSize = flagSizeSmall ? PREFS_FLAG_SIZE_SMALL : null;
        if (!Objects.equal(mFlagSize, flagSize)) {
            mFlagSize = flagSize;
            App.getPrefs().edit().putString(PREFS_FLAG_SIZE, mFlagSize).apply();
        }
    }

}
