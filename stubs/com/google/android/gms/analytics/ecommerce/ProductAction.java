// Stand-in for Google Analytics' e-commerce product action (not served by any registry here).
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * Just revenue and id; the library's ProductAction also sets tax, shipping.
 */
public class ProductAction {

    private final Map<String, String> mParams = new HashMap<>();

    public ProductAction(String action) {
        mParams.put("&pa", action);
    }

    public ProductAction setTransactionRevenue(double revenue) {
        mParams.put("&tr", Double.toString(revenue));
        return this;
    }

    public ProductAction setTransactionId(String transactionId) {
        mParams.put("&ti", transactionId);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(mParams);
    }
}
