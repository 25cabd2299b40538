/*
 * Sends a suggestion text with image strings through TriviaRepository on the io scheduler and
 * reports the outcome on the ui scheduler, through a suggestion LiveData on acceptance or the
 * inherited error LiveData otherwise, while toggling the inherited loading flag.
 */
package com.cyderex.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lordato.data.remote.response.trivia.TriviaSuggestResponse;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.data.repo.TriviaRepository;
import com.lordato.navigators.BaseNavigator;
import com.lordato.viewmodels.BaseViewModel;

import io.reactivex.functions.Consumer;

public class SuggestViewModel extends BaseViewModel<BaseNavigator> {
    protected  MutableLiveData<TriviaSuggestResponse> mMutableSuggestLiveData = null;
    protected TriviaRepository mRepo = new TriviaRepository();

    public SuggestViewModel() {
        mMutableSuggestLiveData = new MutableLiveData<>();
    }

    public void suggest(String text, String[] images) {
        getIsLoading().setValue(true);
        getCompositeDisposable().add(mRepo.suggestApi(text, images)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(response -> {
                    getIsLoading().postValue(false);
                    // Only an HTTP-successful, non-null body whose success flag is true and status
                    // code is 200 or 201 is delivered; any other body posts its message as an
                    // error, and a failed or empty HTTP response posts nothing.
                    if (response.isSuccessful() && response.body() != null) {
                        final boolean status = response.body().getSuccess();
                        final int statusCode = response.body().getStatusCode();
                        if (status && (statusCode == 200 || statusCode == 201)) {
                            mMutableSuggestLiveData.postValue(response.body());
                        } else {
                            getErrorResponse().postValue(response.body().getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A thrown error clears the loading flag but posts no error message.
                        getIsLoading().postValue(false);
                    }
                })
        );
    }

    public LiveData<TriviaSuggestResponse> getSuggestResponse() {
        return mMutableSuggestLiveData;
    }

    public LiveData<Boolean> getLoadingObservable() {
        return getIsLoading();
    }

}
