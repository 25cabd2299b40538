/*
 * Shows the detail screen for one one-to-one chat message held in SettingsChatApp.messagesOBJ: its
 * send time, a tick icon with delivery and read dates, and its content as an image, a video
 * thumbnail or text. getInfoMessage looks up the message's row in the chats table by packet id and
 * fills the views from it. onCreate calls getInfoMessage once after bindViews. A local
 * "deliverMsg" broadcast received while the activity is resumed calls it again, so the ticks and
 * dates update. Every view update happens inside the row loop, so when no row matches, the views
 * keep their layout defaults.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.zalvevio.base.BaseActivity;
import com.zalvevio.chatui.Messages;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.ChatLogs;
import com.zalvevio.utils.xmpputils.SettingsChatApp;
import com.zalvevio.utils.xmpputils.Utilities;
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider;
import com.lordato.view.R;

public class MessageDetailActivity extends BaseActivity {

    ImageView tickstatus, message_img_view, play_icon;
    LinearLayout read_view, dlvrd_view;
    TextView msg_text_view;
    TextView readdate, dlvrddate, timestamp_text_view;
    View middle_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_detail);
        super.onCreate(savedInstanceState);
        bindViews();
        // The message is taken from the static SettingsChatApp.messagesOBJ, so it must be set
        // before this screen opens.
        getInfoMessage(SettingsChatApp.messagesOBJ);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow returns exactly like the back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Bindviews
     */
    private void bindViews() {
        read_view = (LinearLayout) findViewById(R.id.read_view);
        dlvrd_view = (LinearLayout) findViewById(R.id.dlvrd_view);
        play_icon = (ImageView) findViewById(R.id.play_icon);
        readdate = (TextView) findViewById(R.id.read_date);
        dlvrddate = (TextView) findViewById(R.id.deliverd_date);
        message_img_view = (ImageView) findViewById(R.id.message_img_view);
        msg_text_view = (TextView) findViewById(R.id.message_text_view);
        timestamp_text_view = (TextView) findViewById(R.id.timestamp_text_view);
        tickstatus = (ImageView) findViewById(R.id.tickstatus);
        middle_line = findViewById(R.id.middle_line);
    }

    /**
     * Get messages from Database
     *
     * @param messagesOBJ
     */
    public void getInfoMessage(Messages messagesOBJ) {
        // Only the read column and the two date columns are used below. Content and send time come
        // from the in-memory message object instead.
        String[] from = {"pid",
                "message", "jid",
                "date_deliver", "date_seen",
                "read", "msg_type"};
        String where = "pid = ?";
        String[] whereArgs = {String.valueOf(messagesOBJ.getPacketId())};
        Cursor tableView = getContentResolver().query(WClanDatabaseProvider.CHATS_CONTENT_URI,
                from, where, whereArgs, null);
        // With no matching row nothing is written, so even the timestamp stays as the layout
        // defines it.
        if (tableView != null && (tableView.getCount() > 0)) {
            while (tableView.moveToNext()) {
                // Everything is redone per row, so if several rows share the packet id, the last
                // row's values are what remain on screen.
                timestamp_text_view.setText(messagesOBJ.getSendTime());
                // The read column, parsed as an int, picks the tick: 0 means sent, 2 means
                // delivered with the delivery date, and 3 means read with both dates. The values
                // 1, 4 and anything else leave the tick and dates unchanged. For example, with
                // read "3", date_deliver and date_seen are each converted to milliseconds and
                // formatted into dlvrddate and readdate.
                int status = Integer.parseInt(tableView.getString(tableView.getColumnIndex("read")));
                switch (status) {
                    case 0:
                        tickstatus.setImageResource(R.drawable.ic_tick_sent);
                        break;
                    case 1:
                        break;
                    case 2:
                        tickstatus.setImageResource(R.drawable.ic_tick_delivered);
                        // Prefixing "" turns the formatted result into a String before it is
                        // passed to setText.
                        dlvrddate.setText("" + ChatApplicationConstants.getFormattedforMsgDetail(ChatApplicationConstants.convertTimeInMillis(
                                tableView.getString(tableView.getColumnIndex("date_deliver")))));
                        break;
                    case 3:
                        tickstatus.setImageResource(R.drawable.ic_ticks_read);
                        dlvrddate.setText("" + ChatApplicationConstants.getFormattedforMsgDetail(ChatApplicationConstants.convertTimeInMillis(
                                tableView.getString(tableView.getColumnIndex("date_deliver")))));
                        readdate.setText("" + ChatApplicationConstants.getFormattedforMsgDetail(ChatApplicationConstants.convertTimeInMillis(
                                tableView.getString(tableView.getColumnIndex("date_seen")))));
                        break;
                    case 4:
                        break;
                }


                // The content branch matches the group screen. It re-runs on each row and each
                // refresh, replacing the click listener every time.
                if (messagesOBJ.isMyImageMsg()) {
                    play_icon.setVisibility(View.GONE);
                    message_img_view.setVisibility(View.VISIBLE);
                    msg_text_view.setVisibility(View.GONE);
                    Glide.with(this).load(messagesOBJ.getPath()).into(message_img_view);
                    message_img_view.setOnClickListener(view -> {
                        Intent viewImageActivity = new Intent(MessageDetailActivity.this, ViewImageActivity.class);
                        viewImageActivity.putExtra(ChatApplicationConstants.view_image_url, messagesOBJ.getPath());
                        startActivity(viewImageActivity);
                    });
                } else if (messagesOBJ.isMyVdioMsg()) {
                    Glide.with(this).load(Utilities.GetThumbnailFromVideo(messagesOBJ.getPath(),
                            MessageDetailActivity.this, messagesOBJ)).into(message_img_view);
                    message_img_view.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);
                    // Tapping the video thumbnail asks any installed viewer to open the path as
                    // video/mp4.
                    message_img_view.setOnClickListener(view -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(messagesOBJ.getPath());
                        intent.setDataAndType(uri, "video/mp4");
                        startActivity(intent);
                    });
                } else {
                    play_icon.setVisibility(View.GONE);
                    message_img_view.setVisibility(View.GONE);
                    msg_text_view.setVisibility(View.VISIBLE);
                    msg_text_view.setText(messagesOBJ.getMessage());
                }
            }
        }

        // Unlike the group screen, this closes the cursor without an isClosed check, because
        // nothing above closes it.
        if (tableView != null) {
            tableView.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(messageDeliver,
                new IntentFilter("deliverMsg"));
    }

    private BroadcastReceiver messageDeliver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the to and from extras are logged. The refresh always reloads messagesOBJ,
            // whatever message was delivered.
            ChatLogs.showErrorLog("deliver msg", "Got msg: " + intent.getStringExtra(ChatApplicationConstants.deliverToBroadCast) + " " + intent.getStringExtra(ChatApplicationConstants.deliverFromBroadCast));
            // message detail open
            getInfoMessage(SettingsChatApp.messagesOBJ);
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering on stop means status changes that arrive while the screen is hidden are
        // picked up only after the next full load.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageDeliver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If onStop already unregistered the receiver, this call finds nothing registered and does
        // nothing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageDeliver);
    }
}
