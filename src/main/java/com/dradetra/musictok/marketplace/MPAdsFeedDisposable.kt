/*
 * A Disposable whose isDisposed reports the isDiposed flag, which dispose does not change.
 */
package com.dradetra.musictok.marketplace

import io.reactivex.disposables.Disposable

class MPAdsFeedDisposable: Disposable {

    var isDiposed=false
    override fun isDisposed(): Boolean {
        return isDiposed
    }

    override fun dispose() {
    }
}
