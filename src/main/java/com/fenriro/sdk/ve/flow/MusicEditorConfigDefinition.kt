/*
 * Loads the music editor configuration from an assets file whose name is bound under the
 * "configMusicEditorFileName" qualifier, then parses it with MusicEditorConfigParser. A missing or
 * unreadable file is fatal, while malformed JSON falls back to a default MusicEditorConfig.
 */
package com.fenriro.sdk.ve.flow

import android.content.Context
import android.util.Log
import com.fenriro.android.sdk.ve.timeline.music.data.MusicEditorConfig
import com.fenriro.android.sdk.ve.timeline.music.data.MusicEditorConfigParser
import org.json.JSONException
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import java.io.IOException

internal object MusicEditorConfigDefinition : (Scope, DefinitionParameters) -> MusicEditorConfig {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MusicEditorConfig {
        return try {
            // The Context and the file name String both come from the scope, and the name is
            // treated as a path inside the app's assets.
            val stream = scope.get<Context>().assets.open(scope.get<String>(named("configMusicEditorFileName")))
            MusicEditorConfigParser.parse(stream)
        } catch (e: IOException) {
            Log.e(
                "FlowEditorModule",
                """
                Cannot open music editor config file!
                Please make sure that music editor config file exists!
                """,
                e
            )
            // Rethrowing as IllegalStateException makes resolution of MusicEditorConfig fail,
            // along with anything that depends on it.
            throw IllegalStateException("Please make sure music editor config file is in assets!")
        } catch (e: JSONException) {
            Log.w(
                "FlowEditorModule",
                """
                Cannot parse timeline editor file! Please make sure music editor config if valid!
                """,
                e
            )
            // Parse errors only log a warning, and resolution then succeeds with a
            // default-constructed config.
            MusicEditorConfig()
        }
    }
}
