/*
 * Checks that the contacts screen lists only friends and that a tap opens their chat. Two contacts
 * are synced, one flagged true and one false, into the registered provider, and the test waits
 * until both rows are stored. The list then holds one header and one contact row, Peer. Tapping
 * that row sets the global chat partner to 1002 at the chat domain and starts MainChatActivity.
 */
package com.zalvevio.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.lordato.view.R;
import com.zalvevio.ChatHost;
import com.zalvevio.chatui.detailscreen.MainChatActivity;
import com.zalvevio.database.models.contact.Contact;
import com.zalvevio.sdk.QChatSDK;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.xmpputils.SettingsChatApp;
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import standin.AppRunner;

import java.util.ArrayList;

import standin.StandIn;

/** Job: contacts: the synced contacts list the app's friends only; tapping one opens the chat with that user. */
@RunWith(AppRunner.class)
public class ContactsTest {

    /**
     * Gives launch(); no chat server is signed in for this test.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Counts every row of the contacts table, treating a null cursor as 0; try-with-resources
     * closes the cursor.
     */
    private static int rows(Context context) {
        try (Cursor c = context.getContentResolver().query(WClanDatabaseProvider.TABLE_CONTACTS_CONTENT_URI, null, null, null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void listsSyncedFriendsAndOpensChat() {
        Context context = RuntimeEnvironment.getApplication();
        // The provider is registered under its authority before the sync, so the contact writes
        // land in it.
        Robolectric.setupContentProvider(WClanDatabaseProvider.class, "com.garlaren.lordato.view.utils.xmpputils");
        QChatSDK.prepare(context, "com.garlaren.lordato.view");
        ArrayList<Contact> contacts = new ArrayList<>();
        contacts.add(new Contact("Peer", "1002", true, ""));
        contacts.add(new Contact("Other", "1003", false, ""));
        QChatSDK.syncContacts(contacts, context);
        // Both contacts are stored, even though only the friend is listed.
        ChatHost.await(() -> rows(context) == 2, 10);

        ContactsActivity screen = (ContactsActivity) standIn.launch(new Intent(context, ContactsActivity.class));
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(1, list.getHeaderViewsCount());
        // The count includes the header, so 2 means exactly one contact row.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Peer", ((Contact) list.getAdapter().getItem(1)).getName());

        // Position 1 is the first contact past the header.
        shadowOf(list).performItemClick(1);
        // The tap sets the global partner before starting the chat, so the chat opens with the
        // right user.
        assertEquals("1002@" + SettingsChatApp.DOMAIN, ChatApplicationConstants.ToUserMSISDN);
        assertEquals(MainChatActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
