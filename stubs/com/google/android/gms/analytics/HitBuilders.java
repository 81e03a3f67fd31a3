// Stand-in for Google Analytics' hit builders (not served by any registry here).
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        /**
         * Unlike the public EventBuilder, nothing here sets the hit type "&t" to "event", so built
         * maps lack it.
         */
        private final Map<String, String> mParams = new HashMap<>();
        private int mProducts;

        public EventBuilder setCategory(String category) {
            mParams.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put("&ea", action);
            return this;
        }

        public EventBuilder addProduct(Product product) {
            mProducts++;
            mParams.putAll(product.build("&pr" + mProducts));
            return this;
        }

        public EventBuilder setProductAction(ProductAction action) {
            mParams.putAll(action.build());
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }
}
