package com.fenriro.sdk.audiobrowser.data

/** Which content the audio browser offers: the remote catalogue, the device library, or both. */
enum class AudioBrowserConfig { LOCAL, REMOTE, REMOTE_LOCAL }

/** Holds the [AudioBrowserConfig] new browser screens start with. */
interface AudioBrowserConfigProvider {
    var config: AudioBrowserConfig
}
