/*
 * Which screen a session belongs to: camera, trimmer or editor.
 */
package com.fenriro.sdk.core.data

enum class SessionType {
    CAMERA, TRIMMER, EDITOR
}
