/*
 * Shows a horizontal strip of the people or widgets that a user follows, picked by the integer
 * filter given to newInstance (1 persons, 2 widgets, 3 places). On view creation, an Rx chain
 * picks a cache key for the filter and registers for local refresh messages. When that chain
 * completes, it sets the title and binds any cached response, but only when the shown user is the
 * logged-in user. When online, setListener then runs the loader for the filter. Each loader sets
 * requestType before its call so onSuccess knows which list to read; onSuccess rebinds the adapter
 * and rewrites or deletes the cache. Taps open profile, follower, article or browser screens.
 */
package com.lordato.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.brabedex.cacheutlislibrary.CacheUtils;
import com.lordato.adapters.FollowingHorizontalAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.HomeWidgetController;
import com.lordato.data.controller.PlaceDetailController;
import com.lordato.data.controller.TrustedController;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.handlers.ChromeCustomTabsHandler;
import com.lordato.listener.MyClickListener;
import com.lordato.listener.ServiceListener;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.NewsModel;
import com.lordato.model.UserProfileModel;
import com.lordato.utils.Log;
import com.lordato.utils.SnappingLinearLayoutManager;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;
import com.lordato.view.services.ArticleDetailActivity;
import com.lordato.view.services.ArticleListingActivity;
import com.lordato.view.user.UserDetailActivity;
import com.lordato.view.user.UserFollowerActivity;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 * Use the {@link FollowingHorizontalFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FollowingHorizontalFragment extends BaseContainerFragment implements ServiceListener, LocalMessageCallback, MyClickListener{

    /**
     * Bundle keys; ARG_REQUEST_TYPE holds the integer filter, not a string.
     */
    private static final String ARG_REQUEST_TYPE = "ARG_REQUEST_TYPE";
    private static final String ARG_USER_ID = "ARG_USER_ID";

    /**
     * 1 persons, 2 widgets, 3 places; it stays 0 without arguments, and then no switch in this
     * class matches, so no title, listener or request is set up.
     */
    private int followingFilter=0;
    private MaterialProgressBar materialProgressBar;
    private TextView titleTextView;
    private RecyclerView recyclerView;
    private FollowingHorizontalAdapter adapter;
    /**
     * Holds the list bound to the adapter under the current filter; onItemClick reads tapped items
     * back from it by adapter position.
     */
    private ArrayMap<Integer,ArrayList<Object>> hashMap;
    /**
     * Set just before each remote request and read by onSuccess to choose the response list;
     * setErrorView resets it to "", which matches no case there.
     */
    private String requestType;
    /**
     * Cache file key chosen from followingFilter in the Rx consumer; setCacheList also switches on
     * it to pick the model getter.
     */
    private String cacheType;
    private String userId;
    /**
     * Disposed in onDestroy so the chain cannot touch views after the fragment is gone.
     */
    private Disposable disposable;

    public FollowingHorizontalFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment FollowingHorizontalFragment.
     */
    public static FollowingHorizontalFragment newInstance(String userId, int trustFilter) {
        // Packs the user id and filter into arguments so that the values survive fragment
        // re-creation by the system.
        FollowingHorizontalFragment fragment = new FollowingHorizontalFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_TYPE, trustFilter);
        args.putString(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default of 1 applies only when arguments exist but lack the key; a missing user
            // id falls back to the logged-in user, which turns on the cache paths.
            followingFilter = getArguments().getInt(ARG_REQUEST_TYPE, 1);
            userId = getArguments().getString(ARG_USER_ID, SessionHandler.INSTANCE.getLoggedUserId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_following_horizontal, container, false);

        materialProgressBar = view.findViewById(R.id.material_progress_bar);
        titleTextView = view.findViewById(R.id.title_text_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        SnappingLinearLayoutManager linearLayoutManager = new SnappingLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter content changes do not change its own size.
        recyclerView.setHasFixedSize(true);
        // Recreated on every view creation, so a new view starts with no bound items.
        hashMap=new ArrayMap<>();
        // just emits the filter once, and observeOn delivers it on the main thread; the completion
        // Action runs only after that single onNext, so cacheType is already set when the cache is
        // read.
        disposable=  Observable.just(followingFilter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(final Integer i) throws Exception {
                        switch (i) {
                            case 1://Persons Following
                                cacheType="PERSON_FOLLOWINGS_CACHE_KEY_REQUEST";
                                // The listener is registered only for filters 1 to 3; onDestroy
                                // removes it.
                                LocalMessageManager.getInstance().addListener(FollowingHorizontalFragment.this);
                                break;
                            case 2://Widget Following
                                cacheType="WIDGET_FOLLOWINGS_CACHE_KEY_REQUEST";
                                LocalMessageManager.getInstance().addListener(FollowingHorizontalFragment.this);
                                break;
                            case 3://Places Following
                                cacheType="PLACES_FOLLOWINGS_CACHE_KEY_REQUEST";
                                LocalMessageManager.getInstance().addListener(FollowingHorizontalFragment.this);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors in the chain are only printed; the strip then stays in its
                        // inflated state.
                        throwable.printStackTrace();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    switch (followingFilter){
                                        case 1:
                                            titleTextView.setVisibility(View.VISIBLE);
                                            titleTextView.setText(R.string.persons_text);
                                            titleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(getContext(),R.drawable.person_following_icon),null,null,null);

                                            break;
                                        case 2:
                                            titleTextView.setVisibility(View.VISIBLE);
                                            titleTextView.setText(R.string.widgets_text);
                                            titleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(getContext(),R.drawable.widget_following_icon),null,null,null);

                                            break;
                                        case 3:
                                            titleTextView.setVisibility(View.VISIBLE);
                                            titleTextView.setText(R.string.places_text);
                                            titleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(getContext(),R.drawable.places_following_icon),null,null,null);

                                            break;
                                    }
                                    ServicesResponseModel servicesResponseModel=null;
                                    // The cache is used only for the logged-in user's own list,
                                    // matching the writes in onSuccess. For example, viewing
                                    // another user's profile skips the cache and passes null
                                    // below, which shows the spinner and loads from the network.
                                    if(CacheUtils.hasCache(cacheType)&& userId.equals(SessionHandler.INSTANCE.getLoggedUserId())){
                                        Type type = new TypeToken<ServicesResponseModel>() {}.getType();
                                        servicesResponseModel = (ServicesResponseModel) CacheUtils.readObjectFile(cacheType, type);
                                    }
                                    // A null model takes the network-only branch of setCacheList.
                                    setCacheList(servicesResponseModel);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });

        return view;
    }

    @Override
    public void onSuccess(ServicesResponseModel responses) {
        Log.e("Offers response", responses.toString());
        materialProgressBar.setVisibility(View.GONE);
        try{
            // GET_TRUSTED_CONTACTS carries persons and GET_WIDGETS_LIST carries widgets; any other
            // value, including "", leaves the views as they were apart from the hidden spinner.
            switch (requestType) {
                case "GET_TRUSTED_CONTACTS":
                    // Copies into an Object list because the shared adapter takes mixed item
                    // types; the server count goes to the adapter with it.
                    if (!responses.getUserList().isEmpty()&&responses.getUserList().size()>0) {
                        ArrayList<Object> followersList=new ArrayList<>();
                        followersList.addAll(responses.getUserList());
                        setupAdapter(followersList,responses.getCount());
                        titleTextView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        try{
                            if(userId.equals(SessionHandler.INSTANCE.getLoggedUserId())) {
                                // Saved only for the logged-in user, so the next visit to their
                                // own profile can show this list at once before refreshing.
                                CacheUtils.writeObjectFile(cacheType, responses);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {

                        try{
                            titleTextView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            if(userId.equals(SessionHandler.INSTANCE.getLoggedUserId())) {
                                CacheUtils.deleteFile(cacheType);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;

                case "GET_WIDGETS_LIST":
                    // Same flow as the persons branch, but with widget sections.
                    if (!responses.getWidgetSections().isEmpty()&& responses.getWidgetSections().size()>0) {

                        ArrayList<Object> objectList = new ArrayList<>();
                        objectList.addAll(responses.getWidgetSections());
                        setupAdapter(objectList,responses.getCount());


                        titleTextView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        try{
                            if(userId.equals(SessionHandler.INSTANCE.getLoggedUserId())) {
                                CacheUtils.writeObjectFile(cacheType, responses);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {

                        try{
                            titleTextView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            if(userId.equals(SessionHandler.INSTANCE.getLoggedUserId())) {
                                CacheUtils.deleteFile(cacheType);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending emission from running its callbacks after destroy; removing the listener
        // balances the addListener in the Rx consumer.
        if(disposable!=null&&!disposable.isDisposed()){
            disposable.dispose();
        }
        LocalMessageManager.getInstance().removeListener(this);
    }

    /**
     * With a cached model, it binds the cached items at once and then refreshes from the network
     * when online, so the cache shows first and the response replaces it. For example, 3 cached
     * persons while online are bound first, then getPersonsList rebinds them in onSuccess. Without
     * a cache, it shows the spinner and loads when online, or hides the spinner when offline.
     */
    private void setCacheList(ServicesResponseModel cacheList){

        ArrayList<Object> objectList=new ArrayList<>();

        if(cacheList!=null){

            switch (cacheType){
                case "PERSON_FOLLOWINGS_CACHE_KEY_REQUEST":
                    objectList.addAll(cacheList.getUserList());
                    break;
                case "WIDGET_FOLLOWINGS_CACHE_KEY_REQUEST":
                    objectList.addAll(cacheList.getWidgetSections());
                    break;
                case "PLACES_FOLLOWINGS_CACHE_KEY_REQUEST":
                    objectList.addAll(cacheList.getObjectList());
                    break;

            }

            // An empty cached list leaves the adapter unset rather than binding nothing.
            if(objectList.size()>0) {
                setupAdapter(objectList, cacheList.getCount());
            }
            if (ConnectionDetector.isConnectingToInternet(getActivity())) {
                setListener();
            }

        }else{
            if (ConnectionDetector.isConnectingToInternet(getActivity())) {

                materialProgressBar.setVisibility(View.VISIBLE);

                if (ConnectionDetector.isConnectingToInternet(getActivity())) {
                    setListener();
                }
            }else{
                materialProgressBar.setVisibility(View.GONE);
            }
        }
    }




    @Override
    public void onError(String message) {
        // Hides the spinner and the whole strip; setErrorView also clears requestType.
        materialProgressBar.setVisibility(View.GONE);
        setErrorView();
    }


    @Override
    public void markFavorite(ServicesResponseModel position, int service_Type, boolean isFav, boolean isAdded) {

    }

    private void setErrorView(){
        titleTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        requestType="";
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        // Any of the three refresh ids reloads this fragment's own filter, not the one the id
        // names, so each strip reloads on each refresh. isAdded keeps getContext from being used
        // while detached.
        switch (localMessage.getId()){
            case AppConstants.Person_Following_Refresh:
            case AppConstants.Places_Following_Refresh:
            case AppConstants.Widgets_Following_Refresh:{
                if(isAdded()){
                    setListener();
                }
                break;
            }
        }
    }

    private void setListener(){

        // Dispatches on the filter; a filter of 0 falls through with no request.
        switch (followingFilter){
            case 1://Persons Following
                getPersonsList();

                break;
            case 2://Widget Following
                getWidgetsList();
                break;
            case 3://Places Following
               getPlacesList();
                break;
        }
    }
    private void getPersonsList() {
        TrustedController trustedController = new TrustedController(getContext(), null);
        // Set before the call because onSuccess reads it to pick getUserList.
        requestType = "GET_TRUSTED_CONTACTS";
        trustedController.getFollowedList(this, 1, userId, 1, 3);
    }
    private void getPlacesList() {
        PlaceDetailController placeDetailController = new PlaceDetailController(getContext(), null);
    }
    private void getWidgetsList() {

        HomeWidgetController widgetController = new HomeWidgetController(getContext(), null);
        // Set before the call because onSuccess reads it to pick getWidgetSections.
        requestType = "GET_WIDGETS_LIST";
        widgetController.getFollowWidgets(this, userId, 1, 3);
    }

    /**
     * Hides the spinner, stores the list under the filter key and builds a new adapter each time,
     * so rebinding replaces earlier items instead of appending. The fragment itself is passed as
     * the click listener.
     */
    private void setupAdapter(ArrayList<Object> objectList,int count) {
        materialProgressBar.setVisibility(View.GONE);
        hashMap.put(followingFilter,objectList);
        adapter = new FollowingHorizontalAdapter(getContext(),hashMap,followingFilter, count,userId,this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int pos, View view) {
        switch (followingFilter) {
            case 1://Persons Following
                //Clicked the See More option
                if (pos == adapter.getItemCount() - 1) {
                    Intent intent = new Intent(getContext(), UserFollowerActivity.class);
                    intent.putExtra("user_trusted", userId);
                    intent.putExtra("trustedFilter", "following");
                    startActivity(intent);
                }else {
                    Object object = hashMap.get(followingFilter).get(pos);
                    Intent detail_userProfile = new Intent(getActivity(), UserDetailActivity.class);
                    detail_userProfile.putExtra("VIEW_USER_PROFILE_ID",((UserProfileModel)object).getUserId());
                    startActivity(detail_userProfile);
                }
                break;
            case 2://Widget Following
                //Clicked the See More option
                if (pos == adapter.getItemCount() - 1) {
                    // See More copies the widget list into the shared map under key 2; no screen
                    // is started here.
                    ArrayList<Object> objectList=new ArrayList<>();
                    objectList.addAll(hashMap.get(followingFilter));
                    SharedInstance.getInstance().getSharedHashMap().put(2,objectList);
                }else {
                    HomeWidgetModel config = (HomeWidgetModel) hashMap.get(followingFilter).get(pos);
                    // A widget that shows details opens a URL-only item either in custom tabs
                    // (internal browser) or through ACTION_VIEW (external browser); any other item
                    // opens the article detail screen by its news id. A widget that does not show
                    // details opens the article listing screen by widget id.
                    if (config.isShowDetails()) {
                        if (config.getDynamic().isUrlOnly() && config.getDynamic().isInternalBrowser()) {
                            NewsModel newsModel = config.getDynamic();
                            String url = newsModel.getUrl();
                            ChromeCustomTabsHandler.INSTANCE.openWebView(getActivity(),newsModel);
                        } else if (config.getDynamic().isUrlOnly() && config.getDynamic().isExternalBrowser()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.getDynamic().getUrl()));
                            // Checking resolveActivity first avoids ActivityNotFoundException when
                            // no browser is installed; a toast is shown instead.
                            if (getContext().getPackageManager().resolveActivity(intent, 0) != null) startActivity(intent);
                            else
                                Toast.makeText(getContext(), R.string.error_no_browser_found, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
                            intent.putExtra("Intent_Service_Type", 11);
                            intent.putExtra("Intent_Category_name", config.getTitle());
                            intent.putExtra("newsId", String.valueOf(config.getDynamic().getId()));
                            intent.putExtra("Intent_Back_Navigation", config.getDynamic().isBackNavigation());
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getContext(), ArticleListingActivity.class);
                        intent.putExtra("Intent_Service_Type", 11);
                        intent.putExtra("Intent_Category_name", config.getTitle());
                        intent.putExtra("Intent_Widget_ID", config.getID());
                        startActivity(intent);
                    }
                }
                break;
            case 3://Places Following
                if (pos == adapter.getItemCount() - 1) {
                }
                break;
        }


    }
}
