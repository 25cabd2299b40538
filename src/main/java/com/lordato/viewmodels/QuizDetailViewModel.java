/*
 * Loads one quiz and submits a chosen answer through the inherited repository, running each call
 * on the IO scheduler and delivering results on the UI scheduler. Every subscription is added to
 * the inherited CompositeDisposable. Both calls clear the inherited loading flag as soon as any
 * result arrives, then post either to a result LiveData or a localized message to the inherited
 * error LiveData. The three getters expose these as read-only LiveData.
 */
package com.lordato.viewmodels;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.model.QuizListingModel;
import com.lordato.model.QuizSubmitResponseModel;
import com.lordato.navigators.BaseQuizGeneric;
import com.lordato.view.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import retrofit2.Response;

public class QuizDetailViewModel extends BaseQuizDetailViewModel<BaseQuizGeneric> {

    public void quizDetail(String quizId) {

        // The application context is used to read the localized error strings.
        Context context = EndorsementApplication.getInstance();
        getCompositeDisposable().add(mRepo.getQuizDetail(quizId)
                .subscribeOn(SchedulerProvider.io()).observeOn(SchedulerProvider.ui())
                .subscribe(new Consumer<Response<ServicesResponseModel>>() {
                               @Override
                               public void accept(Response<ServicesResponseModel> response) throws Exception {
                                   // Loading ends before the response is checked, on every
                                   // delivered response.
                                   getIsLoading().postValue(false);
                                   if (response.isSuccessful()) {
                                       try {
                                           // A null body throws here and is caught below as the
                                           // generic error.
                                           ArrayList<QuizListingModel> quizList = response.body().getQuizzes();
                                           if (quizList != null && quizList.size() > 0) {
                                               // Only the first quiz is used. A quiz whose options
                                               // are null or empty is reported as expired.
                                               QuizListingModel quizListingModel = quizList.get(0);
                                               if (quizListingModel.getOptions() != null && quizListingModel.getOptions().length > 0) {
                                                   mMutableLiveData.postValue(quizListingModel);
                                               } else {
                                                   getErrorResponse().postValue(context.getString(R.string.error_quiz_expired));
                                               }
                                           } else {
                                               // An empty or missing quiz list is also reported as
                                               // expired.
                                               getErrorResponse().postValue(context.getString(R.string.error_quiz_expired));
                                           }
                                       } catch (Exception ex) {
                                           // An exception while reading the body is printed
                                           // and reported as an error.
                                           ex.printStackTrace();
                                           getErrorResponse().postValue(context.getString(R.string.error_unable_perform_action));
                                       }
                                   } else {
                                       // A non-2xx response gets the generic error text.
                                       String message = context.getString(R.string.error_unable_perform_action);
                                       getErrorResponse().postValue(message);
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed call clears loading and posts an error message.
                                getIsLoading().postValue(false);
                                getErrorResponse().postValue(context.getString(R.string.error_unable_perform_action));
                            }
                        }));
    }

    public void submitQuizDetail(String optionId, String quizId) {
        Context context = EndorsementApplication.getInstance();
        // Language is 2 when the danish boolean resource is true for the current configuration,
        // otherwise 1.
        int language = context.getResources().getBoolean(R.bool.danish) ? 2 : 1;
        // The inherited requestModel is changed on each submit, so its language and user id are
        // those of the latest call.
        requestModel.setLanguage(language);
        requestModel.setUserID(SessionHandler.INSTANCE.getLoggedUserId());
        getCompositeDisposable().add(mRepo.
                quizDetailPostApi(
                        optionId,
                        quizId,
                        requestModel)
                .subscribeOn(SchedulerProvider.io()).
                observeOn(SchedulerProvider.ui()).
                subscribe(new Consumer<Response<QuizListingModel>>() {
                               @Override
                               public void accept(Response<QuizListingModel> response) throws Exception {
                                   getIsLoading().postValue(false);
                                   if (response.isSuccessful()) {
                                       // The confirmation is built from the submitted ids, not
                                       // from the response body, which is not read.
                                       QuizSubmitResponseModel quizListingModel =
                                               new QuizSubmitResponseModel();
                                       quizListingModel.setQuizId(quizId);
                                       quizListingModel.setOptionId(optionId);
                                       quizListingModel.setSubmited(true);
                                       mMutableLiveDataListingModel.postValue(quizListingModel);
                                   } else {
                                       String message = context.getString(R.string.error_unable_perform_action);
                                       getErrorResponse().postValue(message);
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Network or conversion errors end loading and post the generic
                                // error.
                                getIsLoading().postValue(false);
                                getErrorResponse().postValue(context.getString(R.string.error_unable_perform_action));
                            }
                        }));
    }

    public LiveData<Boolean> getLoadingObservable() {
        // Returns the same inherited loading LiveData, typed as read-only.
        return getIsLoading();
    }

    public LiveData<QuizListingModel> quizDetailResponse() {
        // Holds the first quiz from the last successful detail load.
        return mMutableLiveData;
    }

    public LiveData<QuizSubmitResponseModel> quizListingModelSubmit() {
        // Holds the confirmation built after the last successful submit.
        return mMutableLiveDataListingModel;
    }

}
