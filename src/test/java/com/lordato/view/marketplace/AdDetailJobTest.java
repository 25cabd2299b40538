package com.lordato.view.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradetra.musictok.marketplace.MPAdsDetailActivity;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.AppRunner;
import standin.StandIn;

/**
 * The marketplace: an ad opened by id (as a notification opens it) shows the ad and what it is (its title on
 * the screen); a touch on the like button likes it (the heart turns to the liked colour) and the like reaches the backend;
 * Follow keeps the ads as they were and draws them as followed; a touch on the Call word of a phone ad dials.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
public class AdDetailJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/c/data");

    @Test
    public void opensAnAdAndLikesIt() {
        // a signed-in user (guests get the sign-in dialog instead of a like)
        Context context = standIn.signIn("u1");
        Activity detail = standIn.launch(new Intent(context, MPAdsDetailActivity.class).putExtra("Enorsement_Place_Id", "501"));
        standIn.idle();
        assertTrue(standIn.backend().stored("feed.example/api/Marketplace/MarketplaceAd").contains("501"));
        RecyclerView pager = detail.findViewById(R.id.container);
        RecyclerView.ViewHolder ad = pager.findViewHolderForAdapterPosition(0);
        TextView title = ad.itemView.findViewById(R.id.tvAdTitle);
        assertEquals("Used phone", title.getText().toString());
        assertTrue("the title is not on the screen", title.isShown() && title.getGlobalVisibleRect(new Rect()));
        assertEquals("2", ((TextView) ad.itemView.findViewById(R.id.like_txt)).getText().toString());
        ImageView heart = ad.itemView.findViewById(R.id.like_image);
        int notLiked = ((GradientDrawable) heart.getDrawable()).getColor().getDefaultColor();

        standIn.tap(detail, ad.itemView.findViewById(R.id.like_layout));
        standIn.idle();
        assertEquals("3", ((TextView) ad.itemView.findViewById(R.id.like_txt)).getText().toString());
        assertNotEquals("liked looks as not liked", notLiked, ((GradientDrawable) heart.getDrawable()).getColor().getDefaultColor());
        String like = standIn.backend().stored("feed.example/api/Endorsements/Like");
        assertTrue(like, like.contains("\"Id\":501") && like.contains("\"userId\":\"u1\"") && like.contains("\"isLiked\":true"));

        // Follow the seller: the same ads, each of the seller's drawn without its Follow button
        int ads = pager.getAdapter().getItemCount();
        standIn.tap(detail, ad.itemView.findViewById(R.id.tvFollow));
        standIn.idle();
        assertEquals(ads, pager.getAdapter().getItemCount());
        pager.scrollToPosition(1); // ad 502 of the same seller, a phone ad
        standIn.idle();
        View phoneAd = pager.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, phoneAd.findViewById(R.id.tvFollow).getVisibility());
        TextView call = phoneAd.findViewById(R.id.tvContact);
        assertEquals("Call", call.getText().toString());
        standIn.tap(detail, call);
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("the Call word does not dial", dial != null && Intent.ACTION_DIAL.equals(dial.getAction()));
        assertEquals("tel:+923001234567", dial.getDataString());
    }
}
