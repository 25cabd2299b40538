/*
 * Wraps one native player, reached through the handle from init2, behind a Kotlin object: setters
 * and commands forward straight to native calls, and most getters query the native side on every
 * read. Native code reports changes as an Int of bit flags. playerCallback posts these to the main
 * thread, where PlayerCallbackRunnable finds the player in playerMap. There handleCoreUpdate
 * refreshes errors, buffer ranges and tracks before dispatchPlaybackEvents fans the flags out to
 * listeners. Gesture callbacks also go through playerMap but are dispatched at once. release,
 * called directly or from finalize, deregisters the callbacks, removes the map entry and deletes
 * the native player once.
 */
package ai.movi

import ai.movi.internal.GestureState
import ai.movi.internal.PlayerEventListener
import ai.movi.internal.PlayerListener
import ai.movi.internal.PlayerTouchView
import ai.movi.internal.Remix
import ai.movi.internal.Renderable
import ai.movi.internal.RemixListener
import ai.movi.internal.MiniMapVisibility
import ai.movi.internal.utils.MoviFloat2
import ai.movi.ui.MoviUICore
import ai.movi.ui.SubtitleView
import ai.movi.ui.TextItem

import android.os.Handler
import android.os.Looper
import android.view.Surface

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.JvmStatic

/**
 * ``MoviPlayer`` plays Movi media through a native player instance and
 * forwards the native player's events to its listeners and displays.
 */
class MoviPlayer : Renderable {
    /**
     * Automatically plays the media as soon as it is loaded.
     */
    public var isAutoPlayEnabled: Boolean = false
        set(value) {
            field = value
            // Only assignments run this setter. The initial false is written to the backing field
            // during construction without a native call, so nothing is sent for the default until
            // the property is first assigned.
            setAutoPlay2(playerRef, value)
        }

    /**
     * Controls if media played by this player will loop or not.
     *
     * Defaults to `false`
     */
    public var isLooping: Boolean = false
        set(value) {
            field = value
            // As with auto-play, the default false is never sent to the native player; only
            // explicit assignments are.
            setLoopingEnabled2(playerRef, value)
        }

    /**
     * The ``MediaType`` associated with the current player.
     *
     * Assigning non-null media passes it to the native player, assigning `null` clears the
     * media of the native player.
     */
    public var media: MediaType? = null
        public set(value) {
            field = value
            if(value != null) {
                val mediaUrl = value.mediaURL.toString()
                // Only the URL, ID and title come from the MediaType. The remaining license, css
                // and protection arguments are the same constants for every media.
                setMedia2(playerRef, mediaUrl, value.mediaID, value.mediaTitle, "", "", 0)
            } else {
                // Clearing uses its own native call rather than setMedia2 with blank values.
                clearMedia2(playerRef)
            }
        }

    /**
     * An optional poster image for the media. Assigning a non-null ``Image`` passes its URL
     * to the native player.
     */
    public var poster: Image? = null
        public set(value) {
            field = value
            // Assigning null only stores null in the field. No native call is made to clear a
            // poster URL that was passed earlier.
            if(value != null) {
                val imageUrl = value.url.toString()
                setPosterURL2(playerRef, imageUrl)
            }
        }

    /**
     * The current input view assigned to this instance of ``MoviPlayer``.
     * The assigned view is given this player.
     */
    internal var inputView: PlayerTouchView? = null
        set(value) {
            field = value
            if(value != null) {
                // Setting null only drops this player's reference. A previously assigned view
                // keeps its player link.
                value.player = this
            }
        }

    /** Tells the native player whether the user is currently seeking. */
    internal var isSeeking: Boolean = false
        set(value) {
            field = value
            // Forwarded on every assignment, including repeats of the same value.
            setSeeking2(playerRef, value)
        }

    /**
     * The buffer ranges of the current media as ordered pairs, filled in by the native player.
     */
    internal var bufferRanges = arrayOf<MoviFloat2>()

    /**
     * handleCoreUpdate replaces the whole list whenever ERRORS_BIT is set. dispatchPlaybackEvents
     * appends to it when the native state integer maps to no PlayerState.
     */
    internal var errors = ArrayList<MoviError>()
        private set

    /** Represents the current state of the ``MoviPlayer`` */
    var state = PlayerState.STOPPED
        /**
         * Cached, not read live: it changes only when a callback carries STATE_CHANGED_BIT, so
         * between callbacks it can lag the native player.
         */
        private set

    /**
     * The ``Quality`` level for this ``MoviPlayer``.
     */
    public var playbackQuality: Quality = Quality.AUTO
        set(value) {
            field = value
            // The enum's ordinal is the value sent, so the declaration order of Quality constants
            // decides what the native player receives. The same holds for the other ordinal-based
            // setters below.
            setPlaybackQuality2(playerRef, value.ordinal)
        }

    /**
     * The duration of the current media.
     */
    val duration: Time
        get() = Time.nanoseconds(getDuration2(playerRef))

    /**
     * The current position in the media.
     */
    public var position: Time
        get() = Time.nanoseconds(getPosition2(playerRef))
        set(value) {
            // Time is converted to nanoseconds, the unit the getters also read back through
            // Time.nanoseconds.
            setPosition2(playerRef, value.asNanoseconds)
        }

    /**
     * How far along the media timeline the player has progressed.
     */
    public var progress: Float
        get() = getProgress2(playerRef)
        set(value) {
            // Progress is a raw Float passed both ways without conversion, unlike position, which
            // goes through Time.
            setProgress2(playerRef, value)
        }

    /**
     * The current playback rate of the player.
     */
    public var rate: Float
        get() = getRate2(playerRef)
        set(value) {
            setRate2(playerRef, value)
        }

    /**
     * The volume of the ``MoviPlayer`` instance.
     */
    public var volume: Float
        get() = getVolume2(playerRef)
        set(value) {
            setVolume2(playerRef, value)
        }

    /**
     * The zoom mode of the player, one of ``ZoomMode``.
     */
    public var zoomMode: ZoomMode
        get() = ZoomMode.fromInteger(getZoomMode2(playerRef))
        set(value) {
            setZoomMode2(playerRef, value.ordinal)
        }

    /**
     * The current zoom factor of the player.
     */
    public var zoomFactor: Float
        get() = getZoomFactor2(playerRef)
        set(value) {
            setZoomFactor2(playerRef, value)
        }

    /**
     * The current flip mode of the player.
     */
    var flipMode: FlipMode
        get() = FlipMode.fromInteger(getFlipMode2(playerRef))
        set(value) {
            setFlipMode2(playerRef, value.ordinal)
        }

    /**
     * The current rotation mode of the player.
     */
    var rotationMode: RotationMode
        get() = RotationMode.fromInteger(getRotationMode2(playerRef))
        set(value) {
            setRotationMode2(playerRef, value.ordinal)
        }

    /**
     * The zoom mode used for the poster.
     */
    var posterZoomMode: ZoomMode
        get() = ZoomMode.fromInteger(getPosterZoomMode2(playerRef))
        set(value) {
            setPosterZoomMode2(playerRef, value.ordinal)
        }

    /**
     * The aspect ratio mode of the player.
     */
    var aspectRatioMode: AspectRatioMode
        get() = AspectRatioMode.fromInteger(getAspectRatioMode2(playerRef))
        set(value) {
            setAspectRatioMode2(playerRef, value.ordinal)
        }

    /**
     * Mixer mode used when playing remixes
     */
    var mixerMode: MixerMode
        get() = MixerMode.fromInteger(getRemixMode2(playerRef))
        set(value) {
            // Unlike the ordinal-based modes above, MixerMode supplies its own value field as the
            // integer sent.
            setRemixMode2(playerRef, value.value)
        }

    /**
     * Whether returning to forward playback is enabled.
     */
    internal var isReturnToForwardEnabled: Boolean
        get() = isReturnToForwardEnabled2(playerRef)
        set(value) { setReturnToForward2(playerRef, value) }

    /**
     * Held strongly: a playback listener stays reachable from the player until
     * removePlaybackListener removes it.
     */
    private val playbackListeners = mutableSetOf<MoviPlayerPlaybackListener>()
    /**
     * Held only through weak references, so registering does not keep a remix listener alive.
     * Entries whose referent was collected return null from get() and are skipped when notified.
     */
    private val remixListeners = mutableSetOf<WeakReference<RemixListener>>()
    /**
     * Held strongly like playback listeners. These listeners receive the refreshed track arrays
     * from handleCoreUpdate.
     */
    private val trackListeners = mutableSetOf<MoviPlayerTrackListener>()
    /**
     * Every display in this set gets renderNeeded whenever a callback carries NEEDS_RENDER_BIT.
     */
    private val displays = mutableSetOf<MoviPlayerDisplayView>()

    /**
     * Property initializers and init blocks run in declaration order, so this handle exists before
     * the init block below uses it. Every native call in the class goes through it.
     */
    private val playerRef: Long = init2()

    init {
        // The entry is added before registerListener2, so callbacks for this handle can find the
        // player as soon as they are registered.
        playerMap[playerRef] = WeakReference(this)
        registerListener2(playerRef)
        // This call needs playerRef, so it must stay after that property's initializer.
        setMiniMapVisibility2(MiniMapVisibility.ALWAYS_HIDE)
    }

    /** Used Internally **/
    internal var audioTracks = arrayOf<AudioTrack>()
        private set
    internal var subtitleTracks = arrayOf<SubtitleTrack>()
        private set
    /**
     * Held weakly so the player does not keep a subtitle view alive; subtitleView returns null
     * once the view is collected.
     */
    private var subtitleViewRef: WeakReference<SubtitleView>? = null

    /**
     * Returns `true` if the player is live
     */
    internal val isLive: Boolean
        get() = isLive2(playerRef)

    /**
     * Returns `true` if the current media is a live source.
     */
    internal val isLiveSource: Boolean
        get() = isLiveSource2(playerRef)

    /**
     * Returns the range of the current remix.
     */
    internal val remixRange: Long
        get() = getRemixRange2(playerRef)

    /**
     * Returns the position of the current remix.
     */
    internal val remixPosition: Long
        get() = getRemixPosition2(playerRef)

    /**
     * Returns the end time of the current media.
     */
    internal val endTime: Time
        get() = Time.nanoseconds(getEndTime2(playerRef))

    /**
     * Returns the remix that is currently playing, or `null` if there is none.
     */
    internal val currentRemix: Remix?
        get() {
            // A fresh Remix is passed as an out parameter for the native call to fill. It is
            // returned only when the call reports true, so each read makes a new query and a new
            // object.
            val remix = Remix()
            return when(getCurrentRemix2(playerRef, remix)) {
                true -> remix
                false -> null
            }
        }

    /** @suppress */
    internal val hasTracks: Boolean
        get() = audioTracks.size > 1 || subtitleTracks.size > 0

    /**
     * Determine which loop ``LoopDirection`` is being used by this player.
     */
    private fun currentLoopDirection(): LoopDirection {
        // Maps the native integer: 0 is forward and 1 is backward. Any other value also falls back
        // to forward, so onLoop always receives a direction.
        return when(getLoopDirection2(playerRef)) {
            0 -> LoopDirection.FORWARD
            1 -> LoopDirection.BACKWARD
            else -> LoopDirection.FORWARD
        }
    }

    /**
     * Passed to onEdgeReached: START for REACHED_START_BIT, END for REACHED_END_BIT.
     */
    enum class MediaEdge {
        START,
        END
    }

    /**
     * Passed to onLoop when a callback carries LOOPED_BIT, chosen by currentLoopDirection.
     */
    enum class LoopDirection {
        FORWARD,
        BACKWARD
    }

    /**
     * The currently selected audio track, or `null` if the native player reports none.
     * Assigning `null` leaves the audio track unchanged.
     */
    var audioTrack: AudioTrack?
        get() {
            // The empty AudioTrack is an out parameter. On a false return it is discarded and the
            // getter yields null.
            var track = AudioTrack()

            return when(getAudioTrack2(this.playerRef, track)){
                true -> track
                false -> null
            }

        }
        set(value) {
            // Only the track's iD is sent, and assigning null makes no native call at all.
            value?.let { setAudioTrack2(playerRef, it.iD) }
        }


    /**
     * The currently selected subtitle track, or `null` if the native player reports none.
     * Assigning `null` turns the subtitle track off.
     */
    var subtitleTrack: SubtitleTrack?
        get() {
            val track = SubtitleTrack()
            // Same out-parameter pattern as audioTrack, using the text-track native call.
            return when(getTextTrack2(playerRef,track)) {
                true -> track
                false -> null
            }
        }
        set(value) {
            if (value != null) {
                setTextTrack2(playerRef,value.iD)
            } else {
                // Unlike audioTrack, a null assignment is not skipped; it is sent as the ID -1.
                setTextTrack2(playerRef,-1)
            }

        }

    /** [SubtitleView] that the player will output into **/
    internal var subtitleView: SubtitleView?
        get() = subtitleViewRef?.get()
        set(value) {
            // The old view is unsubscribed first even when the same view is assigned again. In
            // that case it is unsubscribed and then subscribed anew.
            subtitleViewRef?.get()?.unsubscribedFrom(this)
            if (value != null) {
                // The native side gets the view before the view subscribes, and the weak reference
                // is stored last. While subscribedTo runs, the getter still returns the previous
                // view, or null.
                initialiseSubtitles2(playerRef, value)
                value.subscribedTo(this)
                subtitleViewRef = WeakReference(value)
            } else {
                // Dropping the reference is all that happens for null; no native call undoes
                // initialiseSubtitles2.
                subtitleViewRef = null
            }
        }

    // The following private members are accessed from native code.
    private val audioTracksSize: Int
        get() = audioTracks.size

    /**
     * Together with the size getters around it, these private members carry no Kotlin callers
     * shown here.
     */
    private val subtitleTracksSize: Int
        get() = subtitleTracks.size

    private val bufferRangesSize: Int
        get() = bufferRanges.size

    private fun getInternalAudioTracks(): Array<AudioTrack> = audioTracks

    private fun getInternalSubtitleTracks(): Array<SubtitleTrack> = subtitleTracks

    private fun getBufferRanges(): Array<MoviFloat2> = bufferRanges

    /**
     * Replaces the array instead of resizing it in place, filling it with default-constructed
     * tracks. Arrays already handed to track listeners keep their old contents.
     */
    private fun resizeAudioTracks(numberOfAudioTracks: Int){
        audioTracks = Array(numberOfAudioTracks) { AudioTrack() }
    }

    /**
     * Same replace-not-resize rule as the track arrays: a list earlier built from bufferRanges for
     * onBufferChanged is unaffected.
     */
    private fun resizeBufferRanges(numberOfBufferRanges: Int){
        bufferRanges = Array(numberOfBufferRanges) { MoviFloat2() }
    }

    /**
     * Same as resizeAudioTracks, for subtitle tracks.
     */
    private fun resizeSubtitleTracks(numberOfSubtitleTracks: Int){
        subtitleTracks = Array(numberOfSubtitleTracks) { SubtitleTrack() }
    }

    /**
     * Refreshes data before dispatchPlaybackEvents runs so that listeners see current values. For
     * flags 0x4802 (BUFFER_RANGES_BIT, POSITION_CHANGED_BIT, STATE_CHANGED_BIT), the ranges are
     * reloaded first. Each PlayerEventListener then gets onBufferChanged, and every listener gets
     * onStateChanged and then onPositionChanged.
     */
    internal fun handleCoreUpdate(updateFlags: Int) {
        if((updateFlags and ERRORS_BIT) != 0) {
            // The list is replaced, not appended, so errors from earlier callbacks are not sent
            // again.
            errors = getDeveloperErrors(playerRef)
        }
        if((updateFlags and NEEDS_RENDER_BIT) != 0) {
            for(display in displays) {
                // Render requests go only to displays; playback listeners get no event for this
                // flag.
                display.renderNeeded()
            }
        }
        if((updateFlags and BUFFER_RANGES_BIT) != 0) {
            // Passing this player gives the native call an object whose private size, resize and
            // getter members are the ones marked as used from native code.
            getBufferRanges2(playerRef, this)
        }
        if((updateFlags and AUDIO_TRACKS_BIT) != 0) {
            getAudioTracks2(playerRef, this)
            // Listeners are copied first so one may add or remove track listeners inside its
            // callback without breaking the loop. Each listener gets the array current after the
            // refresh.
            for(listener in trackListeners.toList()) {
                listener.onAudioTracksUpdated(this, audioTracks)
            }
        }
        if((updateFlags and TEXT_TRACKS_BIT) != 0) {
            getTextTracks2(playerRef, this)
            for(listener in trackListeners.toList()) {
                listener.onSubtitleTracksUpdated(this, subtitleTracks)
            }
        }

        // Always called, even for flags that only asked for a render; then no listener callback
        // matches.
        dispatchPlaybackEvents(updateFlags)
    }

    /** Pauses media playback */
    fun pause() {
        pause2(playerRef)
    }

    /** Stops media playback */
    fun stop() {
        stop2(playerRef)
    }

    /** Begins playback of the current assigned media */
    fun play() {
        play2(playerRef)
    }

    /** Moves the player to the live position of the media */
    fun goToLive() {
        goToLive2(playerRef)
    }

    /** Slides the player instance to a specified ``Time``.
     * @param position The ``Time`` the player will slide to.
     * @param duration The amount of time the slide takes.
     * @param rateAfter The playback rate to use after the slide.
     */
    fun slideTo(position: Time, duration: Time, rateAfter: Float) {
        // Both Time arguments go to the native player as nanoseconds.
        slideTo2(playerRef,position.asNanoseconds,duration.asNanoseconds,rateAfter)
    }

    /** Deregisters and deletes the native player, if that has not been done yet. */
    fun release() {
        // The map entry doubles as the released flag, so a second call, including the one from
        // finalize, does nothing.
        if(playerMap.containsKey(playerRef)) {
            // Callbacks are deregistered and the entry removed before the native player is
            // deleted. A PlayerCallbackRunnable already posted then finds no player and skips
            // handleCoreUpdate.
            deregisterListener2(playerRef)
            playerMap.remove(playerRef)
            deletePlayer2(playerRef)
        }
    }

    /** Set the media to a Remix
     * @param remix The remix object to play
     * @return If it was possible to set the remix.
     */
    @JvmName("setRemixMedia")
    internal fun setRemixMedia(remix: Remix): Boolean {
        return setRemixMedia2(playerRef, remix)
    }

    /**
     * Disables the given gestures.
     * @param gestureType The gestures to disable
     */
    internal fun disableGestures(gestureType: Int) {
        setGesturesEnabled2(playerRef,gestureType,false)
    }

    /**
     * Enables the given gestures.
     * @param gestureType The gestures to enable
     */
    internal fun enableGestures(gestureType: Int) {
        setGesturesEnabled2(playerRef,gestureType,true)
    }

    /**
     * Checks if the given gestures are enabled.
     * @return `true` if the gestures are enabled
     */
    internal fun areGesturesEnabled(gestureType: Int): Boolean {
        return areGesturesEnabled2(playerRef,gestureType)
    }

    /**
     * Passes a pointer going down to the native player.
     */
    internal fun touchDown(pointerID: Int, x: Float, y: Float, timestamp: Long): Boolean {
        // The Boolean result is the native call's own; touchMoved and touchUp pass theirs back the
        // same way.
        return touchDown2(playerRef, pointerID, x, y, timestamp)
    }

    /**
     * Passes a pointer move to the native player.
     */
    internal fun touchMoved(pointerID: Int, x: Float, y: Float, timestamp: Long): Boolean {
        return touchMoved2(playerRef, pointerID, x, y, timestamp)
    }

    /**
     * Passes the time of a touch update to the native player.
     */
    internal fun touchUpdate(timestamp: Long) {
        touchUpdate2(playerRef, timestamp)
    }

    /** Unsubscribes the display from this player. */
    fun removeDisplay(display: MoviPlayerDisplayView) {
        // unsubscribedFrom runs only when the display was actually in the set, so removing an
        // unknown display does nothing.
        if (displays.remove(display)) {
            display.unsubscribedFrom(this)
        }
    }

    /**
     * Passes a pointer going up to the native player.
     */
    internal fun touchUp(pointerID: Int, x: Float, y: Float, timestamp: Long): Boolean {
        return touchUp2(playerRef, pointerID, x, y, timestamp)
    }

    /** Finalizes the remix and passes it to all remix listeners that are still alive. */
    internal fun finalizeRemix() {
        // finalizeRemix2 fills the empty Remix. Listeners hear about it only when the call returns
        // true, and the same Remix object goes to each of them.
        val remix = Remix()
        if(finalizeRemix2(playerRef,remix)){
            for(listener in remixListeners) {
                val remixListener = listener.get()
                remixListener?.onRemixReady(this, remix)
            }
        }
    }

    /** Stops the remix that is playing. */
    internal fun stopRemix() {
        stopRemix2(playerRef)
    }

    /** The text added to the remix being mixed, or `null`. */
    internal var remixText: TextItem? = null
        private set

    internal fun addRemixText(text: TextItem) {
        // Stored only on this object; no native call is made when text is added or removed.
        remixText = text
    }

    internal fun removeRemixText() {
        remixText = null
    }

    /** Leaves the mixer, which stops the remix that is playing. */
    internal fun stopMixer() = stopRemix()

    /** Used Internally **/
    internal fun addCoreListener(listener: Long) {
        // The listener is an opaque Long handed with this player's handle to MoviUICore;
        // removeCoreListener must pass the same value.
        MoviUICore.addPlaybackListener(playerRef, listener)
    }

    /** Used Internally **/
    internal fun removeCoreListener(listener: Long) {
        MoviUICore.removePlaybackListener(playerRef, listener)
    }

    /** Subscribes the display to this player. */
    fun addDisplay(display: MoviPlayerDisplayView) {
        // A display already in the set is ignored. Otherwise it is told of the subscription before
        // it joins the set, so renderNeeded reaches it only after subscribedTo has returned.
        if(displays.contains(display)) {
            return
        }
        display.subscribedTo(this)
        displays.add(display)
    }

    /**
     * Subscribes the listener to this player.
     */
    internal fun addListener(listener: MoviPlayerListener) {
        // Only notifies the listener; this method does not put it in any of the player's sets.
        listener.subscribedTo(this)
    }

    /** Used Internally **/
    fun addPlaybackListener(listener: MoviPlayerPlaybackListener) {
        // Duplicates are dropped by set equality. Only MoviPlayerListener instances are told of
        // the subscription, whereas removePlaybackListener notifies any listener it removes.
        if(playbackListeners.contains(listener)) {
            return
        }
        playbackListeners.add(listener)
        if (listener is MoviPlayerListener) {
            listener.subscribedTo(this)
            return
        }
    }

    /** Used Internally **/
    internal fun addRemixListener(listener: RemixListener) {
        // WeakReference compares by identity, so look for the referent instead
        if (remixListeners.any { it.get() === listener }) {
            return
        } else {
            remixListeners.add(WeakReference(listener))
        }

        // Reached only after a new weak entry was added; a repeated registration returns early and
        // is not notified again.
        listener.subscribedTo(this)
    }

    /** Used Internally **/
    fun addTrackListener(listener: MoviPlayerTrackListener) {
        if (trackListeners.contains(listener)) {
            return
        }
        // As with displays, the listener is told of the subscription before it joins the set.
        listener.subscribedTo(this)
        trackListeners.add(listener)
    }

    /** Used Internally **/
    internal fun removeListener(listener: MoviPlayerListener) {
        // Mirrors addListener: it notifies the listener without touching any set.
        listener.unsubscribedFrom(this)
    }

    /** Used Internally **/
    fun removePlaybackListener(listener: MoviPlayerPlaybackListener) {
        if (playbackListeners.remove(listener)) {
            listener.unsubscribedFrom(this)
        }
    }

    /** Used Internally **/
    internal fun removeRemixListener(listener: RemixListener) {
        // Every weak entry whose referent is this listener is removed. The listener is notified
        // only if at least one was.
        if (remixListeners.removeAll { it.get() === listener }) {
            listener.unsubscribedFrom(this)
        }
    }

    /** Used Internally **/
    fun removeTrackListener(listener: MoviPlayerTrackListener) {
        if (trackListeners.remove(listener)) {
            listener.unsubscribedFrom(this)
        }
    }

    /**
     * Sets the input view size of the player
     * @param width The input view width.
     * @param height The input view height.
     */
    internal fun setInputViewSize(width: Float, height: Float) {
        setInputViewSize2(playerRef, width, height)
    }

    internal fun setSubtitleViewLocation(left: Int, top: Int, width: Int, height: Int) {
        // Int coordinates are converted to Float for the native call.
        setSubtitlesWindloLocation2(playerRef, left.toFloat(), top.toFloat(), width.toFloat(), height.toFloat())
    }

    internal fun invalidateSubtitlesLayout() {
        invalidateSubtitlesLayout2(playerRef)
    }

    override fun setTarget(targetSurface: Surface?) {
        // The Renderable overrides all forward to Movi keyed by this player's handle, not by the
        // object.
        Movi.setRenderTarget(playerRef, targetSurface)
    }

    override fun targetResized(width: Float, height: Float, rotationDegrees: Int) {
        Movi.renderTargetResized(playerRef, width, height, rotationDegrees)
    }

    override fun needsRender() {
        Movi.renderTargetNeedsRender(playerRef)
    }

    override fun render(width: Float, height: Float, rotationDegrees: Int) {
        Movi.render(playerRef, width, height, rotationDegrees)
    }

    /** Releases the native player **/
    protected fun finalize() {
        // Runs when the object is garbage collected. Because release checks playerMap, it does
        // nothing after an explicit release.
        release()
    }

    /** Used Internally **/
    private fun setMiniMapVisibility2(value: MiniMapVisibility) {
        // Sends the enum's ordinal; its only caller is the init block.
        setMiniMapVisibility3(playerRef, value.ordinal)
    }

    /**
     * Its only caller is playerGestureCallback, after the handle has been found in playerMap.
     */
    private fun dispatchGestureEvent(type: Int, x: Float, y: Float, timestamp: Long) {
        // Gestures are dispatched straight from the native callback without posting to
        // mainHandler. PlayerListener instances receive the gesture state, PlayerEventListener
        // instances the gesture event.
        val state = GestureState.fromInteger(type)
        // Listeners are copied so callbacks can change the set. A listener implementing both
        // interfaces gets the PlayerListener call first, then the event built by gestureEventOf.
        for(listener in playbackListeners.toList()) {
            if(listener is PlayerListener) {
                listener.onGestureEvent(this, state, timestamp)
            }
            if(listener is PlayerEventListener) {
                listener.onGestureEvent(this, gestureEventOf(state, x, y, timestamp))
            }
        }
    }

    /**
     * Called at the end of handleCoreUpdate with the same flags. The listener copy is taken once,
     * so a listener added during this dispatch gets nothing until the next update.
     */
    private fun dispatchPlaybackEvents(flags: Int) {
        val listeners = playbackListeners.toList()
        if((flags and STATE_CHANGED_BIT) != 0) {
            // The state is refreshed before any listener runs, so every onStateChanged in this
            // dispatch sees the same value.
            val newState = PlayerState.fromInteger(getState2(playerRef))
            if(newState != null) {
                state = newState
            } else {
                // A native state with no matching PlayerState becomes ERROR and an error is
                // appended. That error reaches listeners in this dispatch only if ERRORS_BIT is
                // also set.
                val error = MoviError(1337, "Got invalid PlayerState", "Movi Player", "Invalid")
                state = PlayerState.ERROR
                errors.add(error)
            }
        }
        if((flags and STREAMS_AVAILABLE_BIT) != 0) {
            // The stream count is read once and shared by every PlayerEventListener.
            val numStreams = getNoOfStreamsAvailable2(playerRef)
            for(listener in listeners) {
                if(listener is PlayerEventListener) {
                    listener.onNoOfStreamsAvailableChanged(this, numStreams)
                }
            }
        }
        // Each listener gets events in a fixed order: errors, PlayerEventListener events, loop and edge
        // events, live status, then state, duration, position, rate and zoom factor.
        for(listener in listeners) {
            // The full errors list goes to each listener. For example, two listeners and three
            // errors make six onErrorProduced calls.
            if((flags and ERRORS_BIT) != 0) {
                for(error in errors) {
                    listener.onErrorProduced(this, error)
                }
            }
            if(listener is PlayerEventListener) {
                // The flags in this block reach only PlayerEventListener instances; other playback
                // listeners never see them.
                if((flags and RETURNING_TO_FORWARD_BIT) != 0) {
                    listener.isReturningToForward(this)
                }
                if((flags and LIMITING_PLAYBACK_RATE_BIT) != 0) {
                    listener.isLimitingPlaybackRate(this)
                }
                if((flags and BUFFER_RANGES_BIT) != 0) {
                    listener.onBufferChanged(this, bufferRanges.toList())
                }
                if((flags and REMIX_PLAYBACK_STARTED_BIT) != 0) {
                    // currentRemix is read per listener, so each call makes a new native query and
                    // builds a new Remix.
                    listener.onRemixPlayingChanged(this, currentRemix)
                }
                if((flags and REMIX_PLAYBACK_STOPPED_BIT) != 0) {
                    // Stopping is signalled with a null remix through the same callback used for
                    // starting. If both bits are set, the started call comes first.
                    listener.onRemixPlayingChanged(this, null)
                }
                if((flags and REMIX_POSITION_BIT) != 0) {
                    listener.onRemixPositionChanged(this, remixPosition)
                }
                if((flags and INTERNET_CONNECTION_LOST_BIT) != 0) {
                    // When the lost and restored bits are both set, listeners get false and then
                    // true, in that order.
                    listener.onInternetConnectionChanged(this, false)
                }
                if((flags and INTERNET_CONNECTION_RESTORED_BIT) != 0) {
                    listener.onInternetConnectionChanged(this, true)
                }
            }
            if((flags and LOOPED_BIT) != 0) {
                // The loop direction is re-read from the native player for each listener.
                listener.onLoop(this, currentLoopDirection())
            }
            if((flags and REACHED_START_BIT) != 0) {
                listener.onEdgeReached(this, MediaEdge.START)
            }
            if((flags and REACHED_END_BIT) != 0) {
                listener.onEdgeReached(this, MediaEdge.END)
            }
            if((flags and IS_LIVE_BIT) != 0) {
                // The live flag is not carried in the flags; it is queried from the native player
                // for each listener.
                listener.isLiveChanged(this, isLive)
            }

            if((flags and STATE_CHANGED_BIT) != 0) {
                // All listeners receive the same cached state set at the top of this method.
                listener.onStateChanged(this, state)
            }
            if((flags and DURATION_CHANGED_BIT) != 0) {
                // Duration, position, rate and zoom factor are read through their property
                // getters, so each listener triggers its own native call for each of them.
                listener.onDurationChanged(this, duration)
            }
            if((flags and POSITION_CHANGED_BIT) != 0) {
                listener.onPositionChanged(this, position)
            }
            if((flags and RATE_CHANGED_BIT) != 0) {
                listener.onRateChanged(this, rate)
            }
            if((flags and ZOOM_FACTOR_UPDATED_BIT) != 0) {
                listener.onZoomFactorChanged(this, zoomFactor)
            }
        }
    }

    companion object {
        init {
            // Runs when the MoviPlayer class is initialised, so the native library is loaded
            // before any instance calls init2.
            System.loadLibrary("MoviPlayerSDK")
        }

        /**
         * Bound to the main looper, so every update posted by playerCallback is handled on the
         * main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * All players whose native player has not been released, by their native handle. Held
         * weakly, so a player dropped without release is still finalized.
         */
        internal var playerMap: MutableMap<Long, WeakReference<MoviPlayer>> = ConcurrentHashMap()

        // Update flags sent by the native player
        private const val ERRORS_BIT = 0x1
        /**
         * Each flag is a single bit, and one callback can combine several. For example, 0xA00
         * carries REACHED_END_BIT (0x200) and POSITION_CHANGED_BIT (0x800).
         */
        private const val STATE_CHANGED_BIT = 0x2
        private const val ZOOM_FACTOR_UPDATED_BIT = 0x10
        private const val NEEDS_RENDER_BIT = 0x40
        private const val LOOPED_BIT = 0x80
        private const val REACHED_START_BIT = 0x100
        private const val REACHED_END_BIT = 0x200
        private const val IS_LIVE_BIT = 0x400
        private const val POSITION_CHANGED_BIT = 0x800
        private const val DURATION_CHANGED_BIT = 0x1000
        private const val RATE_CHANGED_BIT = 0x2000
        private const val BUFFER_RANGES_BIT = 0x4000
        private const val AUDIO_TRACKS_BIT = 0x10000
        private const val TEXT_TRACKS_BIT = 0x20000
        private const val REMIX_PLAYBACK_STARTED_BIT = 0x80000
        private const val REMIX_POSITION_BIT = 0x100000
        private const val REMIX_PLAYBACK_STOPPED_BIT = 0x200000
        private const val RETURNING_TO_FORWARD_BIT = 0x800000
        private const val LIMITING_PLAYBACK_RATE_BIT = 0x1000000
        private const val INTERNET_CONNECTION_LOST_BIT = 0x2000000
        private const val INTERNET_CONNECTION_RESTORED_BIT = 0x4000000
        private const val STREAMS_AVAILABLE_BIT = 0x8000000

        // Called from native code; handles the update on the main thread.
        @JvmStatic
        private fun playerCallback(playerRef: Long, updateFlags: Int) {
            // The runnable holds the handle, not the player, so the player is looked up only when
            // it runs. A release in between makes it do nothing.
            mainHandler.post(PlayerCallbackRunnable(playerRef, updateFlags))
        }

        /**
         * The public gesture event for a gesture state of the native recogniser: the kind of
         * gesture, and whether it began or ended. Coordinates are in dp.
         */
        private fun gestureEventOf(state: GestureState, x: Float, y: Float, timestamp: Long): GestureEvent {
            // The when has no else, so adding a GestureState constant will not compile until it is
            // mapped here. Started and ended variants of one gesture share a GestureType.
            val type = when (state) {
                GestureState.INACTIVE -> GestureType.INACTIVE
                GestureState.TAPPED -> GestureType.TAP
                GestureState.DOUBLE_TAPPED -> GestureType.DOUBLETAP
                GestureState.LONG_PRESSED -> GestureType.LONGPRESS
                GestureState.PINCH_STARTED, GestureState.PINCH_ENDED -> GestureType.PINCH
                GestureState.HORIZONTAL_FAST_SWIPE_STARTED, GestureState.HORIZONTAL_FAST_SWIPE_ENDED -> GestureType.FASTSWIPE
                GestureState.HORIZONTAL_SWIPE_STARTED, GestureState.HORIZONTAL_SWIPE_ENDED -> GestureType.SWIPESPEED
                GestureState.HORIZONTAL_DRAG_STARTED, GestureState.HORIZONTAL_DRAG_ENDED -> GestureType.LONGPRESSHORIZONTALSWIPE
                GestureState.LONG_PRESS_VERTICAL_DRAG_STARTED, GestureState.LONG_PRESS_VERTICAL_DRAG_ENDED -> GestureType.LONGPRESSVERTICALSWIPE
            }
            // The phase comes from the constant's name: names ending in _ENDED give ENDED, and all
            // others, including TAPPED and INACTIVE, give BEGAN. For example, PINCH_ENDED maps to
            // PINCH with ENDED. The fully qualified name keeps this GestureState apart from the
            // imported internal one.
            val phase = if (state.name.endsWith("_ENDED")) ai.movi.GestureState.ENDED else ai.movi.GestureState.BEGAN
            return GestureEvent(type, phase, x, y, 0, timestamp)
        }

        // Called from native code with gesture events.
        @JvmStatic
        private fun playerGestureCallback(playerRef: Long, type: Int, x: Float, y: Float, timestamp: Long) {
            // A handle that is not mapped, or whose player was collected, is ignored without
            // error.
            playerMap[playerRef]?.get()?.dispatchGestureEvent(type, x, y, timestamp)
        }

        // Creates the native player and returns its handle
        @JvmStatic
        private external fun init(): Long
        @JvmStatic
        private external fun deletePlayer(playerRef: Long)

        @JvmStatic
        private external fun setAutoPlay(playerRef: Long, newValue: Boolean)
        @JvmStatic
        private external fun setLoopingEnabled(playerRef: Long, newValue: Boolean)
        @JvmStatic
        private external fun setSeeking(playerRef: Long, newValue: Boolean)
        @JvmStatic
        private external fun setPlaybackQuality(playerRef: Long, newValue: Int)
        @JvmStatic
        private external fun setPosition(playerRef: Long, newValue: Long)
        @JvmStatic
        private external fun setProgress(playerRef: Long, newValue: Float)
        @JvmStatic
        private external fun setRate(playerRef: Long, newValue: Float)
        @JvmStatic
        private external fun setVolume(playerRef: Long, newValue: Float)
        @JvmStatic
        private external fun setZoomFactor(playerRef: Long, newValue: Float)
        @JvmStatic
        private external fun setFlipMode(playerRef: Long, newValue: Int)
        @JvmStatic
        private external fun setRotationMode(playerRef: Long, newValue: Int)
        @JvmStatic
        private external fun setPosterZoomMode(playerRef: Long, newValue: Int)
        @JvmStatic
        private external fun setMiniMapVisibility(playerRef: Long, newValue: Int)


        @JvmStatic
        private external fun setZoomMode(playerRef: Long, newValue: Int)

        @JvmStatic
        private external fun setAspectRatioMode(playerRef: Long, newValue: Int)


        @JvmStatic
        private external fun setRemixMode(playerRef: Long, newValue: Int)

        @JvmStatic
        private external fun setInputViewSize(playerRef: Long, width: Float, height: Float)

        @JvmStatic
        private external fun setSubtitlesWindowLocation(playerRef: Long, left: Float, top: Float, width: Float, height: Float)

        @JvmStatic
        private external fun setAudioTrack(playerRef: Long, newValue: Int)

        @JvmStatic
        private external fun setTextTrack(playerRef: Long, newValue: Int)

        @JvmStatic
        private external fun getPosition(playerRef: Long): Long
        @JvmStatic
        private external fun getDuration(playerRef: Long): Long

        @JvmStatic
        private external fun slideTo(playerRef: Long, position: Long, timeSpan: Long, playbackRate: Float)

        @JvmStatic
        private external fun setGesturesEnabled(playerRef: Long, type: Int, enable: Boolean)

        @JvmStatic
        private external fun touchDown(playerRef: Long, pointerID: Int, x: Float, y: Float, timestamp: Long): Boolean

        @JvmStatic
        private external fun touchUpdate(playerRef: Long, timestamp: Long)

        @JvmStatic
        private external fun touchMoved(playerRef: Long, pointerID: Int, x: Float, y: Float, timestamp: Long): Boolean

        @JvmStatic
        private external fun touchUp(playerRef: Long, pointerID: Int, x: Float, y: Float, timestamp: Long): Boolean

        @JvmStatic
        private external fun areGesturesEnabled(playerRef: Long, type: Int): Boolean

        @JvmStatic
        private external fun getLoopDirection(playerRef: Long): Int
        // Registers this player for native callbacks.
        @JvmStatic
        private external fun registerListener(playerRef: Long)

        @JvmStatic
        private external fun deregisterListener(playerRef: Long)

        // Assigns some media to the native player
        @JvmStatic
        private external fun setMedia(playerRef: Long, newValue: String, mediaID: String, mediaTitle: String, licenseURL: String, cssURL: String, protectionType: Int)
        // Clears any media currently in use.
        @JvmStatic
        private external fun clearMedia(playerRef: Long)
        @JvmStatic
        private external fun setPosterURL(playerRef: Long, newValue: String?)
        @JvmStatic
        private external fun setReturnToForward(playerRef: Long, newValue: Boolean)

        @JvmStatic
        private external fun isReturnToForwardEnabled(playerRef: Long): Boolean

        @JvmStatic
        private external fun getFlipMode(playerRef: Long): Int

        @JvmStatic
        private external fun getPosterZoomMode(playerRef: Long): Int

        @JvmStatic
        private external fun getRotationMode(playerRef: Long): Int

        @JvmStatic
        private external fun getAspectRatioMode(playerRef: Long): Int

        @JvmStatic
        private external fun getZoomMode(playerRef: Long): Int

        @JvmStatic
        private external fun getRemixMode(playerRef: Long): Int

        @JvmStatic
        private external fun getMiniMapVisibility(playerRef: Long): Int

        @JvmStatic
        private external fun isLive(playerRef: Long): Boolean

        @JvmStatic
        private external fun isLiveSource(playerRef: Long): Boolean

        @JvmStatic
        private external fun getRemixRange(playerRef: Long): Long

        @JvmStatic
        private external fun getRemixPosition(playerRef: Long): Long

        @JvmStatic
        private external fun getEndTime(playerRef: Long): Long

        @JvmStatic
        private external fun setRemixMedia(playerRef: Long, inRemix: Remix): Boolean

        @JvmStatic
        private external fun stopRemix(playerRef: Long)

        @JvmStatic
        private external fun finishRemix(playerRef: Long)

        @JvmStatic
        private external fun getState(playerRef: Long): Int

        @JvmStatic
        private external fun goToLive(playerRef: Long)

        @JvmStatic
        private external fun pause(playerRef: Long)

        @JvmStatic
        private external fun play(playerRef: Long)

        @JvmStatic
        private external fun stop(playerRef: Long)

        @JvmStatic
        private external fun getError(playerRef: Long): MoviError?

        @JvmStatic
        private external fun getRate(playerRef: Long): Float

        @JvmStatic
        private external fun getZoomFactor(playerRef: Long): Float

        @JvmStatic
        private external fun getProgress(playerRef: Long): Float

        @JvmStatic
        private external fun getVolume(playerRef: Long) : Float

        @JvmStatic
        private external fun getNoOfStreamsAvailable(playerRef: Long): Int

        @JvmStatic
        private external fun getAudioTracks(playerRef: Long, mediaPlayer: MoviPlayer)

        @JvmStatic
        private external fun getTextTracks(playerRef: Long, mediaPlayer: MoviPlayer)

        @JvmStatic
        private external fun getAudioTrack(playerRef: Long, outTrack: AudioTrack): Boolean

        @JvmStatic
        private external fun getTextTrack(playerRef: Long, outTrack: SubtitleTrack): Boolean

        @JvmStatic
        private external fun getBufferRanges(playerRef: Long, mediaPlayer: MoviPlayer)

        @JvmStatic
        private external fun initialiseSubtitles(playerRef: Long, userData: Any)

        @JvmStatic
        private external fun invalidateSubtitlesLayout(playerRef: Long)

        @JvmStatic
        private external fun getCurrentRemix(playerRef: Long, midiRemix: Remix?): Boolean

        @JvmStatic
        private external fun finalizeRemix(playerRef: Long, midiRemix: Remix?): Boolean

        /**
         * Drains the native error queue until getError2 returns null, keeping only errors
         * addressed to the developer; the others are consumed and dropped. A queue of developer
         * error a, other error b and developer error c yields [a, c], and an empty queue yields an
         * empty list.
         */
        private fun getDeveloperErrors(playerRef: Long): ArrayList<MoviError> {
            val errors = ArrayList<MoviError>()
            while(true) {
                val error = getError2(playerRef) ?: break
                if(error.destination == MoviError.Destination.DEVELOPER) {
                    errors += error
                }
            }
            return errors
        }

        // Wrappers around the native calls
        @JvmStatic
        private fun areGesturesEnabled2(playerRef: Long, type: Int): Boolean {
            return areGesturesEnabled(playerRef, type)
        }
        @JvmStatic
        private fun clearMedia2(playerRef: Long) {
            return clearMedia(playerRef)
        }
        @JvmStatic
        private fun deletePlayer2(playerRef: Long) {
            return deletePlayer(playerRef)
        }
        @JvmStatic
        private fun deregisterListener2(playerRef: Long) {
            return deregisterListener(playerRef)
        }
        @JvmStatic
        private fun setPosterURL2(playerRef: Long, posterURL: String?) {
            return setPosterURL(playerRef, posterURL)
        }
        @JvmStatic
        private fun getAudioTracks2(playerRef: Long, mediaPlayer: MoviPlayer){
            return getAudioTracks(playerRef, mediaPlayer)
        }
        @JvmStatic
        private fun getTextTracks2(playerRef: Long, mediaPlayer: MoviPlayer){
            return getTextTracks(playerRef, mediaPlayer)
        }
        @JvmStatic
        private fun getAudioTrack2(playerRef: Long, track: AudioTrack): Boolean{
            return getAudioTrack(playerRef, track)
        }
        @JvmStatic
        private fun getTextTrack2(playerRef: Long, track: SubtitleTrack): Boolean{
            return getTextTrack(playerRef, track)
        }
        @JvmStatic
        private fun getBufferRanges2(playerRef: Long, mediaPlayer: MoviPlayer){
            // Reached only from handleCoreUpdate, before onBufferChanged is dispatched for the
            // same flags.
            return getBufferRanges(playerRef, mediaPlayer)
        }
        @JvmStatic
        private fun initialiseSubtitles2(playerRef: Long, userData: Any) {
            return initialiseSubtitles(playerRef, userData)
        }
        @JvmStatic
        private fun invalidateSubtitlesLayout2(playerRef: Long) {
            return invalidateSubtitlesLayout(playerRef)
        }
        @JvmStatic
        private fun getCurrentRemix2(playerRef: Long, inRemix: Remix): Boolean {
            return getCurrentRemix(playerRef, inRemix)
        }
        @JvmStatic
        private fun finalizeRemix2(playerRef: Long, inRemix: Remix): Boolean {
            return finalizeRemix(playerRef, inRemix)
        }
        @JvmStatic
        private fun pause2(playerRef: Long) {
            return pause(playerRef)
        }
        @JvmStatic
        private fun setAutoPlay2(playerRef: Long, autoPlay: Boolean) {
            return setAutoPlay(playerRef, autoPlay)
        }
        @JvmStatic
        private fun setSeeking2(playerRef: Long, isSeeking: Boolean) {
            return setSeeking(playerRef, isSeeking)
        }
        @JvmStatic
        private fun init2(): Long {
            // Called once per MoviPlayer, while its playerRef property is initialised.
            return init()
        }
        @JvmStatic
        private fun setLoopingEnabled2(playerRef: Long, enabled: Boolean) {
            return setLoopingEnabled(playerRef, enabled)
        }
        @JvmStatic
        private fun setMedia2(playerRef: Long, mediaURL: String, mediaID: String, mediaTitle: String, licenseURL: String, cssURL: String, protectionType: Int) {
            return setMedia(playerRef, mediaURL, mediaID, mediaTitle, licenseURL, cssURL, protectionType)
        }
        @JvmStatic
        private fun getRate2(playerRef: Long) : Float {
            return getRate(playerRef)
        }
        @JvmStatic
        private fun setRate2(playerRef: Long, rate: Float) {
            return setRate(playerRef, rate)
        }
        @JvmStatic
        private fun getVolume2(playerRef: Long) : Float {
            return getVolume(playerRef)
        }
        @JvmStatic
        private fun setVolume2(playerRef: Long, newValue: Float) {
            return setVolume(playerRef, newValue)
        }
        @JvmStatic
        private fun getZoomMode2(playerRef: Long): Int {
            return getZoomMode(playerRef)
        }
        @JvmStatic
        private fun setZoomMode2(playerRef: Long, mode: Int) {
            return setZoomMode(playerRef, mode)
        }
        @JvmStatic
        private fun setFlipMode2(playerRef: Long, mode: Int) {
            return setFlipMode(playerRef, mode)
        }
        @JvmStatic
        private fun setRotationMode2(playerRef: Long, mode: Int) {
            return setRotationMode(playerRef, mode)
        }
        @JvmStatic
        private fun setPosterZoomMode2(playerRef: Long, mode: Int) {
            return setPosterZoomMode(playerRef, mode)
        }
        @JvmStatic
        private fun getRotationMode2(playerRef: Long): Int {
            return getRotationMode(playerRef)
        }
        @JvmStatic
        private fun getFlipMode2(playerRef: Long): Int {
            return getFlipMode(playerRef)
        }
        @JvmStatic
        private fun getProgress2(playerRef: Long) : Float {
            return getProgress(playerRef)
        }
        @JvmStatic
        private fun setProgress2(playerRef: Long, newValue: Float) {
            return setProgress(playerRef, newValue)
        }
        @JvmStatic
        private fun getZoomFactor2(playerRef: Long) : Float {
            return getZoomFactor(playerRef)
        }
        @JvmStatic
        private fun setZoomFactor2(playerRef: Long, newValue: Float) {
            return setZoomFactor(playerRef, newValue)
        }



        @JvmStatic
        private fun getError2(playerRef: Long): MoviError? {
            // Each call yields at most one error; getDeveloperErrors keeps calling it until it
            // gets null.
            return getError(playerRef)
        }
        @JvmStatic
        private fun getDuration2(playerRef: Long): Long {
            return getDuration(playerRef)
        }
        @JvmStatic
        private fun getEndTime2(playerRef: Long): Long {
            return getEndTime(playerRef)
        }
        @JvmStatic
        private fun getPosition2(playerRef: Long) : Long {
            return getPosition(playerRef)
        }



        @JvmStatic
        private fun getRemixPosition2(playerRef: Long) : Long {
            return getRemixPosition(playerRef)
        }

        @JvmStatic
        private fun getRemixRange2(playerRef: Long) : Long {
            return getRemixRange(playerRef)
        }

        @JvmStatic
        private fun isLiveSource2(playerRef: Long): Boolean {
            return isLiveSource(playerRef)
        }

        @JvmStatic
        private fun isLive2(playerRef: Long): Boolean {
            return isLive(playerRef)
        }

        @JvmStatic
        private fun isReturnToForwardEnabled2(playerRef: Long): Boolean {
            return isReturnToForwardEnabled(playerRef)
        }

        @JvmStatic
        private fun setPosition2(playerRef: Long, time: Long) {
            return setPosition(playerRef, time)
        }

        @JvmStatic
        private fun slideTo2(playerRef: Long, position: Long, timeSpan: Long, playbackRate: Float) {
            return slideTo(playerRef, position, timeSpan, playbackRate)
        }

        @JvmStatic
        private fun getState2(playerRef: Long): Int {
            // The raw integer goes through PlayerState.fromInteger in dispatchPlaybackEvents,
            // where a null result is turned into ERROR.
            return getState(playerRef)
        }

        @JvmStatic
        private fun getRemixMode2(playerRef: Long): Int {
            return getRemixMode(playerRef)
        }

        @JvmStatic
        private fun setPlaybackQuality2(playerRef: Long, quality: Int) {
            return setPlaybackQuality(playerRef, quality)
        }
        @JvmStatic
        private fun getNoOfStreamsAvailable2(playerRef: Long): Int {
            return getNoOfStreamsAvailable(playerRef)
        }
        @JvmStatic
        private fun setGesturesEnabled2(playerRef: Long, type: Int, enable: Boolean) {
            return setGesturesEnabled(playerRef, type, enable)
        }
        @JvmStatic
        private fun touchDown2(playerRef: Long, pointerID: Int, x: Float, y: Float, timestamp: Long): Boolean {
            return touchDown(playerRef, pointerID, x, y, timestamp)
        }
        @JvmStatic
        private fun touchUpdate2(playerRef: Long, timestamp: Long) {
            return touchUpdate(playerRef, timestamp)
        }
        @JvmStatic
        private fun touchMoved2(playerRef: Long, pointerID: Int, x: Float, y: Float, timestamp: Long): Boolean {
            return touchMoved(playerRef, pointerID, x, y, timestamp)
        }
        @JvmStatic
        private fun touchUp2(playerRef: Long, pointerID: Int, x: Float, y: Float, timestamp: Long): Boolean {
            return touchUp(playerRef, pointerID, x, y, timestamp)
        }
        @JvmStatic
        private fun setAspectRatioMode2(playerRef: Long, mode: Int) {
            return setAspectRatioMode(playerRef,mode)
        }
        @JvmStatic
        private fun getAspectRatioMode2(playerRef: Long): Int {
            return getAspectRatioMode(playerRef)
        }
        @JvmStatic
        private fun setMiniMapVisibility3(playerRef: Long, visibility: Int) {
            // Reached from the member setMiniMapVisibility2, which supplies the ordinal.
            return setMiniMapVisibility(playerRef, visibility)
        }
        @JvmStatic
        private fun registerListener2(playerRef: Long) {
            registerListener(playerRef)
        }
        @JvmStatic
        private fun stopRemix2(playerRef: Long) {
            stopRemix(playerRef)
        }
        @JvmStatic
        private fun setInputViewSize2(playerRef: Long, width: Float, height: Float) {
            setInputViewSize(playerRef, width, height)
        }
        @JvmStatic
        private fun setSubtitlesWindloLocation2(playerRef: Long, left: Float, top: Float, width: Float, height: Float) {
            // Forwards to setSubtitlesWindowLocation; its only caller is setSubtitleViewLocation.
            setSubtitlesWindowLocation(playerRef, left, top, width, height)
        }
        @JvmStatic
        private fun setReturnToForward2(playerRef: Long, enabled: Boolean) {
            setReturnToForward(playerRef, enabled)
        }
        @JvmStatic
        private fun setRemixMode2(playerRef: Long, mode: Int) {
            // Receives MixerMode.value, not an ordinal.
            return setRemixMode(playerRef, mode)
        }
        @JvmStatic
        private fun setRemixMedia2(playerRef: Long, midiRemix: Remix): Boolean {
            return setRemixMedia(playerRef, midiRemix)
        }
        @JvmStatic
        private fun play2(playerRef: Long) {
            play(playerRef)
        }

        @JvmStatic
        private fun goToLive2(playerRef: Long) {
            goToLive(playerRef)
        }
        @JvmStatic
        private fun stop2(playerRef: Long) {
            stop(playerRef)
        }
        @JvmStatic
        private fun setAudioTrack2(playerRef: Long, audioTrackID: Int) {
            // Receives the track's iD from the audioTrack setter, which never calls it for null.
            setAudioTrack(playerRef, audioTrackID)
        }
        @JvmStatic
        private fun setTextTrack2(playerRef: Long, trackID: Int) {
            // Receives either a track's iD or -1 from the subtitleTrack setter.
            setTextTrack(playerRef, trackID)
        }
        @JvmStatic
        private fun getLoopDirection2(playerRef: Long) : Int {
            // The raw value is mapped in currentLoopDirection, where unknown values become
            // FORWARD.
            return getLoopDirection(playerRef)
        }
        @JvmStatic
        private fun getPosterZoomMode2(playerRef: Long): Int {
            // Read through ZoomMode.fromInteger by the posterZoomMode getter, as the main zoom
            // mode is.
            return getPosterZoomMode(playerRef)
        }

    }

}
