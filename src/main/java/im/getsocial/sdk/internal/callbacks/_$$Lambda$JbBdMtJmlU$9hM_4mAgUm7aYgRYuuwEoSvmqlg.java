/*
 * Captures a JbBdMtJmlU instance and a boolean, then calls a static JbBdMtJmlU method with both
 * and the t input whenever callVoid runs. The boolean chosen at construction is thus passed on
 * every invocation.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$9hM_4mAgUm7aYgRYuuwEoSvmqlg implements JbBdMtJmlU.upgqDBbsrL {
    public final JbBdMtJmlU f$0;
    public final boolean f$1;

    public _$$Lambda$JbBdMtJmlU$9hM_4mAgUm7aYgRYuuwEoSvmqlg(JbBdMtJmlU owner, boolean flag) {
        this.f$0 = owner;
        this.f$1 = flag;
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
        // The owner is passed as an argument because the target method is static and has no
        // implicit receiver.
        JbBdMtJmlU._lambda$9hM_4mAgUm7aYgRYuuwEoSvmqlg(this.f$0, this.f$1, input);
    }
}
