/*
 * Retry handler for the error view: it resets the message text, then reloads the remix that was
 * playing when transcoding failed, or resumes playback otherwise.
 */
package ai.movi.ui;

import ai.movi.MoviPlayer;
import ai.movi.internal.Remix;
import ai.movi.internal.TranscodeState;

import android.view.View;
import android.widget.TextView;

final class ErrorRetryClickListener implements View.OnClickListener {

    final ErrorView host;

    @Override
    public final void onClick(View view) {

        TextView errorText = ErrorView.getErrorText(host);
        errorText.setText("An error has occurred:");
        Remix playingRemix = ErrorView.getPlayingRemix(host);
        // Reloading happens only when the state is ERROR and a remix is known; any other case,
        // including ERROR with no remix, falls through to play().
        if (ErrorView.getState(host) == TranscodeState.ERROR && playingRemix != null) {
            // replay currently playing
            MoviPlayer player = ErrorView.getPlayerOf(host);
            if (player != null) {
                player.setRemixMedia(playingRemix);
            }
        } else {
            // resume playback
            MoviPlayer player = ErrorView.getPlayerOf(host);
            if (player != null) {
                player.play();
            }
        }
    }

    ErrorRetryClickListener(ErrorView host) {
        this.host = host;
    }
}
