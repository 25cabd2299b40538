/*
 * Comparator that places downloaded effects ahead of ones not downloaded.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.downloaded

class EditorViewModelDownloadedComparator : Comparator<Effect> {
    override fun compare(o1: Effect, o2: Effect): Int {
        val firstDownloaded: Boolean = o1.downloaded()
        val secondDownloaded: Boolean = o2.downloaded()
        // Operands are swapped: a downloaded o1 against an undownloaded o2 gives
        // false.compareTo(true), which is negative, so o1 sorts first.
        return secondDownloaded.compareTo(firstDownloaded)
    }
}
