/*
 * Opens images full screen from two sources and checks what each viewer shows. The comment case
 * reaches ImageDetailActivity from a comment row. The article cases share openArticleGallery,
 * which taps the article's first image and returns the gallery it starts; they then check the
 * grid, the detail opened from it and the gallery after recreation. layOut gives lists a fixed
 * 480x1600 size so their rows exist before getChildAt is called.
 */
package com.lordato.view.imagegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lordato.view.ImageGalleryActivity;
import com.lordato.view.R;
import com.lordato.view.comments.CommentsActivity;
import com.lordato.view.services.ArticleDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** Images open full screen; a single image (a comment's) in the detail pager, several (an article's) in the gallery grid. */
@RunWith(AppRunner.class)
public class ImageGalleryJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    private static void layOut(View view) {
        // Exact specs force a full measure; without this pass and the layout below, a RecyclerView
        // has no child views and getChildAt returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    @Test
    public void aCommentsImageOpensFullScreenWithItsAuthor() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn();
        standIn.launch(new Intent(context, CommentsActivity.class).putExtra("1", 1).putExtra("Enorsement_Place_Id", "501"));
        Activity comments = standIn.idle();
        RecyclerView list = comments.findViewById(R.id.recycler_view);
        layOut(list);

        list.getChildAt(1).findViewById(R.id.right_user_upload).performClick(); // Bilal's image comment
        Activity detail = standIn.follow(1, 20);

        assertTrue(String.join("\n", standIn.log()), detail instanceof ImageDetailActivity);
        ViewPager pager = detail.findViewById(R.id.viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Bilal", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
    }

    @Test
    public void anArticlesImagesOpenInTheGridAndOneFullScreen() {
        Activity gallery = openArticleGallery();
        assertTrue(gallery instanceof ImageGalleryActivity);
        // The header counts the images the article hands over, and the grid's item count below
        // must agree with it.
        assertEquals("3 Photos", ((TextView) gallery.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());
        RecyclerView grid = gallery.findViewById(R.id.recycle_view);
        layOut(grid);
        assertEquals(3, grid.getAdapter().getItemCount());

        // Child 1 is the grid's second cell, so the detail's counter reads 2 of 3: the one-based
        // position over the adapter's count.
        grid.getChildAt(1).performClick();
        Activity detail = standIn.follow(1, 20);
        assertTrue(detail instanceof GalleryImageDetailActivity);
        assertEquals("2 of 3", ((TextView) detail.findViewById(R.id.endorsement_name_text_view)).getText().toString());
    }

    /** The gallery keeps its images when it is made anew (as a turn of the phone makes it). */
    @Test
    public void theGalleryKeepsItsImagesAfterATurn() {
        Activity gallery = openArticleGallery();
        // recreate destroys this instance and builds a new one, so the title is read from
        // standIn.top() and not from the stale gallery reference.
        gallery.recreate();
        standIn.idle();
        assertEquals("3 Photos", ((TextView) standIn.top().findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());
    }

    /** An article's images, as a touch on its first image opens them. */
    private Activity openArticleGallery() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn();
        standIn.launch(new Intent(context, ArticleDetailActivity.class).putExtra("Intent_Service_Type", 3).putExtra("newsId", "902"));
        Activity article = standIn.idle();
        ((FrameLayout) article.findViewById(R.id.image_relative_layout)).getChildAt(0).performClick();
        // follow returns the screen this click started; the plain Activity type lets each caller
        // check which class it got.
        return standIn.follow(1, 20);
    }
}
