/*
 * Holds one KCGqEGAizh value and hands it, with each t input, to a static JbBdMtJmlU method on
 * callVoid. The target is a different method from the one used by the other KCGqEGAizh wrapper
 * here.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$asGoKeenxCL9qqkkpZ6n8M9m4F4 implements JbBdMtJmlU.upgqDBbsrL {
    public final im.getsocial.sdk.internal.g.a.KCGqEGAizh f$0;

    public _$$Lambda$JbBdMtJmlU$asGoKeenxCL9qqkkpZ6n8M9m4F4(im.getsocial.sdk.internal.g.a.KCGqEGAizh handler) {
        this.f$0 = handler;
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
        // This is the only method with behavior of its own; the other two only delegate to shared
        // default helpers.
        JbBdMtJmlU._lambda$asGoKeenxCL9qqkkpZ6n8M9m4F4(this.f$0, input);
    }
}
