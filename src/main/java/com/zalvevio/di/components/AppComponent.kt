/*
 * Singleton-scoped component for QChatSDK, combining AppModule and ObjectModule.
 */
package com.zalvevio.di.components

import android.content.Context
import com.zalvevio.di.modules.AppModule
import com.zalvevio.di.modules.ObjectModule
import com.zalvevio.sdk.QChatSDK
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class, ObjectModule::class])
interface AppComponent {


    fun inject(qChatSDK: QChatSDK)

    @Component.Builder
    interface Buidler {

        // The Context given here becomes injectable and must be supplied before build() is called.
        @BindsInstance
        fun context(context: Context):Buidler

        fun build(): AppComponent
    }

}
