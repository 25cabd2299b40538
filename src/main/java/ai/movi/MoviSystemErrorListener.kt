package ai.movi

/**
 * Implemented by callers to receive errors the player reports as system errors.
 */
interface MoviSystemErrorListener {
	/**
	 * Called when system error is produced.
	 *
	 * @param error Current error.
	 */
	fun onSystemErrorProduced(error: MoviError)
}
