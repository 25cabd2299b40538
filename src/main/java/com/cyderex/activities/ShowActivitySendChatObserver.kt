/*
 * Completable observer whose three callbacks all have empty bodies, so any completion or error it
 * receives is ignored.
 */
package com.cyderex.activities

import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

class ShowActivitySendChatObserver : CompletableObserver {
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onError(e: Throwable) {
    }
}
