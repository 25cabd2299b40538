package com.zalvevio.di.modules

import android.content.Context
import dagger.Binds
import dagger.Module

/**
 * Used only by AppComponent, whose builder supplies the Context instance; that @BindsInstance is the
 * component's one Context binding.
 */
@Module
abstract class AppModule
