/*
 * Keeps one SIWJGMbZKs value and passes it, with each t input, to a static JbBdMtJmlU method on
 * callVoid. The other two interface methods defer to the interface's default helpers.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.SIWJGMbZKs;
import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$wf_lu8PPGiUnYpa0bc3__JBldLE implements JbBdMtJmlU.upgqDBbsrL {
    public final SIWJGMbZKs f$0;

    public _$$Lambda$JbBdMtJmlU$wf_lu8PPGiUnYpa0bc3__JBldLE(SIWJGMbZKs request) {
        // The reference is stored as given and is final, so it cannot change after construction.
        this.f$0 = request;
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
        JbBdMtJmlU._lambda$wf_lu8PPGiUnYpa0bc3__JBldLE(this.f$0, input);
    }
}
