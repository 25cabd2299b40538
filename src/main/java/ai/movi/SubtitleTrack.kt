/*
 * Declares SubtitleTrack, a Track subclass that adds no members.
 */
package ai.movi

class SubtitleTrack : Track() {

}
