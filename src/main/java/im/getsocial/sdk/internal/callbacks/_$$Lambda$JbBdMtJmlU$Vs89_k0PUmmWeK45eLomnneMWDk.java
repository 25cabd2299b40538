/*
 * Holds a FvojpKUsoc value and forwards it with each t input to a static JbBdMtJmlU method from
 * callVoid. That target differs from the one used by the other FvojpKUsoc wrapper in this package.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.FvojpKUsoc;
import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$Vs89_k0PUmmWeK45eLomnneMWDk implements JbBdMtJmlU.upgqDBbsrL {
    public final FvojpKUsoc f$0;

    public _$$Lambda$JbBdMtJmlU$Vs89_k0PUmmWeK45eLomnneMWDk(FvojpKUsoc response) {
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
        // No result is returned, so any outcome must be recorded by the static method itself.
        JbBdMtJmlU._lambda$Vs89_k0PUmmWeK45eLomnneMWDk(this.f$0, input);
    }
}
