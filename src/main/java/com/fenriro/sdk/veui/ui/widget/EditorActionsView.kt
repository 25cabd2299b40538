/*
 * Builds a bar of editor action buttons from R.layout.view_editor_actions and keeps an off/on pair
 * of icon resources for each of nine actions, read from the EditorActionsView styleable. The
 * constructor reads these pairs and places a left guideline using the icon width from the outer
 * button style. It then aligns the icon container to that guideline according to the style's
 * description position. After construction, callers use the setXApplied methods to swap a button's
 * icon and activated state, and the setSupportsX methods to show or remove single buttons. Every
 * method looks up its button with findViewById on each call, so no view references are held.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import com.fenriro.sdk.core.ext.intValue
import com.fenriro.sdk.core.ui.ext.getDimensionFromOuterStyle
import com.fenriro.sdk.core.ui.ext.getIntFromOuterStyle
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.widget.TitledImageView
import com.fenriro.sdk.veui.R

class EditorActionsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each of these nine arrays holds two drawable ids, with the off icon at index 0 and the on
     * icon at index 1, the order they are built in init. The setXApplied methods index them with
     * applied.intValue().
     */
    private val colorEffectStateIcons: IntArray
    private val visualEffectStateIcons: IntArray
    private val timeEffectStateIcons: IntArray
    private val musicStateIcons: IntArray
    private val textStateIcons: IntArray
    private val stickerStateIcons: IntArray
    private val attachLinkStateIcons: IntArray
    private val interactionsStateIcons: IntArray
    private val maskEffectsStateIcons: IntArray

    init {
        // Inflation must come first, because the guideline and container lookups below and every
        // public setter find their views by id inside this layout.
        context.layoutInflater.inflate(R.layout.view_editor_actions, this)

        // Attributes not set in XML come back from getIconOrDefault as R.drawable.ic_default, so
        // every array slot holds a drawable id.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditorActionsView)

        colorEffectStateIcons = intArrayOf(
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_color_effect_off),
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_color_effect_on)
        )

        visualEffectStateIcons = intArrayOf(
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_visual_effect_off),
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_visual_effect_on)
        )

        timeEffectStateIcons = intArrayOf(
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_time_effect_off),
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_time_effect_on)
        )

        musicStateIcons = intArrayOf(
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_music_effect_off),
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_music_effect_on)
        )

        textStateIcons = intArrayOf(
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_text_off),
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_text_on)
        )

        stickerStateIcons = intArrayOf(
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_sticker_off),
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_sticker_on)
        )

        attachLinkStateIcons = intArrayOf(
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_attach_link_off),
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_attach_link_on)
        )

        interactionsStateIcons = intArrayOf(
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_interactions_off),
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_interactions_on)
        )

        maskEffectsStateIcons = intArrayOf(
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_masks_off),
            getIconOrDefault(typedArray, R.styleable.EditorActionsView_editor_act_icon_masks_on)
        )

        // Icon width comes from the iconWidth item of the theme's editorActionButtonStyle, with
        // action_icon_size passed as the fallback pixel size.
        val iconSize = context.getDimensionFromOuterStyle(
            R.attr.editorActionButtonStyle,
            R.attr.iconWidth,
            context.resources.getDimensionPixelSize(R.dimen.action_icon_size)
        )

        val leftMargin = context.resources.getDimensionPixelSize(R.dimen.editor_action_icon_start_margin)

        // The guideline is placed at the centre of the first icon column. For example, a 16 px
        // start margin and a 48 px icon give 16 + 48 / 2 = 40 px. Integer division drops the half
        // pixel for odd sizes, so a 47 px icon gives 16 + 23 = 39 px.
        findViewById<Guideline>(R.id.guidelineLeft).setGuidelineBegin(leftMargin + iconSize / 2)

        // Alignment follows the descriptionPosition item of the same outer style, with the NONE id
        // passed as the default value.
        alignIcons(
            TitledImageView.DescriptionPosition.getFromId(
                context.getIntFromOuterStyle(
                    R.attr.editorActionButtonStyle,
                    R.attr.descriptionPosition,
                    TitledImageView.DescriptionPosition.NONE.id
                )
            )
        )

        // Recycled only after all icon attributes have been copied into the arrays above; the
        // TypedArray must not be read after this call.
        typedArray.recycle()
    }

    /**
     * Returns the drawable id stored at iconIndex, or R.drawable.ic_default when the attribute is
     * absent, since getResourceId returns its default value in that case.
     */
    private fun getIconOrDefault(typedArray: TypedArray, iconIndex: Int): Int {
        return typedArray.getResourceId(
            iconIndex,
            R.drawable.ic_default
        )
    }

    /**
     * Changes only the horizontal constraints of iconsContainer by cloning the current
     * constraints, editing them and applying them back, so the constraints on other children stay
     * as inflated.
     */
    private fun alignIcons(descriptionPosition: TitledImageView.DescriptionPosition) {
        when (descriptionPosition) {
            // With titles below the icons, both the START and END of the container are tied to the
            // guideline. A guideline has no width, so the container is centred on that line at the
            // first icon's centre, and its children are centred too.
            TitledImageView.DescriptionPosition.BOTTOM -> {
                findViewById<LinearLayout>(R.id.iconsContainer).gravity = Gravity.CENTER
                val constraintSet = ConstraintSet()
                constraintSet.clone(this)
                constraintSet.connect(
                    /* startID = */
                    findViewById<LinearLayout>(R.id.iconsContainer).id,
                    /* startSide = */
                    ConstraintSet.END,
                    /* endID = */
                    findViewById<Guideline>(R.id.guidelineLeft).id,
                    /* endSide = */
                    ConstraintSet.END
                )
                constraintSet.connect(
                    /* startID = */
                    findViewById<LinearLayout>(R.id.iconsContainer).id,
                    /* startSide = */
                    ConstraintSet.START,
                    /* endID = */
                    findViewById<Guideline>(R.id.guidelineLeft).id,
                    /* endSide = */
                    ConstraintSet.START
                )
                constraintSet.applyTo(this)
            }
            else -> {
                // For any other position only START is tied to the guideline and the children are
                // packed to the start, so the container's left edge begins at the guideline.
                findViewById<LinearLayout>(R.id.iconsContainer).gravity = Gravity.START
                val constraintSet = ConstraintSet()
                constraintSet.clone(this)
                constraintSet.connect(
                    findViewById<LinearLayout>(R.id.iconsContainer).id,
                    ConstraintSet.START,
                    findViewById<Guideline>(R.id.guidelineLeft).id,
                    ConstraintSet.START
                )
                constraintSet.applyTo(this)
            }
        }
    }

    /**
     * Shows the on icon when applied is true and the off icon otherwise, and copies the flag into
     * the activated state so state-dependent drawables or colours on the button can follow it.
     * Each setXApplied method below does the same for its own button and icon pair.
     */
    fun setColorEffectsApplied(applied: Boolean) {
        findViewById<TitledImageView>(R.id.editorLutsEffectsBtn).setImageResource(colorEffectStateIcons[applied.intValue()])
        findViewById<TitledImageView>(R.id.editorLutsEffectsBtn).isActivated = applied
    }

    fun setVisualEffectsApplied(applied: Boolean) {
        findViewById<TitledImageView>(R.id.editorVisualEffectsBtn).setImageResource(visualEffectStateIcons[applied.intValue()])
        findViewById<TitledImageView>(R.id.editorVisualEffectsBtn).isActivated = applied
    }

    fun setMaskEffectsApplied(applied: Boolean) {
        findViewById<TitledImageView>(R.id.editorMaskEffectsBtn).setImageResource(maskEffectsStateIcons[applied.intValue()])
        findViewById<TitledImageView>(R.id.editorMaskEffectsBtn).isActivated = applied
    }

    fun setTimeEffectsApplied(applied: Boolean) {
        findViewById<TitledImageView>(R.id.editorTimeEffectsBtn).setImageResource(timeEffectStateIcons[applied.intValue()])
        findViewById<TitledImageView>(R.id.editorTimeEffectsBtn).isActivated = applied
    }

    fun setMusicApplied(applied: Boolean) {
        findViewById<TitledImageView>(R.id.editorMusicBtn).setImageResource(musicStateIcons[applied.intValue()])
        findViewById<TitledImageView>(R.id.editorMusicBtn).isActivated = applied
    }

    fun setTextApplied(applied: Boolean) {
        findViewById<TitledImageView>(R.id.editorTextBtn).setImageResource(textStateIcons[applied.intValue()])
        findViewById<TitledImageView>(R.id.editorTextBtn).isActivated = applied
    }

    fun setStickerApplied(applied: Boolean) {
        findViewById<TitledImageView>(R.id.editorStickersBtn).setImageResource(stickerStateIcons[applied.intValue()])
        findViewById<TitledImageView>(R.id.editorStickersBtn).isActivated = applied
    }

    fun setAttachLinkApplied(applied: Boolean) {
        findViewById<TitledImageView>(R.id.editorAttachLinkEffectsBtn).setImageResource(attachLinkStateIcons[applied.intValue()])
        findViewById<TitledImageView>(R.id.editorAttachLinkEffectsBtn).isActivated = applied
    }

    fun setInteractionEffectApplied(applied: Boolean) {
        findViewById<TitledImageView>(R.id.editorInteractionsBtn).setImageResource(interactionsStateIcons[applied.intValue()])
        findViewById<TitledImageView>(R.id.editorInteractionsBtn).isActivated = applied
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden button takes no space in the layout; each
     * setSupportsX method below works the same way.
     */
    fun setSupportsTimeEffects(flag: Boolean) {
        findViewById<TitledImageView>(R.id.editorTimeEffectsBtn).visibility = if (flag) View.VISIBLE else View.GONE
    }

    fun setSupportsVisualEffects(flag: Boolean) {
        findViewById<TitledImageView>(R.id.editorVisualEffectsBtn).visibility =
            if (flag) View.VISIBLE else View.GONE
    }

    fun setSupportsMaskEffects(flag: Boolean) {
        findViewById<TitledImageView>(R.id.editorMaskEffectsBtn).visibility =
            if (flag) View.VISIBLE else View.GONE
    }

    fun setSupportsMusicMixer(flag: Boolean) {
        findViewById<TitledImageView>(R.id.editorMusicBtn).visibility = if (flag) View.VISIBLE else View.GONE
    }

    fun setSupportsColorEffects(flag: Boolean) {
        findViewById<TitledImageView>(R.id.editorLutsEffectsBtn).visibility = if (flag) View.VISIBLE else View.GONE
    }

    fun setSupportsAttachLinkEffects(flag: Boolean) {
        findViewById<TitledImageView>(R.id.editorAttachLinkEffectsBtn).visibility =
            if (flag) View.VISIBLE else View.GONE
    }

    fun setSupportsInteractions(flag: Boolean) {
        findViewById<TitledImageView>(R.id.editorInteractionsBtn).visibility = if (flag) View.VISIBLE else View.GONE
    }

    fun setSupportsStickers(flag: Boolean) {
        findViewById<TitledImageView>(R.id.editorStickersBtn).visibility = if (flag) View.VISIBLE else View.GONE
    }

    fun setSupportsTextOnVideo(flag: Boolean) {
        findViewById<TitledImageView>(R.id.editorTextBtn).visibility = if (flag) View.VISIBLE else View.GONE
    }

    /**
     * Unlike the other toggles, this one targets a TextView, editorViewConfigBtn, and has no icon
     * pair.
     */
    fun setSupportsConfigView(flag: Boolean) {
        findViewById<TextView>(R.id.editorViewConfigBtn).visibility = if (flag) View.VISIBLE else View.GONE
    }
}
