/*
 * Holds one krCuuqytsv value and forwards it, with each t input, to a static JbBdMtJmlU method
 * when callVoid runs. The value-returning methods delegate to the interface's default helpers.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.krCuuqytsv;
import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$rcc_Jk1mc100XSKaeBUThbTYA9Y implements JbBdMtJmlU.upgqDBbsrL {
    public final krCuuqytsv f$0;

    public _$$Lambda$JbBdMtJmlU$rcc_Jk1mc100XSKaeBUThbTYA9Y(krCuuqytsv response) {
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
        // Nothing is returned here, so callers see only the effects of the static method.
        JbBdMtJmlU._lambda$rcc_Jk1mc100XSKaeBUThbTYA9Y(this.f$0, input);
    }
}
