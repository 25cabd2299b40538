package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordato.adapters.ReceiptHistoryRecyclerAdapter;
import com.lordato.adapters.pagerAdapter.ReceiptFragmentPagerAdapter;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.AppRunner;
import standin.StandIn;

/** The receipts screen shows its upload and history tabs; the history lists the user's receipts by day. */
@RunWith(AppRunner.class)
public class ReceiptJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void historyTabListsTheReceiptsByDay() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them

        ReceiptActivity activity = (ReceiptActivity) standIn.launch(new Intent(context, ReceiptActivity.class));
        standIn.idle();

        assertEquals(2, ((TabLayout) activity.findViewById(R.id.view_pager_slides)).getTabCount());
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("GET backend.example/api/receipt/get/userid/")));
        ViewPager pager = activity.findViewById(R.id.pager);
        RecyclerView history = ((ReceiptFragmentPagerAdapter) pager.getAdapter()).getRegisteredFragment(1)
                .getView().findViewById(R.id.recycle_view);
        ReceiptHistoryRecyclerAdapter adapter = (ReceiptHistoryRecyclerAdapter) history.getAdapter();
        assertEquals(2, adapter.getNumberOfSections());
        assertEquals(2, adapter.getNumberOfItemsInSection(0));
    }

    /** Upload: the photo the editor hands back after a touch on the add tile shows as a tile beside it;
     *  a touch on the tile's close removes it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is decoded for the tile
    public void anAddedPhotoShowsAsATileAndItsCloseRemovesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn();
        ReceiptActivity activity = (ReceiptActivity) standIn.launch(new Intent(context, ReceiptActivity.class));
        standIn.idle();
        View upload = ((ReceiptFragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter())
                .getRegisteredFragment(0).getView();
        standIn.tap(activity, upload.findViewById(R.id.add_image)); // starts the photo editor (not in this build)
        // the editor's answer (211) with the edited photo
        File photo = new File(context.getCacheDir(), "receipt.png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        activity.onActivityResult(211, Activity.RESULT_OK, new Intent().putExtra("RESULT_IMAGE_URI", Uri.fromFile(photo)));

        ViewGroup tiles = upload.findViewById(R.id.adding_selected_images);
        long end = System.currentTimeMillis() + 60_000; // compressed off the main thread first; the bound guards a hang
        while (tiles.getChildCount() == 0 && System.currentTimeMillis() < end) {
            standIn.idle();
        }
        assertEquals(1, tiles.getChildCount());
        assertEquals(View.VISIBLE, tiles.getVisibility());
        View close = tiles.getChildAt(0).findViewById(R.id.close);
        standIn.idle();
        assertTrue(close.getWidth() > 0 && close.isShown());
        standIn.tap(activity, close);
        standIn.idle();
        assertEquals(0, tiles.getChildCount());
    }
}
