/*
 * Chains views horizontally in a ConstraintLayout. It copies the layout's current constraints,
 * adds the chain, and writes the result back.
 */
package com.fenriro.sdk.veui.ext

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.fenriro.sdk.veui.ui.ChainStyle

fun ConstraintLayout.buildHorizontalChain(
    chainType: ChainStyle,
    leftId: Int,
    rightId: Int,
    ids: IntArray
) {
    val style = when (chainType) {
        ChainStyle.SPREAD -> ConstraintSet.CHAIN_SPREAD
        ChainStyle.SPREAD_INSIDE -> ConstraintSet.CHAIN_SPREAD_INSIDE
        ChainStyle.PACKED -> ConstraintSet.CHAIN_PACKED
    }
    // Cloning first carries the existing constraints into the set, so applyTo keeps them. Null
    // weights leave the chain members unweighted.
    ConstraintSet().apply {
        clone(this@buildHorizontalChain)
        createHorizontalChain(
            leftId,
            ConstraintSet.LEFT,
            rightId,
            ConstraintSet.RIGHT,
            ids,
            null,
            style
        )
        applyTo(this@buildHorizontalChain)
    }
}
