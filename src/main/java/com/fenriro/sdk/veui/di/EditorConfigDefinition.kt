/*
 * Koin definition that loads EditorConfig from an app asset. The asset's name comes from the
 * String registered under the qualifier "configVideoEditorFileName". The stream opened from the
 * Context's AssetManager is handed to EditorConfigParser.parse. An IOException is treated as
 * fatal, while a JSONException falls back to a default config.
 */
package com.fenriro.sdk.veui.di

import android.content.Context
import android.util.Log
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.EditorConfigParser
import java.io.IOException
import org.json.JSONException
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object EditorConfigDefinition : Function2<Scope, DefinitionParameters, EditorConfig> {

    override fun invoke(scope: Scope, params: DefinitionParameters): EditorConfig {
        return try {
            val assetManager = scope.get<Context>().assets
            // The file name is resolved first, so a missing "configVideoEditorFileName" definition
            // fails before any asset is opened.
            EditorConfigParser.parse(assetManager.open(scope.get<String>(named("configVideoEditorFileName"))))
        } catch (e: IOException) {
            Log.w(
                "VideEditorUIKoinModule",
                """
                Cannot open video editor config file!
                Please make sure that video editor config file exists!
                """
            )
            // An IOException from opening or parsing is logged and then rethrown as
            // IllegalStateException, so a missing config file stops resolution of this definition.
            throw IllegalStateException("Plase make sure video editor config file is in assets!")
        } catch (e: JSONException) {
            Log.w(
                "VideEditorUIKoinModule",
                """
                Cannot parse video editor config file!
                Please make sure video editor config if valid!
                """
            )
            // Malformed JSON is only logged, and the editor continues with a default-constructed
            // EditorConfig.
            EditorConfig()
        }
    }
}
