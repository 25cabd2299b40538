/*
 * Dialog click handler that turns off the link preview on its owning post screen: clears the show
 * flag, hides the preview layout (GONE, 8), drops the preview model.
 */
package com.lordato.view.create_endorsement;

import android.content.DialogInterface;

class CreatePostActivity$3 implements DialogInterface.OnClickListener {
    final CreatePostActivity this$0;

    CreatePostActivity$3(CreatePostActivity createPostActivity) {
        this.this$0 = createPostActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.this$0.ShowUrlPreview = false;
        this.this$0.previewLayout.setVisibility(8);
        this.this$0.urlPreviewModel = null;
    }
}
