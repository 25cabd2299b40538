/*
 * Runs the app's one-time startup work through AndroidX App Startup. create sets shared
 * preferences and global constants, then starts each analytics, ads, media, download and chat
 * library in a fixed order, and returns a constant result. The class is also the Movi system error
 * listener, so Movi reports errors to onSystemErrorProduced, which logs them by severity.
 * initAdjust configures Adjust, and its nested callbacks, registered on the Application, pass
 * activity resume and pause on to Adjust.
 */
package com.lordato.view.application

import ai.movi.DataSize
import ai.movi.License
import ai.movi.Movi
import ai.movi.MoviError
import ai.movi.MoviSystemErrorListener

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.Initializer

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.bumptech.glide.request.target.ImageViewTarget
import com.zalvevio.sdk.QChatSDK
import com.downloadersp.PRDownloader
import com.downloadersp.PRDownloaderConfig
import com.facebook.FacebookSdk
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.gms.ads.MobileAds
import com.google.android.libraries.places.api.Places
import com.brabedex.cacheutlislibrary.CacheUtils
import com.liulishuo.filedownloader.FileDownloader
import com.llew.huawei.verifier.LoadedApkHuaWei
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.lanrozo.CreateNotificationChannel
import com.dradetra.musictok.SimpleClasses.Variables
import com.lordato.application.AppLifecycleObserver
import com.lordato.application.EndorsementApplication
import com.lordato.application.SharedInstance
import com.lordato.constant.AppConstants
import com.lordato.utils.Log
import com.lordato.view.R

import net.danlew.android.joda.JodaTimeAndroid

class AppStartUp : Initializer<Int>, MoviSystemErrorListener {
    // Override and create the dependencies which this Initializer depends on.
    override fun dependencies(): List<Class<out Initializer<*>>> {
        // No dependencies on other libraries.
        return emptyList()
    }

    /**
     * Order matters in places: the preferences must be assigned before the editor is taken, and
     * the native library must be loaded before getPlacesKey runs.
     */
    override fun create(context: Context): Int {
        // Do the startup operation here.
        CreateNotificationChannel(context)

        SharedInstance.getInstance()
        AppConstants.PACKAGE_NAME = context.packageName
        // Stored in a shared static so later code reads the same preferences file, and the edit
        // below depends on this assignment.
        Variables.sharedPreferences = context.getSharedPreferences("pref_name", Context.MODE_PRIVATE)
        Fresco.initialize(context)
        val editor = Variables.sharedPreferences.edit()
        editor.putBoolean("is_login", true)
        editor.putString("u_id", Variables.fbid)
        // commit writes synchronously on this startup thread, so the values are on disk before
        // create returns.
        editor.commit()
        // JNI can only resolve the external getPlacesKey after this library is loaded, so this
        // call must stay ahead of Places.initialize.
        System.loadLibrary("keys")
        FacebookSdk.sdkInitialize(context);
        FacebookSdk.fullyInitialize();
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        JodaTimeAndroid.init(context);

        Places.initialize(context, getPlacesKey())
        // The cast holds only when the context is an Application; any other Context throws
        // ClassCastException and the rest of the startup does not run.
        FileDownloader.setupOnApplicationOnCreate(context as Application)

        //Start app center service
        AppCenter.start(context, context.getString(R.string.app_center_analytics), Analytics::class.java)
        PRDownloader.initialize(context, PRDownloaderConfig.newBuilder().setDatabaseEnabled(false).build())
        CacheUtils.configureCache(context)

        Log.MODE_DEBUG =false
        // initAdjust repeats this string check to pick its environment. A value of exactly
        // Production gives a tag limit of 50, and any other value gives 2.
        if(context.getString(R.string.BASE_VALUE_KEY)=="Production"){
            AppConstants.Creation_Friend_Tag_Limit=50
        }else{
            AppConstants.Creation_Friend_Tag_Limit=2
        }
        //Start Google Ads
        MobileAds.initialize(context)
        //This tag id is being used to identify the match between the listener and view in Glide
        ImageViewTarget.setTagId(R.id.glide_tag)

        // Specify our Movi credentials then pass our license and 'this' into the initialise function
        // of the movi singleton.
        val consumerKey:String = context.getString(R.string.movi_consumer_key)
        val licenseKey:String=context.getString(R.string.movi_license_key)
        val secretKey:String=context.getString(R.string.movi_secret_key)
        val license = License(consumerKey, licenseKey, secretKey)
        // Passing this registers onSystemErrorProduced as the receiver of Movi system errors.
        Movi.initialize(context, license, this)
        Movi.setMaxMemoryUsage(DataSize.megabytes(100.0))


        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())

        QChatSDK.prepare(context,"com.garlaren.lordato.view")
        EndorsementApplication.initializeChatInstane(context)

        initInstaBug(context)
        initAdjust(context)
        LoadedApkHuaWei.hookHuaWeiVerifier(context)
        return 1
    }

    private fun initInstaBug(application: Context) {
    }

    /**
     * Builds the Adjust config from the token resource and the Production check, starts Adjust,
     * then registers callbacks so Adjust hears activity resume and pause. The registration also
     * casts the context to Application.
     */
    private fun initAdjust(context:Context) {
        val adjustToken = context.getString(R.string.ADJUST_TOKEN)
        val environment = if(context.getString(R.string.BASE_VALUE_KEY)=="Production") AdjustConfig.ENVIRONMENT_PRODUCTION  else AdjustConfig.ENVIRONMENT_SANDBOX
        val config = AdjustConfig(context, adjustToken, environment)
        Adjust.onCreate(config)
        (context as Application).registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
        // The advertising id is requested but not used.
        Adjust.getGoogleAdId(context) { }
    }

    /**
     * Each listed severity is logged with its message under the Application tag; any other
     * severity falls to the empty branch and is dropped.
     */
    override fun onSystemErrorProduced(error: MoviError) {
        when (error.severity) {
            MoviError.Severity.FATAL -> Log.d("Application", "Fatal Movi system error occurrred: ${error.errorMessage}")
            MoviError.Severity.BLOCKER -> Log.d("Application", "Blocking Movi system error occurrred: ${error.errorMessage}")
            MoviError.Severity.MINOR -> Log.d("Application", "Minor Movi system error occurrred: ${error.errorMessage}")
            else -> {}
        }
    }
    /**
     * Only resume and pause are forwarded; the other lifecycle events are left empty.
     */
    private class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityStopped(activity: Activity) {}
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * Implemented in native code, so the key comes from the loaded library rather than from string
     * resources.
     */
    external fun getPlacesKey():String

    companion object {
        fun changeInvocationEvent(value:Boolean) {
        }
    }
}
