/*
 * Lets the user choose friends to tag from the app's contacts, narrowed by a debounced search box,
 * and hands the chosen set back to the caller. The current selection lives in tagHashMap, keyed by
 * user id. Each selected friend gets a removable chip view in a container inside a scroll view,
 * and that scroll view grows or shrinks as chips come and go. A selection made earlier arrives
 * through a shared map entry, which is read and removed at start-up; Done writes the new selection
 * back under the same key. onCreate runs initView, setData and setListeners in that order.
 */
package com.lordato.view.create_endorsement;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elrirex.IMManager;
import com.lordato.adapters.friends.FriendsTagAdapter;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.FriendsController;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.layouts.PredicateLayout;
import com.lordato.listener.FriendsReceiverListener;
import com.lordato.model.FriendsRequestModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.UserFriendsModel;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Of the FriendsReceiverListener callbacks, only onDataReceived does anything here; the others are
 * empty.
 */
public class FriendsTagActivity extends BaseActivity implements FriendsReceiverListener {
    private TextView textView, cancel, done;
    private FriendsTagAdapter adapter;
    /**
     * searchResults is the list the adapter displays. After setData it is only cleared and
     * refilled in place, so notifyDataSetChanged is enough for the adapter to see changes.
     */
    private ArrayList<PhoneBookContacts> friendsList, searchResults;
    private ArrayList<PhoneBookContacts> userSelectedTagList;
    private ListView tagListView;
    /**
     * Keying the selection by user id means a friend can be tagged at most once. The same map is
     * handed to the adapter, so both share one selection.
     */
    private HashMap<String, PhoneBookContacts> tagHashMap;
    private ScrollView scrollView;
    private PredicateLayout tagLayoutContainer;
    private FriendsController friendsController;
    private PhoneBookContacts phoneBookContacts;
    private SearchView searchView;

    /**
     * Starts from the caller's count, goes up by one on each added tag and down on each removed
     * chip, never below zero. It is checked against AppConstants.Creation_Friend_Tag_Limit before
     * a tag is added.
     */
    private int limitCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_tag);
        initView();
        setData();
        setListeners();
    }

    private void initView() {
        userSelectedTagList = new ArrayList<>();
        friendsList = new ArrayList<>();
        textView = findViewById(R.id.text1);
        cancel = findViewById(R.id.cancel);
        done = findViewById(R.id.done);
        textView.setText(R.string.tag_friends_title);
        searchView = findViewById(com.garlaren.lordato.view.R.id.searchView);
        scrollView = findViewById(R.id.tag_scroll_view);
        tagLayoutContainer = findViewById(R.id.containerLayout);
        tagListView = findViewById(R.id.search_list);
        searchView.setQueryHint(getResources().getString(R.string.tag_search_text));
        searchView.setOnCloseListener(mOnCloseListner);
        searchView.setIconifiedByDefault(false);

        // Debounce emits a query only after typing pauses for 300 ms, and distinctUntilChanged
        // drops a query equal to the previous one. debounce delivers on a background scheduler, so
        // observeOn moves the list update back to the UI thread. The lambda uses searchResults and
        // adapter, which only exist once setData has run.
        fromView(searchView).debounce(300, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(SchedulerProvider.ui())
                .subscribe(stringObserver -> {
                    // An empty query restores the full list; passing it to searchResults would
                    // leave the list empty instead.
                    if (stringObserver.isEmpty()) {
                        searchResults.clear();
                        searchResults.addAll(friendsList);
                        adapter.notifyDataSetChanged();
                    } else {
                        searchResults(stringObserver);
                    }
                });
    }

    private void setData() {
        friendsList.addAll(IMManager.getIMManager().getAppContacts());
        friendsController = new FriendsController(this, this);
        phoneBookContacts = IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId());
        tagHashMap = new HashMap<>();

        // The entry is removed as soon as it is read, so a selection is consumed once and does not
        // carry over to a later launch.
        if (SharedInstance.getInstance().getSharedHashMap().containsKey("Intent_Friends_Selected_TAG_LIST")) {
            userSelectedTagList = (ArrayList<PhoneBookContacts>)
                    SharedInstance.getInstance().getSharedHashMap().get("Intent_Friends_Selected_TAG_LIST");
            SharedInstance.getInstance().getSharedHashMap().remove("Intent_Friends_Selected_TAG_LIST");
        }

        if (getIntent().hasExtra("Intent_Tag_List_Count")) {
            limitCount = getIntent().getExtras().getInt("Intent_Tag_List_Count");
        }

        // When no shared entry existed, userSelectedTagList is still the empty list from initView,
        // so the map starts empty.
        for (PhoneBookContacts contacts : userSelectedTagList) {
            tagHashMap.put(contacts.getUserId(), contacts);
        }

        // The sort ignores case. String.valueOf turns a missing first name into the text "null",
        // so such contacts sort among names starting with "n".
        if (friendsList != null)
            Collections.sort(friendsList, (o1, o2) -> String.valueOf(o1.getFirstName())
                    .compareToIgnoreCase(String.valueOf(o2.getFirstName())));

        // A copy, so that filtering never changes friendsList.
        searchResults = new ArrayList<>(friendsList);
        adapter = new FriendsTagAdapter(FriendsTagActivity.this,
                R.layout.add_tag_layout, R.id.tag_name_text_view, searchResults, tagHashMap);
        tagListView.setAdapter(adapter);

        if (userSelectedTagList != null
                && userSelectedTagList.size() != 0)
            scrollView.setVisibility(View.VISIBLE);
        else scrollView.setVisibility(View.GONE);

        // Rebuilds a chip for each friend who was already selected.
        if (tagHashMap.size() > 0) {
            ArrayList<PhoneBookContacts> tempList = new ArrayList<>(tagHashMap.values());

            for (int i = 0; i < tempList.size(); i++) {
                PhoneBookContacts contacts = tempList.get(i);
                // ListView.getChildAt returns null when there is no child at that index, which is
                // the case before the list has been laid out; the chip is then created without
                // showing the row's tick icon.
                View view = tagListView.getChildAt((int) adapter.getItemId(i));

                // A contact without a first name gets no chip but stays in the selection.
                if (contacts.getFirstName() != null) {
                    getNewButtonWithRandomWidth(contacts, tagHashMap, view);
                }
            }
            adapter.notifyDataSetChanged();
        }

        // With more than four tags, the chip area is fixed at 150 dp so it scrolls instead of
        // pushing the list down.
        if (tagHashMap.size() > 4) {
            com.lordato.utils.Log.d("", "child added");
            scrollView.getLayoutParams().height = (int) Utils.convertDpToPixel(150, getApplicationContext());
            scrollView.invalidate();
        }

        // The server is asked only when there are no local contacts and the user's own record
        // shows at least one friend; the answer arrives in onDataReceived. With no contacts and no
        // friends, a toast is shown instead.
        if (friendsList != null && friendsList.size() == 0
                && phoneBookContacts != null && phoneBookContacts.getFriendsCount() > 0) {
            friendsController.getFriendsList();
        } else if (friendsList != null && friendsList.size() == 0) {
            Toast.makeText(this, R.string.no_user_friends, Toast.LENGTH_LONG).show();
        }
    }

    private void setListeners() {
        tagListView.setOnItemClickListener((parent, view, position, id) -> {
            PhoneBookContacts tag = adapter.getItem(position);

            if (tag != null && tag.getFirstName() != null) {
                // Tapping a friend who is already tagged does nothing; a tag can only be removed
                // through its chip.
                if (!tagHashMap.containsKey(tag.getUserId())) {
                    // At the limit a dialog is shown instead, with "#" in the message text
                    // replaced by the limit. For example, a limit of 10 turns "#" into "10".
                    if (limitCount >= AppConstants.Creation_Friend_Tag_Limit) {
                        String getText = getString(R.string.tag_mention_limit_message);
                        String message = getText.replace("#", AppConstants.Creation_Friend_Tag_Limit + "");
                        UserInfoDialog.showResult(this,
                                getString(R.string.app_name), message, (dialog, which) -> dialog.dismiss());

                    } else {
                        limitCount++;
                        adapter.updateUserTagList(tag, true);
                        scrollView.setVisibility(View.VISIBLE);
                        // The clicked row view is passed so that its tick icon becomes visible.
                        getNewButtonWithRandomWidth(tag, tagHashMap, view);
                        tagLayoutContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Keeps the chip area between 90 dp and 150 dp tall. getHeight reflects the last layout
        // pass, not the size after this child is added or removed.
        tagLayoutContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {

                com.lordato.utils.Log.d("", "scroll view height:" + scrollView.getHeight());

                // Once the area is taller than 90 dp, it is set to 150 dp.
                if (scrollView.getHeight() >
                        (int) Utils.convertDpToPixel(90, getApplicationContext())) {
                    com.lordato.utils.Log.d("", "child added");
                    scrollView.getLayoutParams().height =
                            (int) Utils.convertDpToPixel(150, getApplicationContext());
                    scrollView.invalidate();
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                Log.d("tag", "scroll view height:" + scrollView.getHeight());

                // Below 150 dp, the area drops back to 90 dp.
                if (scrollView.getHeight() <
                        (int) Utils.convertDpToPixel(150, getApplicationContext())) {
                    Log.d("tag", "child removed");
                    scrollView.getLayoutParams().height =
                            (int) Utils.convertDpToPixel(90, getApplicationContext());
                    scrollView.invalidate();
                }

                // The chip handlers remove the tag from the map before removing the view, so the
                // size checked here is already up to date.
                if (tagHashMap.size() == 0) {
                    scrollView.setVisibility(View.GONE);
                }
            }
        });

        // Cancel writes nothing back. Because setData already removed the shared entry, the caller
        // finds no list under that key.
        cancel.setOnClickListener(v -> {
            Log.d("CategoryList", friendsList.size() + "");
            finish();
        });

        done.setOnClickListener(v -> {
            // The list follows HashMap iteration order, not the order in which tags were chosen.
            userSelectedTagList = new ArrayList<>(tagHashMap.values());
            SharedInstance.getInstance().getSharedHashMap()
                    .put("Intent_Friends_Selected_TAG_LIST", userSelectedTagList);
            setResult(RESULT_OK);
            finish();
        });
    }

    /**
     * Closing the search view restores the full friend list.
     */
    private final SearchView.OnCloseListener mOnCloseListner = new SearchView.OnCloseListener() {
        public boolean onClose() {
            searchResults.clear();
            searchResults.addAll(friendsList);
            adapter.notifyDataSetChanged();
            tagListView.setVisibility(View.VISIBLE);
            return true;
        }
    };

    /**
     * Turns every text change and every submit into an emission on a PublishSubject, which reaches
     * only observers subscribed at that moment. Returning false leaves the SearchView's default
     * handling in place. This replaces any query listener set earlier on the view.
     */
    public static Observable<String> fromView(SearchView searchView) {
        final PublishSubject<String> subject = PublishSubject.create();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String s) {
                subject.onNext(s);
                return false;
            }

            public boolean onQueryTextChange(String s) {
                subject.onNext(s);
                return false;
            }
        });

        return subject;
    }

    /**
     * Compares lower-cased, trimmed first names with the lower-cased, trimmed query. The prefix
     * test is already covered by contains, so any name containing the query matches; "an", for
     * instance, matches both "Anna" and "Joan". A name shorter than the query never matches.
     */
    private void searchResults(String query) {
        query = query.toLowerCase().trim();
        String Text;
        int textLength = query.length();
        searchResults.clear();

        // A query of only spaces trims to empty, so the list is left empty.
        if (textLength > 0) {
            for (int i = 0; i < friendsList.size(); i++) {
                Text = String.valueOf(friendsList.get(i).getFirstName()).toLowerCase().trim();
                if (textLength <= Text.length())
                    if (query.equalsIgnoreCase((String) Text.subSequence(0, textLength))
                            || Text.contains(query)) {
                        searchResults.add(friendsList.get(i));
                    }
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConnectRequestProcess(String status, JSONArray friendsRequest) {

    }

    /**
     * Builds one chip for a tag, wires its removal, and adds it to the chip container.
     */
    @SuppressLint({"UseCompatLoadingForColorStateLists", "InflateParams"})
    private void getNewButtonWithRandomWidth
            (final PhoneBookContacts tag, final HashMap<String, PhoneBookContacts> hashMap, View view) {
        final String tagText = tag.getFirstName();
        final LayoutInflater inflater = getLayoutInflater();
        ImageView iv = null;
        // The chip is inflated without a parent; its layout params are supplied when it is added
        // at the end of this method.
        final View tagLayout = inflater.inflate(R.layout.tag_button_layout, null);
        ImageButton cross = tagLayout.findViewById(R.id.cross_image_button);
        TextView tagTextView = tagLayout.findViewById(R.id.tag_text_view);
        tagTextView.setText(String.format(" %s ", tagText));

        // view is a list row, and its tag holds the adapter's ViewHolder, whose tick icon is shown
        // here.
        if (view != null) {
            FriendsTagAdapter.ViewHolder viewHolder = (FriendsTagAdapter.ViewHolder) view.getTag();
            iv = viewHolder.tagSelectedImageView;
            iv.setVisibility(View.VISIBLE);
            iv.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }

        cross.setVisibility(View.VISIBLE);
        tagLayout.setTag(tag);
        // The id is the map's size at creation time, so ids can repeat after removals.
        tagLayout.setId(hashMap.size());
        final ImageView finalIv = iv;
        // Tapping the chip body and tapping its cross run the same removal. Removing the view from
        // its parent fires onChildViewRemoved, which resizes or hides the scroll view.
        tagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PhoneBookContacts clickedTag = (PhoneBookContacts) v.getTag();
                adapter.updateUserTagList(clickedTag, false);
                hashMap.remove(clickedTag.getUserId());

                if (limitCount > 0)
                    limitCount--;

                if (finalIv != null) {
                    finalIv.setVisibility(View.GONE);
                }

                ((PredicateLayout) tagLayout.getParent()).removeView(tagLayout);

            }
        });

        cross.setTag(tag);
        cross.setId(hashMap.size());
        cross.setOnClickListener(v -> {
            PhoneBookContacts tagDelete = (PhoneBookContacts) v.getTag();
            adapter.updateUserTagList(tagDelete, false);
            hashMap.remove(tagDelete.getUserId());

            if (limitCount > 0)
                limitCount--;

            if (finalIv != null) {
                finalIv.setVisibility(View.GONE);
            }

            ((PredicateLayout) tagLayout.getParent()).removeView(tagLayout);
        });

        // Equal margins on all four sides space the chips apart.
        android.widget.RelativeLayout.LayoutParams params =
                new android.widget.RelativeLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins((int) getResources().getDimension(R.dimen.margin_left_5),
                (int) getResources().getDimension(R.dimen.margin_left_5),
                (int) getResources().getDimension(R.dimen.margin_left_5),
                (int) getResources().getDimension(R.dimen.margin_left_5)
        );

        tagLayoutContainer.addView(tagLayout, params);
    }

    @Override
    public void onRequestProcess(FriendsRequestModel friendsRequest) {

    }

    /**
     * Turns the fetched friends into contacts and appends them to both lists, without sorting
     * them. The converted list is built fully before anything is appended, so an exception
     * part-way through leaves both lists unchanged. setData only requests this data when
     * friendsList is empty, so appending all of friendsList to searchResults does not duplicate
     * entries.
     */
    @Override
    public void onDataReceived(ArrayList<UserFriendsModel> mData) {
        if (mData != null && mData.size() > 0) {
            try {
                ArrayList<PhoneBookContacts> friendsBookContactList
                        = new ArrayList<>();
                for (UserFriendsModel contacts : mData) {
                    friendsBookContactList.add(contacts.getFriendUser().getPhoneBookModel());
                }

                friendsList.addAll(friendsBookContactList);
                searchResults.addAll(friendsList);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Errors from the friends request are ignored, so the user gets no feedback.
     */
    @Override
    public void onError(String errorMessage, String status, JSONArray responseArray) {

    }

    @Override
    public void onError(String message) {

    }
}
