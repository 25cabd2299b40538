/*
 * Checks the referral reward screen. Two invitees are placed in SharedInstance's map under
 * REWARDS_REF_LIST before the activity is created. The test then checks that the count text and
 * the list both show two, and that tapping Done finishes the screen and removes the entry from the
 * map.
 */
package com.lordato.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.application.SharedInstance;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import im.getsocial.sdk.invites.ReferralUser;
import standin.AppRunner;
import standin.StandIn;

/** The referral reward screen shows the rewarded invitees (as GSManager hands them on) and closes. */
@RunWith(AppRunner.class)
public class GSRewardJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void showsTheInviteesAndCloses() {
        ArrayList<ReferralUser> invitees = new ArrayList<>();
        invitees.add(new ReferralUser("u1", "Amina", Collections.emptyMap(), "app_install", 0, Collections.emptyMap()));
        invitees.add(new ReferralUser("u2", "Omar", Collections.emptyMap(), "app_install", 0, Collections.emptyMap()));
        // The list must be in the shared map before setup, because the activity is created,
        // started and resumed inside setup.
        SharedInstance.getInstance().getSharedHashMap().put("REWARDS_REF_LIST", invitees);

        GSRewardActivity activity = Robolectric.buildActivity(GSRewardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GSRewardActivity.class)).setup().get();

        // The count is the number of invitees followed by a space and the localized label, so it
        // reads "2 " plus that string.
        assertEquals("2 " + activity.getString(R.string.gs_reward_invitees),
                ((TextView) activity.findViewById(R.id.accept_invite_count_tv)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycle_view)).getAdapter().getItemCount());

        standIn.tap(activity, activity.findViewById(R.id.button2)); // Done, below the invitees
        standIn.idle();

        assertTrue(activity.isFinishing());
        // The entry must be gone after Done, so that a later opening of the screen does not show
        // these invitees again.
        assertNull(SharedInstance.getInstance().getSharedHashMap().get("REWARDS_REF_LIST"));
    }
}
