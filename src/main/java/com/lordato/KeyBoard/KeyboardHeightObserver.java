package com.lordato.KeyBoard;

/**
 * Keyboard Height Observer
 */
public interface KeyboardHeightObserver {

    /**
     * get keyboard height and orientation
     * @param height height
     * @param orientation orientation
     */
    void onKeyboardHeightChanged(int height, int orientation);

}
