/*
 * Checks the dashboard's ways into chat and the messenger's list of recent chats. One test clicks
 * home widget key 45 through the shared click handler on a plain Activity and launches the intent
 * it starts. Another saves tab settings in which key 5 is fourth by sort order, rebuilds the
 * bottom tabs and expects the chat tab at index 3. The last test stores a contact and a sent
 * message, so the messenger lists a chat. It then filters that list to nothing, reloads it through
 * the received-message broadcast, and checks that the count matches the one shown before, with no
 * duplicates.
 */
package com.zalvevio.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.constant.TabConstants;
import com.lordato.handlers.BottomTabHandler;
import com.lordato.handlers.WidgetClickHandlers;
import com.lordato.model.BottomTabModel;
import com.lordato.model.HomeWidgetModel;
import com.lordato.view.R;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.zalvevio.ChatHost;
import com.zalvevio.messenger.chat.ChatsFragment;
import com.zalvevio.utils.xmpputils.Constants;
import com.zalvevio.xmpp.MyXMPP;
import com.zalvevio.xmpp.XmppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.AppRunner;

/** Job: the dashboard's chat entries: the home widget (key 45) opens the messenger; the chat tab (key 5) holds the recent chats. */
@RunWith(AppRunner.class)
public class DashboardChatTest {

    @Rule
    public ChatHost chat = new ChatHost("1001");

    @Test
    public void chatWidgetOpensMessenger() {
        ChatHost.signInToChat("1001");
        // A bare Activity is enough as the host, since only the intent it is asked to start is
        // inspected.
        Activity dashboard = Robolectric.buildActivity(Activity.class).setup().get();
        HomeWidgetModel widget = new HomeWidgetModel();
        widget.setWidgetKey(45);
        WidgetClickHandlers.getInstance().onClick(dashboard, widget, new ArrayList<>(), "");

        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MessengerActivity.class.getName(), opened.getComponent().getClassName());
        // Launching the captured intent proves the messenger builds its chat list view.
        assertNotNull(chat.launch(opened).findViewById(R.id.rv));
    }

    @Test
    public void chatTabHoldsRecentChats() {
        Context context = RuntimeEnvironment.getApplication();
        // the tab settings as the start's TabSettingsWorker saves them (api/tabs of the backend data: chat is the fourth)
        LocalCacheDataHandler.saveTabSettings(new Gson().fromJson("[{\"TabKey\":6,\"SortOrder\":1},{\"TabKey\":9,\"SortOrder\":2},"
                + "{\"TabKey\":12,\"SortOrder\":3},{\"TabKey\":5,\"Name\":\"Chat\",\"SortOrder\":4},{\"TabKey\":4,\"SortOrder\":5}]", new TypeToken<ArrayList<BottomTabModel>>() {
        }.getType()));
        // Cleared first, so tabs built by an earlier test in the same process do not shift the
        // indices.
        BottomTabHandler.INSTANCE.clearData();
        BottomTabHandler.INSTANCE.createBottomTabs(context);
        // The fourth tab, counted from 0.
        assertEquals(3, TabConstants.chatTabId);
        assertTrue(BottomTabHandler.INSTANCE.getFragments().get(TabConstants.chatTabId) instanceof ChatsFragment);
    }

    @Test
    public void chatsShowOnceAfterAMessageDuringASearchWithNoMatch() {
        Context context = ChatHost.signInToChat("1001");
        // A contact plus a sent message give the messenger at least one recent chat to show.
        XmppUtils.addContactToDatabase(context, "Peer", "1002", true, "", null);
        MyXMPP.sendMessage("1", context, "1002@localhost", "hi", "", "Text", "", "", "", "", "", null);
        MessengerActivity messenger = (MessengerActivity) chat.launch(new Intent(context, MessengerActivity.class));
        RecyclerView chats = messenger.findViewById(R.id.rv);
        ChatHost.await(() -> chats.getAdapter().getItemCount() > 0, 30);
        // The unfiltered count, compared after the reload and after the search is cleared.
        int shown = chats.getAdapter().getItemCount();

        // No chat matches "nobody", so the list empties.
        messenger.onQueryTextChange("nobody");
        assertEquals(0, chats.getAdapter().getItemCount());
        // a message comes in: the chats load again
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.XMPP_CHAT_RECEIVED_MESSAGE));
        // The reload brings the list back to exactly the earlier count, although the search text
        // is still set.
        ChatHost.await(() -> chats.getAdapter().getItemCount() == shown, 30);
        messenger.onQueryTextChange("");
        // Clearing the search keeps the same count, so no row shows twice.
        assertEquals(shown, chats.getAdapter().getItemCount());
    }
}
