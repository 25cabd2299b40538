/*
 * The constructor builds the BillingClient with this object as its purchase listener and starts
 * connecting at once, keeping the answer in mBillingClientResponseCode. On a successful connect it
 * tells the listener and queries owned in-app items for onAlreadyPurchaseList. Flows started by
 * initiatePurchaseFlow report back through onPurchasesUpdated, which splits them into success and
 * error callbacks.
 */
package com.taltaria.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Connects to the billing client for a screen, reports the items already bought and starts
 * purchase flows, passing their results to the screen's listener.
 */
public class BillingManager implements PurchasesUpdatedListener {

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);

        void onPurchaseError(int response);

        void onAlreadyPurchaseList(List<Purchase> purchases);
    }

    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final BillingClient mBillingClient;
    /**
     * Goes back to -1 whenever the service disconnects.
     */
    private int mBillingClientResponseCode = -1;

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                mBillingClientResponseCode = responseCode;
                if (responseCode == BillingClient.BillingResponse.OK) {
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mBillingClientResponseCode = -1;
            }
        });
    }

    /** The store's answer to connecting: BillingClient.BillingResponse.OK, or -1 before it answered. */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * The flow is shown over the activity given to the constructor; its outcome arrives later in
     * onPurchasesUpdated, not as a return value.
     */
    public void initiatePurchaseFlow(String skuId, String billingType) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build();
        mBillingClient.launchBillingFlow(mActivity, params);
    }

    private void queryPurchases() {
        // Only in-app items are queried; a non-OK code or a null list produces no callback.
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() == BillingClient.BillingResponse.OK && result.getPurchasesList() != null)
            mBillingUpdatesListener.onAlreadyPurchaseList(result.getPurchasesList());
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // OK with a null list, and every other code such as a user cancel, goes to onPurchaseError
        // with that code.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            mBillingUpdatesListener.onPurchasesUpdated(purchases);
        } else {
            mBillingUpdatesListener.onPurchaseError(responseCode);
        }
    }
}
