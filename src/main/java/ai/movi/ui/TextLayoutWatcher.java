/*
 * Re-centres the remix text editor inside the overlay after every text edit, sizing it from the
 * overlay's measured editor width and height and positioning it with absolute layout params.
 */
package ai.movi.ui;

import ai.movi.internal.viewAnimator.AbsoluteLayout;

import android.text.Editable;
import android.text.TextWatcher;

public final class TextLayoutWatcher implements TextWatcher {

    final RemixTextOverlay host;

    TextLayoutWatcher(RemixTextOverlay host) {
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // In landscape the editor is lifted above the center
        int offsetY = 0;
        // Square overlays count as landscape, and there the editor sits two editor heights above
        // centre: a 1920x1080 host with a 400x100 editor gives x 760 and y (1080-100)/2-200 = 290.
        if (host.getWidth() >= host.getHeight()) {
            offsetY = 2 * RemixTextOverlay.measureTextEditorHeight(host);
        }

        int textEditorWidth = RemixTextOverlay.measureTextEditorWidth(host);
        int textEditorHeight = RemixTextOverlay.measureTextEditorHeight(host);

        RemixTextOverlay.getTextEditor(host).setLayoutParams(new AbsoluteLayout.LayoutParams(
                (host.getWidth() - textEditorWidth) / 2, (((host.getHeight()) - textEditorHeight) / 2) - offsetY,
                textEditorWidth, textEditorHeight));
        host.forceLayout();
    }
}
