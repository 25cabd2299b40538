package ai.movi

import ai.movi.internal.EglContextHolder
import ai.movi.internal.LooperThread
import ai.movi.internal.OffscreenEglSurface
import ai.movi.internal.utils.collectUntilNull
import ai.movi.internal.utils.forEachNonNull
import ai.movi.jni.DeviceInfo
import ai.movi.ui.GestureHintView
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLContext
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.Surface
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference
import java.net.HttpCookie
import java.util.Collections

class Movi private constructor(applicationContext: Context, systemErrorListener: MoviSystemErrorListener) : Choreographer.FrameCallback {

    companion object {
        private var libraryLoaded = false
        /**
         * The instance is null before initialize and after shutdown. Every helper below checks it,
         * except getDeviceInfo.
         */
        internal var instance: Movi? = null
        private var configuration: Configuration = Configuration()
        private var backgroundPlaybackEnabled = false
        private var globalSubtitleStyleURL: Uri? = null
        internal var systemErrors: ArrayList<MoviError> = arrayListOf()
            private set
        init {
            // Loading on first companion access binds the native methods before any external call
            // in this class can run.
            Movi.loadLibrary()
            Handler(Looper.getMainLooper())
        }

        /**
         * Starts and initialises the Movi framework.
         * @param context - An instance of Context
         * @param license - The license to run under
         * @param listener - A listener to receive the errors encountered.
         * @see LicenseType
         * @see MoviSystemErrorListener
         */
        @JvmStatic
        fun initialize(context: Context, license: LicenseType, listener: MoviSystemErrorListener) {
            // Repeated calls are ignored, including any new license or listener, until shutdown
            // clears the instance.
            if (instance != null) {
                return
            }
            // Only the application context is kept, so an Activity passed in is not retained.
            val appContext = context.applicationContext
            val movi = Movi(appContext, listener)
            // The instance is set before nativeInitialize so the static helpers used during
            // initialisation find it. getDeviceInfo dereferences instance with !! and would throw
            // otherwise.
            instance = movi
            nativeInitialize(license.customerID, license.licenseID, license.secret , movi.deviceInfo.appName )
            // Codes 0, 1 and 2 match MainThreadMode values. Any other code falls back to JAVA.
            instance?.let { movi ->
                movi.mainThreadMode = when (nativeGetMainThreadMode()) {
                    0 -> MainThreadMode.JAVA
                    1 -> MainThreadMode.JAVA_UPDATE_NATIVE_RENDER
                    2 -> MainThreadMode.NATIVE
                    else -> MainThreadMode.JAVA
                }
            }
        }

        /**
         * Clears a stored HTTP header.
         * @param hostname - The hostname the header belongs to. This can be wildcarded.
         * @param header - The name of the header to remove.
         * @return True if the header was removed.
         */
        @JvmStatic
        fun clearHTTPHeader(hostname: String, header: String): Boolean {
            return nativeClearHTTPHeader(hostname, header)
        }

        /**
         * A callback for Mediaplayer pause or suspended
         */
        @JvmStatic
        fun suspend() {
            // Background mode is requested only when the license allows it and the app has enabled
            // it. Either one being false suspends fully.
            nativeSuspend(backgroundModeEnabledOnLicense() && isBackgroundPlaybackEnabled())
        }

        /**
         * A callback for Mediaplayer resumed or became active
         */
        @Suppress("unused")
        @JvmStatic
        fun resume() {
            nativeResume()
        }

        /**
         * Removes a cookie stored for authentication.
         * @param cookie  - The cookie to clear.
         * @return True if the cookie was removed.
         * @see HttpCookie
         */
        @Suppress("unused")
        @JvmStatic
        fun removeCookie(cookie: HttpCookie): Boolean {
            // A cookie without a domain or name cannot be matched, so false is returned without a
            // native call.
            val domain = cookie.domain ?: return false
            val name = cookie.name ?: return false
            return nativeRemoveCookie(domain, name)
        }

        /**
         * Clears the stored state for showing previous hints already seen.
         * @see GestureHintView
         */
        @Suppress("unused")
        @JvmStatic
        fun resetGestureHints() {
            GestureHintView.resetHints()
        }

        /**
         * Saves a cookie to use in authentication.
         * @param cookie  - The cookie to save.
         * @return True if the cookie was successfully added.
         * @see HttpCookie
         */
        @JvmStatic
        fun setCookie(cookie: HttpCookie): Boolean {
            // An expired cookie is rejected before any native call, so it never reaches the native
            // store.
            if(cookie.hasExpired()) return false
            val domain = cookie.domain ?: return false
            val name = cookie.name ?: return false
            val value = cookie.value ?: return false
            // A cookie with no path is sent with an empty string rather than null, because the
            // native signature takes a non-null String.
            val path = cookie.path ?: ""
            val secure = cookie.secure
            // HttpCookie.isHttpOnly only exists from API 24, so older devices always report false.
            val httpOnly = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) cookie.isHttpOnly else false
            // A maxAge of -1 marks a session cookie and is sent as expiry 0. Otherwise maxAge is
            // in seconds and is added to the current time in milliseconds: maxAge 3600 at time T
            // gives T + 3,600,000.
            val expiryDate = if (cookie.maxAge == -1L) 0L else System.currentTimeMillis() + (cookie.maxAge * 1000)
            return nativeSetCookie(domain, name, value, path, secure, httpOnly, expiryDate)
        }

        /**
         * Saves a username and password to use in authentication.
         * @param hostname The hostname, this can be wildcarded.
         * @param username The username for basic authentication.
         * @param password The password for basic authentication.
         */
        @Suppress("unused")
        @JvmStatic
        fun setCredentials(hostname: String, username: String, password: String): Boolean {
            return nativeSetCredentials(hostname, username, password)
        }

        /**
         *  Sets the global resolution limit
         *  @param  value - The new resolution limit.
         *  @see Movi.getGlobalResolutionLimit
         */
        @Suppress("unused")
        @JvmStatic
        fun setGlobalResolutionLimit(value: Int) = nativeSetGlobalResolutionLimit(value)

        /**
         *  Gets the global resolution limit
         *  @see Movi.setGlobalResolutionLimit
         */
        @Suppress("unused")@JvmStatic
        fun getGlobalResolutionLimit(): Int = nativeGetGlobalResolutionLimit()

        /**
         * Sets the global streaming bandwidth limit in bits per second.
         * @param value  - The new bandwidth limit in bits per second.
         * @see Movi.getGlobalBandwidthLimit
         *
         */
        @Suppress("unused")@JvmStatic
        fun setGlobalBandwidthLimit(value: Long) = nativeSetGlobalBandwidthLimit(value)

        /**
         * Gets the global streaming bandwidth limit in bits per second.
         * @see Movi.setGlobalBandwidthLimit
         */
        @Suppress("unused")@JvmStatic
        fun getGlobalBandwidthLimit():Long = nativeGetGlobalBandwidthLimit()

        /**
         * Sets Maximum amount of memory the SDK should use for media playback.
         * @param value - An instance of DataSize that indicates how much the SDK will use for media playback operations.
         * @see MoviSystemErrorListener
         */
        @Suppress("unused")
        @JvmStatic
        fun setMaxMemoryUsage(value : DataSize) {
            // The size is passed to native code as a byte count.
            nativeSetMaxMemoryUsage(value.asBytes)
        }

        /**
         * Gets the maximum amount of memory the SDK is currently using for media playback.
         * @see Movi.setMaxMemoryUsage
         */
        @Suppress("unused")
        @JvmStatic
        fun getMaxMemoryUsage(): DataSize = DataSize.bytes(nativeGetMaxMemoryUsage())

        /**
         * Sets Maximum amount of storage the SDK will use for network caching operations.
         * @param value - An instance of DataSize that indicates how much the SDK will use for network caching
         * @see DataSize
         */
         @Suppress("unused")
         @JvmStatic
         fun setMaxNetworkCacheSize(value : DataSize) {
             nativeSetNetworkCacheSize(value.asBytes)
        }

        /**
         * Gets the maximum amount of storage the SDK is currently allowed to use for network caching
         * @see Movi.setMaxNetworkCacheSize
         */
        @Suppress("unused")
        @JvmStatic
        fun getMaxNetworkCacheSize(): DataSize = DataSize.bytes(nativeGetNetworkCacheSize())



        /**
         * Sets the URL from which a subtitles style should be loaded.
         * @param url - The URL to fetch the styles from.
         * @see Movi.getGlobalSubtitleStyleURL
         */
        @Suppress("unused")
        @JvmStatic
        fun setGlobalSubtitleStyleURL(url: Uri?) {
            globalSubtitleStyleURL = url
            // The stored URL is updated first. A null URL clears the native default styles instead
            // of setting them.
            url?.let {
                nativeSetDefaultSubtitlesStyles(it.toString())
            } ?: nativeClearDefaultSubtitlesStyles()
        }

        /**
         * Gets the current URL from which subtitles style is loaded.
         */
        @Suppress("unused")
        fun getGlobalSubtitleStyleURL(): Uri? {
            return globalSubtitleStyleURL
        }

        /**
         * Saves a http header for a specific hostname
         * @param hostname - The hostname the header belongs to. This can be wildcarded.
         * @param header - The name of the header to add.
         * @param value - The value of the header
         * @return True if the header was added.
         */
        @Suppress("unused")
        @JvmStatic
        fun setHTTPHeader (hostname:String, header: String, value: String): Boolean {
            return nativeSetHTTPHeader(hostname, header, value)
        }

        @JvmStatic
        fun prepareMedia(
            media: MediaType) {
            // License URL and CSS URL are sent empty and protection type 0, so media prepared here
            // carries no protection details.
            nativePrepareMedia(media.mediaURL.toString(),
                media.mediaID,
                media.mediaTitle,
                "",
                "",
                0)
        }

        /**
         * Shutdown the Movi framework.
         * This should be called when closing the application.
         */
        @JvmStatic
        fun shutdown() {
            nativeShutdown()
            // Native shutdown runs first, then the GL context is released. Clearing instance
            // afterwards lets initialize run again. Configuration, background playback and the
            // subtitle URL are static and survive.
            instance?.mainGLContext?.release()
            instance = null
        }

        // ----------------------------------------------------------------------------------------------------------------
        // Standard Library methods
        // ----------------------------------------------------------------------------------------------------------------
        internal fun loadLibrary() {
            // Only the first call loads the library. The flag is set before loading, so a failed
            // load is not attempted again.
            if(!libraryLoaded) {
                libraryLoaded=true
                System.loadLibrary("MoviPlayerSDK")
            }
        }

        // ----------------------------------------------------------------------------------------------------------------
        // Public Setters
        // ----------------------------------------------------------------------------------------------------------------
        @JvmStatic
        fun setConfiguration(newValue: Configuration) {
            configuration = newValue
        }

        // ----------------------------------------------------------------------------------------------------------------
        // Public Getters
        // ----------------------------------------------------------------------------------------------------------------
        @JvmStatic
        fun getConfiguration(): Configuration {
            return configuration
        }

        // ----------------------------------------------------------------------------------------------------------------
        // Internal Setters
        // ----------------------------------------------------------------------------------------------------------------
        internal fun setRenderTarget(renderable: Long, targetSurface: Surface?) {
            nativeSetRenderTarget(renderable, targetSurface)
        }

        /**
         * renderable is a native handle passed through unchanged, and width and height are floats
         * paired with a dpi.
         */
        internal fun render(renderable: Long, width: Float, height: Float, dpi: Int) {
            nativeRender(renderable, width, height, dpi)
        }

        internal fun renderTargetNeedsRender(renderable: Long) {
            nativeRenderTargetNeedsRender(renderable)
        }

        internal fun renderTargetResized(renderable: Long, width: Float, height: Float, dpi: Int) {
            nativeRenderTargetResized(renderable, width, height, dpi)
        }

        // ----------------------------------------------------------------------------------------------------------------
        // Internal Getters
        // ----------------------------------------------------------------------------------------------------------------
        internal val mainContext: EGLContext?
            @JvmStatic
            get() = instance?.mainGLContext?.context

        // Native handle of the main EGL context, or 0 when unavailable
        @JvmStatic
        private fun getMoviEGLContext(): Long {
            // From API 21 the 64-bit nativeHandle is read. Earlier, the int handle is widened, and
            // any exception gives 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return instance?.mainGLContext?.context?.nativeHandle ?: 0L
            } else {
                try {
                    return instance?.mainGLContext?.context?.handle?.toLong() ?: 0L
                } catch (e: Exception) {
                }
            }
            return 0L
        }

        @JvmStatic
        private fun hasPermission(permission: String): Boolean {
            // Before API 23, permissions are granted at install, so true is returned. From API 23
            // a collected context yields false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val context = instance?.applicationContext
                if (context != null) {
                    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                }
                return false
            }
            return true
        }

        // ----------------------------------------------------------------------------------------------------------------
        // Private Methods
        // ----------------------------------------------------------------------------------------------------------------
        @JvmStatic
        private external fun moviInitialize(customerID: String, licenseID: String, secret: String, appname: String)

        @JvmStatic
        private external fun moviGetMainThreadMode(): Int

        /**
         * This reflects the license only. Whether the app enables background playback is tracked
         * separately.
         */
        internal fun backgroundModeEnabledOnLicense(): Boolean = nativeBackgroundModeAvailable()

            fun isBackgroundPlaybackEnabled(): Boolean = backgroundPlaybackEnabled

        fun setBackgroundPlaybackEnabled(value: Boolean) {
            backgroundPlaybackEnabled = value
        }

        @JvmStatic
        private external fun moviShutdown(): Boolean

        @JvmStatic
        private external fun moviUpdate(frameTimeNS: Long)

        @JvmStatic
        private external fun moviSuspend(enableBackgroundMode: Boolean)

        @JvmStatic
        private external fun moviResume()

        @JvmStatic
        private external fun moviSetRenderTarget(renderable: Long, targetSurface: Surface?)

        @JvmStatic
        private external fun moviRenderTargetResized(
            renderable: Long,
            width: Float,
            height: Float,
            dpi: Int
        )

        @JvmStatic
        private external fun moviRenderTargetNeedsRender(renderable: Long)

        @JvmStatic
        private external fun moviRender(renderable: Long, width: Float, height: Float, dpi: Int)

        @JvmStatic
        private external fun moviPrepareMedia(
            url: String?,
            mediaID: String,
            mediaTitle: String?,
            licenseURL: String?,
            cssURL: String?,
            protectionType: Int
        )

        @JvmStatic
        private external fun moviSetNetworkCacheSize(value:Long)

        @JvmStatic
        private external fun moviSetMaxMemoryUsage(value: Long)

        @JvmStatic
        private external fun moviGetNetworkCacheSize()  : Long

        @JvmStatic
        private external fun moviGetMaxMemoryUsage() : Long


        @JvmStatic
        private external fun moviSetCredentials(
            hostname: String,
            username: String,
            password: String
        ) : Boolean

        @JvmStatic
        private external fun moviSetGlobalResolutionLimit(limit: Int)

        @JvmStatic
        private external fun moviGetGlobalResolutionLimit(): Int

        @JvmStatic
        private external fun moviSetGlobalBandwidthLimit(limit: Long)

        @JvmStatic
        private external fun moviGetGlobalBandwidthLimit() : Long

        @JvmStatic
        private external fun moviInitialiseSubtitles(objectRef: Long, userData: Any?)

        @JvmStatic
        private external fun moviRemoveCookie(hostname: String, cookieName: String): Boolean

        @JvmStatic
        private external fun moviSetCookie(
            domain: String,
            name: String,
            value: String,
            path: String,
            secure: Boolean,
            httpOnly: Boolean,
            expireTimeMS: Long
        ): Boolean


        // -------- Render Utilities--------------
        @JvmStatic private fun getDeviceInfo(): DeviceInfo {
            // This throws if called while no instance exists.
            return instance!!.deviceInfo
        }
        /**
         * The instance is posted as its own frame callback. doFrame reposts it every frame, so the
         * loop runs until stopChoreographer removes it. Choreographer.getInstance is per thread
         * and needs a Looper thread, so start and stop must run on the same Looper thread.
         */
        @JvmStatic private fun startChoreographer(): Boolean {
            instance?.let { movi ->
                Choreographer.getInstance().postFrameCallback(movi)
                return true
            }
            return false
        }

        @JvmStatic private fun stopChoreographer(): Boolean {
            instance?.let { movi ->
                Choreographer.getInstance().removeFrameCallback(movi)
                return true
            }
            return false
        }

        @JvmStatic private fun setupRenderThread(): Boolean {
            instance?.let { movi ->
                movi.apply {
                    // An existing render thread is reused rather than replaced.
                    // shutdownRenderThread clears it so the next setup creates a new one.
                    renderThread = renderThread ?: LooperThread()
                }
                movi.renderThread?.start()
                return true
            }
            return false
        }

        @Throws(InterruptedException::class)
        @JvmStatic private fun shutdownRenderThread(): Boolean {
            instance?.let { movi ->
                movi.renderThread?.quit()
                movi.renderThread = null
                return true
            }
            return false
        }


        /**
         * Each calling thread gets its own offscreen surface built on the main EGL context. It is
         * stored under that thread's id, so closedownGraphicsThreadContext must run on the same
         * thread to find it.
         */
        @JvmStatic private fun initializeGraphicsThreadContext() {
            instance?.let { movi ->
                val eglContext: EGLContext = movi.mainGLContext.context
                val surface = OffscreenEglSurface(eglContext).apply {
                    makeCurrent()
                }
                movi.nativeContexts[Thread.currentThread().id] = surface
                return
            }
            return
        }

        @JvmStatic private fun closedownGraphicsThreadContext() {
            instance?.let { movi ->
                val contextID = Thread.currentThread().id
                // A thread with no stored surface gets null here and nothing is changed.
                val surface = movi.nativeContexts.remove(contextID)
                surface?.release()
                return
            }
            return
        }

        /**
         * The UI queue always drains on the main looper, whatever thread requests it.
         */
        @JvmStatic private fun executeUIDispatcherQueue() { Handler(Looper.getMainLooper()).post(UIQueueRunnable)}
        /**
         * When there is no render thread or handler, the post is skipped silently.
         */
        @JvmStatic private fun executeRenderDispatcherQueue() {instance?.renderThread?.handler?.post(RenderQueueRunnable)}

        @JvmStatic private fun getAppContextClassLoader() : ClassLoader? {
            return instance?.applicationContext?.classLoader
        }

        internal fun initialiseSubtitles(objectRef: Long, userData: Any) {
            nativeInitialiseSubtitles(objectRef,userData)
        }

        /**
         * A single shared runnable is posted on every dispatch, so each post allocates nothing
         * new.
         */
        private object UIQueueRunnable : Runnable {
            override fun run() {
                moviExecuteUIDispatcherQueue()
            }
        }

        private object RenderQueueRunnable : Runnable {
            override fun run() {
                moviExecuteRenderDispatcherQueue()
            }
        }

        private fun nativeInitialize(customerID: String, licenseID: String, secret: String, appname: String) = moviInitialize(customerID, licenseID, secret, appname)
        private fun nativeGetMainThreadMode(): Int = moviGetMainThreadMode()
        private fun nativeBackgroundModeAvailable(): Boolean = moviBackgroundModeAvailable()
        private fun nativeShutdown(): Boolean = moviShutdown()
        private fun nativeUpdate(frameTimeNS: Long) { moviUpdate(frameTimeNS)}
        private fun nativeSuspend(enableBackgroundMode: Boolean) { moviSuspend(enableBackgroundMode)}
        private fun nativeResume() { moviResume()}
        private fun nativeSetRenderTarget(renderable: Long, targetSurface: Surface?) { moviSetRenderTarget(renderable, targetSurface)}

        private fun nativeRenderTargetResized(renderable: Long, width: Float, height: Float, dpi: Int) {
            moviRenderTargetResized(renderable, width, height, dpi)
        }
        private fun nativeRenderTargetNeedsRender(renderable: Long) { moviRenderTargetNeedsRender(renderable)}
        private fun nativeRender(renderable: Long, width: Float, height: Float, dpi: Int) { moviRender(renderable, width, height, dpi) }
        private fun nativePrepareMedia(
            url: String?,
            id: String,
            title: String?,
            licenseUrl: String?,
            cssUrl: String?,
            protectionType: Int
        ) { moviPrepareMedia(url, id, title, licenseUrl, cssUrl, protectionType) }

        /*
        Def: Sets the global resolution limit
        Param:
            value - The new resolution limit.
        */
        @Suppress("unused")
        private fun nativeSetGlobalResolutionLimit(limit: Int) = moviSetGlobalResolutionLimit(limit)

        /*
        Def: Gets the global resolution limit
        */
        @Suppress("unused")
        private fun nativeGetGlobalResolutionLimit(): Int = moviGetGlobalResolutionLimit()


        /*
         Def: Sets the global streaming bandwidth limit in bits per second.
        Param:
            limit - The new bandwidth limit in bits per second.
        */
        @Suppress("unused")
        private fun nativeSetGlobalBandwidthLimit(limit: Long) = moviSetGlobalBandwidthLimit(limit)

        /*
        Def: Use to get the global streaming bandwidth limit in bits per second.
        */
        @Suppress("unused")
        private fun nativeGetGlobalBandwidthLimit(): Long = moviGetGlobalBandwidthLimit()

        /**
         * Returns null once no more errors are pending, which ends the drain in
         * collectSystemErrors.
         */
        private fun nativeGetSystemError(): MoviError? {
            return moviGetSystemError()
        }

        private fun collectSystemErrors(): ArrayList<MoviError> {
            return collectUntilNull( SystemErrorSupplier )
        }

        /**
         * A single object serves as the supplier, so each drain passes the same function instance.
         */
        private object SystemErrorSupplier : () -> MoviError? {
            override fun invoke(): MoviError? {
                return nativeGetSystemError()
            }
        }

        private object DeveloperErrorNotifier : (MoviSystemErrorListener) -> Unit {
            override fun invoke(listener: MoviSystemErrorListener) {
                notifyDeveloperListeners(listener)
            }

            fun notifyDeveloperListeners(listener: MoviSystemErrorListener) {
                // Only DEVELOPER errors go to the listener. The others stay only in systemErrors.
                systemErrors.filter { it.destination == MoviError.Destination.DEVELOPER }.forEach {
                    listener.onSystemErrorProduced(it)
                }
            }
        }

        /**
         * The stored list is replaced, not appended to, so systemErrors only ever holds the errors
         * from the latest drain.
         */
        @JvmStatic private fun systemErrorOccurred() {
            // Drain the pending errors from the native side.
            systemErrors = collectSystemErrors()

            // Push developer errors to the developer listener if it exists.
            instance?.systemErrorListener.forEachNonNull( DeveloperErrorNotifier )

            // Shutdown runs after the listener has been notified, so a FATAL developer error is
            // still delivered before the instance is cleared.
            with(systemErrors) {
                if (any { it.severity == MoviError.Severity.FATAL }) {
                    shutdown()
                }
            }
        }
        private fun nativeClearDefaultSubtitlesStyles() = moviClearDefaultSubtitlesStyles()
        private fun nativeSetHTTPHeader(hostname: String, header: String, value: String): Boolean = moviSetHTTPHeader(hostname, header, value)
        private fun nativeClearHTTPHeader(hostname: String, header: String): Boolean = moviClearHTTPHeader(hostname, header)
        private fun nativeSetDefaultSubtitlesStyles(url: String) = moviSetDefaultSubtitlesStyles(url)
        private fun nativeSetMaxMemoryUsage(value: Long) {
            moviSetMaxMemoryUsage(value)
        }
        private fun nativeGetMaxMemoryUsage(): Long  = moviGetMaxMemoryUsage()
        private fun nativeSetNetworkCacheSize(value: Long) {
            moviSetNetworkCacheSize(value)
        }
        private fun nativeGetNetworkCacheSize(): Long  = moviGetNetworkCacheSize()

        private fun nativeInitialiseSubtitles(objectRef: Long, userData: Any?) = moviInitialiseSubtitles(objectRef,userData)
        private fun nativeSetCredentials(hostname: String, username: String, password: String): Boolean = moviSetCredentials(hostname, username, password)
        private fun nativeSetCookie(hostname: String, name: String, value: String, path: String, isSecure: Boolean, isHttpOnly: Boolean, expiryDateMS: Long): Boolean {
            return moviSetCookie(hostname,name, value, path, isSecure, isHttpOnly, expiryDateMS)
        }

        private fun nativeRemoveCookie(hostname: String, cookie: String): Boolean {
            return moviRemoveCookie(hostname, cookie)
        }

        // -------------------- Native methods --------------------
        @JvmStatic private external fun moviGetSystemError(): MoviError?
        @JvmStatic private external fun moviSetDefaultSubtitlesStyles(url : String)
        @JvmStatic private external fun moviClearDefaultSubtitlesStyles()
        @JvmStatic private external fun moviSetHTTPHeader(hostname:String, header: String, value: String): Boolean
        @JvmStatic private external fun moviClearHTTPHeader(hostname:String, header: String): Boolean
        @JvmStatic private external fun moviBackgroundModeAvailable(): Boolean
        @JvmStatic private external fun moviSetMainThread()
        @JvmStatic private external fun moviExecuteRenderDispatcherQueue()
        @JvmStatic private external fun moviExecuteUIDispatcherQueue()
    }

    /**
     * The values are the codes returned by nativeGetMainThreadMode.
     */
    enum class MainThreadMode(val value: Int) {
        JAVA(0),
        JAVA_UPDATE_NATIVE_RENDER(1),
        NATIVE(2)
    }

    // #region Class Variables
    internal var mainThreadMode: MainThreadMode = MainThreadMode.JAVA
        /**
         * The setter is private, but the companion can still assign it during initialize.
         */
        private set
    internal var renderThread: LooperThread? = null
        private set
    internal val mainGLContext = EglContextHolder(EGL14.EGL_NO_CONTEXT, EglContextHolder.FLAG_TRY_GLES3)
    internal val systemErrorListener = systemErrorListener

    /**
     * Held weakly, so applicationContext may be null later. Callers such as hasPermission treat
     * null as no context.
     */
    private val applicationContextRef: WeakReference<Context> = WeakReference(applicationContext)
    internal val applicationContext: Context? get() = applicationContextRef.get()
    /**
     * This uses the constructor parameter, not the weak getter, so DeviceInfo always gets a
     * non-null context.
     */
    internal val deviceInfo : DeviceInfo = DeviceInfo(applicationContext)
    /**
     * The map is synchronized because graphics threads add and remove their own entries
     * concurrently.
     */
    private val nativeContexts: MutableMap<Long, OffscreenEglSurface> = Collections.synchronizedMap(ArrayMap<Long, OffscreenEglSurface>())
    // #endregion

    // #region Internal Methods
    override fun doFrame(frameTimeNS: Long) {
        // frameTimeNS is the Choreographer frame time in nanoseconds. The native update runs
        // before the repost, so each frame updates once.
        nativeUpdate(frameTimeNS)
        // Loop on each frame
        Choreographer.getInstance().postFrameCallback(this)
    }
    // #endregion
}
