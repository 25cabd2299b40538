package com.zalvevio.di.modules

import android.content.Context
import dagger.Binds
import dagger.Module

/**
 * Used only by AppComponent, whose builder supplies the Context instance.
 */
@Module
abstract class AppModule {

    @Binds
    abstract fun bindContext(context: Context): Context
}
