/*
 * Stores a data amount as a whole number of bytes and offers decimal unit conversions, arithmetic
 * and ordering by byte count.
 */
package ai.movi

/**
 * A representation of a size of data. Internally values are stored as bytes.
 */
data class DataSize private constructor(
    private var bytes: Long
) : Comparable<DataSize> {

    val asBytes get() = bytes

    /**
     * Decimal units: 1,500 bytes gives 1.5 kilobytes.
     */
    val asKilobytes get() = bytes / 1_000.0

    val asMegabytes get() = bytes / 1_000_000.0

    val asGigabytes get() = bytes / 1_000_000_000.0

    operator fun plus(other: DataSize) = DataSize(this.bytes + other.bytes)

    /**
     * Changes this instance rather than returning a new one, so equals and hashCode, derived from
     * bytes, change with it.
     */
    operator fun plusAssign(other: DataSize) {
        bytes += other.bytes
    }

    operator fun minus(other: DataSize) = DataSize(this.bytes - other.bytes)

    operator fun minusAssign(other: DataSize) {
        bytes -= other.bytes
    }

    override fun compareTo(other: DataSize) = this.bytes.compareTo(other.bytes)

    companion object {

        @JvmStatic
        fun bytes(value: Long) = DataSize(bytes = value)

        @JvmStatic
        fun kilobytes(value: Double) = DataSize(bytes = (value * 1_000).toLong())

        @JvmStatic
        fun megabytes(value: Double) = DataSize(bytes = (value * 1_000_000).toLong())

        @JvmStatic
        fun gigabytes(value: Double) = DataSize(bytes = (value * 1_000_000_000).toLong())
    }
}
