package ai.movi

/**
 * The base class for objects that represent tracks within a media stream.  Exposes an unique ID for the track.
 */
open class Track internal constructor() {
  var name: String

    /**
     * The user-facing name for the track.
     */
    internal set
  var language: String

    /**
     * The language of the track.
     */
    internal set

  /**
   * Stays at -1 until assigned internally.
   */
  var iD = DISABLED_TRACK
    /**
     * The unique ID for the track.
     */
    internal set

  companion object {
    const val DISABLED_TRACK = -1
  }

  /**
   * Both start empty rather than null.
   */
  init {
    name = ""
    language = ""
  }
}
