/*
 * Holds the state of one event's detail screen and turns it into app bar, bottom sheet and
 * outgoing intents. The screen first passes listing data to setSalamEventsData, which either keeps
 * it or starts a detail fetch by id. The repository result lands in apiSalamEventsDetailLiveData,
 * whose permanent observer carries price and currency over from the earlier data, sets the
 * free-ticket flag and republishes the event through salamEventDetailObserver. The other methods
 * read that shared salamEventsData to build the calendar intent, ticket URL, Facebook link, share
 * chooser and tracking calls.
 */
package com.lordato.viewmodels.salamevents;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.app.ShareCompat;
import androidx.databinding.ObservableField;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.lordato.analytics.SalamEventsTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.bindingadapter.SalamEventsBindingAdapter;
import com.lordato.data.SessionHandler;
import com.lordato.data.repo.SalamEventsRepository;
import com.lordato.model.AppSettingModel;
import com.lordato.model.BottomSheetObservable;
import com.lordato.model.UserProfileModel;
import com.lordato.model.salamevents.listing.MerchandiseDetail;
import com.lordato.model.salamevents.listing.MerchandiseEventTiming;
import com.lordato.model.salamevents.listing.SalamEventsData;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.GetCurrentDate;
import com.lordato.view.R;
import com.lordato.viewmodels.base.AppBarDataBindingViewModel;

import java.util.Date;

public class SalamEventsDetailViewModel extends AppBarDataBindingViewModel {

    /**
     * Its showContact and showShare flags are recomputed whenever salamEventsData is replaced,
     * both here and in the fetch observer.
     */
    private BottomSheetObservable bottomSheetObservable = new BottomSheetObservable();
    private ObservableField<Boolean> isPullToRefresh = new ObservableField<>();
    private SalamEventsData salamEventsData = null;

    //Live Data
    private MutableLiveData<SalamEventsData> apiSalamEventsDetailLiveData = new MutableLiveData<>();
    private MutableLiveData<SalamEventsData> salamEventDetailObserver = new MutableLiveData<>();
    /**
     * Read from the cached app settings once, when the view model is built;
     * getTicketSalamTicketsUrl picks its Danish or English purchase link from it.
     */
    private AppSettingModel.Links links = LocalCacheDataHandler.getAppSettings(context).getLinks();
    private String eventId = "";

    //Service
    private SalamEventsRepository salamEventsRepository = new SalamEventsRepository();
    /**
     * The profile is captured at construction, so the ticket URL carries the user id of the
     * session active at that moment.
     */
    private UserProfileModel userProfileModel = SessionHandler.INSTANCE.getProfile();
    /**
     * Becomes true only when setSalamEventsData receives data that already has its detail.
     * pullToRefresh sets it back to false.
     */
    boolean wasDetailAlreadyAvaiable = false;

    //Constructor
    public SalamEventsDetailViewModel() {
        //Declaring Bottom Sheet Observable;
        setObservable();

        // Registered with observeForever, so it has no lifecycle owner and keeps receiving results
        // for the whole life of this object.
        setApiSalamEventsDetailLiveDataObeserver();
    }

    //Getter Setter
    public BottomSheetObservable getBottomSheetObservable() {
        return bottomSheetObservable;
    }

    public MutableLiveData<SalamEventsData> getSalamEventDetailObserver() {
        return salamEventDetailObserver;
    }

    private void setApiSalamEventsDetailLiveDataObeserver() {
        apiSalamEventsDetailLiveData.observeForever(salamEventsDataFromServer -> {
            // A detail response does not bring the price range or currency the listing had, so
            // they are copied over before the old object is replaced.
            if(salamEventsData!=null)
            {
                salamEventsDataFromServer.setMinPrice(salamEventsData.getMinPrice());
                salamEventsDataFromServer.setMaxPrice(salamEventsData.getMaxPrice());
                salamEventsDataFromServer.setCurrency(salamEventsData.getCurrency());
            }
            // The null check keeps the equality test from running on a missing status; a missing
            // status counts as no free ticket.
            if(salamEventsDataFromServer.getSalesStatus() != null
                    && salamEventsDataFromServer.getSalesStatus()==SalamEventsBindingAdapter.SaleStatus.FreeTickets.getId())
                salamEventsDataFromServer.setHasFreeTicket(true);
            else
                salamEventsDataFromServer.setHasFreeTicket(false);
            salamEventsData = salamEventsDataFromServer;
            // Publishing happens after the merge, so observers never see the response without
            // prices.
            salamEventDetailObserver.setValue(salamEventsData);
            bottomSheetObservable.showContact.set(salamEventsData.getCompany().email!=null);
            bottomSheetObservable.showShare.set(salamEventsData.getEventUrl()!=null);
        });
    }

    //Method Specific To The Module
    private void setObservable() {
        isPullToRefresh.set(false);
        getIsLoading().setValue(false);
        appBarObservableModel.getToShowBackButtonImage().set(true);
        appBarObservableModel.getToShowRightHeaderButton().set(false);
        appBarObservableModel.getTitle().set(context.getString(R.string.txt_title_events_details));
        appBarObservableModel.getToShowRightHeaderImageButton().set(true);
        // In the constructor salamEventsData is still null, so both bottom sheet entries start
        // hidden until data arrives.
        bottomSheetObservable.showContact.set(salamEventsData != null);
        bottomSheetObservable.showShare.set(salamEventsData != null);
        appBarObservableModel.getRightHeaderImageButtonDrawable().set(R.drawable.menu_button_selector);
    }

    //Service Calls
    public void fetchSalamEventsDetail(String eventId) {
        // The result is not returned here; it reaches the observer registered in
        // setApiSalamEventsDetailLiveDataObeserver through apiSalamEventsDetailLiveData.
        salamEventsRepository.fetchEventsDetail(context, eventId, apiSalamEventsDetailLiveData
                , getErrorResponse(), getIsLoading(), isPullToRefresh);
    }

    //Method Specific To The Module
    public SalamEventsData getSalamEventsData() {
        return salamEventsData;
    }

    public void setSalamEventsData(SalamEventsData salamEventsData) {
        this.salamEventsData = salamEventsData;
        bottomSheetObservable.showContact.set(this.salamEventsData.getCompany().email != null);
        bottomSheetObservable.showShare.set(this.salamEventsData.getEventUrl() != null);
        // Listing data without detail triggers a fetch by id, and its response then replaces this
        // object. Data that already has detail is kept as it is.
        if(!salamEventsData.isDetailAvailable())
            fetchSalamEventsDetail(salamEventsData.getId().toString());
        else
            wasDetailAlreadyAvaiable = true;
    }

    public void addCalenderEvent(FragmentActivity fragmentActivity) {
        try {
            String eventLocation = salamEventsData.getVenue().getName();
            // The calendar span runs from the first timing's start to the last timing's end. Two
            // timings, 10:00–12:00 and 14:00–18:00, give one entry from 10:00 to 18:00.
            Date startTime = GetCurrentDate.getLocalDate(salamEventsData.getMerchandiseEventTiming().get(0).getStartTime(),"yyyy-MM-dd HH:mm:ss");
            Date endTime = GetCurrentDate.getLocalDate(salamEventsData.getMerchandiseEventTiming().get(salamEventsData.getMerchandiseEventTiming().size() - 1).getEndTime(),"yyyy-MM-dd HH:mm:ss");
            Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
            calendarIntent.setData(CalendarContract.Events.CONTENT_URI);
            // DTSTART and DTEND take the same millis as the begin and end times below.
            calendarIntent.putExtra(CalendarContract.Events.DTSTART, startTime.getTime());
            calendarIntent.putExtra(CalendarContract.Events.DTEND, endTime.getTime());
            // All-day is set if either the first or the last timing is a full-day event. Exact
            // begin and end millis are always passed.
            if (salamEventsData.getMerchandiseEventTiming().get(0).fullDayEvent) {
                calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
            }
            calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.getTime());
            if (salamEventsData.getMerchandiseEventTiming().get(salamEventsData.getMerchandiseEventTiming().size() - 1).fullDayEvent) {
                calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
            }
            calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTime());
            // The title comes from the first merchandise detail, and the company name goes into
            // the description.
            calendarIntent.putExtra(CalendarContract.Events.TITLE, salamEventsData.getMerchandiseDetail().get(0).getTitle());
            calendarIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, eventLocation);
            calendarIntent.putExtra(CalendarContract.Events.DESCRIPTION, salamEventsData.getCompany().name);
            fragmentActivity.startActivity(calendarIntent);
        } catch (Exception e) {
            // Any failure, for example an empty timing or merchandise list, a date that does not
            // parse, or no activity for the intent, is only printed, and no calendar screen opens.
            e.printStackTrace();

        }
    }

    public String getTicketSalamTicketsUrl() {
        // The chosen base URL is followed by the event id and user id. A base of ".../buy/" with
        // id 42 and user "u7" gives ".../buy/42?iframe=true&userid=u7".
        return String.format((context.getResources().getBoolean(R.bool.danish)?links.getDa().getPurchaseTicketURL():links.getEn().getPurchaseTicketURL()) + "%d?iframe=true&userid=%s",
                salamEventsData.getId(), userProfileModel.getUserId());
    }

    /**
     * @return Facebook Url to open on the Facebook application if it is installed or null.
     */
    public Uri getFaceBookUri(FragmentActivity fragmentActivity) {
        Uri uri = null;

        ApplicationInfo info = null;
        try {
            // A missing package leaves info null, and that makes the method return null.
            info = fragmentActivity.getPackageManager().getApplicationInfo(SalamEventsDetailViewModelConstant.facebookPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (info != null && info.enabled) {
            int versionCode = 0;
            try {
                versionCode = fragmentActivity.getPackageManager().getPackageInfo(SalamEventsDetailViewModelConstant.facebookPackage, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
            // The Facebook app must be installed, enabled and at or above this version code;
            // otherwise the caller gets null.
            if (versionCode >= 3002850) {
                uri = Uri.parse(SalamEventsDetailViewModelConstant.facebooklink + salamEventsData.getCompany().facebook);
            }
        }
        return uri;
    }

    public ObservableField<Boolean> getIsPullToRefresh() {
        return isPullToRefresh;
    }

    public boolean isWasDetailAlreadyAvaiable() {
        return wasDetailAlreadyAvaiable;
    }

    public void pullToRefresh() {
        isPullToRefresh.set(true);
        wasDetailAlreadyAvaiable = false;
        // Before any data is loaded, the id from setEventId is used instead of the loaded event's
        // id.
        if(salamEventsData==null && !eventId.isEmpty())
            fetchSalamEventsDetail(eventId);
        else
            fetchSalamEventsDetail(salamEventsData.getId().toString());
    }

    public void openShareView(FragmentActivity fragmentActivity) {
        // The chooser title and the shared text both use the first merchandise title; the text is
        // that title, a space, then the event URL.
        ShareCompat.IntentBuilder.from(fragmentActivity)
                .setType(SalamEventsDetailViewModelConstant.intentType)
                .setChooserTitle(String.format(context.getResources().getString(R.string.txt_share_with),salamEventsData.getMerchandiseDetail().get(0).title))
                .setText(salamEventsData.getMerchandiseDetail().get(0).title + " " + salamEventsData.getEventUrl())
                .startChooser();
    }

    public void trackDirection() {
        try {
            // Tracking errors are swallowed so that logging never interrupts the user action that
            // triggered it.
            SalamEventsTrackingManager.getInstance(context)
                    .logEvent(TrackingEventsKey.SPSE_DIRECTIONS, TrackingEventsKey.SPSE_DIRECTIONS.eventName);
        } catch (Exception e) {
        }
    }

    public void trackSalamEventsBuyTicket() {
        try {
            SalamEventsTrackingManager.getInstance(context)
                    .logEvent(TrackingEventsKey.SPSE_BUY, TrackingEventsKey.SPSE_BUY.eventName);
        } catch (Exception e) {
        }
    }

    public void trackAddToCalenderEvent() {
        try {
            SalamEventsTrackingManager.getInstance(context)
                    .logEvent(TrackingEventsKey.SPSE_CALENDAR, TrackingEventsKey.SPSE_CALENDAR.eventName);
        } catch (Exception e) {
        }
    }

    /**
     * Only read by pullToRefresh, and only while no event data is loaded.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Holds the Facebook link prefix, the Facebook package name and the MIME type for sharing.
     */
    private class SalamEventsDetailViewModelConstant {
        private static final String facebooklink = "fb://facewebmodal/f?href=";
        private static final String facebooklinkolder = "fb://page/";
        private static final String facebookPackage = "com.facebook.katana";
        private static final String intentType = "text/plain";
    }
}
