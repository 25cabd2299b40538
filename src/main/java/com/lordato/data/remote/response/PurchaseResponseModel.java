/*
 * Response whose Data payload is a list of in-app purchase models; setData replaces that list as a
 * whole.
 */
package com.lordato.data.remote.response;

import com.taltaria.billing.InAppPurchaseModel;

import java.util.ArrayList;

public class PurchaseResponseModel extends AbstractApiResponse {
    private ArrayList<InAppPurchaseModel>
            Data;

    public ArrayList<InAppPurchaseModel> getData() {
        return Data;
    }

    public void setData(ArrayList<InAppPurchaseModel> purchaseList) {
        this.Data = purchaseList;
    }

}
