/*
 * Holds one image location as a Uri; equality and hashing compare that Uri.
 */
package ai.movi

import android.net.Uri

data class Image(val url: Uri)
