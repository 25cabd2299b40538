package com.lordato.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.IMManager;
import com.lordato.model.PhoneBookContacts;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/**
 * The users someone follows are listed (api/ContactTrusted/Paginated), and Follow on a row asks api/ContactTrusted;
 * the share toggle in the corner opens Facebook, Twitter, email and SMS, each sharing the user's name and the store link.
 */
@RunWith(AppRunner.class)
public class FollowingJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void listsTheFollowedUsersAndFollowsOne() {
        Context app = standIn.signIn("u1"); // as the app's sign-in leaves it; the user's details also hold the count followed
        PhoneBookContacts me = IMManager.getIMManager().getContactById("u1");
        me.setTrustedCount("2");
        IMManager.getIMManager().saveContactById(me);
        Intent intent = new Intent(app, UserFollowerActivity.class).putExtra("trustedFilter", "following")
                .putExtra("user_trusted", "u2");
        UserFollowerActivity activity = (UserFollowerActivity) standIn.launch(intent);
        standIn.idle();

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST backend.example/api/ContactTrusted/Paginated")));
        RecyclerView users = activity.findViewById(R.id.recycler_view);
        assertEquals(2, users.getAdapter().getItemCount());
        users.measure(0, 0);
        users.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder first = users.findViewHolderForAdapterPosition(0);
        assertEquals("Bilal", ((TextView) first.itemView.findViewById(R.id.trusted_name)).getText().toString());

        first.itemView.findViewById(R.id.action_button).performClick();
        standIn.idle();
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("PUT backend.example/api/ContactTrusted ")));
        assertEquals("3", IMManager.getIMManager().getContactById("u1").getTrustedCount()); // one more followed
    }

    @Test
    public void theShareToggleSendsTheUsersNameAndTheStoreLink() {
        Context app = standIn.signIn("u1");
        // the user's own profile opens the followers as LoggedUserProfileFragment does
        UserFollowerActivity activity = (UserFollowerActivity) standIn.launch(new Intent(app, UserFollowerActivity.class)
                .putExtra("user_trusted", "u1").putExtra("trustedFilter", "trustedBy"));
        standIn.idle();
        eachShareChoiceSendsTheUsersNameAndTheStoreLink(standIn, activity);
    }

    /**
     * The signed-in u1 named Amina (as the sign-in's user details give it), with the internet permission granted at install
     * (for Facebook's dialog) and an SMS app, as a phone has them: each choice of the screen's share toggle, opened by touch
     * (Facebook, Twitter, email, SMS: the row opens to the toggle's start), starts a share with her name and the store link.
     */
    public static void eachShareChoiceSendsTheUsersNameAndTheStoreLink(StandIn standIn, Activity activity) {
        Context app = RuntimeEnvironment.getApplication();
        PhoneBookContacts me = IMManager.getIMManager().getContactById("u1");
        me.setFirstName("Amina");
        IMManager.getIMManager().saveContactById(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        ComponentName sms = new ComponentName("com.android.messaging", "com.android.messaging.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        smsto.addDataScheme("smsto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, smsto);
        String link = LocalCacheDataHandler.getAppStoreUrl(app);

        ViewGroup share = activity.findViewById(R.id.button_expandable_110_250);
        assertNotNull("no share toggle on the screen", share);
        for (int choice = 0; choice < 4; choice++) {
            standIn.tap(activity, share.getChildAt(share.getChildCount() - 1)); // the toggle
            standIn.idle();
            standIn.tap(activity, share.getChildAt(choice));
            shadowOf(Looper.getMainLooper()).idle(); // the tap's click runs on the main looper
            Intent sent = shadowOf(activity).getNextStartedActivity();
            String all = Uri.decode(String.valueOf(sent.getDataString())) + " " + text(sent.getExtras());
            assertTrue(choice + ": " + all, all.contains("Amina") && all.contains(link));
        }
    }

    /** Everything an intent's extras hold, bundles within included. */
    private static String text(Bundle extras) {
        StringBuilder out = new StringBuilder();
        for (String key : extras == null ? java.util.Collections.<String>emptySet() : extras.keySet()) {
            Object value = extras.get(key);
            out.append(key).append('=').append(value instanceof Bundle ? text((Bundle) value) : value).append('\n');
        }
        return out.toString();
    }
}
