/*
 * Declares read-only customer ID, license ID and secret properties that License implements.
 */
package ai.movi

interface LicenseType {
	val customerID: String
	val licenseID: String
	val secret: String
}
