package com.fenriro.sdk.arcloud.manager

/**
 * Provide methods to manage working with assets
 */
class ArEffectsAssetsManager {

    /**
     * Both paths are relative to the assets root and end without a slash, because the builders
     * below add exactly one separator.
     */
    companion object {
        /** Path from which to search for effects in assets.  */
        const val BNB_EFFECTS_RESOURCES_PATH = "bnb-resources/effects"

        /** Path from which to search for luts in assets.  */
        const val BNB_LUTS_RESOURCES_PATH = "bnb-resources/luts"
    }

    /**
     * Create correct relative path to asset effects folder
     */
    fun createAssetEffectsDirPath(effectName: String) = "$BNB_EFFECTS_RESOURCES_PATH/$effectName"

    /**
     * Create correct relative path to asset lut file
     */
    fun createAssetLutsFilePath(lut: String) = "$BNB_LUTS_RESOURCES_PATH/$lut"
}
