/*
 * Wraps one ofLJAxfaCe value as a JbBdMtJmlU.upgqDBbsrL. callVoid passes it and the t input to a
 * static JbBdMtJmlU method, while call and call_2 delegate to the interface's shared default
 * helpers.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.ofLJAxfaCe;
import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$4hV1m5ZNeWBR4KORqKZi9GF0X8Y implements JbBdMtJmlU.upgqDBbsrL {
    /**
     * Assigned once in the constructor and final, so every callVoid on this instance forwards the
     * same value.
     */
    public final ofLJAxfaCe f$0;

    public _$$Lambda$JbBdMtJmlU$4hV1m5ZNeWBR4KORqKZi9GF0X8Y(ofLJAxfaCe callback) {
        this.f$0 = callback;
    }

    @Override
    public Object call_2(t input) {
        return JbBdMtJmlU$upgqDBbsrL$_CC.$default$call(this, input);
    }

    @Override
    public Void call(t input) {
        return JbBdMtJmlU$upgqDBbsrL$_CC.$default$call_2(this, input);
    }

    @Override
    public final void callVoid(t input) {
        JbBdMtJmlU._lambda$4hV1m5ZNeWBR4KORqKZi9GF0X8Y(this.f$0, input);
    }
}
