package com.zalvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lordato.view.R;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;

import org.json.JSONArray;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppRunner;

/** Job: rename a group: the app (1001, invited by 1002) saves a new title from the group's detail -> edit_group posted with the participants, the room told, the name kept. */
@RunWith(AppRunner.class)
public class EditGroupTitleTest {

    @Rule
    public ChatHost chat = new ChatHost("1001", "1002");

    private XMPPTCPConnection peer;

    @Test
    public void savesTheNewTitleAndTellsTheGroup() throws Exception {
        Context context = ChatHost.signInToChat("1001");
        peer = ChatHost.peer("1002");
        String room = "club" + System.currentTimeMillis() + "@conference.localhost";
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(room);
        muc.create("1002");
        muc.sendConfigurationForm(new Form(DataForm.Type.submit));
        muc.invite("1001@localhost", "Club");
        ChatHost.await(() -> muc.getOccupantsCount() == 2, 15); // the app joins the room it is invited to

        // the open group's detail screen (as the group chat's title bar opens it) lists the host's participants; its
        // title opens the edit, with the participants as the host gave them
        ChatApplicationConstants.ToUserMSISDN = room;
        ChatApplicationConstants.ToUserName = "Club";
        Activity detail = chat.launch(new Intent(context, GroupDetailActivity.class));
        chat.idle();
        detail.findViewById(R.id.title_grp).performClick();
        Activity edit = chat.follow(1, 30);
        assertTrue(String.valueOf(edit), edit instanceof EditGroupTitleActivity);
        assertEquals("Friends", ((TextView) edit.findViewById(R.id.grp_title)).getText().toString());
        ((TextView) edit.findViewById(R.id.grp_title)).setText("Book club");
        edit.findViewById(R.id.save).performClick();
        chat.idle();

        assertTrue(chat.backend().received().toString(), chat.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST chat.example/index.php/groupchat/edit_group")));
        String sent = new JSONArray(chat.backend().stored("chat.example/index.php/groupchat/edit_group")).getJSONObject(0).getString("json_participants");
        assertEquals("[{\"msisdn\":\"1001\",\"is_admin\":\"1\"},{\"msisdn\":\"1002\",\"is_admin\":\"0\"}]", sent);
        assertTrue(edit.isFinishing());
        assertEquals("Book club", ChatApplicationConstants.ToUserName);
        String told = null;
        for (Message m; told == null && (m = muc.nextMessage(5000)) != null; ) {
            DefaultExtensionElement info = m.getExtension("customInfo", "urn:xmpp:customInfo");
            if (info != null && "GroupTitleChanged".equals(info.getValue("messageType"))) told = info.getValue("groupTitle");
        }
        assertEquals("Book club", told);
    }

    /** Leaving: the peer goes, the open group is cleared as in a new start (the rule closes the screen). */
    @After
    public void leave() {
        if (peer != null) peer.disconnect();
        ChatApplicationConstants.ToUserMSISDN = "";
        ChatApplicationConstants.ToUserName = "";
        ChatApplicationConstants.arrayListGroupParticipants = null;
    }
}
