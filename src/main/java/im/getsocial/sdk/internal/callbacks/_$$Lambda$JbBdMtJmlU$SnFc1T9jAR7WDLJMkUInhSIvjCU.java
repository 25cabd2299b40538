/*
 * Binds a JbBdMtJmlU instance and a cs value at construction. callVoid forwards both, plus the t
 * input, to a static JbBdMtJmlU method, and the remaining interface methods use shared default
 * helpers.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.cs;
import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$SnFc1T9jAR7WDLJMkUInhSIvjCU implements JbBdMtJmlU.upgqDBbsrL {
    public final JbBdMtJmlU f$0;
    public final cs f$1;

    public _$$Lambda$JbBdMtJmlU$SnFc1T9jAR7WDLJMkUInhSIvjCU(JbBdMtJmlU owner, cs request) {
        this.f$0 = owner;
        this.f$1 = request;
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
        // The argument order is owner, captured value, then input, matching the field order f$0,
        // f$1.
        JbBdMtJmlU._lambda$SnFc1T9jAR7WDLJMkUInhSIvjCU(this.f$0, this.f$1, input);
    }
}
