/*
 * Wraps calls to the trivia server's API service and returns each response as a Single. Methods
 * that act for a user build their path by appending or substituting the logged-in user id. Cashout
 * sends a JSON body, and suggest sends a flat map of fields. The class keeps no state.
 */
package com.lordato.data.repo;

import com.google.gson.Gson;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.TriviaServerApiClient;
import com.lordato.data.remote.response.trivia.CashoutRequestModel;
import com.lordato.data.remote.response.trivia.TriviaBanksResponse;
import com.lordato.data.remote.response.trivia.TriviaCashoutResponse;
import com.lordato.data.remote.response.trivia.TriviaLbResponse;
import com.lordato.data.remote.response.trivia.TriviaPlayerResponse;
import com.lordato.data.remote.response.trivia.TriviaReferralResponse;
import com.lordato.data.remote.response.trivia.TriviaShowResponse;
import com.lordato.data.remote.response.trivia.TriviaSuggestResponse;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class TriviaRepository {

    public Single<Response<TriviaBanksResponse>> getBanksApi() {
        return TriviaServerApiClient.getApiClient().getApiService().getBanks();
    }

    public Single<Response<TriviaPlayerResponse>> getPlayerApi() {
        // Takes the user id from the stored user profile, while the other per-user calls read it
        // from the session.
        String path = "api/player/" + SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance());
        return TriviaServerApiClient.getApiClient().getApiService().getPlayer(path);
    }

    public Single<Response<TriviaLbResponse>> getLeaderBoardApi() {

        return TriviaServerApiClient.getApiClient().getApiService().getLeaderBoard();
    }

    public Single<Response<TriviaShowResponse>> getShowApi() {
        return TriviaServerApiClient.getApiClient().getApiService().getShow();
    }


    public Single<Response<TriviaCashoutResponse>> cashoutApi(CashoutRequestModel requestText) {
        // String.replace swaps the userId placeholder for the session's id, so api/cashout/userId
        // becomes api/cashout/ followed by that id.
        String  path = "api/cashout/userId".replace("userId", SessionHandler.INSTANCE.getLoggedUserId());
        Gson gson = new Gson();
        String json = gson.toJson(requestText);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return TriviaServerApiClient.getApiClient().getApiService().cashout(path,body);
    }


    public Single<Response<TriviaReferralResponse>> referralApi(String referralNumber) {

        String memberId = SessionHandler.INSTANCE.getLoggedUserId();
        String  path = "api/referral/userId".replace("userId", memberId);
        return TriviaServerApiClient.getApiClient().getApiService().referral(path, referralNumber);
    }

    public Single<Response<TriviaSuggestResponse>> suggestApi(String question, String[] answers) {

        String memberId = SessionHandler.INSTANCE.getLoggedUserId();
        String  path = "api/suggest/userId".replace("userId", memberId);
        // Answers go in under indexed keys answers[0], answers[1] and so on, which keeps their
        // order even though a HashMap has none; an empty array sends only the question.
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("question", question);
        for (int ii = 0 ; ii < answers.length; ii++) {
            requestBody.put("answers[" + ii + "]", answers[ii]);
        }
        return TriviaServerApiClient.getApiClient().getApiService().suggest(path,requestBody);
    }


}
