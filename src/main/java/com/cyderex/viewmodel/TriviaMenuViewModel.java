/*
 * Submits a referral code through TriviaRepository and publishes the result: the call runs on the
 * io scheduler, results arrive on the ui scheduler, and the inherited loading flag is raised
 * before the call and lowered when it ends.
 */
package com.cyderex.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lordato.data.remote.response.trivia.TriviaReferralResponse;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.data.repo.TriviaRepository;
import com.lordato.navigators.BaseNavigator;
import com.lordato.viewmodels.BaseViewModel;

import io.reactivex.functions.Consumer;

public class TriviaMenuViewModel extends BaseViewModel<BaseNavigator> {
    protected  MutableLiveData<TriviaReferralResponse> mMutableReferralLiveData = null;
    protected TriviaRepository mRepo = new TriviaRepository();

    public TriviaMenuViewModel() {
        mMutableReferralLiveData = new MutableLiveData<>();
    }

    public void referral(String code) {
        // setValue must run on the main thread, so referral has to be called from it.
        getIsLoading().setValue(true);
        getCompositeDisposable().add(mRepo.referralApi(code)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(response -> {
                    getIsLoading().postValue(false);
                    if (response.isSuccessful() && response.body() != null) {
                        final boolean status = response.body().getSuccess();
                        final int statusCode = response.body().getStatusCode();
                        // Accepted only with success true and status 200 or 201, so a body with
                        // success true and status 204 posts its message as an error instead.
                        if (status && (statusCode == 200 || statusCode == 201)) {
                            mMutableReferralLiveData.postValue(response.body());
                        } else {
                            getErrorResponse().postValue(response.body().getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures before a response only clear the loading flag; nothing reaches
                        // the error LiveData.
                        getIsLoading().postValue(false);
                    }
                })
        );
    }

    public LiveData<TriviaReferralResponse> getReferralResponse() {
        return mMutableReferralLiveData;
    }

    public LiveData<Boolean> getLoadingObservable() {
        return getIsLoading();
    }

}
