/*
 * Loads the bank list and submits a cashout request through TriviaRepository, running each call on
 * the io scheduler and delivering results on the ui scheduler. Each call raises the shared loading
 * flag and lowers it when a result or error arrives; accepted bodies go to a per-call LiveData and
 * rejected ones put the body's message on the inherited error LiveData. Subscriptions are added to
 * the inherited composite disposable.
 */
package com.cyderex.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lordato.data.remote.response.trivia.CashoutRequestModel;
import com.lordato.data.remote.response.trivia.TriviaBanksResponse;
import com.lordato.data.remote.response.trivia.TriviaCashoutResponse;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.data.repo.TriviaRepository;
import com.lordato.navigators.BaseNavigator;
import com.lordato.viewmodels.BaseViewModel;

import io.reactivex.functions.Consumer;

public class CashoutViewModel extends BaseViewModel<BaseNavigator> {
    protected  MutableLiveData<TriviaBanksResponse> mMutableBankLiveData = null;
    protected  MutableLiveData<TriviaCashoutResponse> mMutableCashoutLiveData = null;
    protected TriviaRepository mRepo = new TriviaRepository();

    public CashoutViewModel() {
        mMutableBankLiveData = new MutableLiveData<>();
        mMutableCashoutLiveData = new MutableLiveData<>();
    }

    public void getBanks() {
        // setValue updates synchronously and must be called on the main thread; because both
        // requests share this flag, whichever finishes first clears it while the other may still
        // be running.
        getIsLoading().setValue(true);
        getCompositeDisposable().add(mRepo.getBanksApi()
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(response -> {
                    getIsLoading().postValue(false);
                    // An unsuccessful HTTP response or a missing body posts nothing beyond
                    // clearing the loading flag.
                    if (response.isSuccessful() && response.body() != null) {
                        final boolean status = response.body().getSuccess();
                        final int statusCode = response.body().getStatusCode();
                        // A body counts as accepted only when its success flag is true and its
                        // status code is 200 or 201; for example success true with 202 goes to the
                        // error branch.
                        if (status && (statusCode == 200 || statusCode == 201)) {
                            mMutableBankLiveData.postValue(response.body());
                        } else {
                            getErrorResponse().postValue(response.body().getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A thrown error only clears the loading flag, so observers of the error
                        // LiveData are not told.
                        getIsLoading().postValue(false);
                    }
                })
        );
    }

    /**
     * Same flow as getBanks, with requestModel passed unchanged to the repository and accepted
     * bodies delivered through getCashoutResponse.
     */
    public void cashout(CashoutRequestModel requestModel) {
        getIsLoading().setValue(true);
        getCompositeDisposable().add(mRepo.cashoutApi(requestModel)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(response -> {
                    getIsLoading().postValue(false);
                    if (response.isSuccessful() && response.body() != null) {
                        final boolean status = response.body().getSuccess();
                        final int statusCode = response.body().getStatusCode();
                        if (status && (statusCode == 200 || statusCode == 201)) {
                            mMutableCashoutLiveData.postValue(response.body());
                        } else {
                            getErrorResponse().postValue(response.body().getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getIsLoading().postValue(false);
                    }
                })
        );
    }

    public LiveData<TriviaBanksResponse> getBanksResponse() {
        return mMutableBankLiveData;
    }

    public LiveData<TriviaCashoutResponse> getCashoutResponse() {
        return mMutableCashoutLiveData;
    }

    public LiveData<Boolean> getLoadingObservable() {
        return getIsLoading();
    }

}
