/*
 * Captures a JbBdMtJmlU instance, a de_2 value and a List. On callVoid it hands all three, with
 * the t input, to a static JbBdMtJmlU method, so that method sees the owner's state alongside the
 * captured list.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.de_2;
import im.getsocial.sdk.internal.g.a.t;

import java.util.List;

public final class _$$Lambda$JbBdMtJmlU$SIzkEnOZgPzSK_awEzYRq2MS6pU implements JbBdMtJmlU.upgqDBbsrL {
    public final JbBdMtJmlU f$0;
    public final de_2 f$1;
    public final List f$2;

    /**
     * The List is stored by reference, not copied, so additions made elsewhere before callVoid
     * runs reach the static method.
     */
    public _$$Lambda$JbBdMtJmlU$SIzkEnOZgPzSK_awEzYRq2MS6pU(JbBdMtJmlU owner, de_2 entry, List list) {
        this.f$0 = owner;
        this.f$1 = entry;
        this.f$2 = list;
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
        JbBdMtJmlU._lambda$SIzkEnOZgPzSK_awEzYRq2MS6pU(this.f$0, this.f$1, this.f$2, input);
    }
}
