/*
 * Shows the detail screen for one group message held in SettingsChatApp.messagesOBJ: its send
 * time, its content as an image, a video thumbnail or text, and two participant lists, one for
 * delivery and one for seen. onCreate binds the views and then calls getInfoMessage once. While
 * the activity is resumed, a local "deliverMsg" broadcast makes it call getInfoMessage again on
 * the same shared message object. That call re-queries the group-message table and replaces both
 * list adapters. bindViews must run before getInfoMessage, because getInfoMessage writes into the
 * views bindViews looks up.
 */
package com.zalvevio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.zalvevio.adapters.GroupMessageDetailsAdapter;
import com.zalvevio.apimodel.GroupMessageDetail;
import com.zalvevio.base.BaseActivity;
import com.zalvevio.chatui.Messages;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.ChatLogs;
import com.zalvevio.utils.xmpputils.SettingsChatApp;
import com.zalvevio.utils.xmpputils.Utilities;
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider;
import com.lordato.view.R;

import java.util.ArrayList;

public class GroupMessageDetailActivity extends BaseActivity {

    ImageView message_img_view;
    TextView msg_text_view, timestamp_text_view;
    ImageView play_icon;
    ListView deliveredlistView, seenListView;
    /**
     * Both fields are reassigned for every matching row and added to a list each time, so after a
     * load they hold only the last seen and last delivered entries built.
     */
    GroupMessageDetail groupMessageDetail = null, seenMessageDetail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_message_detail);
        super.onCreate(savedInstanceState);
        bindViews();
        // The message comes from the static SettingsChatApp.messagesOBJ, not from the intent, so
        // it must be set before this activity starts or the first getter call in getInfoMessage
        // fails.
        getInfoMessage(SettingsChatApp.messagesOBJ);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The action-bar up arrow behaves exactly like the back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Bindviews
     */
    private void bindViews() {
        message_img_view = (ImageView) findViewById(R.id.message_img_view);
        msg_text_view = (TextView) findViewById(R.id.message_text_view);
        play_icon = (ImageView) findViewById(R.id.play_icon);
        timestamp_text_view = (TextView) findViewById(R.id.timestamp_text_view);
        deliveredlistView = (ListView) findViewById(R.id.participants_list);
        seenListView = (ListView) findViewById(R.id.participants_list_seen);
    }

    /**
     * Get messages from Database for updation in group MessageDetailView
     *
     * @param messagesOBJ
     */
    public void getInfoMessage(Messages messagesOBJ) {
        // Fills the content area first from the in-memory message, then builds the two participant
        // lists from the database. Each call fully redraws the screen, which is why the broadcast
        // receiver can reuse it.
        timestamp_text_view.setText(messagesOBJ.getSendTime());
        if (messagesOBJ.isMyImageMsg()) {
            play_icon.setVisibility(View.GONE);
            message_img_view.setVisibility(View.VISIBLE);
            msg_text_view.setVisibility(View.GONE);
            Glide.with(this).load(messagesOBJ.getPath()).into(message_img_view);
            // Tapping the image opens ViewImageActivity with the message path passed under
            // view_image_url.
            message_img_view.setOnClickListener(view -> {
                Intent viewImageActivity = new Intent(GroupMessageDetailActivity.this, ViewImageActivity.class);
                viewImageActivity.putExtra(ChatApplicationConstants.view_image_url, messagesOBJ.getPath());
                startActivity(viewImageActivity);
            });

        } else if (messagesOBJ.isMyVdioMsg()) {
            // Loads a thumbnail built by Utilities.GetThumbnailFromVideo and shows the play icon
            // over it. A tap hands the path to any app that can view video/mp4.
            Glide.with(this).load(Utilities.GetThumbnailFromVideo(messagesOBJ.getPath(),
                    GroupMessageDetailActivity.this, messagesOBJ)).into(message_img_view);
            message_img_view.setVisibility(View.VISIBLE);
            play_icon.setVisibility(View.VISIBLE);
            message_img_view.setOnClickListener(view -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(messagesOBJ.getPath());
                intent.setDataAndType(uri, "video/mp4");
                startActivity(intent);
            });
        } else {
            // Plain text messages hide both image views and show the message text.
            play_icon.setVisibility(View.GONE);
            message_img_view.setVisibility(View.GONE);
            msg_text_view.setVisibility(View.VISIBLE);
            msg_text_view.setText(messagesOBJ.getMessage());
        }

        // Delivered and seen view with time
        String[] from = {"message_packet_id",
                "partcipant_jid", "message_delivery_time",
                "message_seen_time", "message_status_id"};
        // Every row with this packet id is read. Each row carries a participant jid, its own
        // delivery and seen times, and a status.
        String where = "message_packet_id = ?";
        String[] whereArgs = {String.valueOf(messagesOBJ.getPacketId())};
        Cursor tableView = getContentResolver().query(WClanDatabaseProvider.TABLE_GROUPMESSAGES_CONTENT_URI,
                from, where, whereArgs, null);

        ArrayList<GroupMessageDetail> msgeDlvrdLIst = new ArrayList<>();
        ArrayList<GroupMessageDetail> msgeRead = new ArrayList<>();
        if (tableView != null && (tableView.getCount() > 0)) {
            while (tableView.moveToNext()) {
                // Status is compared as a string: "3" puts the row in the seen list with its seen
                // time, "2" puts it in the delivered list with its delivery time, and any other
                // status is skipped. For example, rows with statuses 3, 2 and 1 give one seen
                // entry and one delivered entry, and the third row is dropped. A participant whose
                // row says 3 appears only in the seen list.
                if (tableView.getString(tableView.getColumnIndex("message_status_id")).equalsIgnoreCase("3")) {
                    seenMessageDetail = new GroupMessageDetail();
                    // The jid is shown as a contact name via Utilities.getContactName. The stored
                    // time string is converted to milliseconds and then formatted for display.
                    seenMessageDetail.setMsisdn(Utilities.getContactName(GroupMessageDetailActivity.this,
                            tableView.getString(tableView.getColumnIndex("partcipant_jid"))));
                    seenMessageDetail.setTime(ChatApplicationConstants.getFormattedforMsgDetail(ChatApplicationConstants.convertTimeInMillis(
                            tableView.getString(tableView.getColumnIndex("message_seen_time")))));
                    msgeRead.add(seenMessageDetail);
                } else if (tableView.getString(tableView.getColumnIndex("message_status_id")).equalsIgnoreCase("2")) {
                    groupMessageDetail = new GroupMessageDetail();
                    groupMessageDetail.setMsisdn(Utilities.getContactName(GroupMessageDetailActivity.this,
                            tableView.getString(tableView.getColumnIndex("partcipant_jid"))));
                    groupMessageDetail.setTime(ChatApplicationConstants.getFormattedforMsgDetail(ChatApplicationConstants.convertTimeInMillis(
                            tableView.getString(tableView.getColumnIndex("message_delivery_time")))));
                    msgeDlvrdLIst.add(groupMessageDetail);
                }
            }
        }
        // The cursor is closed whether or not it returned rows.
        if (tableView != null && (!tableView.isClosed())) {
            tableView.close();
        }

        // set listview adapter
        GroupMessageDetailsAdapter deliveredAdapter = new GroupMessageDetailsAdapter(GroupMessageDetailActivity.this, msgeDlvrdLIst);
        // New adapters are created on every call, so a refresh replaces the lists instead of
        // appending to them. With no matching rows, both lists are simply empty.
        deliveredlistView.setAdapter(deliveredAdapter);
        GroupMessageDetailsAdapter seenAdapter = new GroupMessageDetailsAdapter(GroupMessageDetailActivity.this, msgeRead);
        seenListView.setAdapter(seenAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onStop limits refreshes to the time the screen is
        // visible. LocalBroadcastManager returns one shared instance, so the different contexts
        // used here and below reach the same manager.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(messageDeliver,
                new IntentFilter("deliverMsg"));
    }

    private BroadcastReceiver messageDeliver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The to and from extras are only logged. The reload always uses messagesOBJ, whatever
            // the broadcast was about.
            ChatLogs.showErrorLog("deliver msg", "Got msg: " + intent.getStringExtra(ChatApplicationConstants.deliverToBroadCast) + " " + intent.getStringExtra(ChatApplicationConstants.deliverFromBroadCast));
            // for group message detail open
            getInfoMessage(SettingsChatApp.messagesOBJ);
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageDeliver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After onStop has already unregistered the receiver, this second call finds nothing
        // registered and has no effect.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageDeliver);
    }
}
