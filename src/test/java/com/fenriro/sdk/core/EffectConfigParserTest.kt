/*
 * Writes config.json into a new temporary folder for each case and passes the folder path to
 * EffectConfigParser as a Uri. A numeric recordDuration in seconds comes back in milliseconds, and
 * the first userTextAreas entry's area is returned. A missing file or a non-numeric duration gives
 * 0, and an empty area list gives null.
 */
package com.fenriro.sdk.core

import android.app.Application
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An AR effect's config.json (the effect player passes its folder as Uri.parse(path)) gives the camera its recording
 * limit and the text area of its mask. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EffectConfigParserTest {

    @get:Rule
    val folder = TemporaryFolder()

    private fun effect(config: String?): Uri {
        val dir = folder.newFolder()
        // A null config leaves the folder without config.json.
        if (config != null) dir.resolve("config.json").writeText(config)
        return Uri.parse(dir.absolutePath)
    }

    @Test
    fun readsDurationInMillisAndFirstTextArea() {
        val uri = effect("""{"recordDuration": 15, "userTextAreas": [{"area": "top"}, {"area": "bottom"}]}""")
        // 15 seconds becomes 15 × 1000 = 15000 ms.
        assertEquals(15_000L, EffectConfigParser().getEffectDuration(uri))
        // Of the two areas, only the first, top, is returned.
        assertEquals("top", EffectConfigParser().getEffectTextArea(uri))
    }

    @Test
    fun missingOrBadConfigGivesNoLimitAndNoArea() {
        assertEquals(0L, EffectConfigParser().getEffectDuration(effect(null)))
        val bad = effect("""{"recordDuration": "soon", "userTextAreas": []}""")
        assertEquals(0L, EffectConfigParser().getEffectDuration(bad))
        assertNull(EffectConfigParser().getEffectTextArea(bad))
    }
}
