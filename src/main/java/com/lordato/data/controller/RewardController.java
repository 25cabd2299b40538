/*
 * Fetches reward programs, reward activities, reward history and the user's point balance from a
 * rewards REST service through Retrofit, and posts redemptions and point awards. Results go to a
 * RewardsListener, to dialogs or to toasts. Program and point-balance requests use this object as
 * their callback, so the requestType field records which one was sent last, and onSuccess routes
 * the response by that field. Other requests use their own anonymous callbacks or RxJava Singles
 * and never read the field. Successful redemptions and awards chain into getUserPoints, which
 * caches the new balance and notifies the listener. Activity downloads refresh the
 * RewardsDBManager cache and complete a WorkManager SingleEmitter.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.work.ListenableWorker;

import com.elrirex.IMManager;
import com.google.gson.Gson;
import com.dradetra.musictok.Home.EventGiftAdViewed;
import com.lordato.analytics.RegTrackingManager;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.managers.RewardsDBManager;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.RewardsApiClient;
import com.lordato.data.remote.apiservice.IApiService;
import com.lordato.data.remote.response.RewardHistoryResponseModel;
import com.lordato.data.remote.response.RewardResponseModel;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.handlers.GSManager;
import com.lordato.listener.RewardsListener;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.AppSettingModel;
import com.lordato.model.HistoryItemModel;
import com.lordato.model.RewardActivityModel;
import com.lordato.model.RewardProgramModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.Log;
import com.lordato.view.GSRewardActivity;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessageManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Extends the callback base class so the controller can pass itself to enqueue; its onSuccess and
 * onRequestFailure serve only the calls enqueued with this.
 */
public class RewardController extends RetrofitApiCallback<RewardResponseModel> {

    /**
     * Application context taken in the constructor and used for resources, preferences and toasts,
     * while dialogs and activity starts get the current activity or base context from the
     * application.
     */
    private Context context;
    /**
     * May be null; every callback checks it before notifying.
     */
    private RewardsListener listener;
    /**
     * Names the pending request answered through this object's own callbacks; it is set before
     * enqueueing and cleared as each response or failure is handled, so a response is read by
     * whatever value the field holds when it arrives.
     */
    private String requestType;
    private String postUserId;
    /**
     * Retrofit service taken from the shared RewardsApiClient singleton at construction.
     */
    private IApiService rewardsApiClient;

    public RewardController(RewardsListener listener) {
        this.rewardsApiClient=RewardsApiClient.INSTANCE.getApiService();
        this.context = EndorsementApplication.getInstance();
        this.listener = listener;
    }

    /**
     * Requests the reward programs for the app's language and the user's country; onSuccess
     * answers under REWARDS_PROGRAMS.
     */
    public void getRewardsProgram()
    {

        boolean save_danish= context.getResources().getBoolean(R.bool.danish);
        int languageId=1;
        // The danish boolean resource selects language id 2, otherwise 1; every request here that
        // sends a language follows the same rule.
        if(save_danish)
        {
            languageId=2;
        }
        String countryId= countryIdOf(SessionHandler.INSTANCE.getLoggedUserId());

        // With language 2 and country id "45" the path is programs/2/45; when countryIdOf returns
        // null, string concatenation writes the text null into the path.
        String url="programs/"+languageId+"/"+countryId;
        Log.d("Request",url);
        // Must be set before enqueue so that onSuccess takes the program branch.
        requestType="REWARDS_PROGRAMS";
       Call<RewardResponseModel> call=rewardsApiClient.rewardGetApi(url);
         setTag(url);
         call.enqueue(this);

    }

    /**
     * Decides whether the cached reward activities must be downloaded again. When no download is
     * needed it completes the emitter here; otherwise the callback in getRewardActivities
     * completes it, so on every path result ends in success.
     */
    public void downloadRewardActivity(boolean isChangedFromProfile, SingleEmitter<ListenableWorker.Result> result){
        String message="";
        AppSettingModel.Apps setting = LocalCacheDataHandler.getAppSettings(context);
        RewardsDBManager rewardsDBManager = RewardsDBManager.getInstance();
        // True when the local activity list is null or empty, meaning nothing is cached yet, which
        // forces a download before any timestamp check.
        boolean isActivityExist = rewardsDBManager.getActivityList() == null || rewardsDBManager.getActivityList().isEmpty() ? true : false;
        if (isActivityExist) {
            getRewardActivities(result);
            message = "Reward Activities not exist so downloading...";
        } else {
            // A country change in the profile makes the cached activities stale, because the
            // download path includes the country id.
            if (isChangedFromProfile) {
                getRewardActivities(result);
                message = "Reward Activities changed by user when editing profile the country changed so downloading...";
            } else {
                // Only a non-empty server timestamp in the cached app settings can trigger a
                // timestamp-based download; without one the cache counts as current.
                if (setting.getDataUpdateModel() != null && !TextUtils.isEmpty(setting.getDataUpdateModel().getRewardActivityTimeStamp())) {
                    boolean isDateDifferent = GetCurrentDate.compareTwoDates(setting.getDataUpdateModel().getRewardActivityTimeStamp(), SharedPreferenceManager.getString(context, "RewardActivityRequest"));
                    if (isDateDifferent) {
                        // Stores the server timestamp under RewardActivityRequest before
                        // downloading, so the next call compares against this value.
                        SharedPreferenceManager.saveString(context, "RewardActivityRequest", setting.getDataUpdateModel().getRewardActivityTimeStamp());
                        getRewardActivities(result);
                        message = "Reward Activities with different timestamps so downloading...";
                    } else {
                        if (result != null) {
                            result.onSuccess(ListenableWorker.Result.success());
                        }
                        message = "Reward Activities are up to date.";
                    }
                } else {
                    if (result != null) {
                        result.onSuccess(ListenableWorker.Result.success());
                    }
                    message = "Reward Activities are up to date.";
                }
            }
        }
        Log.d("Reward Controller", message);
    }

    /**
     * Downloads the activities for the app language and user country and replaces the local cache
     * with them. When result is not null it gets success whatever happens, so a worker waiting on
     * it always finishes as successful.
     */
    public void getRewardActivities(SingleEmitter<ListenableWorker.Result> result)
    {

        boolean save_danish= context.getResources().getBoolean(R.bool.danish);
        int languageId=1;
        if(save_danish)
        {
            languageId=2;
        }
        String countryId= countryIdOf(SessionHandler.INSTANCE.getLoggedUserId());

        String url="programactivities/"+languageId+"/"+countryId;
        Log.d("Request",url);
        requestType="REWARDS_PROGRAMS";
        Call<RewardResponseModel> call=rewardsApiClient.rewardGetApi(url);

        call.enqueue(new RetrofitApiCallback<RewardResponseModel>() {
            @Override
            public void onSuccess(Call<RewardResponseModel> call, Response<RewardResponseModel> response) {
                try {
                    if (response.isSuccessful() && response.body() != null){
                        if (response.body() != null && response.body().getItems() != null && response.body().getItems().size() > 0){
                            // Only the first item's activities are stored; any further items in
                            // the response are ignored.
                            ArrayList<RewardActivityModel> activityModels = response.body().getItems().get(0).getRewardActivities();

                            RewardsDBManager rewardsDBManager = RewardsDBManager.getInstance();
                            // The old list is deleted before the new one is saved, in that order,
                            // so the two lists are never stored together.
                            rewardsDBManager.deleteActivityList();
                            rewardsDBManager.saveRewardActivityList(activityModels);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so that a thrown exception or an empty body still
                    // completes the emitter.
                    if (result != null) {
                        result.onSuccess(ListenableWorker.Result.success());
                    }
                }

            }

            @Override
            public void onRequestFailure(String message) {
                // A network failure also reports success to the worker.
                if (result != null) {
                    result.onSuccess(ListenableWorker.Result.success());
                }
            }
        });

    }

    /**
     * Posts a paging request for the user's reward transactions and hands the received items to
     * OnHistoryReceived; a failed or empty response is only logged, and the listener hears
     * nothing.
     */
    public void getRewardHistory(int pageNo,int pageSize)
    {
        try{

            String userId = SessionHandler.INSTANCE.getLoggedUserId();
            boolean save_danish= context.getResources().getBoolean(R.bool.danish);
            int languageId=1;
            if(save_danish)
            {
                languageId=2;
            }

            // Example body for page 1 of 20 in Danish: UserId, PageNo 1, PageSize 20, LanguageId
            // 2.
            JSONObject jsonBody=new JSONObject();
            jsonBody.put("UserId",userId);
            jsonBody.put("PageNo",pageNo);
            jsonBody.put("PageSize",pageSize);
            jsonBody.put("LanguageId",languageId);

            // A local variable that shadows the field, so this request leaves the shared
            // requestType untouched and its own callback routes it.
            String requestType="userrewardtransactions";
            Log.d("Request" ,requestType+"::"+jsonBody.toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toString());

            Call<RewardHistoryResponseModel> call=rewardsApiClient.rewardsHistoryApi(requestType,body);
            call.enqueue(new RetrofitApiCallback<RewardHistoryResponseModel>(requestType) {
                @Override
                public void onSuccess(Call<RewardHistoryResponseModel> call,Response<RewardHistoryResponseModel> response) {
                    try{
                        if(response.isSuccessful())
                        {
                            try{
                                if(response.body()!=null)
                                {
                                    ArrayList<HistoryItemModel> items= response.body().getItems();
                                    // A null items list sends nothing, while an empty list is
                                    // still passed on.
                                    if(items!=null)
                                    {
                                        if(listener!=null)
                                            listener.OnHistoryReceived(items);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String message) {
                    Log.e("Error","Error: "+message);
                }});


        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Redeems one item from a program for the logged-in user. On success it refreshes the balance,
     * logs a tracking event and shows a dialog; on a refusal it toasts the server message.
     */
    public void redeemRewards(int itemId, int programId, String rewardTitle)
    {

        try{

        String userId = SessionHandler.INSTANCE.getLoggedUserId();
        String countryId= countryIdOf(userId);

        // The country id goes into the path, e.g. RedeemUserPoints/45.
        String requestType="RedeemUserPoints/"+countryId;

        JSONArray jsonArray=new JSONArray();
        // The service takes a list of item ids; this call always sends a list of one.
        jsonArray.put(itemId);

        JSONObject jsonBody=new JSONObject();

        jsonBody.put("UserId",userId);
        jsonBody.put("ItemIds",jsonArray);
        jsonBody.put("ProgramId",programId);

        Log.d("Request" ,jsonBody.toString());

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toString());

        Call<RewardResponseModel> call=rewardsApiClient.rewardPostApi(requestType,body);

        call.enqueue(new RetrofitApiCallback<RewardResponseModel>() {
            @Override
            public void onSuccess(Call<RewardResponseModel> call,Response<RewardResponseModel> response) {
                try{
                    if(response.isSuccessful() && response.body()!=null) {
                        if(response.body()!=null && response.body().isSuccess())
                        {
                            // Starts a balance refresh through this object's own callback, which
                            // overwrites requestType.
                            getUserPoints();
                            String messageToDisplay=response.body().getMessage();

                            ServicesTrackingManager.getInstance(context).logRewardRedeemedEvent(itemId+"");

                            int pts=response.body().getPoints();
                            // A zero or negative points value shows no dialog at all.
                            if( pts > 0)
                            {

                                String pointStr=pts+"";
                                // In the template every # becomes the points and every * the
                                // reward title, so with 150 points and the title Cinema they read
                                // 150 and Cinema.
                                String redeemText=context.getString(R.string.reward_redeem_text).replace("#",pointStr).replace("*",rewardTitle);

                                SpannableString messageToDisplayString=new SpannableString(redeemText);
                                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                                // indexOf finds the first place the digits appear, so the colour
                                // and bold spans cover that first occurrence and end after the
                                // digit count, e.g. 3 characters for 150.
                                int indexOfpts=redeemText.indexOf(pointStr);
                                messageToDisplayString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black4)),indexOfpts,indexOfpts+pointStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                messageToDisplayString.setSpan(boldSpan,indexOfpts,indexOfpts+pointStr.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                                // A server message containing Congratulations is shown unchanged
                                // instead of the built text.
                                if (response.body().getMessage() != null && response.body().getMessage().contains("Congratulations")){
                                    // Show Congrats Dialog
                                    UserInfoDialog.rewardSuccessDialog(EndorsementApplication.getInstance().getCurrentActivity(),new SpannableString(response.body().getMessage()));

                                } else {
                                    // Show Points Redeemed Dialog
                                    UserInfoDialog.rewardSuccessDialog(EndorsementApplication.getInstance().getCurrentActivity(),messageToDisplayString);
                                }
                            }


                            Log.e("response", messageToDisplay);

                        }
                        else
                        {
                            if(response.body()!=null)
                            {
                                // Only a non-empty server message is toasted and logged; an empty
                                // one shows nothing.
                                if(!TextUtils.isEmpty(response.body().getMessage()))
                                {
                                    String error=response.body().getMessage();
                                    Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
                                    Log.e("response", error);
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Network failures of a redemption are reported neither to the listener nor to the
            // user.
            @Override
            public void onRequestFailure(String message) {
            }
        });


        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Credits the given activities to userId. When showSuccessDialog is true it also refreshes the
     * balance and shows a reward. Every success signals the listener with OnProgramReceived(null),
     * and every failure ends in OnError with an empty message.
     */
    public void addPointsAgainstUser(Integer[] activityIds,String userId, RewardActivityModel receivedModel,Boolean showSuccessDialog)
    {
        try{
            // Gson turns the id array into JSON text, e.g. {3, 5} into [3,5], which is parsed back
            // into a JSONArray for the body.
            JSONArray jsonArray=new JSONArray(new Gson().toJson(activityIds));
            JSONObject jsonBody=new JSONObject();
            jsonBody.put("UserId",userId);
            jsonBody.put("ActivityIds",jsonArray);

            Log.d("Request" ,"AddRewardPointsQueue:"+jsonBody.toString());

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toString());

            Single<Response<RewardResponseModel>> anyCall=rewardsApiClient.addRewardPostApi("AddRewardPointsQueue",body);

            // The network call runs on the io scheduler, and the result is handled on the
            // scheduler from SchedulerProvider.ui(), where dialogs are shown.
            anyCall.subscribeOn(Schedulers.io())
                    .observeOn(SchedulerProvider.ui())
                    .subscribe(response->{
                        try{
                            if(response.isSuccessful() && response.body()!=null) {
                                if(response.body()!=null && response.body().isSuccess())
                                {
                                // receivedModel is read only in this branch; a null
                                // showSuccessDialog fails on unboxing and, like a null activity
                                // code, lands in the catch below and reports OnError.
                                if(showSuccessDialog)
                                {
                                    getUserPoints();
                                    // The SGIS and SGIUS codes post an EventGiftAdViewed on the
                                    // EventBus with the points and 1, instead of showing the
                                    // earned-points dialog.
                                    if(receivedModel.getActivityCode().equals("SGIS") || receivedModel.getActivityCode().equals("SGIUS")){
                                        EventBus.getDefault().post(new EventGiftAdViewed(receivedModel.getPoints(), 1));
                                    } else {
                                        showPointEarnDialog(receivedModel.getPoints());
                                    }
                                }
                               if(listener!=null)
                               {
                                   // Null here serves as a completion signal, not as a program
                                   // list.
                                   listener.OnProgramReceived(null);
                               }
                                }
                                else
                                {
                                    if(listener!=null)
                                    {
                                        listener.OnError("");
                                    }
                                }
                            }
                            else
                            {
                                if(listener!=null)
                                {
                                    listener.OnError("");
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            if(listener!=null)
                            {
                                listener.OnError("");
                            }
                        }

                    },throwable -> {

                        throwable.printStackTrace();
                        if(listener!=null)
                        {
                            listener.OnError("");
                        }
                    });

        }
        catch (JSONException e)
        {
            e.printStackTrace();
            if(listener!=null)
            {
                listener.OnError("");
            }
        }

    }

    /**
     * Credits referral activities and, on success, records a server-time timestamp and opens the
     * reward screen. It first reads the time from an NTP server and sends nothing when that fails.
     */
    public void addGSFriendReward(Integer[] activityIds, ArrayList<String> referralIds)
    {
        try{
            long timeStamp = 0;
            // NTPUDPClient.getTime blocks on network I/O, so this method must run off the main
            // thread; there Android throws NetworkOnMainThreadException, a runtime exception that
            // these catch blocks do not handle.
            NTPUDPClient timeClient = new NTPUDPClient();
            try {
                String TIME_SERVER = "time-a.nist.gov";
                InetAddress inetAddress = InetAddress.getByName(TIME_SERVER);
                TimeInfo timeInfo = timeClient.getTime(inetAddress);
                // The receive timestamp is in milliseconds since the epoch.
                long returnTime = timeInfo.getMessage().getReceiveTimeStamp().getTime();   //server time
                Date time = new Date(returnTime);
                // Division by 1000 truncates to whole seconds, e.g. 5,999 ms gives 5.
                timeStamp = time.getTime()/1000;
            } catch (IOException e) {
                // UnknownHostException is an IOException, so a failed lookup also lands here and
                // leaves timeStamp at 0.
                e.printStackTrace();
            } finally {
                timeClient.close();
            }

            // Zero marks a failed time lookup, and nothing is sent then.
            if (timeStamp == 0){ return; }

            String userId = SessionHandler.INSTANCE.getLoggedUserId();

            JSONArray jsonArray=new JSONArray(new Gson().toJson(activityIds));
            JSONArray refJsonArray=new JSONArray(new Gson().toJson(referralIds));
            JSONObject jsonBody=new JSONObject();
            jsonBody.put("UserId",userId);
            jsonBody.put("ActivityIds",jsonArray);
            jsonBody.put("Referral",refJsonArray);

            Log.d("Request" ,"ReferralUserRewardpoints:"+jsonBody.toString());

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toString());

            Single<Response<RewardResponseModel>> anyCall = rewardsApiClient.addRewardPostApi("ReferralUserRewardpoints",body);


            // Copied into an effectively final local so the lambda below may capture it.
            long finalTimeStamp = timeStamp;
            anyCall.subscribeOn(Schedulers.io())
                    .observeOn(SchedulerProvider.ui())
                    .subscribe(response->{
                        try{
                            if(response.isSuccessful() && response.body()!=null) {
                                if(response.body()!=null && response.body().isSuccess())
                                {
                                        getUserPoints();

                                        HashMap<String,String> props = new HashMap<>();
                                        // UserCount counts activity ids, not referral ids.
                                        props.put("UserCount", String.valueOf(activityIds.length));
                                        GSManager.INSTANCE.setCustomEvent("GetSocialRewardedEvent", props);

                                        GSManager.INSTANCE.setRewardTimeStamp(finalTimeStamp);
                                        // showGSInviteActivity starts GSRewardActivity in a new
                                        // task.
                                        showGSInviteActivity();

                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    },throwable -> {
                        throwable.printStackTrace();
                    });

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks for the logged-in user's point balance; the answer reaches onSuccess under
     * GET_USER_REWARDS_POINTS.
     */
    public void getUserPoints()
    {
        String userId = SessionHandler.INSTANCE.getLoggedUserId();
        String url="UserRewardPoints/3/userId";
        // The placeholder text userId is replaced by the real id, e.g. id 42 gives
        // UserRewardPoints/3/42.
        url=url.replace("userId",userId);
        requestType="GET_USER_REWARDS_POINTS";
        rewardsApiClient.rewardGetApi(url).enqueue(this);
    }

    /**
     * Handles responses to the calls enqueued with this object. It picks the branch from
     * requestType and clears the field, so a later unrelated response matches no case.
     */
    @Override
    public void onSuccess(Call<RewardResponseModel> call, Response<RewardResponseModel> response) {
        try{
            if(response.isSuccessful())
            {
              RewardResponseModel model =response.body();

                switch (requestType)
                {
                    case "REWARDS_PROGRAMS":
                        requestType="";
                        if(model!=null)
                        {
                            try{
                               // Programs reach the listener only when the service flags success
                               // and returns a non-null list.
                               if(model.isSuccess())
                               {
                                   ArrayList<RewardProgramModel> items=model.getItems();
                                   if(items!=null)
                                   {
                                       if (listener != null) listener.OnProgramReceived(items);
                                   }

                               }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case "GET_USER_REWARDS_POINTS":
                        requestType="";
                        if(model!=null)
                        {
                            try{
                                if(model.isSuccess())
                                {
                                    String pointstxt=String.valueOf(model.getPoints());
                                    // The balance is cached as text first, so the cache is updated
                                    // even if a later step throws.
                                    LocalCacheDataHandler.saveRewardPointsData(context, pointstxt);
                                    Log.e("response",pointstxt);

                                    // The text came from an int, so parsing it back always
                                    // succeeds.
                                    int pts = Integer.parseInt(pointstxt);

                                    RegTrackingManager.getInstance().logGetSocialPointsTag(pts);

                                    // Sends message 33 through LocalMessageManager once the
                                    // balance is cached.
                                    LocalMessageManager.getInstance().send(33);

                                   if(listener!=null)
                                   {
                                       // A null history list tells the listener that the balance
                                       // changed, not that history arrived.
                                       listener.OnHistoryReceived(null);
                                   }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        break;


                }

            }
            else
            {
                // An unsuccessful HTTP status clears the pending type and reports OnError with an
                // empty message.
                requestType="";
                if(listener!=null)
                {
                    listener.OnError("");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears the pending type so the next response through this object does not enter a stale
     * branch, then reports OnError.
     */
    @Override
    public void onRequestFailure(String message) {
        Log.e("Error","Error: "+message);
        requestType="";
        if(listener!=null)
        {
            listener.OnError("");
        }
    }


    /**
     * Builds the earned-points message from reward_earned_points_text with # replaced by points,
     * and styles the first occurrence of the points in the primary colour, bold and at twice the
     * size.
     */
    private void showPointEarnDialog(String points) {

        String messageToDisplay = context.getString(R.string.reward_earned_points_text).replace("#", points);

        SpannableString messageToDisplayString = new SpannableString(messageToDisplay);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // If points is 20, indexOf finds the first 20 in the text, and the three spans cover those
        // 2 characters.
        int indexOfpts = messageToDisplay.indexOf(points);
        messageToDisplayString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), indexOfpts, indexOfpts + points.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageToDisplayString.setSpan(boldSpan, indexOfpts, indexOfpts + points.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        messageToDisplayString.setSpan(new RelativeSizeSpan(2f), indexOfpts, indexOfpts + points.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        UserInfoDialog.rewardSuccessDialog(EndorsementApplication.getInstance().getCurrentActivity(), messageToDisplayString);
    }

    /**
     * Same layout and styling as showPointEarnDialog, built from the reward_appriased_points_text
     * template.
     */
    private void showPointSentDialog(String points) {

        String messageToDisplay = context.getString(R.string.reward_appriased_points_text).replace("#", points);

        SpannableString messageToDisplayString = new SpannableString(messageToDisplay);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        int indexOfpts = messageToDisplay.indexOf(points);
        messageToDisplayString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), indexOfpts, indexOfpts + points.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageToDisplayString.setSpan(boldSpan, indexOfpts, indexOfpts + points.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        messageToDisplayString.setSpan(new RelativeSizeSpan(2f), indexOfpts, indexOfpts + points.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        UserInfoDialog.rewardSuccessDialog(EndorsementApplication.getInstance().getCurrentActivity(), messageToDisplayString);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an application
     * context rather than from an Activity.
     */
    public void showGSInviteActivity() {
        Intent intent = new Intent(EndorsementApplication.getInstance().getBaseContext(), GSRewardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EndorsementApplication.getInstance().getBaseContext().startActivity(intent);
    }

    /** The country of the user's chat contact; null for a user who has none yet (a guest). */
    private static String countryIdOf(String userId) {
        PhoneBookContacts contact = IMManager.getIMManager().getContactById(userId);
        return contact == null ? null : contact.getCountryId();
    }
}
