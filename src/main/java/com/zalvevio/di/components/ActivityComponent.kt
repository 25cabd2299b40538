/*
 * Singleton-scoped component that combines ActivityModule and ObjectModule to fill injectable
 * fields declared on BaseActivity.
 */
package com.zalvevio.di.components

import com.zalvevio.base.BaseActivity
import com.zalvevio.di.modules.ActivityModule
import com.zalvevio.di.modules.ObjectModule
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [ActivityModule::class, ObjectModule::class])
interface ActivityComponent {
    fun inject(baseActivity: BaseActivity)
}
