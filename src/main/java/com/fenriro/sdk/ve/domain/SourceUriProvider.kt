/*
 * Base contract for exposing a source URI, implemented by ImageResource and extended by the
 * provider interfaces.
 */
package com.fenriro.sdk.ve.domain

import android.net.Uri

interface SourceUriProvider {
    val sourceUri: Uri
}
