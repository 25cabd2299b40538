package com.fenriro.sdk.cameraui.session

/**
 * Possible types of a camera session.
 */
enum class CameraSessionType {
    /**
     * A new camera session.
     */
    NEW_SESSION,
    /**
     * A camera session that has been restored.
     */
    RESTORED_SESSION,
    /**
     * A camera session that has been discarded.
     */
    DISCARDED_SESSION
}
