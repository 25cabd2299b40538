/*
 * Delivers a ServicesResponseModel or an error message, and reports favorite marking with the item
 * position and two flags.
 */
package com.lordato.listener;

import com.lordato.data.remote.response.ServicesResponseModel;

public interface ServiceListener {
    public void onSuccess(ServicesResponseModel serverResponse);
    public void onError(String msg);
    public void markFavorite(ServicesResponseModel servicesResponseModel, int position,boolean isMarked,  boolean isFromFav);
}
