/*
 * Adapts one lgAVmIefSo value, captured at construction, into a JbBdMtJmlU.upgqDBbsrL callback.
 * Each callVoid hands that value and the t input to a static JbBdMtJmlU method.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.g.a.lgAVmIefSo;
import im.getsocial.sdk.internal.g.a.t;

public final class _$$Lambda$JbBdMtJmlU$0GZyIJuvmqNszLCq1wJhy6wNgc0 implements JbBdMtJmlU.upgqDBbsrL {
    public final lgAVmIefSo f$0;

    public _$$Lambda$JbBdMtJmlU$0GZyIJuvmqNszLCq1wJhy6wNgc0(lgAVmIefSo callback) {
        this.f$0 = callback;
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
        // The captured value goes first and the input last, so the static method's parameter order
        // must match this call.
        JbBdMtJmlU._lambda$0GZyIJuvmqNszLCq1wJhy6wNgc0(this.f$0, input);
    }
}
