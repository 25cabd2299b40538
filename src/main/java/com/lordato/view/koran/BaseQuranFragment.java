/*
 * Extends the container fragment base with one private MediaPlayer field and no methods.
 */
package com.lordato.view.koran;

import android.media.MediaPlayer;

import com.lordato.fragment.BaseContainerFragment;

public class BaseQuranFragment extends BaseContainerFragment {
    private MediaPlayer mediaPlayer;


}
