/*
 * Shows sound search results in a list, previews a tapped sound with an ExoPlayer instance, and
 * downloads a sound either to keep or to hand back to the host activity as the chosen one.
 * Requests go through SearchViewModel, and results and errors come back as EventBus events handled
 * on the main thread. Those handlers swap in or append to data_list and drive paging through
 * currentPage, isLastPage and the scroll listener. The scroll listener is switched off while a
 * page is in flight and switched back on by the response, the error handler or the offline branch
 * of lazyLoading. Playback state is shared through previous_url, previous_view and
 * running_sound_id, and the player's state callbacks switch the row between its play, loading and
 * pause views.
 */
package com.dradetra.musictok.Search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloadersp.OnCancelListener;
import com.downloadersp.OnDownloadListener;
import com.downloadersp.OnPauseListener;
import com.downloadersp.OnProgressListener;
import com.downloadersp.OnStartOrResumeListener;
import com.downloadersp.PRDownloader;
import com.downloadersp.Progress;
import com.downloadersp.request.DownloadRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dradetra.musictok.Details.SoundDetailActivity;
import com.dradetra.musictok.Discover.SVFSearchDataReceived;
import com.dradetra.musictok.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.dradetra.musictok.SimpleClasses.Variables;
import com.lordato.listener.EventErrorClass;
import com.lordato.model.svf.response.Sound;
import com.lordato.utils.RecyclerViewScrollListener;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;
import com.lordato.viewmodels.SearchViewModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoundSearch_F extends RootFragment implements Player.EventListener {


    /**
     * Id of the sound being previewed, set by playaudio; show_Stop_state resets it to "none"
     * whenever playback stops, and being static it outlives any one instance.
     */
    public static String running_sound_id;

    /**
     * True between onStart and onStop; static, so every instance of this fragment shares it.
     */
    static boolean active = false;

    /**
     * When true, the done button returns the chosen sound to the host activity instead of saving a
     * copy, and that button is shown while a preview plays.
     */
    private boolean selectionEnabled;
    RecyclerView recyclerView;
    SoundList_Adapter adapter;
    ArrayList<Sound> data_list = new ArrayList<>();
    Context context;
    View view;
    Thread thread;
    ImageView mNoDataView;


    SimpleExoPlayer player;
    ProgressDialog progressDialog;
    DownloadRequest prDownloader;
    View previous_view;
    ShimmerFrameLayout shimmerFrameLayout;


    int pageNo = 1;
    private class SoundListConstants {
        private static final int soundListPageSize = 10;
    }

    /**
     * Any scroll stops the preview, since the playing row may scroll away. At the end of the list
     * the listener is disabled before loading, so repeated end events can't start a second request
     * for the same page; onDataReceived, onErrorReceived or the offline branch of lazyLoading
     * enables it again.
     */
    RecyclerViewScrollListener onScrollListener = new RecyclerViewScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            StopPlaying();
        }

        @Override
        public void onEndOfScrollReached(RecyclerView view) {
            if(!isLastPage)
            {
                onScrollListener.disableScrollListener();
                lazyLoading();

            }
        }
    };
    /**
     * Set once a response brings fewer than pageSize sounds; setAdapter clears it for a new result
     * set.
     */
    private boolean isLastPage;
    /**
     * URL of the sound last started, or "none"; playaudio compares a tapped URL with it, so
     * tapping the playing sound again stops it instead of restarting it.
     */
    String previous_url="none";
    int currentPage=1;
    /**
     * Serves both as the requested page size and as the threshold: a response with fewer than 30
     * sounds marks the last page.
     */
    int pageSize = 30;
    private String querryString;
    SearchViewModel mViewModel;


    public SoundSearch_F() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_sound_list, container, false);
        context = getContext();
        // The view model is scoped to this fragment, and its results reach this class through
        // EventBus events, not through observed data.
        mViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        shimmerFrameLayout=view.findViewById(R.id.shimmer_view_container);
        // The shimmer runs until the first response or error arrives.
        shimmerFrameLayout.startShimmer();
        mNoDataView = view.findViewById(com.garlaren.lordato.view.R.id.no_data_image);
        recyclerView = view.findViewById(R.id.recylerview);
        recyclerView.addOnScrollListener(onScrollListener);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm);
        onScrollListener.enableScrollListener();
        setAdapter();
    }

    /**
     * Builds a fresh adapter over the current data_list and resets paging, so it has to run
     * whenever data_list is replaced by a new list object; appending only needs
     * notifyDataSetChanged.
     */
    private void setAdapter() {
        isLastPage=false;
        currentPage=1;
        adapter = new SoundList_Adapter(context, data_list, new SoundList_Adapter.SoundListClickListener() {
            @Override
            public void onItemClick(View view, int position, Sound mData, View previous_view_) {
               // Stopping and clearing previous_url before opening the details means a later tap
               // on the same sound starts it afresh instead of toggling it off.
               StopPlaying();
                previous_url="none";
                Intent intent=new Intent(getContext(), SoundDetailActivity.class);
                Bundle bundle =new Bundle();
                bundle.putParcelable("soundModel", mData);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }

            @Override
            public void onSoundImageClick(View view, int position, Sound mData, View previous_view_) {
                        // The done button downloads the sound; a tap on any other view of the row
                        // toggles the preview.
                        if (view.getId() == R.id.done) {
                            StopPlaying();
                            if (selectionEnabled) {
                                Down_load_mp3_on_done(String.valueOf(mData.getId()), mData.getTitle(), mData.getMedia().getUrl());
                            }else {
                                Down_load_mp3(String.valueOf(mData.getId()), mData.getTitle(), mData.getMedia().getUrl());
                            }
                        } else {
                            // Playback only starts when thread is null or no longer alive; with a
                            // live thread the tap does nothing.
                            if (thread != null && !thread.isAlive()) {
                                StopPlaying();
                                // A sound without a media URL cannot be prepared, so the user gets
                                // a toast instead.
                                if (mData.getMedia().getUrl() != null) {
                                    playaudio(previous_view_, mData);
                                }else {
                                    Toast.makeText(getActivity(), "File not found.", Toast.LENGTH_SHORT).show();
                                }
                            } else if (thread == null) {
                                StopPlaying();
                                if (mData.getMedia().getUrl() != null) {
                                    playaudio(previous_view_, mData);
                                }else {
                                    Toast.makeText(getActivity(), "File not found.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
            }
        });
        recyclerView.setAdapter(adapter);
    }



    @Override
    public void onStart() {
        super.onStart();
        active = true;
        mNoDataView.setVisibility(View.GONE);
        // EventBus throws if the same subscriber registers twice, hence the check; onStop
        // unregisters, so events arriving while stopped are not delivered here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        active = false;
        EventBus.getDefault().unregister(this);
        running_sound_id="null";
        StopPlaying();
        if (player!=null)
        {
            player.setPlayWhenReady(false);
            player.removeListener(this);
            player.release();

        }
        show_Stop_state();
        super.onStop();
    }
    @Override
    public void onPause() {
        super.onPause();
        // The preview stops whenever the fragment leaves the foreground.
        StopPlaying();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        StopPlaying();
    }

    /**
     * A failed lazy load leaves the loader row at the end of the list, so that is checked before
     * removeLoader drops it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorReceived(EventErrorClass errorClass) {
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        boolean lazyLoadFailed = data_list != null && !data_list.isEmpty() && data_list.get(data_list.size()-1).isLoading();
        removeLoader();
        if (lazyLoadFailed) {
            // Undoes the increment made in lazyLoading so the next end-of-list scroll asks for the
            // same page again; a failed page 3 sets currentPage back to 2, and the next load asks
            // for 3 once more.
            currentPage--;
            onScrollListener.enableScrollListener();
        }
        // An empty message removes the loader without showing a toast.
        if (!TextUtils.isEmpty(errorClass.getMessage()))
        Toast.makeText(getActivity(), errorClass.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataReceived(SVFSearchDataReceived receivedata) {
        // Only events with search type 4, the type this fragment passes in every request it makes,
        // are handled.
        if (receivedata.getSearchType()==4)
        {
            mNoDataView.setVisibility(View.GONE);
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
            removeLoader();
            // For a LOADING response, setAdapter below sets currentPage back to 1 right after
            // this.
            currentPage=receivedata.getCurrentPage();
            try {
                if (receivedata.getResponseModel().getData().getSounds()!=null && receivedata.getResponseModel().getData().getSounds().size()>0)
                {
                    if ( receivedata.getRequestType().equals("LOADING")) {
                        // A first page replaces the list object, so the adapter is rebuilt over
                        // the new list.
                        data_list =(ArrayList<Sound>) receivedata.getResponseModel().getData().getSounds();
                        setAdapter();
                        onScrollListener.enableScrollListener();
                    } else if (receivedata.getRequestType().equals("LAZY_LOADING")) {
                        // Later pages are appended to the same list the adapter already holds.
                        data_list.addAll(receivedata.getResponseModel().getData().getSounds());
                        adapter.notifyDataSetChanged();
                        onScrollListener.enableScrollListener();
                    }
                }else {
                    if ( receivedata.getRequestType().equals("LOADING")) {
                        data_list=new ArrayList<>();
                        if(adapter!=null){
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // The no-data image only appears when the search box holds text, so an
                        // empty query leaves a blank list without it.
                        if (!TextUtils.isEmpty(Search_Main_F.search_edit.getQuery().toString())) {
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                    }else {
                        onScrollListener.enableScrollListener();
                    }
                    // For an empty list the size is 0, below the pageSize of 30, so paging stops
                    // and the listener stays off.
                    if (receivedata.getResponseModel().getData().getSounds().size()<pageSize)
                    {
                        isLastPage=true;
                        onScrollListener.disableScrollListener();
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the response, such as a missing data object, is logged
                // and the list is left as it is.
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends a placeholder Sound flagged as loading, which sits at the end of the list while a
     * page loads; removeLoader and onErrorReceived recognise it by that flag.
     */
    private void addLoader() {
        Sound sound=new Sound();
        sound.setLoading(true);
        data_list.add(sound);
        adapter.notifyDataSetChanged();

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page clears previous_url and stops the preview, so a later tap on the same
        // sound plays it instead of toggling it off.
        if (!isVisibleToUser) {
            previous_url = "none";
            StopPlaying();
        }
        if (view != null) {
            if (isVisibleToUser) {
                // On becoming visible with no results, the adapter is told to redraw its empty
                // list.
                if (data_list.isEmpty()) {
                    data_list.clear();
                    if (recyclerView != null) {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Removes the last row only when it is the loading placeholder, so a real sound is never
     * dropped; the adapter must already exist because it is notified in every case.
     */
    private void removeLoader() {
        if (data_list!=null && data_list.size()>0)
        {
            if (data_list.get(data_list.size()-1).isLoading())
            {
                data_list.remove(data_list.size()-1);
            }
        }
        adapter.notifyDataSetChanged();

    }
    /**
     * The order is the reverse of the names: pageNo goes where lazyLoading passes pageSize, and
     * page goes where it passes currentPage. So refreshData's (1, pageSize) asks for page 1 with
     * pageSize in the size slot.
     */
    public void Call_Api(int page,int pageNo,String querry) {
        // No request is made once the fragment has no context.
        if(getContext()!=null) {
           mViewModel.getSVFSearchListing(getActivity(),querry,pageNo,page,"LOADING",4);
        }
    }
    private void lazyLoading() {
        if(ConnectionDetector.isConnectingToInternet(getContext())){
            // The page number is raised before the request, so after page 1 the next lazy load
            // asks for page 2 with pageSize 30. When offline, neither the page number nor the
            // loader row changes, and the scroll listener switched off before this call is
            // re-enabled here.
            currentPage++;
            addLoader();
            mViewModel.getSVFSearchListing(getActivity(),Search_Main_F.search_edit.getQuery().toString(),pageSize,currentPage,"LAZY_LOADING",4);
        }else{
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
            onScrollListener.enableScrollListener();
        }
    }

    /**
     * Tapping the same URL twice acts as a stop: the caller has already stopped playback, and the
     * matching URL only resets previous_url, so nothing restarts. A different URL gets a new
     * player that streams the file and starts once ready, with this fragment as listener so
     * buffering and ready states update previous_view.
     */
    public void playaudio(View previous_view, Sound videoData) {

        this.previous_view = previous_view;

        if (previous_url.equals(videoData.getMedia().getUrl())) {
            previous_url = "none";
            running_sound_id = "none";

        } else {

            previous_url = videoData.getMedia().getUrl();
            running_sound_id = String.valueOf(videoData.getId());

            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            player=new SimpleExoPlayer.Builder(context)
                    .setTrackSelector(trackSelector).build();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "TikTok"));
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoData.getMedia().getUrl()));
            player.prepare(videoSource);
            player.addListener(this);

            player.setPlayWhenReady(true);

        }
    }

    /**
     * Stops and releases the current player, then puts the last played row back into its stopped
     * look; with no player it only updates the row.
     */
    public void StopPlaying() {

        if (player != null) {
            player.setPlayWhenReady(false);
            player.removeListener(this);
            player.release();
        }
        show_Stop_state();

    }


    /**
     * Runs on STATE_READY: hides the spinner and shows pause, plus the done button when selection
     * is enabled.
     */
    public void Show_Run_State() {
        if (previous_view != null) {
            previous_view.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            previous_view.findViewById(R.id.pause_btn).setVisibility(View.VISIBLE);
            if (selectionEnabled) {
                previous_view.findViewById(R.id.done).setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * Runs on STATE_BUFFERING; playaudio sets previous_view before it builds the player that
     * reports this state.
     */
    public void Show_loading_state() {
        previous_view.findViewById(R.id.play_btn).setVisibility(View.GONE);
        previous_view.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);

    }

    /**
     * Restores the play button on the last played row and marks nothing as running; onStop also
     * calls it when no sound was ever played, which the null check allows.
     */
    public void show_Stop_state() {
        if (previous_view != null) {
            previous_view.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            previous_view.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            previous_view.findViewById(R.id.pause_btn).setVisibility(View.GONE);
            if (selectionEnabled) {
                previous_view.findViewById(R.id.done).setVisibility(View.GONE);
            }
        }
        running_sound_id = "none";
    }

    /**
     * The third argument receives the sound's media URL. The file is always named
     * SelectedAudio.aac, and on success the id and title go back to the calling activity with
     * RESULT_OK before it closes. The dialog can't be cancelled, so the user waits until the
     * download ends; on error only the dialog closes, with no message and the activity still open.
     */
    public void Down_load_mp3_on_done(String id, String sound_name, String image) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        PRDownloader.initialize(context);
        prDownloader = PRDownloader.download(image, Variables.app_hided_folder, "SelectedAudio" + ".aac")
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                    }
                });
        prDownloader.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                progressDialog.dismiss();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("isSelected", "yes");
                returnIntent.putExtra("sound_name", sound_name);
                returnIntent.putExtra("sound_id", id);
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.in_from_top, R.anim.out_from_bottom);
            }

            @Override
            public void onError(com.downloadersp.Error error) {
                progressDialog.dismiss();
            }

        });

    }
    /**
     * Saves a copy named from the title followed by the id, reporting the outcome in a toast. The
     * dialog here is a local one, separate from the field used by the selection download, and it
     * stays cancellable.
     */
    public void Down_load_mp3(String id, String sound_name, String image) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        prDownloader = PRDownloader.download(image, Variables.app_hided_folder, toFileName(sound_name + id))
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                    }
                });
        prDownloader.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Toast.makeText(context, "audio saved into your phone",
                        Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

            }

            @Override
            public void onError(com.downloadersp.Error error) {
                progressDialog.dismiss();
                Toast.makeText(context, "audio could not be saved",
                        Toast.LENGTH_SHORT).show();
            }

        });

    }


    /**
     * Swaps forward and back slashes for underscores so a title can't split the name into folders;
     * title "Beat/Mix" with id 42 gives "Beat_Mix42".
     */
    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {


    }

    /**
     * Maps player states onto the row: buffering shows the spinner, ready shows pause, ended
     * restores play; the idle state changes nothing.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_BUFFERING) {
            Show_loading_state();

        } else if (playbackState == Player.STATE_READY) {
            Show_Run_State();
        } else if (playbackState == Player.STATE_ENDED) {
            show_Stop_state();

        }

    }



    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }


    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Starts a new search from page 1; lazyLoading later reads the query from the search box, not
     * from querryString.
     */
    public void refreshData(String querryString) {
        this.querryString=querryString;
        Call_Api(1,pageSize,querryString);

    }
}
