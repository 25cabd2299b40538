// Stand-in for the llew Huawei verifier library (not served): its hook works around a receiver-count limit of Huawei
// devices' system; no such system runs here, so there is nothing to hook.
package com.llew.huawei.verifier;

import android.content.Context;

public final class LoadedApkHuaWei {
    private LoadedApkHuaWei() {
    }

    public static void hookHuaWeiVerifier(Context context) {
    }
}
