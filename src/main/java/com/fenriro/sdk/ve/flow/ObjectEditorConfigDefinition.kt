/*
 * Koin definition that loads the object editor config from an asset file and parses it; the file's
 * name is bound under a named qualifier. An unreadable file is logged and turned into an
 * IllegalStateException. Malformed JSON is logged as a warning and replaced by a default config.
 */
package com.fenriro.sdk.ve.flow

import android.content.Context
import android.util.Log
import com.fenriro.android.sdk.ve.timeline.`object`.data.ObjectEditorConfig
import com.fenriro.android.sdk.ve.timeline.`object`.data.ObjectEditorConfigParser
import java.io.IOException
import org.json.JSONException
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object ObjectEditorConfigDefinition : Function2<Scope, DefinitionParameters, ObjectEditorConfig> {
    override fun invoke(scopeInstance: Scope, parameters: DefinitionParameters): ObjectEditorConfig {
        return try {
            val assets = scopeInstance.get<Context>().assets
            val configObjectEditorFileName =
                scopeInstance.get<String>(qualifier = named("configObjectEditorFileName"))

            // assets.open throws IOException when no asset has the bound name, and the resulting
            // stream goes straight to the parser.
            ObjectEditorConfigParser.parse(assets.open(configObjectEditorFileName))
        } catch (e: IOException) {
            Log.e(
                "FlowEditorModule",
                """
                Cannot open object editor config file!
                Please make sure that music editor config file exists!
                """,
                e
            )
            // The original IOException is only logged above and is not chained as the cause of
            // this exception.
            throw IllegalStateException("Please make sure object editor config file is in assets!")
        } catch (e: JSONException) {
            Log.w(
                "FlowEditorModule",
                """
                Cannot parse object editor file! Please make sure music editor config if valid!
                """,
                e
            )
            // Falls back to a default-constructed config, so a file that fails to parse does not
            // stop this definition from returning.
            ObjectEditorConfig()
        }
    }
}
