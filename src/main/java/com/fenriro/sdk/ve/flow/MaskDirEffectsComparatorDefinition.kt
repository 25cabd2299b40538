/*
 * Provides the Comparator used to order mask directory effect names, using String.compareTo.
 */
package com.fenriro.sdk.ve.flow

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import java.util.Comparator

internal object MaskDirEffectsComparatorDefinition : (Scope, DefinitionParameters) -> Comparator<String> {
    /**
     * Ordering is case-sensitive, so "Z" sorts before "a".
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Comparator<String> =
        Comparator<String>(String::compareTo)
}
