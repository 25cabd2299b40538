/*
 * Checks blocking from another user's profile. Signed in as u1, the test opens u2's profile, picks
 * Block from the header menu and confirms the alert. It then requires a stored block request that
 * names both users, and a read of u2's details sent after that request.
 */
package com.lordato.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AppRunner;
import standin.StandIn;

/** Block a user: the menu of another user's profile blocks them (after asking); then the profile is read again. */
@RunWith(AppRunner.class)
public class BlockUserJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void theProfileMenuBlocksTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        standIn.signIn("u1");
        UserDetailActivity profile = (UserDetailActivity) standIn.launch(
                new Intent(app, UserDetailActivity.class).putExtra("VIEW_USER_PROFILE_ID", "u2"));
        standIn.idle();

        // The header's right button opens the menu dialog read below.
        profile.findViewById(com.garlaren.lordato.view.R.id.right_button_header).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("Block", ((TextView) menu.findViewById(R.id.block_text_view)).getText().toString());
        menu.findViewById(R.id.block_text_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        standIn.idle();

        String blocked = standIn.backend().stored("backend.example/api/User/Block");
        // contains checks plain text, so u1 and u2 may sit in any field of the body.
        assertTrue(blocked, blocked.contains("\"IsBlocked\":true") && blocked.contains("u2") && blocked.contains("u1"));
        // then the profile is read again (a blocked user's profile as the backend now gives it)
        java.util.List<String> received = standIn.backend().received();
        int block = -1;
        // The loop keeps the index of the last PUT to the block endpoint. If there is none, block
        // stays -1, and the && makes the assert fail before subList is reached.
        for (int i = 0; i < received.size(); i++) if (received.get(i).startsWith("PUT backend.example/api/User/Block")) block = i;
        // subList starts at the block request, so only a detail read sent after it counts.
        assertTrue(String.join("\n", received), block >= 0 && received.subList(block, received.size()).stream()
                .anyMatch(r -> r.startsWith("GET identity.example/api/OtherUserDetail") && r.contains("otherId=u2")));
    }
}
