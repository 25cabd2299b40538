/*
 * Fetches the player, the leaderboard and the current show through TriviaRepository, each on the
 * io scheduler with results on the ui scheduler, and exposes them as separate LiveData alongside
 * the inherited loading and error LiveData. Only getPlayer raises and lowers the loading flag; the
 * three calls otherwise run independently and may be started in any order. shouldShowAds reads a
 * cached app setting rather than calling the network.
 */
package com.cyderex.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lordato.application.EndorsementApplication;
import com.lordato.data.remote.response.trivia.TriviaLbResponse;
import com.lordato.data.remote.response.trivia.TriviaPlayerResponse;
import com.lordato.data.remote.response.trivia.TriviaShowResponse;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.data.repo.TriviaRepository;
import com.lordato.navigators.BaseNavigator;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.viewmodels.BaseViewModel;

import io.reactivex.functions.Consumer;

public class TriviaViewModel extends BaseViewModel<BaseNavigator> {
    protected  MutableLiveData<TriviaPlayerResponse> mMutablePlayerLiveData = null;
    protected  MutableLiveData<TriviaLbResponse> mMutableLbLiveData = null;
    protected  MutableLiveData<TriviaShowResponse> mMutableShowLiveData = null;
    protected TriviaRepository mRepo = new TriviaRepository();

    public TriviaViewModel() {
        mMutablePlayerLiveData = new MutableLiveData<>();
        mMutableLbLiveData = new MutableLiveData<>();
        mMutableShowLiveData = new MutableLiveData<>();
    }

    public void getPlayer() {
        getIsLoading().setValue(true);

        getCompositeDisposable().add(mRepo.getPlayerApi()
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(response -> {
                    getIsLoading().postValue(false);
                    // An unsuccessful HTTP response or a null body only clears the loading flag.
                    if (response.isSuccessful() && response.body() != null) {
                        final boolean status = response.body().getSuccess();
                        final int statusCode = response.body().getStatusCode();
                        if (status && (statusCode == 200 || statusCode == 201)) {
                            mMutablePlayerLiveData.postValue(response.body());
                        } else {
                            // Rejected player bodies post a fixed key string instead of the server
                            // message, the same key the error handler below posts, so observers
                            // see one value for both failures.
                            getErrorResponse().postValue("SP.TRIVIA.PLAYER.API.FAILURE");
                        }
                    }
                }, throwable -> {
                    getIsLoading().postValue(false);

                    getErrorResponse().postValue("SP.TRIVIA.PLAYER.API.FAILURE");
                })
        );
    }

    /**
     * Unlike getPlayer this does not touch the loading flag, and on failure it posts the body's
     * message or the throwable's message, which may be null.
     */
    public void getLeaderBoard() {
        getCompositeDisposable().add(mRepo.getLeaderBoardApi()
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        final boolean status = response.body().getSuccess();
                        final int statusCode = response.body().getStatusCode();
                        // Accepted only when success is true and the status code is 200 or 201.
                        if (status && (statusCode == 200 || statusCode == 201)) {
                            mMutableLbLiveData.postValue(response.body());
                        } else {
                            getErrorResponse().postValue(response.body().getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getErrorResponse().postValue(throwable.getMessage());
                    }
                })
        );
    }

    /**
     * Any HTTP-successful, non-null body is delivered without checking its success flag or status
     * code, and a failed or empty response leaves the LiveData unchanged.
     */
    public void getShow() {
        getCompositeDisposable().add(mRepo.getShowApi()
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        mMutableShowLiveData.postValue(response.body());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Show loading failures are ignored
                    }
                })
        );
    }

    public LiveData<TriviaPlayerResponse> getPlayerResponse() {
        return mMutablePlayerLiveData;
    }

    public LiveData<TriviaLbResponse> getLBResponse() {
        return mMutableLbLiveData;
    }

    public LiveData<TriviaShowResponse> getShowResponse() {
        return mMutableShowLiveData;
    }

    public LiveData<Boolean> getLoadingObservable() {
        return getIsLoading();
    }

    /**
     * Reads the trivia home screen ad flag from the locally cached app settings, using the
     * application's base context.
     */
    public boolean shouldShowAds(){
        return LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext())
                .getAdMobSetting().isShowTriviaHomeScreenAds();
    }
}
