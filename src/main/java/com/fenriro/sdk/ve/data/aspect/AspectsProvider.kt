package com.fenriro.sdk.ve.data.aspect

/**
 * An interface [AspectsProvider] describes aspects loader / manager
 *
 */
interface AspectsProvider {

    /**
     * The default is the first aspect unless given; an empty allAspects makes first() throw.
     */
    data class AspectsData(
        val allAspects: List<AspectSettings>,
        val default: AspectSettings = allAspects.first()
    )

    /**
     * A list of available aspects
     */
    var availableAspects: List<AspectSettings>

    /**
     * A mediator to access [AspectSettings] from external events
     */
    fun provide(): AspectsData
}
