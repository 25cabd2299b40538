/*
 * Captures one ah value and, on callVoid, passes it with the t input to a static JbBdMtJmlU
 * method. call and call_2 defer to the interface's default helpers.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.ah;
import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$Y_TdzekQz46KsPXQ0OQcAjCfbDw implements JbBdMtJmlU.upgqDBbsrL {
    public final ah f$0;

    public _$$Lambda$JbBdMtJmlU$Y_TdzekQz46KsPXQ0OQcAjCfbDw(ah task) {
        // Stored once and final, so the captured value cannot be swapped after construction.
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
        JbBdMtJmlU._lambda$Y_TdzekQz46KsPXQ0OQcAjCfbDw(this.f$0, input);
    }
}
