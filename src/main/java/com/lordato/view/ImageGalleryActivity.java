package com.lordato.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lordato.utils.Globel_Endorsement;

import java.util.ArrayList;

/**
 * Shows the images held in the static Globel_Endorsement.bitmap_images, which must be set before
 * this starts.
 */
public class ImageGalleryActivity extends FragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        ImageButton back = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);

        TextView title = (TextView) findViewById(com.garlaren.lordato.view.R.id.textview);

        // Copying a null list throws NullPointerException, which happens once another gallery's
        // onDestroy has cleared it.
        ArrayList list = new ArrayList<>(Globel_Endorsement.bitmap_images);

        if (list.size() > 0) {
            // The count is shown only when there is at least one image, for example "3 " followed
            // by the photos string.
            title.setText(String.format("%d " + getString(R.string.photos), list.size()));
        }

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ImageGalleryActivity.this.finish();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared list once the screen is closing, so the next caller must fill it again
        // before opening this screen. A configuration change keeps it for the recreated screen.
        if (isFinishing()) {
            Globel_Endorsement.bitmap_images = null;
        }
    }
}
