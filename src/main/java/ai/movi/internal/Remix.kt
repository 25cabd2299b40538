/*
 * Holds a read-only remix URL and Media, fixed at construction.
 */
package ai.movi.internal

import ai.movi.Media

import android.net.Uri

class Remix {

    val remixURL: Uri = Uri.parse("")
    val media: Media = Media(Uri.parse(""), "", "")
}
