/*
 * Maps integer codes to sharing report states: 0 gives start, 1 gives cancel, and every other
 * value, negative ones included, gives SHARING_COMPLETE.
 */
package ai.movi.internal

enum class MoviReportStateType(val value: Int) {

    SHARING_START(0), SHARING_CANCEL(1), SHARING_COMPLETE(2);

    companion object {
        @JvmStatic
        fun fromInteger(i: Int) : MoviReportStateType  {
            return when (i) {
                0 -> SHARING_START
                1 -> SHARING_CANCEL
                else -> SHARING_COMPLETE
            }
        }
    }
}
