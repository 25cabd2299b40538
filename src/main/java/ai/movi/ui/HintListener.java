package ai.movi.ui;

/**
 * Callbacks for when a GestureHintView starts and stops showing a hint.
 */
public interface HintListener {

    /**
     * Triggers when hint about to start.
     *
     * @param view view on which hint was triggered
     * @param hint triggered gesture
     */
    void willStartHint(GestureHintView view, GestureHintView.GestureHint hint);

    /**
     * Triggers when hint about to hide.
     *
     * @param view view on which hint was triggered
     * @param hint triggered gesture
     */

    void willStopHint(GestureHintView view, GestureHintView.GestureHint hint);
}
