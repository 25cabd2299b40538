/*
 * Read-only media item fields; only the subtitle style URL is nullable.
 */
package ai.movi

import android.net.Uri

interface MediaType {
	val mediaURL: Uri
	val mediaID: String
	val mediaTitle: String
	val subtitleStyleURL: Uri?
}
