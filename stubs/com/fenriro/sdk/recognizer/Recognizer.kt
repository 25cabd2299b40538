// Stand-in for the AR engine's face recognizer API (the native engine is not available).
package com.fenriro.sdk.recognizer

enum class FaceSearchMode { FAST, MEDIUM, GOOD }

object UtilityManager {
    @Volatile
    var resourcePaths: List<String> = emptyList()
        private set

    @JvmStatic
    fun initialize(paths: ArrayList<String>, token: String) {
        resourcePaths = paths.toList()
    }

    @JvmStatic
    fun release() {
        resourcePaths = emptyList()
    }
}
