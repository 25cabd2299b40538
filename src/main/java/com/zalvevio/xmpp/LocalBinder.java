package com.zalvevio.xmpp;

import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * Binder that hands out a weakly referenced instance of the bound service.
 *
 * @param <S> type of the service
 */

public class LocalBinder<S> extends Binder {
    /**
     * Holding the service weakly lets it be collected while a client keeps the binder.
     */
    private final WeakReference<S> mService;

    public LocalBinder(S service) {
        mService = new WeakReference<S>(service);
    }

    public S getService() {
        return mService.get();
    }
}
