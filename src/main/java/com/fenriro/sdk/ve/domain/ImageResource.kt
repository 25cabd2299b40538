/*
 * Wraps an image's source URI so it can be handled as a SourceUriProvider.
 */
package com.fenriro.sdk.ve.domain

import android.net.Uri

data class ImageResource(override val sourceUri: Uri) : SourceUriProvider
