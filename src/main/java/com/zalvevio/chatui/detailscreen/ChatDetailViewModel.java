/*
 * Holds the message list for one chat screen and keeps it in step with the local message store
 * through ChatDetailRespository, publishing each kind of result through its own MutableLiveData.
 * Older pages are fetched when the RecyclerView scroll listener nears the end of the list,
 * anchored on the send dates of held messages; newer messages are fetched after the entry at index
 * 0; and reloadAllMessage rebuilds the first page from the current GMT time. Repository work runs
 * on RxJava io threads and results arrive on the Android main thread. The two new-message loads
 * coordinate through Disposable fields whose isDisposed state signals a load in flight, and
 * several read paths work on shallow clones of arrayList. setUserFriendJid and setContentResolver
 * must be called before loading, since the queries read those fields.
 */
package com.zalvevio.chatui.detailscreen;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvevio.analytics.ChatAnalyticsModel;
import com.zalvevio.chatui.Messages;
import com.zalvevio.chatui.listener.IChatFetchedListener;
import com.zalvevio.database.models.contact.Contact;
import com.zalvevio.sdk.translation.QChatSDKTranslations;
import com.zalvevio.session.viewmodel.SessionsRepository;
import com.zalvevio.utils.RecyclerViewScrollListener;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.xmpputils.SettingsChatApp;
import com.zalvevio.utils.xmpputils.Utilities;
import com.zalvevio.xmpp.MyXMPP;
import com.zalvevio.xmpp.XmppUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements IChatFetchedListener so that SessionsRepository, started from lazyLoadMessage, can
 * call back once fetched history is ready.
 */
public class ChatDetailViewModel extends ViewModel implements IChatFetchedListener {

    private ChatDetailRespository chatDetailRespository;
    private String userFriendJid;

    /**
     * Folder name shared by both chat participants, built by createFileDirectoryForUsers; stays
     * empty until a non-null contact is given.
     */
    String fileDirectoryForUploadingFiles="";
    private Context context;
    /**
     * Page size for each message query, passed to the repository as a string.
     */
    private static final int MESSAGE_LIMIT = 200;
    /**
     * Set by markMessageCounterToZero when the unread counter was not "0", and cleared by
     * resetViewModel.
     */
    private boolean isToUpdateHistory=false;
    /**
     * Connectivity flag handed to each message query; notifyTheirMessageRead stops sending stanzas
     * when this field is null or holds false.
     */
    ObservableField<Boolean> isInternetAvailable = new ObservableField<>();

    /**
     * Receives either the online text from getAvailability or, through the repository, the server
     * date/time for an unavailable or non-friend contact.
     */
    private MutableLiveData<String> notifyPresenceDateLiveDate= new MutableLiveData<>();
    private ContentResolver contentResolver;
    private MutableLiveData<ArrayList<Messages>> afterIntentCameDeliveryStatusUpdate = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Messages>> loadOldMessageLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Messages>> loadNewMessageLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Messages>> reloadAllMessageLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Messages>> loadNewMessageReceivedLiveData = new MutableLiveData<>();
    /**
     * Messages currently held; loadNewMessages treats index 0 as the newest, and older pages are
     * anchored on entries near the end. Replaced by setArrayList and createNewList, cleared in
     * place by resetViewModel.
     */
    private ArrayList<Messages> arrayList = new ArrayList<>();
    private MutableLiveData<Messages> notifyItemUpdated = new MutableLiveData<>();
    private Contact contact;
    /**
     * Time of the last typing notification; it starts at construction, so nothing is sent within
     * the first 2200 ms.
     */
    private long sendTypingTimeStamp = System.currentTimeMillis();
    private boolean isApiRequested;

    /**
     * Called by SessionsRepository after the fetch started in lazyLoadMessage; the flag is kept
     * and the page is re-read from the database through loadSavedMessages.
     */
    @Override
    public void onDatabaseReadyToLoadMsg(boolean isAPiRequested) {
        this.isApiRequested = isAPiRequested;
        loadSavedMessages();
    }

    public ChatDetailViewModel() {
        chatDetailRespository = new ChatDetailRespository();
        loadNewMessageDispable.dispose();
        loadNewMessageWithPacketIDDispable.dispose();
    }



    public MutableLiveData<ArrayList<Messages>> getLoadNewMessageReceivedLiveData() {
        return loadNewMessageReceivedLiveData;
    }

    public MutableLiveData<ArrayList<Messages>> getReloadAllMessageLiveData() {
        return reloadAllMessageLiveData;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    /**
     * Clears the list in place, so references obtained from getArrayList see it empty, and
     * re-enables the scroll listener, which may have been switched off when history ran out.
     */
    public void resetViewModel(){
        onScrollListener.enableScrollListener();
        isToUpdateHistory = false;
        arrayList.clear();
    }

    public String getFileDirectoryForUploadingFiles() {
        return fileDirectoryForUploadingFiles;
    }

    public String getUserFriendJid() {
        return userFriendJid;
    }


    public boolean isToUpdateHistory() {
        return isToUpdateHistory;
    }

    public void setToUpdateHistory(boolean toUpdateHistory) {
        isToUpdateHistory = toUpdateHistory;
    }

    public MutableLiveData<ArrayList<Messages>> getAfterIntentCameDeliveryStatusUpdate() {
        return afterIntentCameDeliveryStatusUpdate;
    }

    public MutableLiveData<String> getNotifyPresenceDateLiveDate() {
        return notifyPresenceDateLiveDate;
    }

    public MutableLiveData<Messages> getNotifyItemUpdated() {
        return notifyItemUpdated;
    }

    public MutableLiveData<ArrayList<Messages>> getLoadNewMessageLiveData() {
        return loadNewMessageLiveData;
    }

    public MutableLiveData<ArrayList<Messages>> getLazyLoadingRetrieverLiveData() {
        return loadOldMessageLiveData;
    }



    /**
     * Looks up the stored message with the given packet ID, fetches up to MESSAGE_LIMIT messages
     * sent after it, adds the found message last and delivers the list to
     * loadNewMessageReceivedLiveData.
     */
    public void loadNewMessagesWithPacketId(String loadMessageTillPacketID){


        Observable.just(loadMessageTillPacketID)
                .subscribeOn(Schedulers.io())
                .map(s -> {

                    Messages messageToadd = chatDetailRespository.loadMessageAgainstPacketID(loadMessageTillPacketID,userFriendJid,contentResolver);

                    // The two new-message loads exclude each other: while loadNewMessages is in
                    // flight its Disposable is not disposed, and this load gives way. Before
                    // either subscribes, both fields hold placeholders that report disposed.
                    if(!loadNewMessageDispable.isDisposed())
                    {
                        loadNewMessageWithPacketIDDispable.dispose();
                        return null;
                    }

                    // When no stored message has this packet ID, an ascending lazy load and a full
                    // first-page reload are started instead of a partial update.
                    if(messageToadd==null){
                        lazyLoadMessage(true,false);
                        loadNewMessageWithPacketIDDispable.dispose();
                        reloadAllMessage();
                        return null;
                    }

                    ArrayList<Messages> allMessage = chatDetailRespository.getAllMessageAfterGivenDate(
                            messageToadd,
                            userFriendJid,
                            messageToadd.getSendDate(),
                            contentResolver,
                            String.valueOf(MESSAGE_LIMIT), isInternetAvailable);
                    // The anchor message itself goes after the messages sent later than it.
                    allMessage.add(messageToadd);
                    return allMessage;


                })
                .doOnError(throwable -> {

                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<Messages>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the subscription makes isDisposed false while this load runs,
                        // which loadNewMessages and markMessageDeliveryStatus check.
                        loadNewMessageWithPacketIDDispable = d;

                    }
                    @Override
                    public void onNext(ArrayList<Messages> arrayList) {

                        if(arrayList==null){

                            loadNewMessageWithPacketIDDispable.dispose();
                            reloadAllMessage();
                            return;
                        }

                        loadNewMessageReceivedLiveData.postValue(arrayList);
                        // Disposing after delivery marks the load finished, letting the other load
                        // and markMessageDeliveryStatus proceed.
                        loadNewMessageWithPacketIDDispable.dispose();

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }



    /**
     * Fetches up to MESSAGE_LIMIT messages sent after the entry at index 0, or after the current
     * GMT time when the list is empty, and delivers them to loadNewMessageLiveData.
     */
    public void loadNewMessages() {
        // Read on the calling thread before work moves to the io scheduler, so the anchor reflects
        // the list at the moment of the call.
        Messages newestHeld = arrayList.size()!=0 ? arrayList.get(0) : null;

        Observable.just(XmppUtils.getGMTTime())
                .subscribeOn(Schedulers.io())
                .map(gmtTime -> {

                    // Mirrors the check in loadNewMessagesWithPacketId: this load gives way while
                    // the packet-ID load is in flight.
                    if(!loadNewMessageWithPacketIDDispable.isDisposed())
                    {
                        loadNewMessageDispable.dispose();
                        return null;
                    }
                    Messages lastMessage = newestHeld;

                    ArrayList<Messages> allMessage = chatDetailRespository.getAllMessageAfterGivenDate(
                            lastMessage,
                             userFriendJid,
                            lastMessage!=null?lastMessage.getSendDate():gmtTime,
                            contentResolver,
                            String.valueOf(MESSAGE_LIMIT), isInternetAvailable);

                    return allMessage;
                })
                .doOnError(throwable -> {

                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<Messages>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Marks this load as in flight for the mutual check and for
                        // markMessageDeliveryStatus.
                        loadNewMessageDispable = d;

                    }
                    @Override
                    public void onNext(ArrayList<Messages> arrayList) {

                        if(arrayList==null){
                            loadNewMessageDispable.dispose();
                            reloadAllMessage();
                            return;
                        }


                        loadNewMessageLiveData.postValue(arrayList);
                        // Marks the load finished so the packet-ID load and status updates are no
                        // longer held back.
                        loadNewMessageDispable.dispose();

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Placeholder until the first lazy or saved-message load subscribes; its dispose does nothing
     * and it reports not disposed.
     */
    Disposable lazyLoadingDisposable = new Disposable() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isDisposed() {
            return false;
        }
    };



    /**
     * Fetches one older page anchored on the held list and delivers it to loadOldMessageLiveData;
     * isAscending adds a probe at the current time, and isbeforeLoadingMessageFromApi is passed
     * through to the repository.
     */
    public void lazyLoadMessage(boolean isAscending,boolean isbeforeLoadingMessageFromApi) {
        // Cancels a lazy or saved-message load still running, so only the latest page request
        // delivers.
        lazyLoadingDisposable.dispose();
        boolean isFirstPage = false;

        String lastMessageTime = null;

        // Anchor choice: an empty list uses the current GMT time and marks the first page;
        // otherwise the send date of the second-last entry, or of the only entry. Example: with 5
        // held messages the anchor is the send date at index 3.
        if(arrayList.size() == 0){
            lastMessageTime = XmppUtils.getGMTTime();
            isFirstPage = true;
        }else{
            if(arrayList.size()>=2){
                lastMessageTime = arrayList.get(arrayList.size()-2).getSendDate();
            }
            else if(arrayList.size()>=1){
                lastMessageTime = arrayList.get(arrayList.size()-1).getSendDate();
            }
        }
        // A null send date becomes "", which makes the query step return an empty page and so
        // switches paging off.
        if(lastMessageTime==null){
            lastMessageTime="";
        }

        String finalLastMessageTime = lastMessageTime;
        boolean finalIsFirstPage = isFirstPage;
        Observable.just(lastMessageTime)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ArrayList<Messages>>() {
                    @Override
                    public ArrayList<Messages> apply(String s) throws Exception {
                        if(!finalLastMessageTime.isEmpty()){

                            // The ascending path queries once at the current time. An empty result
                            // is returned as it is. Otherwise the final query below uses that time
                            // as its anchor.
                            if(isAscending){
                                // check once for messages available before the current time
                                while (true){
                                    ArrayList<Messages> messages = chatDetailRespository.getAllMessageBeforeGivenDate(
                                            finalIsFirstPage,
                                             userFriendJid,
                                            XmppUtils.getGMTTime(),
                                            contentResolver,
                                            String.valueOf(MESSAGE_LIMIT), isInternetAvailable, arrayList.size()!=0 && arrayList.get(arrayList.size()-1).isDateChanger(),isbeforeLoadingMessageFromApi);
                                    if(messages.size()!=0) {
                                        s = XmppUtils.getGMTTime();
                                        break;
                                    }
                                    return messages;
                                }
                            }





                            // Both queries also tell the repository whether the last held entry is
                            // a date changer, read from arrayList on the io thread.
                            return chatDetailRespository.getAllMessageBeforeGivenDate(
                                    finalIsFirstPage,
                                    userFriendJid,
                                    s,
                                    contentResolver,
                                    String.valueOf(MESSAGE_LIMIT), isInternetAvailable, arrayList.size()!=0 && arrayList.get(arrayList.size()-1).isDateChanger(), isbeforeLoadingMessageFromApi);


                        }

                        return new ArrayList<>();
                    }
                })
                .doOnError(throwable -> {
                    // Errors are only printed; onError does nothing, so no page is posted in that
                    // case.
                    throwable.printStackTrace();
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<Messages>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Replaces the placeholder so the next lazyLoadMessage or
                        // loadSavedMessages call can cancel this load.
                        lazyLoadingDisposable = d;


                    }
                    @Override
                    public void onNext(ArrayList<Messages> list) {



                        // A loader marker in the first or second entry of a page that is not the
                        // first means the page is not posted; SessionsRepository is asked for the
                        // chat from the anchor time, with this view model as listener, so
                        // onDatabaseReadyToLoadMsg later re-reads the page.
                        if(list.size()!=0 && (list.get(0).isShowLoader() || (list.size()>1 && list.get(1).isShowLoader())) && !finalIsFirstPage){

                            if(finalLastMessageTime!=null) {
                                SessionsRepository.getInstance().OneToOneChatForJID(context, getUserFriendJid(), finalLastMessageTime, getContact()==null?"":getContact().getProfilePic(), ChatDetailViewModel.this);
                            }

                            return;
                        }

                        // An empty page ends paging by switching the scroll listener off; any
                        // other page switches it back on after onEndOfScrollReached disabled it.
                        if(list.size()==0){
                            onScrollListener.disableScrollListener();
                        }
                        else
                        {
                            onScrollListener.enableScrollListener();
                        }

                        loadOldMessageLiveData.postValue(list);

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Listener given to the RecyclerView through getOnScrollListener; mEnabled gates it, and it is
     * disabled while an older-page load is pending.
     */
    private RecyclerViewScrollListener onScrollListener = new RecyclerViewScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            if (mEnabled) {
                RecyclerView.LayoutManager layoutManager = view
                        .getLayoutManager();
                // Only LinearLayoutManager positions are supported; any other manager throws on
                // the first enabled scroll event.
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    throw new IllegalArgumentException(
                            "Expected recyclerview to have linear layout manager");
                }
                LinearLayoutManager recyclerViewLinearManager = (LinearLayoutManager) layoutManager;

                // these values are recalculated on every scroll event
                visibleItemCount = recyclerViewLinearManager.getChildCount();
                // Example: 20 items give totalItemCount 19; with 6 visible from position 12, 18 >=
                // 19 - mPreLoadCount holds for any mPreLoadCount of 1 or more, so the end is
                // reported.
                totalItemCount = recyclerViewLinearManager.getItemCount()-1;
                firstVisibleItem = recyclerViewLinearManager
                        .findFirstVisibleItemPosition();

                // The top is checked first, so the end check runs only when the first visible item
                // is not at position 0.
                if (firstVisibleItem == 0) {
                    onStartOfScrollReached(view);

                } else if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - mPreLoadCount)) {
                    onEndOfScrollReached(view);
                }


            }
        }

        @Override
        public void onEndOfScrollReached(RecyclerView recyclerView) {

            // An empty list offers no anchor. The listener is disabled first so further scroll
            // events start no duplicate loads before the page arrives.
            if(arrayList.size()>0) {
                onScrollListener.disableScrollListener();
                lazyLoadMessage(false,false);

            }
        }

        private void onStartOfScrollReached(RecyclerView recyclerView) {


        }

    };

    public RecyclerViewScrollListener getOnScrollListener() {
        return onScrollListener;
    }


    /**
     * Disposes the subscriptions kept in the Disposable fields, which also stops the 3-second
     * availability poll; fields still holding placeholders make this a no-op for them.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        availabilityDisposal.dispose();
        typingTimeDisposable.dispose();
        typingReceivedTimeDisposable.dispose();
        lazyLoadingDisposable.dispose();
        loadNewMessageDispable.dispose();
        loadNewMessageWithPacketIDDispable.dispose();
        markMessageReadDispoable.dispose();
    }

    public ArrayList<Messages> getArrayList() {
        return arrayList;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes on either side are shared.
     */
    public void setArrayList(ArrayList<Messages> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * Prepends, so the given messages become the newest entries starting at index 0.
     */
    public void addStartOfArrayList(List<Messages> messages) {
        arrayList.addAll(0, messages);
    }

    /**
     * Appends, placing the given messages after the oldest held ones.
     */
    public void addEndOfArrayList(List<Messages> messages) {
        arrayList.addAll(messages);
    }

    public void setContentResolver(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * Placeholder reporting disposed, meaning no new-message load is in flight until
     * loadNewMessages subscribes.
     */
    Disposable loadNewMessageDispable = new Disposable() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isDisposed() {
            return true;
        }
    };

    /**
     * Placeholder reporting disposed until loadNewMessagesWithPacketId subscribes.
     */
    Disposable loadNewMessageWithPacketIDDispable = new Disposable() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isDisposed() {
            return true;
        }
    };


    public void setUserFriendJid(String userFriendJid) {
        this.userFriendJid = userFriendJid;
    }

    public void addToChatHisotrySession(Context context) {
        chatDetailRespository.addToChatHistoryViaApi(userFriendJid,contentResolver,context);
    }

    public void getDateTimeFromServerAgainstUser(Context context) {

        chatDetailRespository.getDateTimeFromServerAgainstUser(notifyPresenceDateLiveDate,context);
    }


    /**
     * Placeholder that reports not disposed until notifyTheirMessageRead subscribes.
     */
    Disposable markMessageReadDispoable = new Disposable() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isDisposed() {
            return false;
        }
    };

    /**
     * Finds entries with the given packet ID in a shallow copy and, on the main thread, sets their
     * status and reports each to the listener. Because ArrayList.clone is shallow, the change
     * lands on the same Messages objects held in arrayList.
     */
    public void markMessageDeliveryStatus(String packetID, int status, MainChatActivity.ChatDetailViewModelListener chatDetailViewModelListener){


        Observable.fromIterable((ArrayList<Messages>) this.arrayList.clone())
                .subscribeOn(Schedulers.io())
               .filter(messages -> {

                   // wait until no new-message load is in progress
                   while (true){

                       // Busy-waits on the io thread, once per message, until both new-message
                       // Disposables report disposed.
                       if(loadNewMessageDispable.isDisposed()==true && loadNewMessageWithPacketIDDispable.isDisposed()==true)
                       {
                           break;
                       }
                   }
                   // Matches only when the packet ID is equal, the status actually changes and the
                   // current status is not 3; a held status of 3 is never overwritten here.
                   if(messages.getPacketId()!=null && messages.getPacketId().equals(packetID) && status!=messages.getStatus() && messages.getStatus()!=3){
                       return true;
                   }
                    return false;
                })
                .doOnError(throwable -> {

                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Messages>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Messages messages) {

                        messages.setStatus(status);
                        chatDetailViewModelListener.updateDeliveryStatus(messages);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });



    }
    /**
     * Walks a shallow copy from index 0, sends a delivered stanza for each incoming message and
     * sets its status to 3, then posts the changed entries and runs loadNewMessages.
     */
    public void notifyTheirMessageRead(){

        Observable.just((ArrayList<Messages>) this.arrayList.clone())
                .subscribeOn(Schedulers.io())
                .map(new Function<ArrayList<Messages>, ArrayList<Messages>>() {
            @Override
            public ArrayList<Messages> apply(ArrayList<Messages> messages) throws Exception {
                ArrayList<Messages> unreadUserMessages = new ArrayList<>();

                for(Messages message:messages){

                    // Connectivity is checked per message; losing it ends the loop, but entries
                    // already handled are still posted.
                    if(isInternetAvailable==null || isInternetAvailable.get()==false){

                        break;
                    }
                    // Entries for which isTheirMessage, isTheirVdioMsg and isThierImgMsg are all
                    // false are skipped without ending the loop.
                    if(!message.isTheirMessage() && !message.isTheirVdioMsg() && !message.isThierImgMsg()){
                        continue;
                    }

                    // The first matching entry already at status 3 ends the walk. Example:
                    // matching statuses 1, 2, 3, 1 in list order give two stanzas, and the last
                    // entry is left at 1.
                    if(message.getStatus()==3){
                      break;
                    }

                    // The stanza carries the status as it was before being changed to 3.
                    chatDetailRespository.sendMessageDeliveredStanza(contentResolver,
                            String.valueOf(message.getStatus()),
                            message.getPacketId());

                    message.setStatus(3);
                    unreadUserMessages.add(message);
                }
                return unreadUserMessages;
            }
        })
                .doOnError(throwable -> {

                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<Messages>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        markMessageReadDispoable = d;
                    }

                    @Override
                    public void onNext(ArrayList<Messages> messages) {

                        afterIntentCameDeliveryStatusUpdate.postValue(messages);
                        // New messages are then fetched, anchored on the entry at index 0.
                        loadNewMessages();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Resets this contact's unread counter on an io thread and flags a history update only when it
     * was not already "0"; onComplete runs on that io thread and asks MyXMPP to process batch
     * counts in either case.
     */
    public void markMessageCounterToZero(Context context) {

        Completable.fromAction(() -> {
            String jids = Utilities
                    .getCounterValue(context,userFriendJid);

            if (!jids.equals("0")) {
                Utilities.setCounterToZero(context, userFriendJid);
                setToUpdateHistory(true);
            }
        }).doOnError(throwable -> {

        })
        .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                MyXMPP.getInstance(context).processBatchCountViaEventBust();
            }

            @Override
            public void onError(Throwable e) {

            }
        });


    }

    /**
     * Registers the MyXMPP instance with the default EventBus if needed, then posts the screen's
     * analytics event; any exception is swallowed.
     */
    public void postAnalyticsDataToParentApp(Activity activity){

        try {
            if (!EventBus.getDefault().isRegistered(MyXMPP.getInstance(activity))) {
                EventBus.getDefault().register(MyXMPP.getInstance(activity));
            }
            EventBus.getDefault().post( new ChatAnalyticsModel("CHT_DETAIL","CHT_DETAIL"));
        }
        catch (Exception e){

        }
    }


    /**
     * Sorting makes both participants build the same name: "200" and "100" give "100_200". The
     * sort compares strings, so "9" and "10" give "10_9".
     */
    public void createFileDirectoryForUsers(Contact contact){

        if(contact != null)
        {
            ArrayList<String> list = new ArrayList<>();
            list.add(contact.getNumber());
            list.add(SettingsChatApp.UserMSISDN);
            Collections.sort(list);
            fileDirectoryForUploadingFiles = list.get(0) + "_" + list.get(1);
        }
    }

    /**
     * Finds where the last received message already sits in a shallow copy of the list and passes
     * that position, or -1 when absent, with the messages to the listener on the main thread.
     */
    public void addNewMessageRecieved(ArrayList<Messages> messages, MainChatActivity.ChatDetailViewModelListener chatDetailViewModelListener) {

        Observable.just((ArrayList<Messages>) this.arrayList.clone())
                .subscribeOn(Schedulers.io())
                .map(new Function<ArrayList<Messages>, Integer>() {
            @Override
            public Integer apply(ArrayList<Messages> heldMessages) throws Exception {

                for (Messages arrayListMessage:heldMessages) {
                    // Requires a non-empty list whose last entry has a non-null packet ID;
                    // otherwise an exception ends the chain and the listener is not called.
                    if(messages.get(messages.size()-1).getPacketId().equals(arrayListMessage.getPacketId())) {
                        // Example: if the incoming last packet ID matches the held entry at index
                        // 4, position 4 is passed on.
                        return heldMessages.indexOf(arrayListMessage);
                    }
                }
                return -1;
            }
        })
        .doOnError(throwable -> {

        })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer position) {
                        chatDetailViewModelListener.updateNewMessage(position,messages);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Placeholder reporting disposed until the first reload subscribes.
     */
    Disposable reloadDisposable = new Disposable() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isDisposed() {
            return true;
        }
    };
    /**
     * Rebuilds the first page: up to MESSAGE_LIMIT messages before the current GMT time, then
     * re-enables paging and posts to reloadAllMessageLiveData.
     */
    public void reloadAllMessage() {

        // Cancels a reload still in progress, so only the newest one posts.
        reloadDisposable.dispose();

        reloadDisposable = Observable.just(XmppUtils.getGMTTime())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ArrayList<Messages>>() {
                    @Override
                    public ArrayList<Messages> apply(String s) throws Exception {

                        return chatDetailRespository.getAllMessageBeforeGivenDate(
                                true,
                                userFriendJid,
                                s,
                                contentResolver,
                                String.valueOf(MESSAGE_LIMIT), isInternetAvailable, false,false);

                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<Messages>>() {
                    @Override
                    public void accept(ArrayList<Messages> list) throws Exception {

                        onScrollListener.enableScrollListener();
                        reloadAllMessageLiveData.postValue(list);

                    }
                });

    }

    /**
     * Points arrayList at a fresh copy, so lists returned earlier by getArrayList or passed to
     * setArrayList no longer follow it.
     */
    public void createNewList(ArrayList<Messages> messages) {
        this.arrayList = new ArrayList<>();
        arrayList.addAll(messages);
    }

    /**
     * Throttles typing notifications to one per 2200 ms for friends. Example: last sent at 10000
     * ms, a call at 12000 gives 9800, not greater, so it is skipped; at 12300 it gives 10100, so
     * it is sent and the stamp becomes 12300.
     */
    public void sendTypingInfo() {

        typingTimeDisposable = Observable.just(System.currentTimeMillis())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        if(aLong - 2200 > sendTypingTimeStamp ){

                            if(contact!=null && contact.getIsFriend()){
                                MyXMPP.sendChatStateChange(userFriendJid,"0");
                                // The stamp moves only when a notification goes out, so calls for
                                // a non-friend do not push back the next allowed send.
                                sendTypingTimeStamp = aLong;
                            }

                        }

                    }
                });


    }

    /**
     * Replaces any running poll with one that calls getAvailability every 3 seconds on the main
     * thread, first after 3 seconds, until disposed again or onCleared runs.
     */
    public void getDelayedRecieveTyping(Context context) {

        typingReceivedTimeDisposable.dispose();

        typingReceivedTimeDisposable = Observable.interval(3,TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        getAvailability(context);
                    }
                });
    }

    /**
     * These three placeholders report disposed, so onCleared and getDelayedRecieveTyping can
     * dispose them before any real subscription exists.
     */
    Disposable availabilityDisposal = new Disposable() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isDisposed() {
            return true;
        }
    };
    Disposable typingTimeDisposable = new Disposable() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isDisposed() {
            return true;
        }
    };

    Disposable typingReceivedTimeDisposable = new Disposable() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isDisposed() {
            return true;
        }
    };

    /**
     * Chooses the presence text on an io thread: if the online status for
     * ChatApplicationConstants.ToUserMSISDN is "unavailable" or the contact is not a friend, it
     * requests the server date/time, which the repository posts into notifyPresenceDateLiveDate;
     * otherwise it returns the online text.
     */
    public void getAvailability(Context context) {
        availabilityDisposal = Observable
                .fromCallable(() -> {
                    String avaialblity = "";

                    if (MyXMPP.getOnlineStatus(ChatApplicationConstants.ToUserMSISDN).equals("unavailable") || (contact!=null && !contact.getIsFriend())) {
                        getDateTimeFromServerAgainstUser(context);
                    } else {
                        avaialblity = QChatSDKTranslations.getTextOnline().toString();
                    }
                    return avaialblity;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // An empty string marks the case handled through the repository, so nothing is
                    // posted here.
                    if(!s.isEmpty()){
                        notifyPresenceDateLiveDate.postValue(s);
                    }
                });
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Re-reads one older page from the database with the same anchor rules as lazyLoadMessage, but
     * skips the loader check and passes true as the repository's last flag.
     */
    public void loadSavedMessages() {

        lazyLoadingDisposable.dispose();
        boolean isFirstPage = false;

        String lastMessageTime = null;

        if(arrayList.size() == 0){
            lastMessageTime = XmppUtils.getGMTTime();
            isFirstPage = true;
        }else{

            if(arrayList.size()>=2){
                lastMessageTime = arrayList.get(arrayList.size()-2).getSendDate();


            }
            else if(arrayList.size()>=1){
                lastMessageTime = arrayList.get(arrayList.size()-1).getSendDate();

            }
        }
        if(lastMessageTime==null){
            lastMessageTime="";
        }

        boolean finalIsFirstPage = isFirstPage;
        Observable.just(lastMessageTime)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ArrayList<Messages>>() {
                    @Override
                    public ArrayList<Messages> apply(String s) throws Exception {
                        // An empty anchor, from a null send date, yields an empty page without
                        // querying.
                        if(s.isEmpty()){
                            return new ArrayList<>();
                        }

                        return chatDetailRespository.getAllMessageBeforeGivenDate(
                                    finalIsFirstPage,
                                    userFriendJid,
                                    s,
                                    contentResolver,
                                    String.valueOf(MESSAGE_LIMIT), isInternetAvailable, arrayList.size()!=0 && arrayList.get(arrayList.size()-1).isDateChanger(), true);

                    }
                })
                .doOnError(throwable -> {

                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<Messages>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        lazyLoadingDisposable = d;


                    }
                    @Override
                    public void onNext(ArrayList<Messages> list) {

                        // Unlike lazyLoadMessage, paging is re-enabled even for an empty page.
                        onScrollListener.enableScrollListener();

                        loadOldMessageLiveData.postValue(list);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }
}
