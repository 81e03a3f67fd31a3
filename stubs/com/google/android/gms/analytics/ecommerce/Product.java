// Stand-in for Google Analytics' e-commerce product (not served by any registry here).
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * Only id, name and variant; the library's Product also sets price, quantity.
 */
public class Product {

    private final Map<String, String> mParams = new HashMap<>();

    public Product setId(String id) {
        mParams.put("id", id);
        return this;
    }

    public Product setName(String name) {
        mParams.put("nm", name);
        return this;
    }

    public Product setVariant(String variant) {
        mParams.put("va", variant);
        return this;
    }

    public Map<String, String> build(String prefix) {
        Map<String, String> params = new HashMap<>();
        mParams.forEach((key, value) -> params.put(prefix + key, value));
        return params;
    }
}
