/*
 * Supplies the editor's fixed list of aspect ratios, with the original aspect listed first.
 */
package com.fenriro.sdk.veui.data

import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectsProvider

internal class EditorAspectProvider : AspectsProvider {
    override var availableAspects: List<AspectSettings> = listOf(
        EditorAspectSettings.Original(),
        EditorAspectSettings._16_9,
        EditorAspectSettings._9_16,
        EditorAspectSettings._4_3,
        EditorAspectSettings._4_5
    )

    /**
     * The default is whatever entry comes first, so reordering availableAspects changes it.
     */
    override fun provide() =
        AspectsProvider.AspectsData(availableAspects, availableAspects.first())
}
