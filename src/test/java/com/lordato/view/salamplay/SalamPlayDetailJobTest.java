/*
 * Opens the short-video detail screen by post id and checks it against the feed host. The first
 * test waits for the load, then checks that the request path carries the id and that the title,
 * author and like count show. The second test taps the video while the backend's answer is held
 * back, and then lets the load finish. The author must still show after that tap.
 */
package com.lordato.view.salamplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** A short video's post detail (opened by its id, as notifications and profiles do) shows the post. */
@RunWith(AppRunner.class)
public class SalamPlayDetailJobTest {

    /**
     * Gives each test the signed-in setup and the backend whose requests are checked.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void showsThePostFetchedById() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them

        SalamPlayDetailActivity activity = (SalamPlayDetailActivity) standIn.launch(new Intent(context, SalamPlayDetailActivity.class)
                .putExtra("INTENT_SALAMPLAY_DETAIL_ID", "sp-7"));
        standIn.idle();

        // The post is fetched by the id extra, "sp-7", placed before the /User/ path segment.
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("GET feed.example/api/Endorsements/sp-7/User/")));
        assertEquals("Making falafel", ((TextView) activity.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());
        assertEquals("Yusuf", ((TextView) activity.findViewById(R.id.detail_name)).getText().toString());
        // The count shown is the number, a space, then the likes string: "3 " followed by its
        // text.
        assertEquals("3 " + activity.getString(R.string.likes), ((TextView) activity.findViewById(R.id.like_tv)).getText().toString());
    }

    @Test
    public void aTapOnTheVideoWhileThePostLoadsWaitsForIt() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn();

        SalamPlayDetailActivity activity;
        // While this block holds the backend's lock, the post's answer waits, so the tap and the
        // main-looper idle run before any post is there.
        synchronized (standIn.backend()) { // the post has not come yet
            activity = (SalamPlayDetailActivity) standIn.launch(new Intent(context, SalamPlayDetailActivity.class)
                    .putExtra("INTENT_SALAMPLAY_DETAIL_ID", "sp-7"));
            standIn.tap(activity, activity.findViewById(R.id.dynamic_image_view));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the lock is released, idle() lets the post arrive and bind; the author's name shows
        // the early tap left the screen able to load.
        standIn.idle();

        assertEquals("Yusuf", ((TextView) activity.findViewById(R.id.detail_name)).getText().toString());
    }
}
