/*
 * Builds Retrofit Singles for fetching a quiz, submitting quiz answers and listing quizzes, each
 * carrying the logged-in user's id read from SessionHandler. Nothing is subscribed here, so no
 * request is sent until the caller subscribes.
 */
package com.lordato.data.repo;

import com.google.gson.Gson;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.request.QuizDetailRequestModel;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.model.QuizListingModel;

import io.reactivex.Single;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class QuizDetailRepository {

    public Single<Response<ServicesResponseModel>> getQuizDetail(String quizId) {
        EndorsementApplication.getInstance();
        String loggedUserId = SessionHandler.INSTANCE.getLoggedUserId();
        return APIClient.getApiClient().getApiService().quizDetailGetApi(quizId, loggedUserId);
    }

    /**
     * The request model is sent as a Gson JSON body. The service takes the user id, then
     * quizServerId, then quizId, which differs from this method's parameter order.
     */
    public Single<Response<QuizListingModel>> quizDetailPostApi(String quizId, String quizServerId, QuizDetailRequestModel mQuizDetailRequest) {

        String json = new Gson().toJson(mQuizDetailRequest);
        EndorsementApplication.getInstance();
        String loggedUserId = SessionHandler.INSTANCE.getLoggedUserId();
        RequestBody body = RequestBody.create((MediaType.parse("application/json; charset=utf-8")), json);
        return APIClient.getApiClient().getApiService().quizDetailPostApi(loggedUserId, quizServerId, quizId, body);
    }

    /**
     * requestUrl is passed to the service as given, together with the target userId and the
     * logged-in user's id.
     */
    public Single<Response<ServicesResponseModel>> quizListAPI(String requestUrl, String userId) {
        EndorsementApplication.getInstance();
        String loggedUserId = SessionHandler.INSTANCE.getLoggedUserId();
        return APIClient.getApiClient().getApiService().quizListingAPI(loggedUserId, requestUrl, userId);

    }
}
