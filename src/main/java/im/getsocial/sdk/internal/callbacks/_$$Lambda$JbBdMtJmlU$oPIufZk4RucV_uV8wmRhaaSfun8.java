/*
 * Wraps one vWMekQpooZ value as a JbBdMtJmlU.upgqDBbsrL. callVoid hands it and the t input to a
 * static JbBdMtJmlU method, and the other two methods use the interface's default helpers.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.t;
import im.getsocial.sdk.internal.g.a.vWMekQpooZ;

public final class _$$Lambda$JbBdMtJmlU$oPIufZk4RucV_uV8wmRhaaSfun8 implements JbBdMtJmlU.upgqDBbsrL {
    public final vWMekQpooZ f$0;

    public _$$Lambda$JbBdMtJmlU$oPIufZk4RucV_uV8wmRhaaSfun8(vWMekQpooZ response) {
        // Stored without checks, so a null value would reach the static method unchanged on
        // callVoid.
        this.f$0 = response;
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
        JbBdMtJmlU._lambda$oPIufZk4RucV_uV8wmRhaaSfun8(this.f$0, input);
    }
}
