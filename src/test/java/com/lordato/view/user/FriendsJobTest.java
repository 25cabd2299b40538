/*
 * Drives FriendsActivity on its requests tab (Intent_Position 1) with user u1 signed in, then
 * checks both the request list and the suggestions under it against what the backend recorded. The
 * two tab lists sit in nested fragments: the FriendsMultiSectionFragment is a child of the
 * fragment in fragment_container, and the ConnectFriendsFragment holding the suggestions is a
 * child of that. Each test launches, idles, locates these views by walking the child fragment
 * managers, and only then taps and idles again before asserting on the recorded requests and the
 * adapters.
 */
package com.lordato.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.fragment.friends.ConnectFriendsFragment;
import com.lordato.fragment.friends.FriendsMultiSectionFragment;
import com.lordato.layouts.FancyDrawableButton;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppRunner;
import standin.StandIn;

/** The friend requests tab lists the incoming requests (api/FriendRequests/GetList) and below them the suggested users (api/Contacts/ConnectSuggestions); accepting one asks api/Queue/FriendCycle/ProcessRequest. */
@RunWith(AppRunner.class)
public class FriendsJobTest {

    /**
     * JUnit makes this rule anew for each test; the users, names and counts asserted below depend
     * on the data under src/test/resources/b/data.
     */
    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void listsTheRequestsAndAcceptsOne() {
        Context context = standIn.signIn("u1");

        // as the friend-request notification opens it: the requests tab
        FriendsActivity activity = (FriendsActivity) standIn.launch(new Intent(context, FriendsActivity.class).putExtra("Intent_Position", 1));
        standIn.idle();
        // The message is the whole list of received requests, so a failure shows what the screen
        // did send.
        assertTrue(standIn.backend().received().toString(), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST backend.example/api/FriendRequests/GetList")));
        // Both stay null if no matching fragment is found, and the first dereference below then
        // fails the test with a NullPointerException.
        RecyclerView requests = null;
        View suggestions = null;
        // The tab fragments belong to the container fragment's child manager, not to the
        // activity's own manager, so searching the activity's manager would find neither list.
        for (Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager().getFragments()) {
            // This id comes from the com.garlaren.lordato.view R class, not the imported one.
            if (f instanceof FriendsMultiSectionFragment) requests = f.getView().findViewById(com.garlaren.lordato.view.R.id.recycle_view);
            // The suggestions are one level deeper, in a child of the multi-section fragment; if
            // several matched, the last one found would be kept.
            if (f instanceof FriendsMultiSectionFragment) for (Fragment c : f.getChildFragmentManager().getFragments()) if (c instanceof ConnectFriendsFragment) suggestions = c.getView();
        }
        // below the requests, the suggested users (api/Contacts/ConnectSuggestions), the spinner gone
        RecyclerView suggested = suggestions.findViewById(com.garlaren.lordato.view.R.id.recycle_view);
        // Two suggested users; Omar must already be laid out at position 0, since
        // findViewHolderForAdapterPosition returns null for a row not yet bound.
        assertEquals(2, suggested.getAdapter().getItemCount());
        assertEquals("Omar", ((TextView) suggested.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_name)).getText().toString());
        // The spinner is hidden once the suggestions have arrived.
        assertEquals(View.GONE, suggestions.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar).getVisibility());
        // Two incoming requests before any is accepted; the first, Yusuf, is the one accepted
        // below.
        assertEquals(2, requests.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = requests.findViewHolderForAdapterPosition(0);
        assertEquals("Yusuf", ((TextView) first.itemView.findViewById(R.id.user_name)).getText().toString());
        // one row high: the name and the buttons sit beside the picture
        assertEquals(first.itemView.findViewById(R.id.user_image).getHeight(), first.itemView.getHeight());

        // a tap where the first request's Accept button is drawn
        View accept = first.itemView.findViewById(R.id.add_friend_iv);
        // The cast assumes Accept is a FancyDrawableButton; another view type here would throw
        // ClassCastException.
        assertEquals("Accept", ((FancyDrawableButton) accept).getText().toString());
        standIn.tap(activity, accept);
        standIn.idle();
        // The body the app sent to ProcessRequest; accepting the first row must carry Action 0 and
        // that row's FriendID u3.
        String processed = standIn.backend().stored("backend.example/api/Queue/FriendCycle/ProcessRequest");
        assertTrue(processed, processed.contains("\"Action\":0") && processed.contains("\"FriendID\":\"u3\""));
        // The accepted request leaves the list: 2 rows become 1.
        assertEquals(1, requests.getAdapter().getItemCount());
    }

    @Test
    public void connectAllEndsItsSpinner() {
        Context context = standIn.signIn("u1");
        FriendsActivity activity = (FriendsActivity) standIn.launch(new Intent(context, FriendsActivity.class).putExtra("Intent_Position", 1));
        standIn.idle();
        View suggestions = null;
        // The same walk as in the first test, keeping only the suggestions fragment's view.
        for (Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager().getFragments())
            if (f instanceof FriendsMultiSectionFragment) for (Fragment c : f.getChildFragmentManager().getFragments()) if (c instanceof ConnectFriendsFragment) suggestions = c.getView();

        // a tap on "Connect all" above the suggested users (api/Contacts/UpdateSuggestion)
        standIn.tap(activity, suggestions.findViewById(R.id.action_button));
        standIn.idle();
        // Connect all must reach api/Contacts/UpdateSuggestion.
        assertTrue(standIn.backend().received().toString(), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST backend.example/api/Contacts/UpdateSuggestion")));
        // After connecting to all, the suggested list is emptied: 2 rows become 0.
        assertEquals(0, ((RecyclerView) suggestions.findViewById(com.garlaren.lordato.view.R.id.recycle_view)).getAdapter().getItemCount());
        // The spinner must be gone again once the call has finished, which is what the test's name
        // checks.
        assertEquals(View.GONE, suggestions.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar).getVisibility());
    }
}
