/*
 * Checks the Currency Pro purchase path with and without a billing service. installBillingService
 * registers, in the shadow package manager, a service matching the billing bind intent. Without
 * it, a purchase shows the upgrade_failed toast and the first settings row stays Update rates.
 * With it, the first row becomes Currency Pro, and a purchase reported through UpgradeFragment
 * hides the ad view on the list and keypad and removes that row. The helpers build fresh
 * activities on each call, so every read reflects the state at that moment.
 */
package com.melsatix.currencyandroid;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatix.currencyandroid.activity.CurrencyListActivity;
import com.melsatix.currencyandroid.activity.KeypadActivity;
import com.melsatix.currencyandroid.activity.SettingsActivity;
import com.melsatix.currencyandroid.activity.UpgradeActivity;
import com.melsatix.currencyandroid.data.Settings;
import com.melsatix.currencyandroid.fragment.UpgradeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpgradeTest extends AppTestCase {

    private static void installBillingService() {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        // The entry answers only an intent with this action and this package.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND")
                        .setPackage("com.android.vending"), info);
    }

    private static ListView openSettings() {
        SettingsActivity settings =
                Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return settings.findViewById(android.R.id.list);
    }

    private static String firstSettingsRow() {
        return ((TextView) openSettings().getChildAt(0).findViewById(R.id.settings_text_view))
                .getText().toString();
    }

    /**
     * Returns the visibility of R.id.ad_view on a newly set up screen: VISIBLE while ads show,
     * GONE after the purchase.
     */
    private static int banner(Class<? extends android.app.Activity> screen) {
        View adView = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.ad_view);
        return adView.getVisibility();
    }

    @Test
    public void withoutBillingThePurchaseFailsAndTheAdsStay() {
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        upgrade.findViewById(R.id.upgrade_button).performClick();
        idle();
        assertEquals(app().getString(R.string.upgrade_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(Settings.get().hasUpgraded());
        assertEquals(View.VISIBLE, banner(CurrencyListActivity.class));
        assertEquals("Update rates", firstSettingsRow());
    }

    @Test
    public void purchaseRemovesTheAdsAndTheUpgradeRow() {
        installBillingService();
        assertEquals("Currency Pro", firstSettingsRow());
        ListView listView = openSettings();
        // Tapping row 0, Currency Pro, starts the upgrade screen; its intent is taken from the
        // application's record of started activities.
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        Intent intent = shadowOf(app()).getNextStartedActivity();

        UpgradeActivity upgrade =
                Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        UpgradeFragment fragment = (UpgradeFragment) upgrade.getSupportFragmentManager()
                .findFragmentById(R.id.upgrade_fragment);
        // The purchase callback is called directly, with the product id and null as its second
        // argument.
        fragment.onProductPurchased("currency_pro", null);
        assertTrue(Settings.get().hasUpgraded());
        // A successful purchase also finishes the upgrade screen.
        assertTrue(upgrade.isFinishing());

        assertEquals(View.GONE, banner(CurrencyListActivity.class));
        assertEquals(View.GONE, banner(KeypadActivity.class));
        assertEquals("Update rates", firstSettingsRow());
    }

    @Test
    public void rootedDeviceOrBlockedPackageHidesTheUpgradeRow() {
        installBillingService();
        // test-keys makes CommonUtils.isRooted return true, which hides the row even with billing
        // present.
        ShadowBuild.setTags("test-keys");
        assertEquals("Update rates", firstSettingsRow());

        // Tags go back to release-keys so that only the installed package hides the row in the
        // second check.
        ShadowBuild.setTags("release-keys");
        PackageInfo cracker = new PackageInfo();
        cracker.packageName = "com.chelpus.lackypatch";
        shadowOf(app().getPackageManager()).installPackage(cracker);
        assertEquals("Update rates", firstSettingsRow());
    }
}
