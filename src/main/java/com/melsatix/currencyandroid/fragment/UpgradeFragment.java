/*
 * Sells one in-app product through a BillingProcessor, which is created in onCreate and released
 * in onDestroy. The upgrade button starts the purchase flow, and its result is routed through
 * onActivityResult back to the processor, which then calls the handler methods here. A purchase,
 * or a restored history that contains the product, does four things in order: it marks Settings as
 * upgraded, reports to Analytics, thanks the user and closes the screen. Billing errors show a
 * failure toast.
 */
package com.melsatix.currencyandroid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.melsatix.currencyandroid.R;
import com.melsatix.currencyandroid.data.Settings;
import com.melsatix.currencyandroid.util.Analytics;

/**
 * Tells what the upgrade gives and sells it through in-app billing. A purchase, or one that
 * billing restores, removes the ads.
 */
public class UpgradeFragment extends Fragment implements BillingProcessor.IBillingHandler {

    /**
     * The product that both the purchase and the restore check refer to.
     */
    private static final String PRODUCT_ID = "currency_pro";

    private BillingProcessor mBillingProcessor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The processor takes the license key from resources and this fragment as handler, so its
        // callbacks reach this instance.
        mBillingProcessor = new BillingProcessor(getActivity(),
                getString(R.string.billing_license_key), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upgrade, container, false);
        view.findViewById(R.id.upgrade_button).setOnClickListener(v -> {
            // A false result is reported as a failure at once, without waiting for a billing
            // callback.
            if (!mBillingProcessor.purchase(getActivity(), PRODUCT_ID)) {
                showPurchaseFailed();
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor sees every result first; only results it does not handle go to the default
        // handling.
        if (!mBillingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the construction in onCreate; the processor is not used after the fragment is
        // destroyed.
        mBillingProcessor.release();
        super.onDestroy();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The flag is stored first, so the banner is hidden on any screen whose
        // BaseActivity.onResume runs after this screen closes.
        Settings.get().setHasUpgraded(true);
        Analytics.trackCurrencyProPurchase(
                mBillingProcessor.getPurchaseListingDetails(productId), details);
        Toast.makeText(getActivity(), R.string.upgrade_thanks, Toast.LENGTH_LONG).show();
        getActivity().finish();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        if (mBillingProcessor.isPurchased(PRODUCT_ID)) {
            // A restored purchase goes down the same path as a new one, so the user also sees the
            // thanks and the screen closes.
            onProductPurchased(PRODUCT_ID,
                    mBillingProcessor.getPurchaseTransactionDetails(PRODUCT_ID));
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        showPurchaseFailed();
    }

    @Override
    public void onBillingInitialized() {
    }

    private void showPurchaseFailed() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.upgrade_failed, Toast.LENGTH_LONG).show();
        }
    }
}
