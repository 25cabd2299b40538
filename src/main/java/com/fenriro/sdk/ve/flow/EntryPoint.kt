/*
 * Lists the five entry points from which a flow can start.
 */
package com.fenriro.sdk.ve.flow

enum class EntryPoint {
    CAMERA,
    TRIMMER,
    GALLERY,
    DRAFTS,
    EDITOR
}
