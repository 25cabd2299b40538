// Stand-in for the Play Billing library 1.x (not served): what a purchase flow buys.
package com.android.billingclient.api;

/**
 * Holds only a SKU and its type; build returns the one instance the Builder filled, so later
 * setter calls change it.
 */
public class BillingFlowParams {
    private String sku;
    private String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public String getSkuType() {
        return type;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
