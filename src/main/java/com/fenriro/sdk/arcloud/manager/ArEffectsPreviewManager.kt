package com.fenriro.sdk.arcloud.manager

/**
 * Provide methods to manage working with preview effects
 */
class ArEffectsPreviewManager {

    /**
     * The preview is expected directly inside the effect folder under this fixed file name.
     */
    companion object {
        /** Name of preview file.  */
        const val PREVIEW_FILE_NAME = "preview.png"
    }

    /**
     * Create correct relative path to preview file inside recipe folder
     */
    fun createPreviewPath(parentDir: String) = "$parentDir/$PREVIEW_FILE_NAME"
}
