/*
 * Singleton-scoped component that needs no Context and draws every binding from ObjectModule, so
 * it can inject the converter, model and view-model targets below.
 */
package com.zalvevio.di.components

import com.zalvevio.base.BaseModel
import com.zalvevio.database.converters.UserTypeConverter
import com.zalvevio.di.modules.ObjectModule
import com.zalvevio.messenger.voip.viewmodel.CallLogViewModel
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [ObjectModule::class])
interface NoAndroidComponent {

    fun inject(userTypeConverter: UserTypeConverter)

    fun inject(baseModel: BaseModel)

    fun inject(callViewModel: CallLogViewModel)
}
