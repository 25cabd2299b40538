/*
 * Handles a request to edit a sticker or text effect. It resolves the hosting activity as an
 * OnObjectEffectEditorActionHandler and reads the saved session file to check for an effect of the
 * same kind. It then opens the editor fragment and asks the handler to add the effect only when
 * none was found.
 */
package com.fenriro.sdk.ve.flow.objecteditor

import androidx.fragment.app.Fragment

import com.fenriro.android.sdk.ve.timeline.`object`.ObjectEffectEditorFragment
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.veui.data.ObjectEffectEditorFeatureProvider
import com.fenriro.sdk.veui.data.SessionJsonSerializer
import com.fenriro.sdk.veui.domain.SerializableObjectEffectParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.OnObjectEffectEditorActionHandler

import java.lang.ref.WeakReference

import kotlin.reflect.KClass

class ObjectEffectEditorFeature(private val sessionHelper: EditorSessionHelper) : ObjectEffectEditorFeatureProvider {

    override val requirePauseOnObjectEffectEditing: Boolean = true

    override fun handleAction(
        from: WeakReference<Fragment>,
        effectType: KClass<out ObjectEffect>,
        effect: ObjectEffect?,
        videoRanges: VideoRangeList
    ) {
        // This is null when the fragment is gone or its activity does not implement the handler,
        // and then nothing happens. requireActivity throws if the fragment is not attached.
        val activity = from.get()?.requireActivity() as? OnObjectEffectEditorActionHandler
        activity?.let { handler ->
            // Whether the saved session already holds an effect of the requested type
            val haveEffect = SessionJsonSerializer
                .deserializeTypedEffects(sessionHelper.sessionParamsFile)
                .any {
                    // Only the sticker and text types can match here. Any other effect type gives
                    // false, so the add call below always runs for it.
                    effectType == ObjectEffect.StickerEffect::class && it is SerializableObjectEffectParams.Sticker
                            ||
                            effectType == ObjectEffect.TextEffect::class && it is SerializableObjectEffectParams.Text
                }

            handler.handleOpenObjectEffectEditor(
                fragment = ObjectEffectEditorFragment.newInstance(
                    videoRanges = videoRanges,
                    initialEffect = effect,
                    effectType = effectType
                ),
                tag = "ObjectEffectEditorFragment"
            )

            // The add call is made after the editor is opened, so the handler receives the
            // fragment request first.
            if (!haveEffect) {
                handler.handleAddObjectEffect(effectType, effect)
            }
        }
    }
}
