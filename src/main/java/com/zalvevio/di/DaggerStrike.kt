/*
 * Keeps one lazily built instance of each of three Dagger components, creating it on the first
 * request and returning the cached one after that. The app component is the only one that needs a
 * Context, and it is the one passed on that first call. The other two are built from fresh module
 * instances.
 */
package com.zalvevio.di

import android.content.Context
import com.zalvevio.di.components.ActivityComponent
import com.zalvevio.di.components.AppComponent
import com.zalvevio.di.components.DaggerActivityComponent
import com.zalvevio.di.components.DaggerAppComponent
import com.zalvevio.di.components.DaggerNoAndroidComponent
import com.zalvevio.di.components.NoAndroidComponent
import com.zalvevio.di.modules.ActivityModule
import com.zalvevio.di.modules.ObjectModule

object DaggerStrike {

    private var appInjector: AppComponent? = null
    private var activityInjector: ActivityComponent? = null
    private var simpleInjector: NoAndroidComponent? = null

    /**
     * A context passed after the component exists is ignored, since the component built on the
     * first call is returned.
     */
    @JvmStatic
    fun doAppComponentInjection(context: Context): AppComponent {
        if (appInjector == null || appInjector == null)
            appInjector = DaggerAppComponent.builder().context(context).build()

        return appInjector!!
    }

    fun doActivityComponentInjection(): ActivityComponent {
        if (activityInjector == null)
            activityInjector =
                DaggerActivityComponent.builder().activityModule(ActivityModule()).build()

        return activityInjector!!
    }

    @JvmStatic
    fun doSimpleInjection(): NoAndroidComponent {
        if (simpleInjector == null)
            simpleInjector = DaggerNoAndroidComponent.builder().objectModule(ObjectModule()).build()
        return simpleInjector!!
    }
}
