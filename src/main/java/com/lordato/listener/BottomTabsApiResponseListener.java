/*
 * Callback contract with five events: a loading flag that turns on or off, an error message, a
 * list of NewsModel items, a SalamPlayResponseModel, and a message for a toast.
 */
package com.lordato.listener;

import com.lordato.data.remote.response.SalamPlayResponseModel;
import com.lordato.model.NewsModel;

import java.util.ArrayList;

public interface BottomTabsApiResponseListener {
    void onLoading(boolean isLoading);

    void onError(String message);

    void onNewResponse(ArrayList<NewsModel> list);

    void onSalamPlayVideosResponse(SalamPlayResponseModel salamPlayResponseModel);

    void onToastMessage(String message);
}
