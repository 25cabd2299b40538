package com.lordato.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.IMManager;
import com.lordato.model.PhoneBookContacts;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppRunner;
import standin.StandIn;

/** Job 6: the users someone follows are listed (api/ContactTrusted/Paginated), and Follow on a row asks api/ContactTrusted. */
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
}
