/*
 * Immutable value implementing LicenseType; equality compares all three strings.
 */
package ai.movi

data class License(
	override val customerID: String,
	override val licenseID: String,
	override val secret: String
) : LicenseType
