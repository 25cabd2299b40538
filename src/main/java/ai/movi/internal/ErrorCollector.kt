/*
 * Passes error reports from Kotlin to native code: report turns each MoviError enum argument into
 * an integer and hands them, together with the function name and description text, through
 * forwardNative to the external addError.
 */
package ai.movi.internal

import ai.movi.MoviError

internal class ErrorCollector {

    companion object {

        @JvmStatic
        private fun forwardNative(
            severity: Int,
            destination: Int,
            source: Int,
            errorType: Int,
            sourceFunction: String,
            description: String
        ) = addError(severity, destination, source, errorType, sourceFunction, description)


        @JvmStatic
        fun report(
            severity: MoviError.Severity,
            destination: MoviError.Destination,
            source: MoviError.Source,
            errorType: MoviError.ErrorType,
            sourceFunction: String,
            description: String
        ) {
            // The native side takes plain Ints, so each enum is converted with its own toInt
            // before forwarding.
            forwardNative(severity.toInt(), destination.toInt(), source.toInt(), errorType.toInt(), sourceFunction, description)
        }

        @JvmStatic private external fun addError(
            severity: Int,
            destination: Int,
            source: Int,
            errorType: Int,
            sourceFunction: String,
            error: String
        )
    }
}
