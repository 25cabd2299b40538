/*
 * Drives a notifications screen from two sources: the app server, read page by page through
 * NotificationsRepository, and the GetSocial SDK. Request methods reset or advance mPageNo, set
 * mDisableScrolling, and send a typed NotificationRequestModel. The repository posts the reply
 * into mutableLiveData, where one permanent observer merges it into mArrayList by request type,
 * writes it to the local database, clears the badge, and posts to mLiveData or mMessageLiveData.
 * The server time of each page-one reply is stored and sent back as the sync point of the next
 * fetch-latest request. Lead transactions, the badge check and marking one notification read each
 * post through their own LiveData.
 */
package com.lordato.viewmodels;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.FeedApiClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.request.NotificationRequestModel;
import com.lordato.data.remote.response.NotificationResponseModel;
import com.lordato.data.repo.NotificationsRepository;
import com.lordato.model.LeadTransactionRequest;
import com.lordato.model.LeadTransactionResponse;
import com.lordato.model.NotificationModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.view.R;

import im.getsocial.sdk.Notifications;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.notifications.Notification;
import im.getsocial.sdk.notifications.NotificationsQuery;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationViewModel extends AndroidViewModel {

    /**
     * Shared reply channel that every load request hands to the repository.
     */
    private MutableLiveData<NotificationResponseModel> mutableLiveData;
    /**
     * All server notifications shown so far. Newer items are put at the front and older pages at
     * the end; fetchLatestData and fetchNextPage read its first and last items.
     */
    private ArrayList<NotificationModel> mArrayList;
    private MutableLiveData<ArrayList<NotificationModel>> mLiveData;
    private MutableLiveData<List<Notification>> gsNotifications;
    private MutableLiveData<String> mMessageLiveData;
    private MutableLiveData<Integer> mBadgeMutableLiveData;
    private MutableLiveData<LeadTransactionResponse> mLeadMutableLiveData = new MutableLiveData<>();


    private int mPageSize = 20, mPageNo = 1;
    private boolean mLastPage = false;
    /**
     * True from a request until the observer finishes with its reply, whether it succeeds, fails
     * or throws.
     */
    public boolean mDisableScrolling = false;
    public boolean lastPage = false;

    private NotificationsRepository mRepository;
    /**
     * Last GetSocial page loaded; its cursor and last-page flag decide whether
     * getSocialNotifications loads more.
     */
    PagingResult<Notification> previousResult;


    public NotificationViewModel(@NonNull Application application) {
        super(application);
        mutableLiveData = new MutableLiveData<>();
        mArrayList = new ArrayList<>();
        mLiveData = new MutableLiveData<>();
        gsNotifications = new MutableLiveData<>(new ArrayList<>());
        mMessageLiveData = new MutableLiveData<>();
        mBadgeMutableLiveData = new MutableLiveData<>();

        mRepository = new NotificationsRepository();
        addObserver();
    }

    private void addObserver() {
        mutableLiveData.observeForever(new Observer<NotificationResponseModel>() {
            @Override
            public void onChanged(@Nullable final NotificationResponseModel notifyModel) {
                try {
                    if (notifyModel != null && notifyModel.isSuccess()) {
                        // Only page-one replies, from a refresh or a fetch-latest, store the
                        // server time that fetchLatestData later sends as the sync point.
                        if (mPageNo == 1)
                            SharedPreferenceManager.saveString(getApplication().getBaseContext(), "Notify_Last_Time_Stamp", notifyModel.getCurrentUTCDateTime());
                        ArrayList<NotificationModel> notifyList = notifyModel.getData();

                        if (notifyList != null && notifyList.size() > 0) {

                            if (!TextUtils.isEmpty(notifyModel.getRequestType()) && notifyModel.getRequestType().equals("REQUEST_FETCH_LATEST")) {

                                // Newer items go in front of what is shown, and the whole merged
                                // list is saved and posted.
                                mArrayList.addAll(0, notifyList);
                                /*save notifications to db*/
                                mRepository.saveNotificationList(getApplication().getBaseContext(), mArrayList);
                                mLiveData.postValue(mArrayList);
                                /*clear badge.*/
                                mRepository.clearBadge(getApplication().getBaseContext());

                            } else if (!TextUtils.isEmpty(notifyModel.getRequestType()) && notifyModel.getRequestType().equals("REQUEST_PULL_TO_REFRESH")) {

                                /*remove all notification data from db and save notifications to db*/
                                mRepository.deleteNSaveNotification(getApplication().getBaseContext(), notifyList);

                                // The list is reset to this page, matching the replaced database
                                // rows; lastPage is not changed on this path.
                                mArrayList.clear();
                                mArrayList.addAll(notifyList);
                                mLiveData.postValue(mArrayList);

                                /*clear badge.*/
                                mRepository.clearBadge(getApplication().getBaseContext());
                            } else {

                                // Only plain next-page replies decide lastPage. For example, 20 of
                                // 20 keeps paging, while 7 of 20 stops it.
                                if (notifyList.size() < mPageSize) {
                                    lastPage = true;
                                }

                                mArrayList.addAll(notifyList);
                                /*save notifications to db*/
                                mRepository.saveNotificationList(getApplication().getBaseContext(), notifyList);
                                // Unlike the other branches, only this page is saved and posted,
                                // not the merged list.
                                mLiveData.postValue(notifyList);
                            }
                        } else {
                            if (mPageNo == 1) {
                                /*If nothing is loaded yet show the empty message, otherwise clear the badge on a refresh.*/
                                if (mArrayList == null || mArrayList.size() == 0) {
                                    String message = getApplication().getBaseContext().getString(R.string.no_data_available_text);
                                    mMessageLiveData.postValue(message);
                                } else {
                                    if (!TextUtils.isEmpty(notifyModel.getRequestType()) && notifyModel.getRequestType().equals("REQUEST_PULL_TO_REFRESH")) {

                                        /*clear badge.*/
                                        mRepository.clearBadge(getApplication().getBaseContext());

                                        // With items already on screen, null marks an empty
                                        // result; the untyped case below posts null too but leaves
                                        // the badge alone.
                                        mLiveData.postValue(null);
                                    } else if (!TextUtils.isEmpty(notifyModel.getRequestType()) && notifyModel.getRequestType().equals("REQUEST_FETCH_LATEST")) {

                                        /*clear badge.*/
                                        mRepository.clearBadge(getApplication().getBaseContext());

                                        mLiveData.postValue(null);
                                    } else
                                        mLiveData.postValue(null);
                                }
                            } else {
                                // An empty later page ends paging, and mPageNo is not stepped
                                // back.
                                lastPage = true;
                                mLiveData.postValue(null);
                            }
                        }
                    } else {
                        // If the model itself is null, the no-data text is shown.
                        mMessageLiveData.postValue(notifyModel != null ? notifyModel.getMessage()
                                : getApplication().getBaseContext().getString(R.string.no_data_available_text));
                    }
                    // Reached on every path, so a failed or empty reply also lets the list scroll
                    // and page again.
                    mDisableScrolling = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mDisableScrolling = false;
                }
            }
        });
    }

    public void getSocialNotifications(List<Notification> gsNotificationsList) {

        // Asks for entries in both the unread and read states.
        NotificationsQuery unreadNotificationsQuery = NotificationsQuery.withStatuses("unread", "read");
        PagingQuery<NotificationsQuery> unreadPagingQuery = new PagingQuery<>(unreadNotificationsQuery);

        // An empty list passed in means nothing is shown yet, so the first page is loaded.
        // Otherwise the next page follows previousResult's cursor, which must have been set by an
        // earlier first-page load.
        if (gsNotificationsList.isEmpty()) {
            Notifications.get(unreadPagingQuery,
                    result -> {
                        previousResult = result;
                        // Each reply replaces gsNotifications with that page's entries only, not
                        // the combined list.
                        gsNotifications.postValue(result.getEntries());
                    }
                    , e -> Log.d("not", "markReadGSNotification: "));
        } else {
            if (!previousResult.isLastPage()) {
                Notifications.get(unreadPagingQuery.next(previousResult.nextCursor()),
                        result -> {
                            previousResult = result;
                            gsNotifications.postValue(result.getEntries());
                        }
                        , e -> Log.d("not", "markReadGSNotification: "));

            }
        }
    }
    /**
     * Marks one notification read through the SDK; success is only logged and failures are
     * ignored.
     */
    public void markReadGSNotification(String id) {
        List<String> noticeList = new ArrayList<>();
        noticeList.add(id);
        Notifications.setStatus("read",
                noticeList,
                () -> Log.d("not", "markReadGSNotification: "),
                error -> {
                });

    }

    private void loadNotifications(Context context, NotificationRequestModel request, boolean showLoadingIndicator) {
        mRepository.loadNotificationData(context, request, mutableLiveData, showLoadingIndicator);
    }

    public void leadTransaction(Context context, LeadTransactionRequest mLeadTransactionRequest) {

        String userId = SessionHandler.INSTANCE.getLoggedUserId();
        Gson gson = new Gson();
        try {

            // The request is sent as a body that Gson serializes to JSON, labelled with a JSON
            // media type.
            String json = gson.toJson(mLeadTransactionRequest);
            RequestBody body =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            com.lordato.utils.Log.e("URL: %url", body.toString());
            Call<LeadTransactionResponse> call = FeedApiClient.getApiClient(context).getApiService().leadTransaction(body);
            call.enqueue(new RetrofitApiCallback<LeadTransactionResponse>("api/Notification/GetUserNotifications") {
                @Override
                public void onSuccess(Call<LeadTransactionResponse> call, Response<LeadTransactionResponse> response) {
                    com.lordato.utils.Log.d("TAG", "call: " + call.request().toString());
                    LeadTransactionResponse leadTransactionResponses = response.body();
                    // Only a successful response reaches mLeadMutableLiveData; HTTP errors and
                    // request failures are only logged.
                    if (response.isSuccessful()) {

                        mLeadMutableLiveData.postValue(response.body());

                    }

                }


                @Override
                public void onRequestFailure(String error) {
                    com.lordato.utils.Log.e("Error", "Error: " + error);
                    com.lordato.utils.Log.d("TAG", "call: " + call.request().toString());
                }
            });
        } catch (Exception ex) {
            // Errors while building or sending the request are printed, and nothing is posted.
            ex.printStackTrace();
        }
    }


    public void pullToRefresh(Context context, boolean showLoadingIndicator) {
        // A refresh starts again at page one, re-enables paging, and blocks scrolling until the
        // reply arrives.
        mPageNo = 1;
        lastPage = false;
        mDisableScrolling = true;
        NotificationRequestModel requestModel = new NotificationRequestModel();
        requestModel.setPageSize(mPageSize);
        // Direction 0 is used by both page-one requests, and 1 by fetchNextPage.
        requestModel.setDirection(0);
        requestModel.setRequestType("REQUEST_PULL_TO_REFRESH");
        loadNotifications(context, requestModel, showLoadingIndicator);
    }

    public void fetchLatestData(Context context, boolean showLoadingIndicator) {
        mPageNo = 1;
        lastPage = false;
        mDisableScrolling = true;
        NotificationRequestModel requestModel = new NotificationRequestModel();
        requestModel.setPageSize(mPageSize);
        requestModel.setDirection(0);
        requestModel.setRequestType("REQUEST_FETCH_LATEST");
        // The sync point is the server time stored by the last page-one reply. Failing that, it is
        // the time of the first, newest shown item; with neither, no sync time is sent.
        String datetime = SharedPreferenceManager.getString(getApplication().getBaseContext(), "Notify_Last_Time_Stamp");
        if (!TextUtils.isEmpty(datetime)) {
            requestModel.setLastSyncDateTime(datetime);
        } else {
            if (getArrayList().size() > 0) {
                NotificationModel model = mArrayList.get(0);
                requestModel.setLastSyncDateTime(model.getActivityDateTime());
            }
        }

        loadNotifications(context, requestModel, showLoadingIndicator);
    }

    public void fetchNextPage(Context context) {
        mPageNo++;
        // Neither lastPage nor mDisableScrolling is checked here.
        mDisableScrolling = true;
        NotificationRequestModel requestModel = new NotificationRequestModel();
        requestModel.setPageSize(mPageSize);
        requestModel.setDirection(1);

        // The oldest shown item's time is the cursor for the next older page. mArrayList must not
        // be empty, or get(-1) throws IndexOutOfBoundsException.
        String dateTime = mArrayList.get(mArrayList.size() - 1).getActivityDateTime();
        if (!TextUtils.isEmpty(dateTime))
            requestModel.setLastSyncDateTime(dateTime);
        else
            requestModel.setLastSyncDateTime(null);
        loadNotifications(context, requestModel, true);
    }

    public void checkTabClickLogic(Context context) {
        // The repository posts the badge value into mBadgeMutableLiveData.
        mRepository.checkNotificationBadge(context, mBadgeMutableLiveData);
    }

    public LiveData<ArrayList<NotificationModel>> getLiveData() {
        return mLiveData;
    }

    public LiveData<String> getMessageLiveData() {
        return mMessageLiveData;
    }

    public int getPageNo() {
        return mPageNo;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public ArrayList<NotificationModel> getArrayList() {
        // Returns the live list itself, so changes made through it show up in later merges.
        return mArrayList;
    }

    public LiveData<Integer> getBadgeLiveData() {
        return mBadgeMutableLiveData;
    }

    public void readNotificationById(Context context, NotificationModel model) {

        // A new LiveData for each call keeps this reply apart from the shared list channel.
        MutableLiveData<NotificationResponseModel> mutableResponse = new MutableLiveData<>();

        mRepository.readNotificationById(context, model.getNotificationId(), mutableResponse);

        mutableResponse.observeForever(new Observer<NotificationResponseModel>() {
            @Override
            public void onChanged(@Nullable final NotificationResponseModel responseModel) {
                // The observer removes itself, so only the first reply is handled.
                mutableResponse.removeObserver(this);

                // On success, the local row is updated with the isHasRead value of the model
                // passed in.
                if (responseModel.isSuccess()) {
                    /*mark as read in the local database*/
                    mRepository.updateNotifyById(context, model.getNotificationId(), model.isHasRead());
                }
            }
        });
    }

    /**
     * Exposed as MutableLiveData, so holders can also post to it.
     */
    public MutableLiveData<List<Notification>> getGsNotification() {
        return gsNotifications;
    }

    public MutableLiveData<LeadTransactionResponse> mLeadMutableLiveData() {
        return mLeadMutableLiveData;
    }

}
