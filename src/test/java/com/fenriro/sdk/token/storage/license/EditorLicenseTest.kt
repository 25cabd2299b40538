package com.fenriro.sdk.token.storage.license

import android.app.Application
import com.fenriro.sdk.effects.ve.visual.glitch.GlitchDrawable
import com.fenriro.sdk.effects.ve.visual.vhs.VHSDrawable
import com.fenriro.sdk.ve.effects.BitmapWatermarkBuilder
import com.fenriro.sdk.ve.effects.ExpiredTokenWatermarkProvider
import com.fenriro.sdk.ve.effects.WatermarkAlignment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The licence token is decoded and parsed; without a licence nothing is unlocked, and effects outside it are refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EditorLicenseTest {

    private val token = """{"client_id": "c1", "trial": true, "platforms": ["android"],
        "time_bomb": {"day_begin": 1, "mon_begin": 1, "year_begin": 2020, "day_end": 31, "mon_end": 12, "year_end": 2020},
        "veSdk": {"ppEffects": [123], "supportsPiP": true}}"""

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the watermark's art is decoded (legacy mode decodes anything)
    fun tokenParsedAndEffectsGated() {
        // The native token library is not here: initialize fails and no licence is set.
        runCatching { runBlocking { EditorLicenseManager.initialize("any") } }
        assertFalse(EditorLicenseManager.isInitialized())

        val license = LicenseJsonParser.parse(EditorLicenseManager.decodeToken(token.toByteArray()))!!
        assertEquals(EditorLicense.ClientType.TRIAL, license.clientType)
        assertTrue(license.isPlatformSupported)
        assertNull(LicenseJsonParser.parse("""{"client_id": "c1"}"""))

        // The test's own call puts the licence in place (the native library would).
        EditorLicenseManager::class.java.getDeclaredField("license").apply { isAccessible = true }
            .set(EditorLicenseManager, license)
        assertTrue(EditorLicenseManager.isTokenExpired())
        // An expired token's export and playback carry the watermark (its art decodes).
        assertNotNull(BitmapWatermarkBuilder(ExpiredTokenWatermarkProvider(RuntimeEnvironment.getApplication())).buildWatermarkObject(WatermarkAlignment.BOTTOM_RIGHT))
        VHSDrawable()
        assertTrue(runCatching { GlitchDrawable() }.exceptionOrNull() is IllegalArgumentException)
    }
}
