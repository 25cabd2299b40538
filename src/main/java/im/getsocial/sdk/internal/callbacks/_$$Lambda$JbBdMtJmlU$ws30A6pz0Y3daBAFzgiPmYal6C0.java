/*
 * Holds one KdkQzTlDzz value and forwards it with each t input to a static JbBdMtJmlU method from
 * callVoid. This target differs from the one used by the other KdkQzTlDzz wrapper in this package.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.KdkQzTlDzz;
import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$ws30A6pz0Y3daBAFzgiPmYal6C0 implements JbBdMtJmlU.upgqDBbsrL {
    public final KdkQzTlDzz f$0;

    public _$$Lambda$JbBdMtJmlU$ws30A6pz0Y3daBAFzgiPmYal6C0(KdkQzTlDzz request) {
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
        // Only the captured value and the input are passed, so the static method receives no
        // JbBdMtJmlU instance.
        JbBdMtJmlU._lambda$ws30A6pz0Y3daBAFzgiPmYal6C0(this.f$0, input);
    }
}
