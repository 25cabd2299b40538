/*
 * Binds a JbBdMtJmlU instance and a cn value at construction. Each callVoid passes both, plus the
 * t input, to a static JbBdMtJmlU method, and call and call_2 go through shared default helpers.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.cn;
import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$so7r_wx8F5vgGZnaXLiIOsfmxjY implements JbBdMtJmlU.upgqDBbsrL {
    public final JbBdMtJmlU f$0;
    public final cn f$1;

    public _$$Lambda$JbBdMtJmlU$so7r_wx8F5vgGZnaXLiIOsfmxjY(JbBdMtJmlU owner, cn item) {
        this.f$0 = owner;
        this.f$1 = item;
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
        // Arguments follow the field order f$0, f$1 with the input last; reordering the fields
        // would require changing this call too.
        JbBdMtJmlU._lambda$so7r_wx8F5vgGZnaXLiIOsfmxjY(this.f$0, this.f$1, input);
    }
}
