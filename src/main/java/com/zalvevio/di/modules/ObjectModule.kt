/*
 * Unscoped provisions, so each Gson request builds a new instance.
 */
package com.zalvevio.di.modules

import com.zalvevio.database.repositories.CallRepository
import com.zalvevio.database.repositories.ContactsRepository
import com.google.gson.Gson
import dagger.Module
import dagger.Provides

@Module
class ObjectModule {


    @Provides
    fun providesGson(): Gson = Gson()

    @Provides
    fun providesCallLogRepository(): CallRepository = CallRepository.getInstance()

    /**
     * Returns the one shared ContactsRepository, so every injection site gets the same object.
     */
    @Provides
    fun providesUserRepository(): ContactsRepository = ContactsRepository.getInstance()
}
