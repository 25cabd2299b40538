/*
 * Pairs a stack of SdkBaseFragment screens with a forceRestore flag.
 */
package com.fenriro.sdk.ve.flow.session

import com.fenriro.sdk.core.ui.SdkBaseFragment
import java.util.Stack

class RestoreSessionArgs(
    val session: Stack<SdkBaseFragment>,
    val forceRestore : Boolean,
)
