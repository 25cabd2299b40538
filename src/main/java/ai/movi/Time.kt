package ai.movi

/**
 * Stores whole nanoseconds in a Long. The private constructor means instances come only from the
 * factory functions below.
 */
data class Time private constructor(private val nanoseconds: Long) {
  /**
   * Convert the `Time` object into microseconds.
   *
   * @return Time value in microseconds.
   */
  val asMicroseconds: Double
    get() = nanoseconds.toDouble() / 1000.0

  /**
   * Convert the `Time` object into milliseconds.
   *
   * @return Time value in milliseconds.
   */
  val asMilliseconds: Double
    get() = nanoseconds.toDouble() / 1000000.0

  /**
   * Convert the `Time` object into nanoseconds.
   *
   * @return Time value in nanoseconds.
   */
  val asNanoseconds: Long
    get() = nanoseconds

  /**
   * Convert the `Time` object into seconds.
   *
   * @return Time value in seconds.
   */
  val asSeconds: Double
    get() = nanoseconds.toDouble() / 1000000000.0

  companion object {
    /**
     * Creates a time value based on microseconds.
     *
     * @param value
     * `Double` value of the time in microseconds.
     *
     * @return
     * `Time` object based on microseconds.
     */
    @JvmStatic
    fun microseconds(value: Double): Time {
      // toLong truncates toward zero, so 1.0009 µs becomes 1000 ns. NaN becomes 0, and values out
      // of range clamp to Long.MIN_VALUE or Long.MAX_VALUE.
      return Time((value * 1000).toLong())
    }

    /**
     * Creates a time value based on milliseconds.
     *
     * @param value
     * `Double` value of the time in milliseconds.
     *
     * @return
     * `Time` object based on milliseconds.
     */
    @JvmStatic
    fun milliseconds(value: Double): Time {
      return Time((value * 1000000).toLong())
    }

    /**
     * Creates a time value based on nanoseconds.
     *
     * @param value
     * `Long` value of the time in nanoseconds.
     *
     * @return
     * `Time` object based on nanoseconds.
     */
    @JvmStatic
    fun nanoseconds(value: Long): Time {
      return Time(value)
    }

    /**
     * Creates a time value based on seconds.
     *
     * @param value
     * `Double` value of the time in seconds.
     *
     * @return
     * `Time` object based on seconds.
     */
    @JvmStatic
    fun seconds(value: Double): Time {
      // A Long holds about 9.22e9 seconds, roughly 292 years. Anything larger clamps to
      // Long.MAX_VALUE.
      return Time((value * 1000000000).toLong())
    }
  }
}
