/*
 * Requests featured users, followed featured users, video feed pages and a user's account info,
 * and computes where the next ad goes in a feed list. Each request method builds a JSON body
 * around the logged-in user id from SessionHandler and enqueues a Retrofit call. Every outcome
 * (success, rejected body, HTTP error or transport failure) becomes a SalamPlayResponseModel with
 * a success flag and a message, delivered through a caller-owned MutableLiveData or, in one
 * overload, a listener. The followed-users and feed methods pass their endpoint string to
 * RetrofitApiCallback.cancel before creating a new call, and their callbacks ignore a call that
 * reports itself cancelled. The ad method returns an Observable whose index is computed when it is
 * subscribed.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.facebook.login.widget.ProfilePictureView;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.FeedApiClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.response.RegistrationResponseModel;
import com.lordato.data.remote.response.SalamPlayResponseModel;
import com.lordato.listener.BottomTabsApiResponseListener;
import com.lordato.model.EndorsementListingModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;
import com.lordato.view.R;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SalamPlayRepository {

    private Context mContext;


    /**
     * Sends LoggedUserId, PageNo and PageSize to the featured-users endpoint; for example, page 2
     * of size 20 gives "PageNo":2,"PageSize":20. Every callback path publishes a model, but an
     * exception while building the request is only printed, so the LiveData then receives nothing.
     */
    public void getFeaturedUser(Context context,
                                final MutableLiveData<SalamPlayResponseModel> mMutableLiveData,
                                final int pageNo,
                                final int pageSize) {


        try {

            // The logged-in id comes from the process-wide session singleton, not from the
            // arguments.
            String loggedUserId = SessionHandler.INSTANCE.getLoggedUserId();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("LoggedUserId", loggedUserId);
            jsonObject.put("PageNo", pageNo);
            jsonObject.put("PageSize", pageSize);

            Log.d(ProfilePictureView.TAG, " url:" + "api/endorsements/FeaturedUsers" + ":" + jsonObject.toString());

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            // The service method takes the relative path as an argument, which is why the
            // followed-users and feed methods below reuse getFeaturedUsers with their own paths.
            Call<SalamPlayResponseModel> call = FeedApiClient.getApiClient(context).getApiService().getFeaturedUsers("api/endorsements/FeaturedUsers", body);


            call.enqueue(new RetrofitApiCallback<SalamPlayResponseModel>("api/endorsements/FeaturedUsers") {

                @Override
                public void onSuccess(Call<SalamPlayResponseModel> call, Response<SalamPlayResponseModel> response) {

                    if (response.isSuccessful()) {

                        SalamPlayResponseModel salamPlayResponseModel = null;

                        // A 2xx response still counts as failure when the body is missing or its
                        // own success flag is false. The message then comes from the body when
                        // present, otherwise from the HTTP reason phrase.
                        if (response.body() != null && response.body().isSuccess()) {

                            salamPlayResponseModel = response.body();
                            mMutableLiveData.postValue(salamPlayResponseModel);

                        } else {
                            salamPlayResponseModel = new SalamPlayResponseModel();
                            salamPlayResponseModel.setMessage(response.body() != null ? response.body().getMessage() : response.message());
                            salamPlayResponseModel.setSuccess(false);
                            mMutableLiveData.postValue(salamPlayResponseModel);

                        }

                    } else {

                        // For non-2xx responses a localized generic message is the default, and
                        // only a non-empty body message replaces it.
                        String apiErrorMessage = context.getString(R.string.error_unable_perform_action);

                        if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage()))
                            apiErrorMessage = response.body().getMessage();

                        SalamPlayResponseModel salamPlayResponseModel = new SalamPlayResponseModel();
                        salamPlayResponseModel.setMessage(apiErrorMessage);
                        salamPlayResponseModel.setSuccess(false);
                        // This branch and onRequestFailure use setValue, while the 2xx branches
                        // use postValue. LiveData delivers setValue immediately and requires the
                        // main thread, whereas postValue is queued to the main thread.
                        mMutableLiveData.setValue(salamPlayResponseModel);

                    }
                }

                @Override
                public void onRequestFailure(final String apiError) {

                    SalamPlayResponseModel salamPlayResponseModel = new SalamPlayResponseModel();
                    salamPlayResponseModel.setMessage(apiError);
                    salamPlayResponseModel.setSuccess(false);
                    mMutableLiveData.setValue(salamPlayResponseModel);

                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    /**
     * Builds the same body and maps results the same way as getFeaturedUser, but against the
     * followed-users endpoint. The differences are the cancellation handling and what happens when
     * building the request fails.
     */
    public void getFollowingFeaturedUser(Context context,
                                         final MutableLiveData<SalamPlayResponseModel> mMutableLiveData,
                                         final int pageNo,
                                         final int pageSize) {

        try {

            String loggedUserId = SessionHandler.INSTANCE.getLoggedUserId();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("LoggedUserId", loggedUserId);
            jsonObject.put("PageNo", pageNo);
            jsonObject.put("PageSize", pageSize);

            Log.d(ProfilePictureView.TAG, " url:" + "api/endorsements/FollowedFeaturedUsers" + ":" + jsonObject.toString());

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            // Called with the same string the new callback is constructed with, and before the new
            // call is created, so only a request under this endpoint name is addressed and never
            // the one being started.
            RetrofitApiCallback.cancel("api/endorsements/FollowedFeaturedUsers");

            Call<SalamPlayResponseModel> call = FeedApiClient.getApiClient(context).getApiService().getFeaturedUsers("api/endorsements/FollowedFeaturedUsers", body);


            call.enqueue(new RetrofitApiCallback<SalamPlayResponseModel>("api/endorsements/FollowedFeaturedUsers") {

                @Override
                public void onSuccess(Call<SalamPlayResponseModel> call, Response<SalamPlayResponseModel> response) {

                    // Returns without publishing for a cancelled call, leaving the LiveData to the
                    // request that replaced it.
                    if (call.isCanceled()) {
                        return;
                    }

                    if (response.isSuccessful()) {

                        SalamPlayResponseModel salamPlayResponseModel = null;

                        if (response.body() != null && response.body().isSuccess()) {

                            salamPlayResponseModel = response.body();
                            mMutableLiveData.postValue(salamPlayResponseModel);

                        } else {
                            salamPlayResponseModel = new SalamPlayResponseModel();
                            salamPlayResponseModel.setMessage(response.body() != null ? response.body().getMessage() : response.message());
                            salamPlayResponseModel.setSuccess(false);
                            mMutableLiveData.postValue(salamPlayResponseModel);

                        }

                    } else {

                        String apiErrorMessage = EndorsementApplication.getInstance().getBaseContext().getString(R.string.error_unable_perform_action);

                        if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage()))
                            apiErrorMessage = response.body().getMessage();

                        SalamPlayResponseModel salamPlayResponseModel = new SalamPlayResponseModel();
                        salamPlayResponseModel.setMessage(apiErrorMessage);
                        salamPlayResponseModel.setSuccess(false);
                        mMutableLiveData.setValue(salamPlayResponseModel);

                    }
                }

                @Override
                public void onRequestFailure(final String apiError) {

                    SalamPlayResponseModel salamPlayResponseModel = new SalamPlayResponseModel();
                    salamPlayResponseModel.setMessage(apiError);
                    salamPlayResponseModel.setSuccess(false);
                    mMutableLiveData.setValue(salamPlayResponseModel);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();

            // Unlike getFeaturedUser, a build-time failure such as a JSON error still reaches
            // observers, as a failed model carrying the generic localized message.
            SalamPlayResponseModel salamPlayResponseModel = new SalamPlayResponseModel();
            salamPlayResponseModel.setMessage(context.getString(R.string.error_unable_perform_action));
            salamPlayResponseModel.setSuccess(false);
            mMutableLiveData.setValue(salamPlayResponseModel);
        }

    }

    /**
     * Fetches one feed page for a LiveData observer. UserId is included only when non-empty: a
     * null or empty userId sends just LoggedUserId, PageNo and PageSize, while userId "7" adds
     * "UserId":"7".
     */
    public void fetchVideoFeeds(Context context,
                                final MutableLiveData<SalamPlayResponseModel> mMutableLiveData, String userId, final int pageNo, final int pageSize) {
        try{
            String loggedUserId = SessionHandler.INSTANCE.getLoggedUserId();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("LoggedUserId", loggedUserId);
            if (!TextUtils.isEmpty(userId))
                jsonObject.put("UserId", userId);

            jsonObject.put("PageNo", pageNo);
            jsonObject.put("PageSize", pageSize);

            Log.d(ProfilePictureView.TAG, " url:" + "api/endorsements/SalamPlayFeeds" + ":" + jsonObject.toString());

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            // Issued before the new call is built, so a request for this endpoint started by
            // either fetchVideoFeeds overload is addressed, since both use the same string.
            RetrofitApiCallback.cancel("api/endorsements/SalamPlayFeeds");

            Call<SalamPlayResponseModel> call = FeedApiClient.getApiClient(context).getApiService().getFeaturedUsers("api/endorsements/SalamPlayFeeds", body);

            call.enqueue(new RetrofitApiCallback<SalamPlayResponseModel>("api/endorsements/SalamPlayFeeds") {

                @Override
                public void onSuccess(Call<SalamPlayResponseModel> call, Response<SalamPlayResponseModel> response) {

                    if (call.isCanceled()) {
                        return;
                    }

                    if (response.isSuccessful()) {
                        SalamPlayResponseModel salamPlayResponseModel = null;
                        if (response.body() != null && response.body().isSuccess()) {
                            salamPlayResponseModel = response.body();

                            // Stamps the requested page number onto the result so the observer can
                            // tell which page it answers. The rejected-body branch stamps it too,
                            // but the HTTP-error and transport-failure branches do not.
                            salamPlayResponseModel.setPageNo(pageNo);

                            mMutableLiveData.setValue(salamPlayResponseModel);

                        } else {
                            // A rejected body here always yields the generic localized message,
                            // never the server's own message as in the featured-user methods.
                            final String errorMsg = EndorsementApplication.getInstance().getBaseContext().getString(R.string.error_unable_perform_action);
                            salamPlayResponseModel = new SalamPlayResponseModel();
                            salamPlayResponseModel.setMessage(errorMsg);
                            salamPlayResponseModel.setPageNo(pageNo);
                            salamPlayResponseModel.setSuccess(false);
                            mMutableLiveData.postValue(salamPlayResponseModel);


                        }
                    } else {
                        final String errorMsg = EndorsementApplication.getInstance().getBaseContext().getString(R.string.error_unable_perform_action);
                        SalamPlayResponseModel salamPlayResponseModel = new SalamPlayResponseModel();
                        salamPlayResponseModel.setMessage(errorMsg);
                        salamPlayResponseModel.setSuccess(false);
                        mMutableLiveData.postValue(salamPlayResponseModel);
                    }
                }

                @Override
                public void onRequestFailure(final String apiError) {
                    // Here call refers to the enclosing method's local, captured by the anonymous
                    // class, because this callback receives only a message; a cancelled call posts
                    // no error model.
                    if (call.isCanceled()) {
                        return;
                    }
                    SalamPlayResponseModel salamPlayResponseModel = new SalamPlayResponseModel();
                    salamPlayResponseModel.setMessage(apiError);
                    salamPlayResponseModel.setSuccess(false);
                    mMutableLiveData.postValue(salamPlayResponseModel);
                }
            });
        }catch (Exception exception){
            exception.printStackTrace();
        }


    }

    /**
     * Listener variant of the feed call. onLoading(true) is sent before the request, and
     * onLoading(false) follows the cancel check in either callback, so a cancelled call leaves
     * the indicator to the newer request.
     */
    public void fetchVideoFeeds(Context context,
                                String userId,
                                final int pageNo,
                                final int pageSize,
                                BottomTabsApiResponseListener bottomTabApiListener) {
        try {

            String loggedUserId = SessionHandler.INSTANCE.getLoggedUserId();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("LoggedUserId", loggedUserId);
            if (!TextUtils.isEmpty(userId))
                jsonObject.put("UserId", userId);

            jsonObject.put("PageNo", pageNo);
            jsonObject.put("PageSize", pageSize);

            Log.d(ProfilePictureView.TAG, " url:" + "api/endorsements/SalamPlayFeeds" + ":" + jsonObject.toString());

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            RetrofitApiCallback.cancel("api/endorsements/SalamPlayFeeds");

            // onLoading(true) is sent only after the body is built, so an exception from the JSON
            // steps above reaches neither onLoading nor onError and is only printed.
            bottomTabApiListener.onLoading(true);

            Call<SalamPlayResponseModel> call = FeedApiClient.getApiClient(context).getApiService().getFeaturedUsers("api/endorsements/SalamPlayFeeds", body);

            call.enqueue(new RetrofitApiCallback<SalamPlayResponseModel>("api/endorsements/SalamPlayFeeds") {

                @Override
                public void onSuccess(Call<SalamPlayResponseModel> call, Response<SalamPlayResponseModel> response) {

                    if (call.isCanceled()) {
                        return;
                    }

                    bottomTabApiListener.onLoading(false);

                    if (response.isSuccessful()) {
                        SalamPlayResponseModel salamPlayResponseModel = null;
                        if (response.body() != null && response.body().isSuccess()) {
                            salamPlayResponseModel = response.body();

                            salamPlayResponseModel.setPageNo(pageNo);


                            // A success goes to onSalamPlayVideosResponse with the page number
                            // stamped, as in the LiveData overload.
                            bottomTabApiListener.onSalamPlayVideosResponse(salamPlayResponseModel);

                        } else {
                            salamPlayResponseModel = new SalamPlayResponseModel();
                            final String errorMsg = EndorsementApplication.getInstance().getBaseContext().getString(R.string.error_unable_perform_action);
                            salamPlayResponseModel.setMessage(errorMsg);
                            salamPlayResponseModel.setPageNo(pageNo);
                            salamPlayResponseModel.setSuccess(false);
                            // For a rejected body, as for an HTTP error below, the listener
                            // receives only the generic message string through onError.
                            bottomTabApiListener.onError(errorMsg);


                        }
                    } else {
                        final String errorMsg = EndorsementApplication.getInstance().getBaseContext().getString(R.string.error_unable_perform_action);
                        SalamPlayResponseModel salamPlayResponseModel = new SalamPlayResponseModel();
                        salamPlayResponseModel.setMessage(errorMsg);
                        salamPlayResponseModel.setSuccess(false);
                        bottomTabApiListener.onError(errorMsg);
                    }
                }

                @Override
                public void onRequestFailure(final String apiError) {
                    if (call.isCanceled()) {
                        return;
                    }
                    bottomTabApiListener.onLoading(false);
                    SalamPlayResponseModel salamPlayResponseModel = new SalamPlayResponseModel();
                    salamPlayResponseModel.setMessage(apiError);
                    salamPlayResponseModel.setSuccess(false);
                    // Transport failures pass the callback's own message to onError rather than
                    // the generic localized one.
                    bottomTabApiListener.onError(apiError);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Looks up account info and repackages its users list into a SalamPlayResponseModel. The
     * logged-in id goes into the path and the requested userId into the body: with logged id "42"
     * and userId "7", the call goes to api/Account/Get/42 with body {"Items":[{"Value":"7"}]}.
     */
    public void fetchUserInfo(final Context context, final MutableLiveData<SalamPlayResponseModel> mMutableLiveData, String userId) {

        try {
            String url = "api/Account/Get/userId";
            String loggedUserId = SessionHandler.INSTANCE.getLoggedUserId();

            // String.replace substitutes the literal placeholder text. A null logged-in id makes
            // replace throw, and the catch below only prints it, so nothing is published.
            url = url.replace("userId", loggedUserId);
            JSONObject jo = new JSONObject();

            jo.put("Value", userId);

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jo);

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("Items", jsonArray);

            Log.d(ProfilePictureView.TAG, " url:" + url + ":" + jsonObject.toString());

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            // This call goes through the main APIClient rather than the feed client and uses the
            // registration service method with the computed path.
            Call<RegistrationResponseModel> call = APIClient.getApiClient().getApiService().registrationPostApi(url, body);

            call.enqueue(new RetrofitApiCallback<RegistrationResponseModel>(url) {

                @Override
                public void onSuccess(Call<RegistrationResponseModel> call, Response<RegistrationResponseModel> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null && response.body().isSuccess()) {

                            RegistrationResponseModel registrationResponseModel = response.body();

                            SalamPlayResponseModel salamPlayResponseModel = new SalamPlayResponseModel();
                            // Only the users list is carried into the data field. Success is set
                            // explicitly because the model is built here rather than taken from
                            // the response.
                            salamPlayResponseModel.setData(registrationResponseModel.getUsers());
                            salamPlayResponseModel.setSuccess(true);
                            mMutableLiveData.setValue(salamPlayResponseModel);
                        } else {
                            SalamPlayResponseModel salamPlayResponseModel = new SalamPlayResponseModel();
                            salamPlayResponseModel.setMessage(response.body() != null ? response.body().getMessage() : response.message());
                            mMutableLiveData.postValue(salamPlayResponseModel);

                        }
                    } else {
                        String apiErrorMessage = context.getString(R.string.error_unable_perform_action);

                        if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage()))
                            apiErrorMessage = response.body().getMessage();

                        SalamPlayResponseModel salamPlayResponseModel = new SalamPlayResponseModel();
                        salamPlayResponseModel.setMessage(apiErrorMessage);
                        salamPlayResponseModel.setSuccess(false);
                        mMutableLiveData.postValue(salamPlayResponseModel);
                    }

                }

                @Override
                public void onRequestFailure(String message) {
                    SalamPlayResponseModel salamPlayResponseModel = new SalamPlayResponseModel();
                    salamPlayResponseModel.setMessage(message);
                    salamPlayResponseModel.setSuccess(false);
                    mMutableLiveData.postValue(salamPlayResponseModel);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Computes the index at which one ad item should go in the feed, emitting -1 when no slot is
     * chosen. listSize fixes the target slot, while feedItems is the list inspected for items of
     * type 13, so the two need not match. The work inside map runs on subscription, which is when
     * the ad interval is read from cached settings.
     */
    public Observable<Integer> singleAdInsertionToMainFeeds(final ArrayList<EndorsementListingModel> feedItems, final EndorsementListingModel endorse, final int listSize) {

        return Observable.just(feedItems)
                .map(new Function<ArrayList<EndorsementListingModel>, Integer>() {
                    @Override
                    public Integer apply(ArrayList<EndorsementListingModel> feedItems) {
                        int index = -1;

                        /*
                         * An ad item goes at every AD_POSITION-th position; slots already
                         * holding an item of type 13 are skipped
                         */
                        int AD_POSITION = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getSalamPlayAdsPosition();

                        // The target is the next multiple of AD_POSITION above listSize, or
                        // listSize itself when it is already a positive multiple: with AD_POSITION
                        // 5, listSize 12 gives 15, listSize 10 gives 10, and listSize 0 gives 5
                        // rather than 0.
                        if (listSize % AD_POSITION == 0) {
                            if (listSize != 0)
                                index = (listSize / AD_POSITION) * AD_POSITION;
                            else index = 0 + AD_POSITION;
                        } else {
                            index = (listSize / AD_POSITION) * AD_POSITION + AD_POSITION;
                        }

                        // Target slot lies inside the list: if the item there is not type 13 the
                        // index stands; otherwise the scans below move it in whole AD_POSITION
                        // steps.
                        if (feedItems.size() > index) {
                            if (feedItems.get(index).getEndorsementType() == 13) {

                                int startIndex = index;
                                int indexTemp = index;
                                boolean isSalamPlayAds = true;
                                index = -1;

                                // Look for a free slot further down the list
                                while (isSalamPlayAds) {
                                    // Forward scan example: with AD_POSITION 5, size 30 and type
                                    // 13 at 15 and 20, it tests 20 and then 25 and picks 25.
                                    // Reaching 30 or beyond ends the scan with index still -1.
                                    int newIndex = indexTemp + AD_POSITION;
                                    if (newIndex < feedItems.size()) {
                                        if (feedItems.get(newIndex).getEndorsementType() == 13) {
                                            indexTemp = newIndex;
                                        } else {
                                            isSalamPlayAds = false;
                                            index = newIndex;
                                        }
                                    } else {
                                        isSalamPlayAds = false;
                                    }
                                }
                                if (index == -1) {

                                    // None found below, look back towards the top
                                    int indexTemp1 = startIndex;
                                    isSalamPlayAds = true;


                                    while (isSalamPlayAds) {
                                        // The backward scan starts at startIndex, already known to
                                        // be type 13, and steps down only while the index is
                                        // positive, so index 0 is never chosen. For example, from
                                        // 15 it tests 10 and then 5.
                                        if (indexTemp1 > 0) {
                                            if (feedItems.get(indexTemp1).getEndorsementType() == 13) {
                                                indexTemp1 = indexTemp1 - AD_POSITION;
                                            } else {
                                                isSalamPlayAds = false;
                                                index = indexTemp1;
                                            }
                                        } else {
                                            isSalamPlayAds = false;
                                        }
                                    }


                                }

                            }
                        } else {
                            // Target slot is at or past the end of the list, so only earlier
                            // multiples are tried, starting one step back; for example, size 12
                            // with target 15 tests 10 and then 5.
                            int startIndex = index;
                            int indexTemp2 = index - AD_POSITION;
                            boolean isSalamPlayAds = true;
                            index = -1;


                            while (isSalamPlayAds) {
                                int newIndex = indexTemp2;
                                if (newIndex > 0) {
                                    if (feedItems.get(newIndex).getEndorsementType() == 13) {
                                        indexTemp2 = indexTemp2 - AD_POSITION;
                                    } else {
                                        isSalamPlayAds = false;
                                        index = newIndex;
                                    }
                                } else {
                                    isSalamPlayAds = false;
                                }
                            }

                            // Nothing free above: use the slot right at the end of the list
                            if (index == -1 && feedItems.size() == startIndex) {
                                // Only an exact end match qualifies. Size 15 with target 15 falls
                                // back to 15 only when the items at 10 and 5 are both type 13,
                                // while size 12 with target 15 and no free earlier slot returns
                                // -1.
                                index = startIndex;
                            }
                        }


                        Log.e("Ads Position", (index) + "");
                        return index;
                    }
                });
    }

}
