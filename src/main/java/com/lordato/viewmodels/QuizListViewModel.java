/*
 * Loads the quiz list for a language and user off the main thread and publishes it to observers.
 * quizListingAPI runs the repository call on the io scheduler, handles the reply on the ui
 * scheduler, and adds the subscription to the composite disposable. A successful response body
 * goes to the LiveData read through quizListingResponse. An unsuccessful status or a thrown error
 * posts one generic message to the error LiveData, and both outcomes clear the loading flag.
 */
package com.lordato.viewmodels;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lordato.application.EndorsementApplication;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.data.repo.QuizDetailRepository;
import com.lordato.navigators.BaseQuizGeneric;
import com.lordato.view.R;

public class QuizListViewModel extends BaseViewModel<BaseQuizGeneric> {
    /**
     * Created in the constructor and handed out read-only through quizListingResponse.
     */
    protected MutableLiveData<ServicesResponseModel> mMutableLiveData = null;
    protected QuizDetailRepository mRepo = new QuizDetailRepository();
    public QuizListViewModel() {
        mMutableLiveData = new MutableLiveData<>();
    }

    public void quizListingAPI(String languageId,String userId) {
        final Context context = EndorsementApplication.getInstance();
        getCompositeDisposable().add(mRepo.quizListAPI(languageId,userId)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(response -> {
                    // Cleared before the status check so that every reply, successful or not, ends
                    // the loading state.
                    getIsLoading().postValue(false);
                    if (response.isSuccessful()) {
                        mMutableLiveData.postValue(response.body());
                    } else {
                        String message = context.getString(R.string.error_unable_perform_action);
                        getErrorResponse().postValue(message);
                    }
                }, throwable -> {
                    getIsLoading().postValue(false);
                    getErrorResponse().postValue(context.getString(R.string.error_unable_perform_action));
                }));

    }


    public LiveData<ServicesResponseModel> quizListingResponse() {
        return mMutableLiveData;
    }
    public LiveData<Boolean> getLoadingObservable() {
        return getIsLoading();
    }
}
