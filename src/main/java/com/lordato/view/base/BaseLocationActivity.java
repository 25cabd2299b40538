/*
 * Base activity that wires a location library into the activity lifecycle. It also provides a
 * shared progress dialog, deep-link routing, a closing animation and a floating share menu.
 * onCreate builds the LocationManager from the subclass's getLocationConfiguration and registers
 * this activity as its listener. onResume, onPause, onDestroy, onActivityResult and
 * onRequestPermissionsResult then forward to that manager, so getLocation works only after
 * onCreate has run. The share menu sends taps on its four outer buttons to Facebook, Twitter,
 * email or SMS sharing. Each builds its text from the logged-in user's first name and the cached
 * app store URL.
 */
package com.lordato.view.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elrirex.xmpp.IMManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fangxu.allangleexpandablebutton.AllAngleExpandableButton;
import com.fangxu.allangleexpandablebutton.ButtonData;
import com.fangxu.allangleexpandablebutton.ButtonEventListener;
import com.lordato.application.EndorsementApplication;
import com.lordato.application.SharedInstance;
import com.lordato.data.SessionHandler;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.model.PhoneBookContacts;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;
import com.lordato.view.R;
import com.lordato.view.register.SplashScreenActivity;
import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.listener.LocationListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLocationActivity extends BaseActivity implements LocationListener {

    /**
     * Collects Facebook share results; sharedOnFacebook registers it with the share dialog
     * together with facebookCallback.
     */
    CallbackManager callbackManager=CallbackManager.Factory.create();

    private LocationManager locationManager;

    /**
     * A single dialog, created on first use and then reused by both displayProgress variants and
     * by dismissProgress.
     */
    private ProgressDialog progressDialog;

    protected EndorsementApplication mMyApp;

    private Dialog feedbackDialog;

    /**
     * The location message is set only when the dialog is first created. If
     * displayProgress("Saving") ran earlier, a later call here keeps showing "Saving".
     */
    public void displayProgress() {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage(getString(R.string.getting_location_message));
        }

        if(!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Unlike the no-argument version, this overwrites the message on every call, even while the
     * dialog is already showing.
     */
    @Override
    public void displayProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        progressDialog.setMessage(message);

        if(!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void dismissProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException unless the application class is
        // EndorsementApplication.
        mMyApp = (EndorsementApplication)this.getApplicationContext();

        // getLocationConfiguration is called here, during super's onCreate chain. A subclass must
        // be able to return its configuration before any state it sets after calling
        // super.onCreate.
        locationManager = new LocationManager.Builder(getApplicationContext())
                .configuration(getLocationConfiguration())
                .activity(this)
                .notify(this)
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager resumes after the activity does. In onPause and onDestroy it is notified
        // before super, so it stops before the activity does.
        locationManager.onResume();
    }

    @Override
    protected void onDestroy() {
        locationManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        locationManager.onPause();
        super.onPause();
    }

    @Override
    protected void deepLinkRoute(String appId,String friendId){

        // The appId to friendId pair is left in the shared map for the splash screen flow to pick
        // up after the restart.
        SharedInstance.getInstance().getSharedHashMap().put(appId,friendId);
        Intent newIntent = new Intent(this,SplashScreenActivity.class);
        startActivity(newIntent);
        // finishAffinity closes this activity and the ones below it in the same task, so the
        // splash screen starts with a fresh stack.
        finishAffinity();
    }

    @Override
    protected void animateFinishView(Bundle bundle, View animationView)
    {
        // The animation needs the source position keys and a view. If either is missing, it
        // silently does nothing.
        if(bundle == null || !bundle.containsKey("X") || !bundle.containsKey("Y") || null == animationView) {
            return; // supplied data is not valid
        }


        //you need to know the source x y height and width for this to work
        int x1 = bundle.getInt("X");
        int y1 = bundle.getInt("Y");
        // XH and YH carry the source width and height, which become the scale targets.
        int w1 = bundle.getInt("XH");
        int h1 = bundle.getInt("YH");

        AnimatorSet animatorSet = new AnimatorSet();

        //getting the target width and height
        int w2 = animationView.getWidth();
        int h2 = animationView.getHeight();

        // At 30 ms the shrink and fade are close to instant.
        animatorSet.setDuration(30);
        // Each axis scales from full size down to the source size relative to the view. For
        // example, a 100-pixel-wide source and a 400-pixel-wide view give a scaleX target of
        // 100/400 = 0.25, while alpha fades from 0.5 to 0.
        animatorSet.playTogether(ObjectAnimator.ofFloat(animationView, "scaleX", 1, (float) w1/w2),
                ObjectAnimator.ofFloat(animationView, "scaleY", 1, (float) h1/h2),
                ObjectAnimator.ofFloat(animationView, "alpha", 0.5f, 0.0f));
        animatorSet.start();
    }

    @Override
    protected void initShareButton() {

        final AllAngleExpandableButton button = (AllAngleExpandableButton) findViewById(R.id.button_expandable_110_250);

        if(null == button)
            return;
        final List<ButtonData> buttonDatas = new ArrayList<>();
        // The drawable and color arrays are parallel, indexed 0 to 4. Index 0 is the main toggle
        // button and 1 to 4 are Facebook, Twitter, email and SMS, matching the indices handled in
        // onButtonClicked.
        int[] drawable = {R.drawable.floating_share_icon, R.drawable.social_facebook_icon, R.drawable.social_twitter_icon, R.drawable.social_email_icon, R.drawable.social_message_icon};
        int[] colors = {R.color.colorPrimary,R.color.com_facebook_blue, R.color.twitter_color, R.color.email_bg, R.color.sms_bg};
        for (int i = 0; i < 5; i++) {
            ButtonData buttonData;
            if (i == 0) {

                // Only the main button gets the value 5 here; the four option buttons get 0.
                buttonData = ButtonData.buildIconButton(this,drawable[i], 5);
            } else {

                buttonData = ButtonData.buildIconButton(this,drawable[i], 0);
            }
            buttonData.setBackgroundColorId(this, colors[i]);
            buttonDatas.add(buttonData);
        }
        button.setButtonDatas(buttonDatas);
        button.setButtonEventListener(new ButtonEventListener() {
            @Override
            public void onExpand() {
                // Expanding swaps the main button's icon to the close icon, and onCollapse
                // restores the share icon.
                button.getButtonDatas().get(0).setIcon(ContextCompat.getDrawable(BaseLocationActivity.this,R.drawable.share_close_icon));

            }

            @Override
            public void onCollapse() {

                button.getButtonDatas().get(0).setIcon(ContextCompat.getDrawable(BaseLocationActivity.this,R.drawable.floating_share_icon));
            }

            @Override
            public void onButtonClicked(int index) {

                // Index 0 is the main toggle, so it matches no branch and a tap on it does nothing
                // here.
                if(index==1){
                    sharedOnFacebook();
                    return;
                }

                if(index==2){
                    shareTwitter();
                    return;
                }

                if(index==3){
                    shareEmail();
                    return;
                }

                if(index==4){
                    shareSMS();
                    return;
                }
            }

        });

    }

    private void shareEmail(){

        String userID = SessionHandler.getInstance().getLoggedUserId();
        PhoneBookContacts contact = IMManager.getIMManager(this).getContactById(userID);
        String shareURL = LocalCacheDataHandler.getAppStoreUrl(this);

        String subject = getString(R.string.profile_email_sharing_subject_message);

        // Fills the USERNAME and LINK placeholders in the shared message. LINK becomes the link
        // title string directly followed by the app store URL. The SMS and Facebook paths build
        // their text the same way.
        String shareBody = getString(R.string.profile_social_sharing_message)
                .replace("USERNAME",contact.getFirstName())
                .replace("LINK",getString(R.string.link_title)+shareURL);

                // The send intent is started without a chooser wrapper or a resolve check, unlike
                // the SMS path.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(sharingIntent);

    }

    private void shareSMS(){

        String userID = SessionHandler.getInstance().getLoggedUserId();
        PhoneBookContacts contact = IMManager.getIMManager(this).getContactById(userID);
        String shareURL = LocalCacheDataHandler.getAppStoreUrl(this);

        String shareBody = getString(R.string.profile_social_sharing_message)
                .replace("USERNAME",contact.getFirstName())
                .replace("LINK",getString(R.string.link_title)+shareURL);


        Intent sendIntent;
        // From API 19 on, the SMS intent targets the default SMS app through an empty smsto:
        // address, with the message in the sms_body extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);  //Need to change the build to API 19

            sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            sendIntent.putExtra("sms_body", shareBody);
            if (defaultSmsPackageName != null)//Can be null in case that there is no default, then the user would be able to choose any app that support this intent.
            {
                sendIntent.setPackage(defaultSmsPackageName);
            }
        }
        else //For early versions, do what worked for you before.
        {
            sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.putExtra("sms_body", shareBody);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no app can handle the intent, a toast is shown instead of starting it.
        if (sendIntent.resolveActivity(getPackageManager()) != null)
        {
            startActivity(sendIntent);
        }
        else{
            Toast.makeText(this,getString(R.string.error_no_app_found),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Replaced by a new dialog on each Facebook share.
     */
    ShareDialog shareDialog;

    /**
     * On success with a post id, the id itself is shown as the dialog message. Unlike the
     * subclass's callback, no achievement event is logged.
     */
    FacebookCallback facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {

            Log.d("HelloFacebook", String.format("Success: %s", result.toString()));

            if (result.getPostId() != null) {
                String title = getString(R.string.facebook_success_post_title);
                String id = result.getPostId();
                String alertMessage = id;
                UserInfoDialog.showResult(BaseLocationActivity.this ,title,alertMessage);
            }
        }

        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));

            String title = getString(R.string.facebook_error_post_title);
            String alertMessage = error.getMessage();
            UserInfoDialog.showResult(BaseLocationActivity.this ,title,alertMessage);
        }
    };

    private void sharedOnFacebook(){

        String userID = SessionHandler.getInstance().getLoggedUserId();
        PhoneBookContacts contact = IMManager.getIMManager(this).getContactById(userID);
        String shareURL = LocalCacheDataHandler.getAppStoreUrl(this);

        String shareBody = getString(R.string.profile_social_sharing_message)
                .replace("USERNAME",contact.getFirstName())
                .replace("LINK",getString(R.string.link_title)+shareURL);


        shareDialog = new ShareDialog(this);
        // The shared link depends on the danish boolean resource. The message with the user's
        // name and the app store link goes with it as the quote.
        String linkURL = getResources().getBoolean(R.bool.danish)?"http://www.social-app.example":"http://www.social-app.example/en/index.html";

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(linkURL))
                .setQuote(shareBody)
                .build();
        shareDialog.show(content);

        // The callback is registered on the new dialog right after show. Results then arrive
        // through callbackManager, the manager declared in this class.
        shareDialog.registerCallback(callbackManager, facebookCallback);
    }

    private void shareTwitter(){

        String userID = SessionHandler.getInstance().getLoggedUserId();
        PhoneBookContacts contact = IMManager.getIMManager(this).getContactById(userID);

        String linkStr = LocalCacheDataHandler.getAppStoreUrl(this);

        String shareBody = getString(R.string.profile_twitter_sharing_message)
                .replace("USERNAME",contact.getFirstName());

        // The tweet text is the filled Twitter message, three newlines, a space and the app store
        // URL, all URL-encoded into the tweet intent's text parameter.
        String tweetUrl = "https://twitter.com/intent/tweet?text="+Uri.encode(shareBody+"\n\n\n"+" "+linkStr);
                Uri uri = Uri.parse(tweetUrl);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void getLocation() {
        if (locationManager == null) {
            // locationManager is assigned only in onCreate, so a call before it has run fails
            // here.
            throw new IllegalStateException("locationManager is null. Make sure you call super.initialize before attempting to getLocation");
        }
        Log.d("TAG","getting location ..........");

        // The fix is not returned. It arrives later through this activity's LocationListener
        // callbacks.
        locationManager.get();

    }

    /**
     * Returns null until onCreate has run.
     */
    protected LocationManager getLocationManager() {
        return locationManager;
    }

    @Override
    public void onProcessTypeChanged(int processType) {
        Log.d("TAG", "onProcessTypeChanged:" + processType);
    }

    @Override
    public void onPermissionGranted(boolean alreadyHadPermission) {
        Log.d("TAG", "onPermissionGranted:" + alreadyHadPermission);
    }

    /**
     * Location configuration used to build the {@link LocationManager} in onCreate.
     */
    public abstract LocationConfiguration getLocationConfiguration();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to the location manager, so it receives the outcome of
        // any request it started itself.
        locationManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        locationManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Provider and status changes are ignored; these three overrides are empty.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    Location defaultLocation;
}
