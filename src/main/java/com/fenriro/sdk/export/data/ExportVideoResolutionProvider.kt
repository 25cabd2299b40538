/*
 * Holds a replaceable video resolution that export params are built from.
 */
package com.fenriro.sdk.export.data

import com.fenriro.sdk.core.VideoResolution

interface ExportVideoResolutionProvider {
    var videoResolution: VideoResolution
}
