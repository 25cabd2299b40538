package com.dradetra.musictok.SimpleClasses;

import android.os.Bundle;

/**
 * Hands a fragment's result back to the screen that opened it.
 */
public interface Fragment_Callback {

    void Responce(Bundle bundle);
}
