/*
 * Loads suggested users for the feed and reports the outcome over the default EventBus rather than
 * LiveData. getSuggestedUser subscribes to the controller's request on the IO scheduler and
 * handles the response on the UI scheduler. Success posts a SuggestedUserFeedDataRecieved carrying
 * the videos, and the failure branches post an EventErrorClass with a message. Subscriptions
 * collect in compositeDisposable, which onCleared clears.
 */
package com.lordato.viewmodels;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.dradetra.musictok.suggesteduser.SuggestedUserFeedDataRecieved;
import com.lordato.data.controller.FriendsController;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.listener.EventErrorClass;
import com.lordato.view.R;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

public class SuggestedUserViewModel extends AndroidViewModel {
    FriendsController friendsController;
    /**
     * Holds the requests started by getSuggestedUser, so onCleared can drop them together.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();


    public SuggestedUserViewModel(@NonNull Application application) {
        super(application);
        friendsController = new FriendsController();
    }

    public void getSuggestedUser(Context context) {
        compositeDisposable.add(this.friendsController.getSuggestedUsers(10, 1)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(suggestedUserModelResponse -> {
                    try {
                        // An HTTP error or an empty body gets the generic message. With a body,
                        // the success flag decides between the data event and an error event.
                        if (suggestedUserModelResponse.isSuccessful() && suggestedUserModelResponse.body() != null) {

                            if (suggestedUserModelResponse.body().getSuccess()) {

                                SuggestedUserFeedDataRecieved event = new SuggestedUserFeedDataRecieved(suggestedUserModelResponse.body().getData().getVideos());
                                EventBus.getDefault().post(event);
                            } else if (suggestedUserModelResponse.body().getMessage() != null && !TextUtils.isEmpty(suggestedUserModelResponse.body().getMessage().toString())) {

                                String errorMessage = (String) suggestedUserModelResponse.body().getMessage();
                                EventErrorClass eventError = new EventErrorClass(errorMessage);
                                EventBus.getDefault().post(eventError);
                            } else {
                                String errorMessage = context.getResources().getString(R.string.request_error_message);
                                EventErrorClass eventError = new EventErrorClass(errorMessage);
                                EventBus.getDefault().post(eventError);
                            }
                        } else {
                            String errorMessage = context.getResources().getString(R.string.request_error_message);
                            EventErrorClass eventError = new EventErrorClass(errorMessage);
                            EventBus.getDefault().post(eventError);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    String errorMessage = context.getResources().getString(R.string.request_error_message);
                    EventErrorClass eventError = new EventErrorClass(errorMessage);
                    EventBus.getDefault().post(eventError);
                }));
    }

    @Override
    protected void onCleared() {
        // clear disposes pending requests, so their callbacks no longer post events, and the
        // container can still take new work.
        compositeDisposable.clear();
        super.onCleared();
    }
}
