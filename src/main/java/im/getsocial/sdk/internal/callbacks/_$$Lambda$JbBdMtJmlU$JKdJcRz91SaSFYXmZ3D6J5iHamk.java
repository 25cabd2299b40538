/*
 * Keeps one KdkQzTlDzz value and passes it, together with each t input, to a static JbBdMtJmlU
 * method when callVoid runs. The two value-returning methods defer to the interface's default
 * helpers.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.KdkQzTlDzz;
import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$JKdJcRz91SaSFYXmZ3D6J5iHamk implements JbBdMtJmlU.upgqDBbsrL {
    public final KdkQzTlDzz f$0;

    public _$$Lambda$JbBdMtJmlU$JKdJcRz91SaSFYXmZ3D6J5iHamk(KdkQzTlDzz request) {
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
        // Only the captured value and the input reach the target, so anything else it needs must
        // come from static state.
        JbBdMtJmlU._lambda$JKdJcRz91SaSFYXmZ3D6J5iHamk(this.f$0, input);
    }
}
