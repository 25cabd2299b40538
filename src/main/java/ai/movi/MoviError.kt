/*
 * MoviError splits one integer error code into four bit fields and maps each to an enum: severity
 * in bits 0–3, destination in bits 4–7, source in bits 8–15 and type in bits 16–23. The init block
 * masks the code once per field and picks an enum value, falling back to a default when the value
 * is not listed. Each enum's toInt returns the field's bit value from the private companion. The
 * two description strings are used only by toString.
 */
package ai.movi

/**
 * errorCode is not stored; only the four decoded fields built from it in init remain on the
 * instance.
 */
class MoviError(errorCode: Int,
                val errorMessage: String,
                private val sourceDescription: String,
                private val typeDescription: String) {

    /**
     * Each of these vals is assigned exactly once, by an exhaustive when in init, so every branch,
     * including else, must assign it.
     */
    val severity: Severity
    val source: Source
    val type: ErrorType

    /**
     * Internal, unlike the three public fields, so only code in this module can read where the
     * error is routed.
     */
    internal val destination: Destination

    /**
     * Private to MoviError, yet still reachable from the nested enums below, which use these
     * constants in toInt.
     */
    private companion object ErrorCompanion {
        const val moviErrorNone: Int = 0

        // Severity
        const val moviErrorFatal: Int = 0x3
        const val moviErrorBlocker: Int = 0x6
        const val moviErrorMinor: Int = 0x9
        /**
         * The mask keeps the low nibble, so only 0x3, 0x6 and 0x9 name a severity; any other
         * nibble, including 0, is treated as minor.
         */
        const val moviErrorSeverityMask: Int = 0xf

        // Source
        const val moviErrorServer: Int = 0x100
        const val moviErrorNetwork: Int = 0x200
        const val moviErrorDevice: Int = 0x300
        const val moviErrorDecoder: Int = 0x400
        const val moviErrorGraphics: Int = 0x500
        const val moviErrorVideo: Int = 0x600
        const val moviErrorAudio: Int = 0x700
        const val moviErrorOS: Int = 0x800
        const val moviErrorPlayer: Int = 0x900
        const val moviErrorLicense: Int = 0xa00
        const val moviErrorJNI: Int = 0xb00
        const val moviErrorData: Int = 0xc00
        const val moviErrorParser: Int = 0x1000
        const val moviErrorTranscoder: Int = 0x2000
        const val moviErrorEncoder: Int = 0x4000
        const val moviErrorSDK: Int = 0x8000
        /**
         * Source is a single 8-bit value, not a set of flags: a code carrying 0x1100 masks to
         * 0x1100, matches no branch and decodes to UNKNOWN.
         */
        const val moviErrorSourceMask: Int = 0xff00

        // Error types
        const val moviErrorNotInitialized: Int = 0x10000
        const val moviErrorNotImplemented: Int = 0x20000
        const val moviErrorNotSupported: Int = 0x30000
        const val moviErrorNotCompatible: Int = 0x40000
        const val moviErrorNotConnected: Int = 0x50000
        const val moviErrorNotFound: Int = 0x60000
        const val moviErrorNotConfigured: Int = 0x70000
        const val moviErrorDuplicate: Int = 0x80000
        const val moviErrorCannotStart: Int = 0x90000
        const val moviErrorMissing: Int = 0xa0000
        const val moviErrorFailed: Int = 0xb0000
        const val moviErrorNeedAccess: Int = 0xc0000
        const val moviErrorForbidden: Int = 0xd0000
        const val moviErrorInvalid: Int = 0xe0000
        const val moviErrorExpired: Int = 0xf0000
        const val moviErrorUnspecified: Int = 0x100000
        /**
         * Type uses bits 16–23, so UNSPECIFIED at 0x100000 is simply the value 0x10 in that byte.
         */
        const val moviErrorTypeMask: Int = 0xff0000

        // Destination
        const val moviErrorInternal: Int = 0x10
        const val moviErrorDeveloper: Int = 0x20
        const val moviErrorBackEnd: Int = 0x30
        /**
         * Destination uses bits 4–7, so it never overlaps severity or source.
         */
        const val moviErrorDestinationMask: Int = 0xf0
    }

    init {
        // Worked example: 0x60423 gives severity 0x3 (FATAL), destination 0x20 (DEVELOPER), source
        // 0x400 (DECODER) and type 0x60000 (NOT_FOUND). The literals in these branches repeat the
        // companion values, so a change to a constant must be made in both places.
        when (errorCode and ErrorCompanion.moviErrorSeverityMask) {
            0x3 -> severity = Severity.FATAL
            0x6 -> severity = Severity.BLOCKER
            0x9 -> severity = Severity.MINOR
            else -> severity = Severity.MINOR
        }

        // A zero or unlisted source byte gives UNKNOWN, which has no companion constant of its
        // own.
        when (errorCode and ErrorCompanion.moviErrorSourceMask) {
            0x100 -> source = Source.SERVER
            0x200 -> source = Source.NETWORK
            0x300 -> source = Source.DEVICE
            0x400 -> source = Source.DECODER
            0x500 -> source = Source.GRAPHICS
            0x600 -> source = Source.VIDEO
            0x700 -> source = Source.AUDIO
            0x800 -> source = Source.OS
            0x900 -> source = Source.PLAYER
            0xa00 -> source = Source.LICENSE
            0xb00 -> source = Source.JNI
            0xc00 -> source = Source.DATA
            0x1000 -> source = Source.PARSER
            0x2000 -> source = Source.TRANSCODER
            0x4000 -> source = Source.ENCODER
            0x8000 -> source = Source.SDK
            else -> source = Source.UNKNOWN
        }

        // A zero or unlisted type byte falls back to UNSPECIFIED, the same result as an explicit
        // 0x100000, so callers cannot tell the two apart.
        when (errorCode and ErrorCompanion.moviErrorTypeMask) {
            0x10000 -> this.type = ErrorType.NOT_INITIALIZED
            0x20000 -> this.type = ErrorType.NOT_IMPLEMENTED
            0x30000 -> this.type = ErrorType.NOT_SUPPORTED
            0x40000 -> this.type = ErrorType.NOT_COMPATIBLE
            0x50000 -> this.type = ErrorType.NOT_CONNECTED
            0x60000 -> this.type = ErrorType.NOT_FOUND
            0x70000 -> this.type = ErrorType.NOT_CONFIGURED
            0x80000 -> this.type = ErrorType.DUPLICATE
            0x90000 -> this.type = ErrorType.CANNOT_START
            0xa0000 -> this.type = ErrorType.MISSING
            0xb0000 -> this.type = ErrorType.FAILED
            0xc0000 -> this.type = ErrorType.NEED_ACCESS
            0xd0000 -> this.type = ErrorType.FORBIDDEN
            0xe0000 -> this.type = ErrorType.INVALID
            0xf0000 -> this.type = ErrorType.EXPIRED
            0x100000 -> this.type = ErrorType.UNSPECIFIED

            else -> this.type = ErrorType.UNSPECIFIED
        }

        // Destination 0 and the unused values 0x40–0xf0 all fall back to INTERNAL.
        when (errorCode and ErrorCompanion.moviErrorDestinationMask) {
            0x10 -> this.destination = Destination.INTERNAL
            0x20 -> this.destination = Destination.DEVELOPER
            0x30 -> this.destination = Destination.BACK_END
            else -> this.destination = Destination.INTERNAL
        }
    }

    enum class Severity {
        FATAL,
        BLOCKER,
        MINOR;

        /**
         * Returns the severity's nibble value, the same value that init matches against.
         */
        internal fun toInt(): Int {
            return when (this) {
                FATAL -> ErrorCompanion.moviErrorFatal
                BLOCKER -> ErrorCompanion.moviErrorBlocker
                MINOR -> ErrorCompanion.moviErrorMinor
            }
        }
    }

    enum class Source {
        SERVER,
        NETWORK,
        DEVICE,
        DECODER,
        GRAPHICS,
        VIDEO,
        AUDIO,
        OS,
        PLAYER,
        LICENSE,
        JNI,
        DATA,
        PARSER,
        TRANSCODER,
        ENCODER,
        SDK,
        UNKNOWN;

        /**
         * UNKNOWN maps to 0, and a source byte of 0 decodes back to UNKNOWN. An unlisted nonzero
         * byte such as 0x1100 also becomes UNKNOWN, so its original value is lost.
         */
        internal fun toInt(): Int {
            return when (this) {
                SERVER -> ErrorCompanion.moviErrorServer
                NETWORK -> ErrorCompanion.moviErrorNetwork
                DEVICE -> ErrorCompanion.moviErrorDevice
                DECODER -> ErrorCompanion.moviErrorDecoder
                GRAPHICS -> ErrorCompanion.moviErrorGraphics
                VIDEO -> ErrorCompanion.moviErrorVideo
                AUDIO -> ErrorCompanion.moviErrorAudio
                OS -> ErrorCompanion.moviErrorOS
                PLAYER -> ErrorCompanion.moviErrorPlayer
                LICENSE -> ErrorCompanion.moviErrorLicense
                JNI -> ErrorCompanion.moviErrorJNI
                DATA -> ErrorCompanion.moviErrorData
                PARSER -> ErrorCompanion.moviErrorParser
                TRANSCODER -> ErrorCompanion.moviErrorTranscoder
                ENCODER -> ErrorCompanion.moviErrorEncoder
                SDK -> ErrorCompanion.moviErrorSDK
                UNKNOWN -> 0
            }
        }

    }

    enum class ErrorType {
        NOT_INITIALIZED,
        NOT_IMPLEMENTED,
        NOT_SUPPORTED,
        NOT_COMPATIBLE,
        NOT_CONNECTED,
        NOT_FOUND,
        NOT_CONFIGURED,
        DUPLICATE,
        CANNOT_START,
        MISSING,
        FAILED,
        NEED_ACCESS,
        FORBIDDEN,
        INVALID,
        EXPIRED,
        UNSPECIFIED;

        /**
         * UNSPECIFIED always returns 0x100000, so a code that arrived with a type byte of 0 comes
         * back as 0x100000.
         */
        internal fun toInt(): Int {
            return when (this) {
                NOT_INITIALIZED -> ErrorCompanion.moviErrorNotInitialized
                NOT_IMPLEMENTED -> ErrorCompanion.moviErrorNotImplemented
                NOT_SUPPORTED -> ErrorCompanion.moviErrorNotSupported
                NOT_COMPATIBLE -> ErrorCompanion.moviErrorNotCompatible
                NOT_CONNECTED -> ErrorCompanion.moviErrorNotConnected
                NOT_FOUND -> ErrorCompanion.moviErrorNotFound
                NOT_CONFIGURED -> ErrorCompanion.moviErrorNotConfigured
                DUPLICATE -> ErrorCompanion.moviErrorDuplicate
                CANNOT_START -> ErrorCompanion.moviErrorCannotStart
                MISSING -> ErrorCompanion.moviErrorMissing
                FAILED -> ErrorCompanion.moviErrorFailed
                NEED_ACCESS -> ErrorCompanion.moviErrorNeedAccess
                FORBIDDEN -> ErrorCompanion.moviErrorForbidden
                INVALID -> ErrorCompanion.moviErrorInvalid
                EXPIRED -> ErrorCompanion.moviErrorExpired
                UNSPECIFIED -> ErrorCompanion.moviErrorUnspecified
            }
        }
    }

    enum class Destination {
        INTERNAL,
        DEVELOPER,
        BACK_END;

        /**
         * INTERNAL returns 0x10 even when it was decoded from a destination of 0.
         */
        internal fun toInt(): Int {
            return when (this) {
                INTERNAL -> ErrorCompanion.moviErrorInternal
                DEVELOPER -> ErrorCompanion.moviErrorDeveloper
                BACK_END -> ErrorCompanion.moviErrorBackEnd
            }
        }
    }

    /**
     * Builds the text from the three stored strings, one per line, rather than from the decoded
     * enums. Severity and destination do not appear in it.
     */
    override fun toString(): String {
        return "Source: ${sourceDescription}\n" +
               "Type: ${typeDescription}\n" +
               "Message: ${errorMessage}"
    }
}
