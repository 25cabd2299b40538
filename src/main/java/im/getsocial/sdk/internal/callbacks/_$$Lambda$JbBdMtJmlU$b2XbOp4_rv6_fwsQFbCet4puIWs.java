/*
 * Captures one af value and, when callVoid runs, passes it along with the t input to a static
 * JbBdMtJmlU method. The value-returning methods defer to the interface's default helpers.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.af;
import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$b2XbOp4_rv6_fwsQFbCet4puIWs implements JbBdMtJmlU.upgqDBbsrL {
    public final af f$0;

    public _$$Lambda$JbBdMtJmlU$b2XbOp4_rv6_fwsQFbCet4puIWs(af task) {
        // Kept as a final reference, so repeated invocations act on the same captured value.
        this.f$0 = task;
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
        JbBdMtJmlU._lambda$b2XbOp4_rv6_fwsQFbCet4puIWs(this.f$0, input);
    }
}
