/*
 * Walks a picked image through the edit flow under Robolectric and checks what comes back to the
 * post. A real 40x30 PNG is written to the cache directory and handed to CreatePostActivity as a
 * selection. Each later screen is then found, launched or given its result by the test itself,
 * because Robolectric does not deliver activity results on its own. The post's adapter is read at
 * the end, and click lays out a list before tapping its first row.
 */
package com.lordato.view.create_endorsement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.adapters.HorizontalImageAdapter;
import com.lordato.model.ImageListingModel;
import com.lordato.view.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** Edit a photo: a post's photo -> EditPhotoActivity -> the photo editor -> the edited photo is in the post's list. */
@RunWith(AppRunner.class)
public class EditPhotoJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void theEditedPhotoIsBackInThePost() throws Exception {
        Context context = standIn.signIn("u1");
        CreatePostActivity post = (CreatePostActivity) standIn.launch(new Intent(context, CreatePostActivity.class)
                .putExtra("Category_Id", 47).putExtra("Intent_Category_name", "Say something"));
        File picked = new File(context.getCacheDir(), "to-edit.png");
        // Writes real PNG bytes so the Uri points at an existing, decodable image; a new RGB image
        // of this size is all black.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
        Uri photo = Uri.fromFile(picked);
        post.onSelected(Collections.singletonList(photo));
        standIn.idle();
        click(post.findViewById(R.id.recycle_view));

        Activity edit = standIn.follow(1, 30);
        assertEquals(EditPhotoActivity.class, edit.getClass());
        click(edit.findViewById(R.id.recycler_view));
        // the photo editor screen, started for its result (211)
        Intent editorIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity editor = standIn.launch(editorIntent);
        // The editor's result is passed back by hand, and passing editorIntent lets Robolectric
        // match it to the edit screen's pending start-for-result request.
        shadowOf(edit).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        standIn.idle();
        standIn.tap(edit, edit.findViewById(R.id.right_text_header)); // Done, in the header
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(true, edit.isFinishing());
        // In the same way, the post gets the edit screen's result code, matched by the intent that
        // started edit, with no data intent.
        shadowOf(post).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        standIn.idle();

        HorizontalImageAdapter images = (HorizontalImageAdapter) ((RecyclerView) post.findViewById(R.id.recycle_view)).getAdapter();
        assertEquals(1, images.getItemCount());
        ImageListingModel edited = images.getItemAtPosition(0);
        assertNotNull(edited.getSettingsList());
        assertEquals(photo, edited.getResultUri());
        assertNotNull(edited.getBitmap());
    }

    private static void click(RecyclerView list) {
        // Without a measure and layout pass the RecyclerView has bound no rows, so
        // findViewHolderForAdapterPosition(0) would return null; a measure spec of 0 means
        // unspecified with size 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }
}
