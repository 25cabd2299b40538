/*
 * Koin definition that loads CameraConfig by parsing an asset whose file name is resolved under
 * the configCameraFileName qualifier. When the asset cannot be opened or parsed, it falls back to
 * a default CameraConfig. Either result is then checked against EditorConfig before it is
 * returned.
 */
package com.fenriro.sdk.ve.flow

import android.content.Context
import android.util.Log
import com.fenriro.sdk.cameraui.data.CameraConfig
import com.fenriro.sdk.cameraui.data.CameraConfigParser
import com.fenriro.sdk.veui.data.EditorConfig
import java.io.IOException
import org.json.JSONException
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object CameraConfigDefinition : Function2<Scope, DefinitionParameters, CameraConfig> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CameraConfig {
        val cameraConfig = try {
            val context: Context = scope.get()

            // Only an IOException from opening the asset and a JSONException from parsing are
            // caught below; any other exception propagates out of the definition.
            CameraConfigParser.parse(context.assets.open(scope.get(named("configCameraFileName"))))
        } catch (e: IOException) {
            // By default, if there is no configuration file
            Log.w("FlowEditorModule", "Camera config file is absent. Default camera config is applied.", e)
            CameraConfig()
        } catch (e: JSONException) {
            Log.w(
                "FlowEditorModule",
                """
                Cannot parse config file! Please make sure camera config if valid!
                """,
                e
            )
            CameraConfig()
        }.also { cameraConfig ->
            val editorConfig: EditorConfig = scope.get()
            if (editorConfig.supportsTrimRecordedVideo) {

                // This check also applies to the default config. Example: a 2000 ms minimum chunk
                // with a 3000 ms trimmer minimum throws IllegalArgumentException, while 3000 ms or
                // more passes. Nothing is checked when supportsTrimRecordedVideo is false.
                require(cameraConfig.minRecordedChunkVideoDurationMs >= editorConfig.trimmerMinSourceVideoDurationMs) {
                    "Please use the same durations for minChunkVideoDuration and trimmerMinSourceVideoDurationMs to use correctly feature trimmer after camera"
                }
            }
        }
        return cameraConfig
    }
}
