/*
 * Gathers facts about the device, storage, memory, audio output, screen, carrier and network, and
 * relays network events to listener handles stored as Long values. Construction registers a
 * connectivity broadcast receiver with this object as its listener, reads the screen metrics once
 * and prepares the storage statistics. A network change updates the cached type and is sent,
 * through a native function, to every registered handle. A connection check runs as an AsyncTask,
 * and its result comes back through onNetworkConnectionResult to the same handles. Most getters
 * have no Kotlin caller here and are marked @Keep so they keep their names when the code is
 * shrunk.
 */
package ai.movi.jni

import ai.movi.Movi
import ai.movi.internal.ConnectivityReceiver
import ai.movi.internal.MoviNetworkType
import ai.movi.internal.NetworkChangeListener

import android.app.ActivityManager
import android.content.Context
import android.content.IntentFilter
import android.content.res.Resources
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager

import androidx.annotation.Keep

import java.util.UUID

/**
 * The context is only read during construction and is not stored as a property.
 */
@Keep
internal class DeviceInfo(context: Context): NetworkChangeListener, CheckInternetConnectionDelegate {
    /**
     * Handed to each CheckInternetConnectionTask to read the active network.
     */
    private var connectivityManager: ConnectivityManager
    private val activityManager: ActivityManager?
    private val audioManager: AudioManager?
    private var telephonyManager: TelephonyManager
    /**
     * Registered as a broadcast receiver in init and also read directly by getCurrentNetworkType.
     */
    private var networkMonitor: ConnectivityReceiver

    // pointer to native monitor
    private var networkListeners: MutableSet<Long> = mutableSetOf<Long>()

    /**
     * Seeded from the receiver in init and replaced on each onNetworkChange.
     */
    private var networkType: MoviNetworkType = MoviNetworkType.NoConnection

    /**
     * Density and pixel sizes come from the real display metrics; getDeviceWidth and
     * getDeviceHeight divide by this density to get dp.
     */
    private val density: Float
    private val screenWidth: Int
    private val screenHeight: Int
    @Keep
    internal val dpi: Int

    internal val appName: String = getAppName(context)

    companion object {
        // Tries, in order, the label resource, the non-localized label and the package manager's
        // label, returning the first non-empty one, or "UnknownAppName" if none is found.
        // Exceptions at each step are swallowed and the next step is tried.
        private fun getAppName(context: Context): String {
            val applicationInfo = context.applicationInfo
            var stringId = 0

            try {
                stringId = applicationInfo.labelRes
            } catch (ignored: Exception) {
            }

            // A labelRes of 0 means no label resource, so the string lookup is skipped.
            if (stringId != 0) {
                try {
                    return context.getString(stringId)
                } catch (ignored: Resources.NotFoundException) {
                }
            }

            var appName: String
            appName = try {
                applicationInfo.nonLocalizedLabel.toString()
            } catch (ignored: Exception) {
                ""
            }
            if (appName.isNotEmpty()) {
                return appName
            }

            appName = try {
                applicationInfo.loadLabel(context.packageManager).toString()
            } catch (ignored: Exception) {
                ""
            }
            return appName.ifEmpty { "UnknownAppName" }
        }

        @JvmStatic
        private fun getDeviceModel(): String {
            return Build.MODEL
        }

        @JvmStatic
        private fun getOSVersion(): String {
            return Build.VERSION.RELEASE
        }

        @JvmStatic
        private fun getNumberOfCores(): Int {
            return Runtime.getRuntime().availableProcessors()
        }

        // Computed once, on first access, and shared by all instances through the companion. It
        // uses the data directory unless external storage is mounted, and it is null if StatFs
        // cannot be created.
        private val statFs: StatFs? by lazy {
            when {
                Environment.getExternalStorageState() == null || Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED -> {
                    // use internal storage
                    try {
                        StatFs(Environment.getDataDirectory().path)
                    } catch (ignored: Exception) {
                        null
                    }
                }
                else -> {
                    // use external storage
                    try {
                        StatFs(Environment.getExternalStorageDirectory().path)
                    } catch (ignored: Exception) {
                        null
                    }
                }
            }
        }

        @JvmStatic
        private fun getAvailableStorageAsBytes(): Long {
            // Copied to a local so the null check can smart-cast, which a delegated property does
            // not allow.
            val statFs = statFs
            return if (statFs != null) {
                val blockSize = statFs.blockSizeLong
                val availableBlocks = statFs.availableBlocksLong
                // For example, 4096-byte blocks × 1000 free blocks gives 4,096,000 bytes; -1
                // signals that no StatFs is available.
                blockSize * availableBlocks
            } else {
                -1
            }
        }

        @JvmStatic
        private fun getAvailableStorageAsMB(): Double {
            // The division is on Long values before conversion, so the MB count is truncated:
            // 5,000,000 bytes / 1,048,576 gives 4.0. Zero free bytes also yields -1.0.
            return if (getAvailableStorageAsBytes() > 0) {
                (getAvailableStorageAsBytes() / (1024 * 1024)).toDouble()
            } else {
                -1.0
            }
        }

        @JvmStatic
        private fun getDeviceManufacturer(): String {
            return Build.MANUFACTURER
        }

        @JvmStatic
        private fun getSDKVersion(): Int {
            return Build.VERSION.SDK_INT
        }

        // Implemented natively and receives a listener handle with the integer value of the new
        // network type.
        @JvmStatic
        private external fun reportNetworkTypeChange(connectionMonitor: Long, networkType: Int)

        @JvmStatic
        private fun generateUUID(): String {
            return UUID.randomUUID().toString()
        }

        @JvmStatic
        private external fun reportConnectionAvailabilityResult(connectionMonitor: Long, result: Boolean)
    }

    private val internalDirectory: String
    private val packageName: String

    init {
        connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        audioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        internalDirectory = context.cacheDir.absolutePath
        packageName = context.packageName

        // This object is passed as the receiver's NetworkChangeListener and registered for
        // CONNECTIVITY_ACTION broadcasts.
        networkMonitor = ConnectivityReceiver(context, this)
        context.registerReceiver(
            networkMonitor,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        networkType = networkMonitor.networkType

        // screen info
        val wm: WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        // If the window manager is null, metrics keep their zero defaults, so width and height
        // become 0 and the density check below falls back to those pixel values.
        wm?.defaultDisplay?.getRealMetrics(metrics)
        density = metrics.density
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
        dpi = metrics.densityDpi
        // Reading the lazy property forces the StatFs to be created during construction rather
        // than on the first storage query.
        statFs
    }

    @Keep
    fun getTotalMemoryAsBytes(): Long {
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager?.getMemoryInfo(memoryInfo)
        // The total memory in bytes, as reported by the system.
        return memoryInfo.totalMem
    }

    @Keep
    private fun getAvailableMemoryAsBytes(): Long {
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager?.getMemoryInfo(memoryInfo)
        return memoryInfo.availMem
    }

    @Keep
    private fun getOptimalAudioPlaybackFormat(): Int {
        // The output frames-per-buffer property is a numeric string, or null when unsupported, in
        // which case 1024 is returned.
        return audioManager?.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)?.toInt()
            ?: 1024
    }

    @Keep
    private fun getOptimalAudioPlaybackFrequency(): Int {
        // The output sample rate in Hz, or 48000 when the property is unavailable.
        return this.audioManager?.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)?.toInt()
            ?: 48000
    }

    @Keep
    private fun getPackageName(): String = packageName

    @Keep
    private fun getTempDirectory(): String = internalDirectory

    @Keep
    private fun getDeviceWidth(): Int {
        // Converts pixels to dp. For example, 1080 px at density 2.625 gives 411.4, which is
        // truncated to 411.
        return if (this.density != 0f) {
            (screenWidth.toDouble() / density).toInt()
        } else {
            screenWidth
        }
    }

    @Keep
    private fun getDeviceHeight(): Int {
        return if (this.density != 0f) {
            (screenHeight.toDouble() / density).toInt()
        } else {
            screenHeight
        }
    }

    @Keep
    private fun addNetworkConnectionListener(networkMonitor: Long) {
        // The set keeps one entry even if the same handle is registered twice.
        if (!this.networkListeners.contains(networkMonitor)) {
            this.networkListeners.add(networkMonitor)
        }
    }

    @Keep
    private fun removeNetworkConnectionListener(networkMonitor: Long) {
        // Removing a handle that was never added does nothing.
        this.networkListeners.remove(networkMonitor)
    }

    @Keep
    private fun checkInternetConnection() {
        // Each call starts a new background task, and its result arrives later through
        // onNetworkConnectionResult on the main thread.
        CheckInternetConnectionTask(this, this.connectivityManager).execute()
    }

    override fun onNetworkChange(moviNetworkType: MoviNetworkType) {
        // Caches the new type, then reports it to every registered handle.
        this.networkType = moviNetworkType
        networkListeners.forEach { networkMonitor ->
            reportNetworkTypeChange(networkMonitor, this.networkType.value)
        }
    }

    @Keep
    private fun getCurrentNetworkType(): Int = this.networkMonitor.networkType.value

    @Keep
    private fun getCarrierName(): String {
        val context = Movi.instance?.applicationContext

        // Airplane mode reports "NoSimOrSignal". When no application context is available, the
        // airplane check is skipped and the device is treated as not in airplane mode.
        return if (context == null || Settings.Global.getInt(
                context.contentResolver,
                Settings.Global.AIRPLANE_MODE_ON,
                0
            ) == 0
        ) {
            when (this.telephonyManager.phoneType) {
                TelephonyManager.PHONE_TYPE_GSM, TelephonyManager.PHONE_TYPE_CDMA, TelephonyManager.PHONE_TYPE_SIP -> {
                    // For a phone radio, a ready SIM gives the operator name, an absent SIM gives
                    // "NoSimOrSignal", and any other SIM state gives "Unavailable".
                    return when (this.telephonyManager.simState) {
                        TelephonyManager.SIM_STATE_READY -> {
                            this.telephonyManager.networkOperatorName
                        }
                        TelephonyManager.SIM_STATE_ABSENT -> {
                            "NoSimOrSignal"
                        }
                        else -> {
                            "Unavailable"
                        }
                    }
                }
                // PHONE_TYPE_NONE means the device has no phone radio.
                TelephonyManager.PHONE_TYPE_NONE -> {
                    "NoSimOrSignal"
                }
                else -> {
                    return "Unavailable"
                }
            }
        } else {
            "NoSimOrSignal"
        }
    }

    override fun onNetworkConnectionResult(result: Boolean) {
        // Sends the same availability result to each registered handle.
        this.networkListeners.forEach { networkMonitor ->
            reportConnectionAvailabilityResult(networkMonitor, result)
        }
    }

    private class CheckInternetConnectionTask(
        val delegate: CheckInternetConnectionDelegate,
        val connectivityManager: ConnectivityManager
    ) : AsyncTask<Void, Void, Boolean>() {
        /**
         * Starts as false, so a missing active network or a thrown exception both report no
         * connection.
         */
        var result = false

        override fun doInBackground(vararg params: Void): Boolean {
            return try {
                val activeNetwork = this.connectivityManager.activeNetworkInfo
                activeNetwork?.let {
                    // A network counts only if it is both available and connected.
                    result = it.isAvailable && it.isConnected
                }
                result
            } catch (e: Exception) {
                result
            }
        }

        /**
         * AsyncTask runs this on the main thread after doInBackground returns.
         */
        override fun onPostExecute(result: Boolean) {
            delegate.onNetworkConnectionResult(result)
        }
    }
}
