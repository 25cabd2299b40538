/*
 * Each layout turns a content state and canvas size into a view's target properties: an alpha
 * followed by four numbers for position and size, with fixed insets in canvas units. Layouts that
 * read no other state show their view by alpha alone in the states they name and keep computing
 * geometry while hidden, so a hidden view still has a defined place to animate from. The
 * visibility action is the only part that touches a real View, and it acts on the phases around an
 * animation.
 */
package ai.movi

import ai.movi.internal.viewAnimator.AnimationFlags
import ai.movi.internal.viewAnimator.AnimationPhase
import ai.movi.internal.viewAnimator.TransformData
import ai.movi.internal.viewAnimator.ViewProperties
import ai.movi.ui.PlayerControlsAnimator.ContentState
import ai.movi.ui.PlayerControlsAnimator.ContentStateKind
import android.view.View
import kotlin.math.min

internal val animationDuration = Time.milliseconds(200.0)

internal val subtitleLayout: (TransformData<ContentState>) -> ViewProperties = {
    var height = it.canvasHeight - 20f
    val alpha: Float
    when (it.state.contentState) {
        // Height starts at canvas minus 20, then loses 34 more here. For a 400-high canvas that
        // gives 380, or 346 in these states.
        ContentStateKind.PlayingUI,
        ContentStateKind.PlayingRemix,
        ContentStateKind.TranscodingDone,
        ContentStateKind.TranscodingCancel -> {
            alpha = 1f
            // Shrinks to make room for the bottom controls in these states
            height = height - 44f + 10f
        }
        ContentStateKind.PlayingNoUI,
        ContentStateKind.SettingsMenu -> alpha = 1f
        // Alpha drops to 0, but the height stays at the full 380-style value.
        ContentStateKind.Transcoding,
        ContentStateKind.Loading,
        ContentStateKind.Stopped,
        ContentStateKind.Error -> alpha = 0f
    }
    ViewProperties(alpha, 10f, 10f, it.canvasWidth - 20f, height)
}

/**
 * A 44-high strip along the bottom edge, the same 44 the subtitle layout gives up in PlayingUI.
 */
internal val timelineLayout: (TransformData<ContentState>) -> ViewProperties = {
    ViewProperties(
        if (it.state.contentState == ContentStateKind.PlayingUI) 1f else 0f,
        10f,
        it.canvasHeight - 44f,
        it.canvasWidth - 20f,
        44f
    )
}

/**
 * The side is 70% of the shorter canvas edge, centred. For 1000x500 the side is 350 at origin
 * (325, 75).
 */
internal val errorIconLayout: (TransformData<ContentState>) -> ViewProperties = {
    val side = .7f * (if (it.canvasWidth > it.canvasHeight) it.canvasHeight else it.canvasWidth)
    ViewProperties(
        if (it.state.contentState == ContentStateKind.Error) 1f else 0f,
        .5f * (it.canvasWidth - side),
        .5f * (it.canvasHeight - side),
        side,
        side
    )
}

/**
 * Subtracting 25, half of the 50 size, from the canvas midpoint centres the spinner.
 */
internal val loadingSpinnerLayout: (TransformData<ContentState>) -> ViewProperties = {
    ViewProperties(
        if (it.state.contentState == ContentStateKind.Loading) 1f else 0f,
        .5f * it.canvasWidth - 25f,
        .5f * it.canvasHeight - 25f,
        50f,
        50f
    )
}

internal val visibilityAction: (AnimationPhase, ContentState, View) -> Unit =
    { action, state, view ->
        when (action) {
            // The view becomes VISIBLE before a fade into Loading so the fade can be seen. It
            // becomes GONE only after a fade out of Loading ends. Other phases do nothing.
            AnimationPhase.PreAnimation -> if (state.contentState == ContentStateKind.Loading) view.visibility =
                View.VISIBLE
            AnimationPhase.PostAnimation -> if (state.contentState != ContentStateKind.Loading) view.visibility =
                View.GONE
            else -> {
            }
        }
    }


/**
 * Uses the same centred 50x50 box as the spinner.
 */
internal val stoppedIconLayout: (TransformData<ContentState>) -> ViewProperties = {
    ViewProperties(
        if (it.state.contentState == ContentStateKind.Stopped) 1f else 0f,
        .5f * it.canvasWidth - 25f, .5f * it.canvasHeight - 25f,
        50f, 50f
    )
}

/**
 * The indicator is shown only when no connection is available. For a 400-high canvas bottomY is
 * 365.5, raised to 340.5 in PlayingUI.
 */
internal val networkIndicatorLayout: (TransformData<ContentState>) -> ViewProperties = {
    val bottomY = it.canvasHeight - 22f - 12.5f
    val topY = bottomY - 25f
    ViewProperties(
        if (it.state.connectionAvailable) 0f else 1f,
        10f, if (it.state.contentState == ContentStateKind.PlayingUI) topY else bottomY,
        30f, 25f
    )
}

// Slides in from the bottom edge while the settings menu is open
internal val settingsMenuLayout: (TransformData<ContentState>) -> ViewProperties = {
    val height = min(300f, it.canvasHeight)
    ViewProperties(
        1f,
        0f, if (it.state.contentState == ContentStateKind.SettingsMenu) {
            // The height is capped at 300, so the open menu's top sits that far above the bottom
            // edge.
            it.canvasHeight - height
        } else {
            // When closed, the menu starts exactly at the bottom edge with alpha still 1, so it
            // slides off rather than fading.
            it.canvasHeight
        }, it.canvasWidth, height
    )
}

/**
 * Only opacity is animated because the layout flag is off.
 */
internal val controlsFadeLayout: (TransformData<ContentState>) -> ViewProperties = {
    ViewProperties(
        alpha = when (it.state.contentState) {
            ContentStateKind.PlayingNoUI,
            ContentStateKind.SettingsMenu,
            ContentStateKind.Transcoding,
            ContentStateKind.TranscodingDone,
            ContentStateKind.TranscodingCancel,
            ContentStateKind.PlayingRemix -> 0f
            ContentStateKind.PlayingUI,
            ContentStateKind.Stopped,
            ContentStateKind.Error,
            ContentStateKind.Loading -> 1f
        },
        animationOptions = AnimationFlags(
            alpha = true,
            layout = false
        )
    )
}

/**
 * Covers the whole canvas, and only while Transcoding.
 */
internal val transcodingLayout: (TransformData<ContentState>) -> ViewProperties = {
    ViewProperties(
        if (it.state.contentState == ContentStateKind.Transcoding) 1f else 0f,
        0f, 0f, it.canvasWidth, it.canvasHeight
    )
}
