/*
 * Captures one bi value and, on callVoid, passes it with the t input to a static JbBdMtJmlU
 * method. call and call_2 defer to the interface's shared default helpers.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.bi;
import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$p7yHNeIxzmjt1dmPFMIHsAS_2Nc implements JbBdMtJmlU.upgqDBbsrL {
    public final bi f$0;

    public _$$Lambda$JbBdMtJmlU$p7yHNeIxzmjt1dmPFMIHsAS_2Nc(bi target) {
        // Final and set once, so the same captured value is used for each invocation.
        this.f$0 = target;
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
        JbBdMtJmlU._lambda$p7yHNeIxzmjt1dmPFMIHsAS_2Nc(this.f$0, input);
    }
}
