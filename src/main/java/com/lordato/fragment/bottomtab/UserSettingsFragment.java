/*
 * Builds the settings menu for a bottom tab and runs the logout and account-deletion flows.
 * onCreateView fills arrayList in display order and hands it to an adapter. Taps come back through
 * onItemClick, which matches rows by their title text. A confirmed logout or delete shows a
 * progress dialog, records requestType and calls RegistrationController, whose callbacks read
 * requestType to choose the next step. A successful server call leads to the OpenID end-session
 * page (request code 100) or straight to signOut, which clears the auth state, local user data and
 * chat data, then restarts at the splash screen.
 */
package com.lordato.fragment.bottomtab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zenvitix.AuthStateManager;
import com.zenvitix.Configuration;
import com.zalvevio.sdk.QChatSDK;
import com.zalvevio.session.viewmodel.SessionsRepository;
import com.zalvevio.xmpp.MyXMPP;
import com.facebook.FacebookSdk;
import com.lordato.adapters.UserSettingRecyclerAdapter;
import com.lordato.analytics.MenuTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.RegistrationController;
import com.lordato.data.remote.globle.RequestType;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.handlers.UserSettingClickHandlers;
import com.lordato.listener.MenuItemClickListener;
import com.lordato.listener.RegistrationUserListener;
import com.lordato.model.AppSettingModel;
import com.lordato.model.UserProfileModel;
import com.lordato.model.UserSettingModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;
import com.lordato.utils.SpacesItemDecoration;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.register.SplashScreenActivity;

import java.util.ArrayList;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.EndSessionRequest;

/***
 * This is user settingMenu fragment
 * it lists the settings, help centre, delete account and log out items
 */
public class UserSettingsFragment extends BaseContainerFragment implements RegistrationUserListener, MenuItemClickListener {
    /**
     * Menu rows in display order; the index the adapter reports to onItemClick is looked up here,
     * so rows must be added in the same order they are shown.
     */
    private ArrayList<UserSettingModel> arrayList;
    private RecyclerView mRecyclerView;
    private ProgressDialog progressDialog;
    /**
     * Empty while no server request is pending; set to a RequestType constant just before a logout
     * or delete call so the shared RegistrationUserListener callbacks know which flow answered.
     */
    private String requestType = "";
    private Context context;
    private NestedScrollView mNestedScrollView;
    /**
     * Written by isUpdateAvailable and read by addLogout, so it only has effect if the version
     * check runs before the logout rows are added.
     */
    private boolean isUpdate = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every builder step is wrapped in a single try, so a failure part way leaves the view
        // without an adapter but still returns it.
        View mRootView = inflater.inflate(R.layout.fragment_user_settings, container, false);
        context = getContext();

        try {
            init(mRootView);
            myAccountList();
            helpCenterList();
            // Must stay before addLogout, which reads the isUpdate flag this sets.
            isUpdateAvailable();

            // Guests get no delete, update or logout rows, because the update row is only added
            // inside addLogout.
            if(!SessionHandler.INSTANCE.isGuestUser()) {
                addDeleteAccount();
                addLogout();
            }
            setAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRootView;
    }

    /**
     * Must be called before any onScroll callback, since onScroll uses this view without a null
     * check.
     */
    void setNestedScrollView(NestedScrollView nestedScrollView) {
        mNestedScrollView = nestedScrollView;
    }

    private void init(View mRootView) {
        mRecyclerView = mRootView.findViewById(com.garlaren.lordato.view.R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setItemViewCacheSize(0);
        arrayList = new ArrayList<>();
        TextView versionName = mRootView.findViewById(R.id.version_textview);
        // The version shown here is the same literal compared in isUpdateAvailable, so both must
        // be changed together.
        versionName.setText(String.format("%s %s", getString(R.string.version_name), "3.3.1"));

        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(0, 2, 0, 2));
        // Turning off change animations stops the cross-fade a RecyclerView plays when an item is
        // rebound after notifyItemChanged.
        if (mRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Adds four top-level rows with no children, so they take positions 0 to 3.
     */
    private void myAccountList() {

        /**
         *My ACCOUNT .............
         */
        arrayList.add(new UserSettingModel(getString(R.string.action_settings), R.drawable.ic_menu_setting_icon, null));
        arrayList.add(new UserSettingModel(getString(R.string.rate_our_app_text), R.drawable.ic_menu_rate_us_icon, null));
        arrayList.add(new UserSettingModel(getString(R.string.like_us_on_facebook_txt), R.drawable.ic_menu_like_us_icon, null));
        arrayList.add(new UserSettingModel(getString(R.string.about_us), R.drawable.ic_menu_about_icon, null));
    }

    /**
     * The three help rows are not top-level; they become the children of one help entry at
     * position 4.
     */
    private void helpCenterList() {
        /**
         * HELP CENTRE .................
         */
        ArrayList<UserSettingModel> arrayListHelpCentre = new ArrayList<>();
        arrayListHelpCentre.add(new UserSettingModel(getString(R.string.term_of_use), R.drawable.ic_menu_terms, null));
        arrayListHelpCentre.add(new UserSettingModel(getString(R.string.privacy_policy_title), R.drawable.ic_menu_privacy, null));
        arrayListHelpCentre.add(new UserSettingModel(getString(R.string.faq), R.drawable.ic_menu_faq_icon, null));

        /**
         * adding Helpcenter into MySettings list Item.
         */
        arrayList.add(new UserSettingModel(getString(R.string.tv_menu_help_title), R.drawable.ic_menu_help_icon, arrayListHelpCentre));
    }

    /**
     * The icon comes from another module's resources rather than this app's R class.
     */
    private void addDeleteAccount() {
        arrayList.add(new UserSettingModel(getString(R.string.delete_account_title), com.fenriro.sdk.veui.R.drawable.ic_delete, null));
    }

    /**
     * Places the update row right before logout, so a non-guest with an update available sees
     * delete, update, logout at the end of the list.
     */
    private void addLogout(){
        if (isUpdate) {
            arrayList.add(new UserSettingModel(getString(R.string.update_title), R.drawable.ic_menu_update, null));
        }
        arrayList.add(new UserSettingModel(getString(R.string.log_out_title), R.drawable.ic_logout, null));
    }

    private void setAdapter() {
        // The fragment passes itself as the click listener, so row taps and scroll offsets reach
        // onItemClick and onScroll.
        UserSettingRecyclerAdapter mUserSettingAdapter = new UserSettingRecyclerAdapter(getActivity(), arrayList, this, false);
        mRecyclerView.setAdapter(mUserSettingAdapter);
    }

    /**
     * One dialog serves both flows: isDelete picks the title and whether Yes deletes or logs out.
     * Only the logout variant logs tracking events, for both Yes and Cancel.
     */
    private void popupLogOut(Boolean isDelete) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(isDelete ? R.string.delete_account_message : R.string.logout_message)
                .setPositiveButton(R.string.yes_, (dialogInterface, i) -> {
                    if (isDelete) {
                        deleteAccountFromServer();
                    } else {
                        MenuTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logEvent(TrackingEventsKey.MENU_LOGOUT_YES_CLICKED, TrackingEventsKey.MENU_LOGOUT_YES_CLICKED.eventName);
                        logoutFromServer();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                    if (!isDelete) {
                        MenuTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logEvent(TrackingEventsKey.MENU_LOGOUT_CANCEL_CLICKED, TrackingEventsKey.MENU_LOGOUT_CANCEL_CLICKED.eventName);
                    }
                }).create();
        // Dialog buttons exist only after show(), so they are recoloured after it.
        alertDialog.show();
        if (alertDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null && alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE)
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
        if (alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null && alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE)
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
    }

    /**
     * The dialog stays up until deleteUserData or onConnectionError dismisses it. The push token
     * is cleared with an empty string only when the XMPP connection is live and authenticated; the
     * server then answers through onDataReceived or onConnectionError.
     */
    private void logoutFromServer() {
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.logging_out_message));
        requestType = RequestType.LOGOUT_USER;

        RegistrationController mRegistrationController = new RegistrationController(getActivity());

        if (MyXMPP.connection != null && MyXMPP.connection.isConnected() && MyXMPP.connection.isAuthenticated()) {
            SessionsRepository.getInstance().registerPushToken(context, "");
        }
        mRegistrationController.removeRegistrationFromServer(this);
    }

    /**
     * Same sequence as logoutFromServer, but it tags the request as DELETE_ACCOUNT and calls the
     * deletion endpoint, so a connection error keeps local data instead of wiping it.
     */
    private void deleteAccountFromServer() {
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.deleting_account_message));
        requestType = RequestType.DELETE_ACCOUNT;

        RegistrationController mRegistrationController = new RegistrationController(getActivity());

        if (MyXMPP.connection != null && MyXMPP.connection.isConnected() && MyXMPP.connection.isAuthenticated()) {
            SessionsRepository.getInstance().registerPushToken(context, "");
        }
        mRegistrationController.deleteAccountFromServer(this);
    }

    /**
     * Wipes the stored session, closes the progress dialog, opens the splash screen with
     * CLEAR_TASK and the "LOGIN" extra, then finishes every activity in this task's affinity. If
     * anything throws, it still dismisses the dialog and restarts the splash screen, adding
     * NEW_TASK but no extra, so the user is never left on this screen.
     */
    private void deleteUserData() {
        Log.d("TAG", "log out, deleting data");
        try {
            SessionHandler.INSTANCE.deleteUserData(false);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Intent intent = new Intent(getContext(), SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("Intent_Guest_User_Sign_Up", "LOGIN");
            startActivity(intent);
            getActivity().finishAffinity();
            Toast.makeText(getContext(), R.string.logout_successfully_title, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Intent intent = new Intent(getContext(), SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finishAffinity();
        }
    }

    /**
     * Static form for callers holding only a Context; the context must be an Activity because of
     * the cast below. The code-100 result then goes to that Activity, not to this fragment's
     * onActivityResult.
     */
    public static void endSession(Context context) {
        AuthStateManager mAuthStateManager = AuthStateManager.getInstance(context);
        AuthState authStat = mAuthStateManager.getCurrent();
        AuthorizationServiceConfiguration mAuthorizationServiceConfiguration = authStat.getAuthorizationServiceConfiguration();

        Configuration mConfiguration = Configuration.getInstance(context);

        AuthorizationService mAuthorizationService = new AuthorizationService(context,
                new AppAuthConfiguration.Builder()
                .setConnectionBuilder(mConfiguration.getConnectionBuilder())
                .build());

        // With no end-session endpoint in the stored configuration, the browser step is skipped
        // and local sign-out happens at once.
        if (mAuthorizationServiceConfiguration.endSessionEndpoint != null) {
            Intent endSessionIntent = mAuthorizationService.getEndSessionRequestIntent(
                    new EndSessionRequest.Builder(mAuthorizationServiceConfiguration)
                            .setIdTokenHint(authStat.getIdToken())
                            .setPostLogoutRedirectUri(mConfiguration.getEndSessionRedirectUri())
                            .build());
            ((Activity) context).startActivityForResult(endSessionIntent, 100);
        } else {
            UserSettingsFragment.signOut(context);

        }
    }

    /**
     * Replaces the auth state with a fresh one that keeps only the service configuration and the
     * last client registration, dropping tokens. Then it clears user and chat data and the chat
     * socket; unlike the instance signOut it does not open the splash screen.
     */
    public static void signOut(Context context) {
        AuthStateManager mAuthStateManager = AuthStateManager.getInstance(context);

        AuthState currentState = mAuthStateManager.getCurrent();
        AuthState clearedState =
                new AuthState(currentState.getAuthorizationServiceConfiguration());
        if (currentState.getLastRegistrationResponse() != null) {
            clearedState.update(currentState.getLastRegistrationResponse());
        }
        mAuthStateManager.replace(clearedState);
        SessionHandler.INSTANCE.deleteUserData(false);
        QChatSDK.clearChatData(context);
        if (EndorsementApplication.getChatUtils() != null) {
            EndorsementApplication.getChatUtils().clearSocketConnection(context);
        }
    }

    @Override
    public void setMyBonusClickable(boolean state) {

    }

    /**
     * Same as the static endSession, but it starts the intent from the fragment so the code-100
     * result returns to onActivityResult below.
     */
    private void endSession() {

        AuthStateManager mAuthStateManager = AuthStateManager.getInstance(context);
        AuthState authStat = mAuthStateManager.getCurrent();
        AuthorizationServiceConfiguration mAuthorizationServiceConfiguration = authStat.getAuthorizationServiceConfiguration();

        Configuration mConfiguration = Configuration.getInstance(context);

        AuthorizationService mAuthorizationService = new AuthorizationService(context,
                new AppAuthConfiguration.Builder()
                        .setConnectionBuilder(mConfiguration.getConnectionBuilder())
                        .build());

        if (mAuthorizationServiceConfiguration.endSessionEndpoint != null) {
            Intent endSessionIntent = mAuthorizationService.getEndSessionRequestIntent(
                    new EndSessionRequest.Builder(mAuthorizationServiceConfiguration)
                            .setIdTokenHint(authStat.getIdToken())
                            .setPostLogoutRedirectUri(mConfiguration.getEndSessionRedirectUri())
                            .build());
            startActivityForResult(endSessionIntent, 100);
        } else {
            signOut();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request code in endSession; the result code is ignored, so a cancelled
        // end-session page still signs out locally.
        if (requestCode == 100) {
            signOut();
        }
    }

    /**
     * Clears tokens as the static version does, then deleteUserData, which starts the splash
     * screen and finishes the activities. The chat data and socket are cleared after that
     * navigation has been started.
     */
    private void signOut() {
        AuthStateManager mAuthStateManager = AuthStateManager.getInstance(context);


        AuthState currentState = mAuthStateManager.getCurrent();
        AuthState clearedState =
                new AuthState(currentState.getAuthorizationServiceConfiguration());
        if (currentState.getLastRegistrationResponse() != null) {
            clearedState.update(currentState.getLastRegistrationResponse());
        }
        mAuthStateManager.replace(clearedState);
        deleteUserData();
        QChatSDK.clearChatData(context);
        if (EndorsementApplication.getChatUtils() != null) {
            EndorsementApplication.getChatUtils().clearSocketConnection(getActivity());
        }

    }

    @Override
    public void onDataReceived(UserProfileModel object) {
        // Logout and deletion share the same follow-up; requestType is not reset here, unlike on a
        // connection error.
        if (requestType.equals(RequestType.LOGOUT_USER)) {
            endSession();
        } else if (requestType.equals(RequestType.DELETE_ACCOUNT)) {
            endSession();
        }
    }

    /**
     * Only a logout falls back to clearing local data when the server cannot be reached; a failed
     * deletion only closes the progress dialog. requestType is reset so a repeated error does not
     * run the cleanup again.
     */
    @Override
    public void onConnectionError(String error) {
        if (requestType.equals(RequestType.LOGOUT_USER)) {
            requestType = "";
            deleteUserData();
        } else if (requestType.equals(RequestType.DELETE_ACCOUNT)) {
            requestType = "";
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onItemClick(int pos, View view) {
        // Rows are matched by their shown title text, so settings, rate, like, about and help taps
        // lead to no action in this method.
        UserSettingModel mList = arrayList.get(pos);
        if (mList.getTitle().equals(getString(R.string.log_out_title))) {

            MenuTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logEvent(TrackingEventsKey.MENU_TAB_LG_OUT, TrackingEventsKey.MENU_TAB_LG_OUT.eventName);

            // The tap is tracked before the confirmation, so it is counted even if the user then
            // cancels.
            popupLogOut(false); //isDelete = false
        } else if (mList.getTitle().equals(getString(R.string.update_title))) {
            // The update row's action is handed to UserSettingClickHandlers with the tapped model.
            UserSettingClickHandlers.getInstance().clickHandler(context, mList);
        } else if (mList.getTitle().equals(getString(R.string.delete_account_title))) {
            popupLogOut(true); //isDelete = true
        }
    }

    @Override
    public void onScroll(int top) {
        // Scrolls the outer NestedScrollView to the vertical offset reported by the adapter,
        // keeping x at 0.
        mNestedScrollView.scrollTo(0, top);
    }

    private void isUpdateAvailable() {
        // If the cached settings have no live block, differVersionNames stays 0 and isUpdate ends
        // false, so no update row appears. Example: a compare result of -1 sets isUpdate true; 0
        // or 1 leaves it false.
        AppSettingModel.Live live = LocalCacheDataHandler.getAppSettings(getContext()).getLive();
        int differVersionNames = 0;
        if (live!=null) {
            String getAppSettingVersion = LocalCacheDataHandler.getAppSettings(getContext()).getLive().getAndroid();
            Log.d("TAG", "3.3.1" + ":" + getAppSettingVersion);;
            // The installed version is passed first, so only the sign of the result decides; the
            // exact magnitude is not used.
            differVersionNames = Utils.compareVersionNames("3.3.1", getAppSettingVersion);
        }
        // an update is available when the installed version is older than the live one
        isUpdate = (differVersionNames < 0) ? true : false;
    }

}
