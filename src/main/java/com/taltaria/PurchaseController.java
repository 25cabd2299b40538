/*
 * Sends purchase data to the backend through Retrofit and handles the replies in onSuccess, acting
 * as its own callback. Each request method sets requestType and builds a JSON body with the
 * logged-in user id. It then tags the callback with the endpoint path and enqueues the call. A
 * successful registration reply may broadcast message 52 through LocalMessageManager and then
 * calls getPurchaseItem, whose reply is saved to InitialDataDBManager. requestType and
 * sendListener are shared by all requests, so onSuccess acts on the values left by the most recent
 * call.
 */
package com.taltaria;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.taltaria.billing.InAppPurchaseModel;
import com.lordato.data.SessionHandler;
import com.lordato.data.managers.InitialDataDBManager;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.response.PurchaseResponseModel;
import com.lordato.layouts.MyProgressDialog;
import com.lordato.utils.Log;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class PurchaseController extends RetrofitApiCallback<PurchaseResponseModel> {

    /**
     * Stays null until showProgress runs, and closeDialog checks for null before using it.
     */
    private MyProgressDialog myProgressDialog;
    /**
     * Chooses the branch in onSuccess. It is set before each enqueue and reset to an empty string
     * once a reply is handled, so a later reply without a new request matches no case.
     */
    private String requestType;
    private Context context;
    /**
     * Copied from the boolean argument of the registration methods; when true, a successful
     * registration also sends message 52.
     */
    private boolean sendListener = false;

    public PurchaseController(Context context) {
        this.context = context;
    }

    /**
     * Asks for the user's purchased features, and the reply lands in the
     * GET_IN_APP_PURCHASED_ITEMS branch of onSuccess. Any exception while building the body, such
     * as a JSONException from put, is printed and no call is enqueued.
     */
    public void getPurchaseItem() {
        try {
            requestType = "GET_IN_APP_PURCHASED_ITEMS";
            JSONObject request = new JSONObject();
            request.put("UserId", SessionHandler.getInstance().getLoggedUserId());

            Log.d("TAG", "request:" + "api/dibs/GetPurchasedFeatures" + request.toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toString());
            Log.d("URL: %url", "api/dibs/GetPurchasedFeatures" + "\n" + body.toString());
            Call<PurchaseResponseModel> call = APIClient.getApiClient().getApiService().purchasePostApi("api/dibs/GetPurchasedFeatures", body);
            this.setTag("api/dibs/GetPurchasedFeatures");
            call.enqueue(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers a completed purchase at the KoranPurchased endpoint, with the order id as
     * transaction reference and the purchase SKU as product id. The reply goes through the
     * REGISTERED_IN_APP_PURCHASE branch, which refreshes the purchased list on success.
     */
    public void registerPurchaseItem(Purchase purchase, boolean isListRefresh) {
        try {

            this.sendListener = isListRefresh;
            requestType = "REGISTERED_IN_APP_PURCHASE";
            JSONObject request = new JSONObject();
            request.put("Status", 1);
            request.put("TransactionReferenceNumber", purchase.getOrderId());
            request.put("ProductId", purchase.getSku());
            request.put("StatusDescription", "purchased");
            request.put("UserId", SessionHandler.getInstance().getLoggedUserId());
            request.put("DeviceType", 0);


            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toString());
            Log.d("URL: %url", "api/dibs/KoranPurchased" + "\n" + body.toString());
            Call<PurchaseResponseModel> call = APIClient.getApiClient().getApiService().purchasePostApi("api/dibs/KoranPurchased", body);
            this.setTag("api/dibs/KoranPurchased");
            call.enqueue(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the same request body and gets the same reply handling as registerPurchaseItem; only
     * the endpoint path differs.
     */
    public void registerBookPurchase(Purchase purchase, boolean isTriggerListener) {
        try {

            this.sendListener = isTriggerListener;
            requestType = "REGISTERED_IN_APP_PURCHASE";
            JSONObject request = new JSONObject();
            request.put("Status", 1);
            request.put("TransactionReferenceNumber", purchase.getOrderId());
            request.put("ProductId", purchase.getSku());
            request.put("StatusDescription", "purchased");
            request.put("UserId", SessionHandler.getInstance().getLoggedUserId());
            request.put("DeviceType", 0);

            Log.d("TAG", "request:" + "api/dibs/InAppPurchase" + request.toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toString());
            Log.d("URL: %url", "api/dibs/InAppPurchase" + "\n" + body.toString());
            Call<PurchaseResponseModel> call = APIClient.getApiClient().getApiService().purchasePostApi("api/dibs/InAppPurchase", body);
            this.setTag("api/dibs/InAppPurchase");
            call.enqueue(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showProgress() {
        if (myProgressDialog == null) {
            myProgressDialog = new MyProgressDialog(context);
            myProgressDialog.show("processing purchase");
        }
    }

    /**
     * Dismisses the dialog only if it exists and is showing, and swallows any exception from
     * dismiss, so it can be called on every reply.
     */
    private void closeDialog() {
        try {
            if (myProgressDialog != null && myProgressDialog.isShowing()) {
                myProgressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The dialog is closed first so it goes away even when the response is unsuccessful or has no
     * body; in those cases nothing else happens.
     */
    @Override
    public void onSuccess(Call<PurchaseResponseModel> call, Response<PurchaseResponseModel> response) {
        try {
            closeDialog();
            if (response.isSuccessful() && response.body() != null) {
                try {
                    // A null requestType would throw here, and the surrounding catch prints it.
                    switch (requestType) {
                        case "REGISTERED_IN_APP_PURCHASE": {
                            try {
                                // Cleared before the body's success flag is checked, so a failed
                                // registration also leaves no pending type.
                                requestType = "";
                                if (response.body().isSuccess()) {
                                    if(sendListener) {
                                        LocalMessageManager.getInstance().send(52);
                                    }
                                    // Starts a new request that sets requestType to
                                    // GET_IN_APP_PURCHASED_ITEMS. For example, a successful
                                    // registration with sendListener true sends 52 first, and the
                                    // second reply then stores the list.
                                    getPurchaseItem();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        break;
                        case "GET_IN_APP_PURCHASED_ITEMS": {
                            try {
                                requestType = "";
                                if (response.body().isSuccess()) {
                                    ArrayList<InAppPurchaseModel> products = response.body().getData();
                                    // A success reply with no data list leaves the stored list
                                    // unchanged.
                                    if (products != null) {
                                        InitialDataDBManager.getInstance(context).saveAppPurchaseList(products);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                        break;

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A failed call only logs and closes the dialog; requestType keeps its value until the next
     * request sets it.
     */
    @Override
    public void onRequestFailure(String reason) {
        Log.e("Error", "Error: " + reason);
        closeDialog();

    }
}
