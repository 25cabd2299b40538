// Stand-in for the Play Billing library 1.x (not served): a bought item.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String sku;
    private final String orderId;

    /**
     * Takes the SKU and order id directly, while the library's Purchase parses them from the
     * purchase JSON and its signature.
     */
    Purchase(String sku, String orderId) {
        this.sku = sku;
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchases;

        PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
