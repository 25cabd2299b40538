/*
 * Holds one KCGqEGAizh value and forwards it with each t input to a static JbBdMtJmlU method from
 * callVoid. call and call_2 contain no logic here and defer to the interface's default helpers.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$DY_h0xJ3eKfnikJ2klNBhnNLSpk implements JbBdMtJmlU.upgqDBbsrL {
    public final im.getsocial.sdk.internal.g.a.KCGqEGAizh f$0;

    public _$$Lambda$JbBdMtJmlU$DY_h0xJ3eKfnikJ2klNBhnNLSpk(im.getsocial.sdk.internal.g.a.KCGqEGAizh handler) {
        this.f$0 = handler;
    }

    @Override
    public Object call_2(t input) {
        return JbBdMtJmlU$upgqDBbsrL$_CC.$default$call(this, input);
    }

    @Override
    public Void call(t input) {
        // Returns whatever the shared default helper yields for this instance and input; this
        // class keeps no state that the call could change.
        return JbBdMtJmlU$upgqDBbsrL$_CC.$default$call_2(this, input);
    }

    @Override
    public final void callVoid(t input) {
        JbBdMtJmlU._lambda$DY_h0xJ3eKfnikJ2klNBhnNLSpk(this.f$0, input);
    }
}
