/*
 * Base for repositories that share the SDK database and one disposable set. Clearing the set
 * cancels its subscriptions but keeps it reusable.
 */
package com.zalvevio.base

import com.zalvevio.database.QDatabase
import com.zalvevio.sdk.QChatSDK
import io.reactivex.disposables.CompositeDisposable

abstract class BaseRepository {
    protected val qDatabase: QDatabase = QChatSDK.voIPDatabase
    protected val databaseDisposable = CompositeDisposable()

    fun disposeAllDatabaseDisposables() {
        databaseDisposable.clear()
    }
}
