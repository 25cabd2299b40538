package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrirex.IMManager;
import com.lordato.model.PhoneBookContacts;
import com.lordato.view.R;
import com.lordato.view.comments.CommentsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import standin.AppRunner;
import standin.StandIn;

/** Article actions: the article opened from the listing is liked on the engagement host, its comments open, and it is shared by mail with its link. */
@RunWith(AppRunner.class)
public class ArticleDetailJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void likesOpensCommentsAndSharesTheArticle() throws Exception {
        Activity activity = openArticle();
        // the phone's mail app
        Context app = RuntimeEnvironment.getApplication();
        ComponentName mailApp = new ComponentName("com.android.email", "com.android.email.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "plain/text");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mailApp, send);
        TextView likes = activity.findViewById(R.id.like_tv);
        assertEquals("Charity run", ((TextView) activity.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());
        assertEquals("2 Likes", likes.getText().toString());

        activity.findViewById(R.id.like_image_button).performClick();
        standIn.idle();
        assertEquals("3 Likes", likes.getText().toString()); // the host took the like: not turned back
        String like = standIn.backend().stored("engagement.example/service/like");
        assertTrue(like, like.contains("\"ServiceId\":902") && like.contains("\"ServiceType\":11"));

        activity.findViewById(R.id.comment_image_button).performClick();
        Intent comments = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(902, comments.getIntExtra("SERVICE_ID", 0));
        assertEquals(1, comments.getIntExtra("ARG_COMMENT_COUNT", 0));

        activity.findViewById(R.id.share_tv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_email).performClick();
        Intent mail = null;
        for (int i = 0; i < 600 && mail == null; i++) { // the share sheet hands the mail on 1 s later, on a Timer thread
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
            mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("https://www.app.example/news") && text.endsWith("902"));

        // the comments page shows the field for a new comment on the screen
        Activity page = standIn.launch(comments);
        standIn.idle();
        View field = page.findViewById(R.id.send_message);
        int[] at = new int[2];
        field.getLocationInWindow(at);
        assertTrue(at[1] + "+" + field.getHeight(), field.getHeight() > 0
                && at[1] + field.getHeight() <= page.getWindow().getDecorView().getHeight());
    }

    /** On a phone with no mail app and no browser, the article's mail and tweet shares start nothing and the app goes on. */
    @Test
    public void sharesWithNoAppForThemDoNotCrash() throws InterruptedException {
        Activity activity = openArticle();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as Android: a start no app takes throws
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            for (int choice : new int[]{R.id.btn_email, R.id.btn_tw}) {
                activity.findViewById(R.id.share_tv).performClick();
                Set<Thread> before = Thread.getAllStackTraces().keySet();
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
                for (Thread timer : Thread.getAllStackTraces().keySet()) {
                    // the share's Timer thread ends after its one task, once its Timer is collected
                    for (long end = System.currentTimeMillis() + 60_000; !before.contains(timer) && timer.getName().startsWith("Timer-") && timer.isAlive(); timer.join(100)) {
                        assertTrue("the share's timer did not end", System.currentTimeMillis() < end);
                        System.gc();
                    }
                }
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    private Activity openArticle() {
        standIn.signIn("u7");
        PhoneBookContacts me = IMManager.getIMManager().getContactById("u7");
        me.setFirstName("Amina"); // as the sign-in's user details give it
        IMManager.getIMManager().saveContactById(me);
        Activity activity = standIn.launch(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("Intent_Service_Type", 11).putExtra("newsId", "902").putExtra("Intent_Widget_Navigation_Type", "NEWS"));
        standIn.idle();
        return activity;
    }
}
