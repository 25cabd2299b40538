/*
 * Wraps one FvojpKUsoc value as a JbBdMtJmlU.upgqDBbsrL. callVoid hands it and the t input to a
 * dedicated static JbBdMtJmlU method, and call and call_2 defer to the interface's default
 * helpers.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.FvojpKUsoc;
import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$RWEvFLAgLT90XWr7GhkZIFYXpOI implements JbBdMtJmlU.upgqDBbsrL {
    public final FvojpKUsoc f$0;

    /**
     * The reference is kept as given, and a null argument is stored without any check.
     */
    public _$$Lambda$JbBdMtJmlU$RWEvFLAgLT90XWr7GhkZIFYXpOI(FvojpKUsoc response) {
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
        JbBdMtJmlU._lambda$RWEvFLAgLT90XWr7GhkZIFYXpOI(this.f$0, input);
    }
}
