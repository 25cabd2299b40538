/*
 * Runs a tabbed search screen with four pages (users, hashtags, videos, sounds) and sends typed
 * queries to an activity-scoped SearchViewModel. onCreateView reads an optional 1-based deeplink
 * tab and gets the view model, then findViews wires the search box, back button, tabs and a
 * debounced Rx stream of query text. Each query that passes the stream toggles a placeholder view
 * and calls searchQuery with the current searchType, and selecting a tab changes searchType and
 * re-runs the query. The search view sits in a public static field, and the subscription is
 * disposed both on back and when the view is destroyed.
 */
package com.dradetra.musictok.Search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dradetra.musictok.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.dradetra.musictok.SimpleClasses.ViewPagerAdapter;
import com.lordato.analytics.SVFTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.listener.EventErrorClass;
import com.lordato.utils.InputHandler;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;
import com.lordato.viewmodels.SearchViewModel;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//RelateToFragment_OnBack use to listen the back press of backstack
public class Search_Main_F extends RootFragment implements TabLayout.OnTabSelectedListener {
    ViewPagerAdapter adapter;
    protected TabLayout tabLayout;
    protected ViewPager menu_pager;
    View view;
    Context context;
    ImageView back;
    public static SearchView search_edit;
    private Disposable disposable;
    /**
     * Holds the deeplink tab as a 1-based number, where 0 means none; Set_tabs applies it once and
     * then resets it to 0.
     */
    int selectedTabPosition=0;
    /**
     * Set from the tab position plus one, so it runs from 1 to 4; it stays 0 until onTabSelected
     * runs.
     */
    private int searchType;
    private SearchViewModel mViewModel = null;
    public Search_Main_F() {
  // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(getArguments() != null){
            if(getArguments().containsKey("deeplinkTab")){
                selectedTabPosition = getArguments().getInt("deeplinkTab");
            }
        }
        view= inflater.inflate(R.layout.fragment_search_main, container, false);
        // The view model must exist before findViews, because the stream and the tab listener both
        // call searchQuery, which uses mViewModel.
        createViewModel();
        findViews(view);
        context=requireContext();

        return view;
    }


    private void searchQuery(String s){
        if(ConnectionDetector.isConnectingToInternet(requireContext())) {
            // Sends the raw query, the fixed arguments 30 and 1, the literal status string and the
            // current searchType; an empty query is sent as well.
            mViewModel.getSVFSearchListing(requireActivity(), String.valueOf(s),
                    30,1,"LOADING",searchType);
        }else {
            Toast.makeText(requireActivity(), getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void createViewModel() {
        // Scoped to the activity, so the instance outlives this fragment's view and is shared with
        // any other request made from the same activity.
        mViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
    }


    private void findViews(View view) {
        search_edit = view.findViewById(R.id.search_edit);

        menu_pager=view.findViewById(R.id.viewpager);

        // From any page, three neighbours on each side stay alive, so all four pages stay loaded
        // once they are created.
        menu_pager.setOffscreenPageLimit(3);

        tabLayout=view.findViewById(com.garlaren.lordato.view.R.id.tabs);
        back=view.findViewById(R.id.back);
        tabLayout.addOnTabSelectedListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputHandler.hideSoftKeyboard(requireActivity());
                // The back stack is popped first, then onBackPressed disposes the query
                // subscription.
                getParentFragmentManager().popBackStack();
                onBackPressed();  //this is the RelateToFragment_OnBack.java
            }
        });
        // The plate background is made transparent only when that id resolves inside this
        // SearchView.
        View searchPlateView = search_edit.findViewById(com.hbb20.R.id.search_plate);
        if (searchPlateView != null) {
            searchPlateView.setBackgroundColor(ContextCompat.getColor(requireContext(),im.getsocial.sdk.ui.R.color.transparent));}
        //set hint of  search  tabs
        search_edit.setQueryHint(getString(R.string.explore));
        EditText searchHint = search_edit.findViewById(com.hbb20.R.id.search_src_text);
        if(searchHint!=null){
        searchHint.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.disable_calendar_text_color));}


        search_edit.clearFocus();
        search_edit.setIconifiedByDefault(false);

        // Debounce lets a value through only after 300 ms without typing, and distinctUntilChanged
        // then drops repeats. For example, "ab" is emitted, then the user types "abc" and deletes
        // back to "ab" inside 300 ms, and the second "ab" is dropped. The filter passes every
        // string, so an empty query still arrives, and observeOn moves delivery to the UI thread
        // because debounce emits on a background scheduler.
        disposable = fromView(search_edit)
                .debounce(300, TimeUnit.MILLISECONDS)
                .filter(text -> text.isEmpty() || text.length() > 0)
                .distinctUntilChanged()
                .switchMap(Observable::just)
                .observeOn(SchedulerProvider.ui())
                .subscribe(query -> {
                    if(ConnectionDetector.isConnectingToInternet(requireContext())) {
                        // An empty query shows the search placeholder and a non-empty one hides
                        // it; the search request runs in both cases.
                        if(query.isEmpty()){
                            view.findViewById(R.id.search).setVisibility(View.VISIBLE);
                        }else {
                            view.findViewById(R.id.search).setVisibility(View.GONE);
                        }
                        searchQuery(query);
                        SVFTrackingManager.getInstance().logSearchEvent(TrackingEventsKey.SVF_FEED_SCRN_SEARCH_TYPED,query);
                    }else {
                        // When offline, the error goes through the same toast handler used for bus
                        // events.
                        onErrorReceived(new EventErrorClass(getString(R.string.internet_connection_error)));
                    }
                });
        // Closing sets the query to "" and submits it, which pushes an empty string into the
        // stream; returning true stops the SearchView's default close handling.
        search_edit.setOnCloseListener(mOnCloseListner);
        Set_tabs();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorReceived(EventErrorClass eec) {
        // Messages that are null or empty show no toast.
        if (!TextUtils.isEmpty(eec.getMessage())) {
            Toast.makeText(requireContext(), eec.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    private final SearchView.OnCloseListener mOnCloseListner = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            search_edit.setQuery("",true);
            return true;
        }
    };

    public void Set_tabs(){

        adapter=new ViewPagerAdapter(getChildFragmentManager());

        // Insertion order sets the page positions 0 to 3, which onTabSelected maps to searchType 1
        // to 4.
        adapter.addFrag(new UserSearch_F(), "Users");

        adapter.addFrag(new HashtagSearchFragment(), "Hashtags");

        adapter.addFrag(new VideoSearch_F(), "Videos");

        adapter.addFrag(new SoundSearch_F(), "Sounds");

        menu_pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(menu_pager);

        // Turns the 1-based deeplink into a 0-based page, so deeplinkTab 3 opens page 2, Videos;
        // values outside 1 to 4 leave the first page showing.
        if(selectedTabPosition>0&&selectedTabPosition<5){
            menu_pager.setCurrentItem(selectedTabPosition-1);
        }
        selectedTabPosition=0;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // For example, position 2 (Videos) gives searchType 3; the final else covers position 3
        // and any higher position.
        searchType = tab.getPosition()+1;
        if(tab.getPosition()==0){
            SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_SCRN_SEARCH_USERS);
        }else if (tab.getPosition() ==1){
            SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_SCRN_SEARCH_HASHTAGS);
        }else if (tab.getPosition() ==2){
            SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_SCRN_SEARCH_VIDEOS);
        }else{
            SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_SCRN_SEARCH_SOUNDS);
        }
        // Re-runs the current text for the new type right away, without debounce, even when the
        // text is empty.
        searchQuery(search_edit.getQuery().toString());
    }

    /**
     * Replaces any existing query text listener and sends both submits and edits into the subject.
     * Returning false keeps the SearchView's default handling, and a PublishSubject delivers only
     * to current subscribers, so text typed before subscribing is lost.
     */
    public static io.reactivex.Observable<String> fromView(SearchView searchView) {
        final PublishSubject<String> subject = PublishSubject.create();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                subject.onNext(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                subject.onNext(newText);
                return false;
            }
        });
        return subject;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }


    @Override
    public boolean onBackPressed() {
        // The query subscription is disposed here and again when the view is destroyed.
        if (disposable != null)
            disposable.dispose();
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        if (disposable != null)
            disposable.dispose();
        // The static reference is cleared only if it still points at this view, so a value set by
        // another instance's view is left in place.
        if (view != null && search_edit == view.findViewById(R.id.search_edit))
            search_edit = null;
        super.onDestroyView();
    }
}
