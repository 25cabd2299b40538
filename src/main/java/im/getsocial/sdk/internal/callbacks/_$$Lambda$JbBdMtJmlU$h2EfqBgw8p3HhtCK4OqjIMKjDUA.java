/*
 * Keeps one eTZqdsudqh value and forwards it with each t input to a static JbBdMtJmlU method from
 * callVoid. call and call_2 delegate to the interface's shared default helpers.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.eTZqdsudqh;
import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$h2EfqBgw8p3HhtCK4OqjIMKjDUA implements JbBdMtJmlU.upgqDBbsrL {
    public final eTZqdsudqh f$0;

    public _$$Lambda$JbBdMtJmlU$h2EfqBgw8p3HhtCK4OqjIMKjDUA(eTZqdsudqh request) {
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
        // The captured value is read from the final field at call time, not at construction,
        // though that field never changes.
        JbBdMtJmlU._lambda$h2EfqBgw8p3HhtCK4OqjIMKjDUA(this.f$0, input);
    }
}
