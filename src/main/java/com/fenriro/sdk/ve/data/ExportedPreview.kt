/*
 * Holds the URI of one exported preview image.
 */
package com.fenriro.sdk.ve.data

import android.net.Uri

data class ExportedPreview(val imageUri: Uri)
