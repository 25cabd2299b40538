/*
 * IOException reporting that no track with the given MIME type exists.
 */
package com.fenriro.sdk.ve.media

import java.io.IOException

internal class NoTrackFoundException(
    mimeType: String
) : IOException("No track found for mimeType: $mimeType")
