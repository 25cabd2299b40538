/*
 * Binds a JbBdMtJmlU instance, a UserId, a String and a Map at construction. On each callVoid it
 * forwards all four, plus the t input, to one static JbBdMtJmlU method, so the work runs against
 * state fixed when the callback was made.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.internal.g.a.t;

import java.util.Map;

public final class _$$Lambda$JbBdMtJmlU$38odW3mTzkFrWAdrusxnn7D5HU4 implements JbBdMtJmlU.upgqDBbsrL {
    public final JbBdMtJmlU f$0;
    public final UserId f$1;
    public final String f$2;
    public final Map f$3;

    /**
     * The Map reference is stored without a copy, so changes made to that map before callVoid runs
     * are visible to the static method.
     */
    public _$$Lambda$JbBdMtJmlU$38odW3mTzkFrWAdrusxnn7D5HU4(JbBdMtJmlU owner, UserId userId, String value, Map map) {
        this.f$0 = owner;
        this.f$1 = userId;
        this.f$2 = value;
        this.f$3 = map;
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
        JbBdMtJmlU._lambda$38odW3mTzkFrWAdrusxnn7D5HU4(this.f$0, this.f$1, this.f$2, this.f$3, input);
    }
}
