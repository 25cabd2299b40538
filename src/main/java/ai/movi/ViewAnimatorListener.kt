package ai.movi

/**
 * A listener for content state changes.
 */
interface ViewAnimatorListener {
  /**
   * The state arrives as a plain Int.
   */
  fun onContentStateChanged(contentState: Int)
}
