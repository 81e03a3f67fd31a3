/*
 * Hosts the upgrade fragment and decides whether upgrading may be offered. allowUpgrading runs its
 * checks in order (already upgraded, rooted device, no billing service, a listed package
 * installed) and returns false at the first that matches, true otherwise. Activity results
 * delivered to this screen are handed down to the upgrade fragment.
 */
package com.melsatix.currencyandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.melsatix.currencyandroid.R;
import com.melsatix.currencyandroid.data.Settings;
import com.melsatix.currencyandroid.fragment.UpgradeFragment;
import com.google.common.collect.ImmutableSet;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.util.List;
import java.util.Set;

public class UpgradeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(R.string.upgrade_remove_ads);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the event to the fragment
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.upgrade_fragment);
        // Results are delivered to this activity, so without this forwarding the upgrade fragment
        // would never see them; any other fragment type in that slot is ignored.
        if (fragment != null && fragment instanceof UpgradeFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The installed-package scan runs only after every earlier check has passed, and the blocked
     * set is rebuilt on each call.
     */
    public static boolean allowUpgrading(Context context) {
        // Do not allow upgrading if user already unlocked advert-less mode
        if (Settings.get().hasUpgraded()) {
            return false;
        }

        // Do not allow upgrading on rooted devices
        if (CommonUtils.isRooted(context)) {
            return false;
        }

        // Do not allow upgrading on devices without the in-app billing service
        if (!BillingProcessor.isIabServiceAvailable(context)) {
            return false;
        }

        // Prevent upgrading on devices with installed IAP crackers
        Set<String> blockedPackages = ImmutableSet.<String>builder()
                .add("cc.madkite.freedom")
                .add("com.allinone.free")
                .add("com.android.vending.billing.InAppBillingService.LUCK")
                .add("com.baseappfull.fwd")
                .add("com.blackmartalpha")
                .add("com.chelpus.lackypatch")
                .add("com.dimonvideo.luckypatcher")
                .add("com.dv.marketmod.installer")
                .add("com.forpda.lp")
                .add("com.repodroid.app")
                .add("com.zmapp")
                .add("org.blackmart.market")
                .add("org.creeplays.hack")
                .add("org.mobilism.android")
                .build();

        // Any failure while listing installed packages is logged and treated as if no listed
        // package were present, so upgrading is then allowed.
        try {
            List<ApplicationInfo> appInfoList = context.getPackageManager()
                    .getInstalledApplications(PackageManager.GET_META_DATA);

            // Check if any blocked app is installed
            for (ApplicationInfo appInfo : appInfoList) {
                String packageName = appInfo.packageName;
                // Matching is exact on the full package name; entries with a null name are
                // skipped.
                if (packageName != null && blockedPackages.contains(packageName)) {
                    return false;
                }
            }
        } catch (Exception e) {
            Log.e("Currency", "Unable to check packages to allow upgrading", e);
        }

        return true;
    }
}
