/*
 * Captures a JbBdMtJmlU instance and a de_2 value. Each callVoid passes both, plus the t input, to
 * a static JbBdMtJmlU method, while call and call_2 go through the interface's shared default
 * helpers.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.de_2;
import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$_qk0eokXC_jIbK0fFLJpTJC0jUk implements JbBdMtJmlU.upgqDBbsrL {
    public final JbBdMtJmlU f$0;
    public final de_2 f$1;

    public _$$Lambda$JbBdMtJmlU$_qk0eokXC_jIbK0fFLJpTJC0jUk(JbBdMtJmlU owner, de_2 entry) {
        this.f$0 = owner;
        this.f$1 = entry;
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
        // The owner is passed first so that the static method can reach instance state of the
        // JbBdMtJmlU that created this callback.
        JbBdMtJmlU._lambda$_qk0eokXC_jIbK0fFLJpTJC0jUk(this.f$0, this.f$1, input);
    }
}
