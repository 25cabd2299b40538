package com.fenriro

import com.fenriro.sdk.ve.flow.FlowEditorModule
import org.koin.core.module.Module

/**
 * The video editor's Koin module the app loads: the editor and the creation flow
 * (FlowEditorModule over AbstractEditorModule). The SDK's other modules (VeSdkKoinModule,
 * VeExportKoinModule, playback, audio browser, AR cloud, token storage, gallery, effect player)
 * are loaded beside it.
 */
class VideoEditorKoinModule {
    val module: Module = FlowEditorModule().module
}
