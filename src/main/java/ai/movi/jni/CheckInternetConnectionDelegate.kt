/*
 * Callback for the outcome of a connectivity check; the default body ignores the result.
 */
package ai.movi.jni

internal interface CheckInternetConnectionDelegate {
    fun onNetworkConnectionResult(result: Boolean) {}
}
