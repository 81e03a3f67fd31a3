// Stand-in for Crashlytics Answers' purchase event (not served by any registry here).
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;

public class PurchaseEvent {

    private final Map<String, Object> mAttributes = new LinkedHashMap<>();

    public PurchaseEvent putItemName(String itemName) {
        mAttributes.put("itemName", itemName);
        return this;
    }

    public PurchaseEvent putItemId(String itemId) {
        mAttributes.put("itemId", itemId);
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        mAttributes.put("success", success);
        return this;
    }

    public PurchaseEvent putItemPrice(BigDecimal itemPrice) {
        mAttributes.put("itemPrice", itemPrice);
        return this;
    }

    public PurchaseEvent putCurrency(Currency currency) {
        // A null currency throws here; the public event checks for null and skips it.
        mAttributes.put("currency", currency.getCurrencyCode());
        return this;
    }

    Map<String, Object> getAttributes() {
        return mAttributes;
    }
}
