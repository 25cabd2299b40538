/*
 * Describes one stream variant; only module code sets its fields, defaulting id to -1.
 */
package ai.movi

class MoviStreamQuality {
	var streamName: String = ""
		internal set
	var id: Int = -1
		internal set
	var bandwidth: Long = 0
		internal set
	var resolutionX: Int = 0
		internal set
	var resolutionY: Int = 0
		internal set
	var quality: Quality = Quality.AUTO
		internal set
}
