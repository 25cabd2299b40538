/*
 * Koin definition lambda that creates a StickerKeyProvider from the scope's EditorConfig and the
 * license held by EditorLicenseManager.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.stickers.StickerKeyProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The license is read each time the lambda runs, not when the module is declared.
 */
internal val AbstractEditorModuleStickerKeyProvider =
    { scope: Scope, _: DefinitionParameters ->
        StickerKeyProvider(
            editorConfig = scope.get<EditorConfig>(),
            editorLicense = EditorLicenseManager.license
        )
    }
