/*
 * Unscoped module, so every request gets a new NetworkChangeReceiver.
 */
package com.zalvevio.di.modules

import com.zalvevio.chatui.NetworkChangeReceiver
import dagger.Module
import dagger.Provides

@Module
class ActivityModule {

    @Provides
    fun provideNetworkReceiver() = NetworkChangeReceiver()

}
