/*
 * Creates a chat group from the contacts held in ChatApplicationConstants.arrayListParticipants,
 * which it also shows as a read-only list. Tapping done with a non-blank title runs creatGroup,
 * which first creates the group over XMPP on a background thread. If that returns true, it posts
 * the title and a participant JSON array to the groupchat/create_group endpoint. The reply arrives
 * in onDataReceived(String). Without a chosen picture, the activity sends the group_created
 * message and opens the group chat at once. With a picture, kept as a Bitmap from
 * onActivityResult, it uploads the picture first and waits for onDpUpdated. A failed XMPP step, a
 * failed post or an exception while creatGroup builds its JSON closes the progress dialog and
 * shows the check_information_msg toast.
 */
package com.zalvevio;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalvevio.base.BaseActivity;
import com.zalvevio.chatui.MainGroupChatActivity;
import com.zalvevio.database.models.contact.Contact;
import com.zalvevio.network.ChatDataListener;
import com.zalvevio.network.ChatNetworkController;
import com.zalvevio.network.DpUploadListener;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.PreferencesHandler;
import com.zalvevio.utils.xmpputils.Constants;
import com.zalvevio.xmpp.MyXMPP;
import com.zalvevio.xmpp.XmppUtils;
import com.zalvevio.gallery.Gallery;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.lordato.view.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.memfis19.annca.Annca;
import io.github.memfis19.annca.internal.configuration.AnncaConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupActivity extends BaseActivity implements ChatDataListener, DpUploadListener {
    ListView listView;
    ChatNetworkController chatNetworkController;
    /**
     * Passed unchanged as the group_participants extra in startGroupChat.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    FloatingActionButton done;
    TextInputEditText group_title;
    /**
     * Maps each selected contact's number to false. It is filled in creatGroup and handed to
     * MyXMPP.CreateChatGroup; since keys are numbers, the same contact on a retry overwrites its
     * own entry.
     */
    Map<String, Boolean> groupMember = new HashMap<String, Boolean>();
    CircleImageView imageViewGroup;
    /**
     * Decoded picture set in onActivityResult. Null means no group picture, which decides the
     * branch taken in onDataReceived(String).
     */
    Bitmap pathImage = null;
    /**
     * Points at this activity. It is set in onCreate and passed to XmppUtils.uploadGroupDp, so the
     * upload result comes back to onDpUpdated.
     */
    DpUploadListener dpUploadListener;
    /**
     * Filled anew by creatGroup on each call.
     */
    JSONArray jsonArray = new JSONArray();
    /**
     * Trimmed title captured when creatGroup starts, later used as the message text and the
     * group_title extra. The server post and the picture upload read the field itself again
     * instead.
     */
    String groupTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        listView = findViewById(R.id.listView_invite);
        done = findViewById(R.id.done);
        group_title = findViewById(R.id.group_edt);
        imageViewGroup = findViewById(R.id.group_image);
        chatNetworkController = new ChatNetworkController();
        dpUploadListener = CreateGroupActivity.this;
        // The adapter and creatGroup both read ChatApplicationConstants.arrayListParticipants, so
        // it must be non-null before this activity starts; getCount would throw otherwise.
        ContactListBaseAdapter baseAdapter = new ContactListBaseAdapter(CreateGroupActivity.this, ChatApplicationConstants.arrayListParticipants);
        listView.setAdapter(baseAdapter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.txt_participants).setBackgroundColor(ContextCompat.getColor(CreateGroupActivity.this, qChatUI.getParticipantHeaderColor()));
        imageViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title of only spaces counts as empty: it shows the toast and sends nothing.
                // Otherwise the progress dialog opens here and is closed by creatGroup's failure
                // paths or by the reply handlers.
                if (!group_title.getText().toString().trim().equals("")) {
                    ChatApplicationConstants.showProgress(CreateGroupActivity.this);
                    creatGroup();
                } else {
                    Toast.makeText(CreateGroupActivity.this, "Please First Enter Group Title", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the server participant list and the XMPP member map, then creates the group in two
     * steps. First MyXMPP.CreateChatGroup runs off the main thread; only if it returns true does
     * the groupchat/create_group post follow. Example: with contacts A and B, jsonArray ends as [A
     * with is_admin "0", B with "0", own number with "1"] and groupMember as {A:false, B:false}.
     */
    public void creatGroup() {
        groupTitle = group_title.getText().toString().trim();
        jsonArray = new JSONArray();
        try {
            for (int i = 0; i < ChatApplicationConstants.arrayListParticipants.size(); i++) {
                JSONObject participant_obj = new JSONObject();
                participant_obj.put("msisdn", ChatApplicationConstants.arrayListParticipants.get(i).getNumber());
                participant_obj.put("is_admin", "0");
                jsonArray.put(participant_obj);
                groupMember.put(ChatApplicationConstants.arrayListParticipants.get(i).getNumber(), false);
            }
            // The current user, read from the stored msisdn preference, is appended last and is
            // the only entry marked is_admin "1".
            JSONObject admin_obj = new JSONObject();
            admin_obj.put("msisdn", PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn));
            admin_obj.put("is_admin", "1");
            jsonArray.put(admin_obj);
            // The XMPP call runs in doInBackground. onPostExecute then runs on the main thread,
            // where views and the progress dialog can be touched.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    return MyXMPP.CreateChatGroup(CreateGroupActivity.this, groupMember, groupTitle);


                }

                @Override
                protected void onPostExecute(Boolean resultServer) {
                    if (resultServer) {
                        Map<String, String> jsonParam = new HashMap<>();
                        jsonParam.put("MSISDN", PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn));
                        jsonParam.put("api_password", PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword));
                        // Constants.UNIQUE_GROUP_ID is read only after the XMPP step has finished.
                        // The same trimmed value is sent as both unique_group_id and dp.
                        jsonParam.put("unique_group_id", Constants.UNIQUE_GROUP_ID.trim());
                        jsonParam.put("dp", Constants.UNIQUE_GROUP_ID.trim());
                        jsonParam.put("detail", group_title.getText().toString().trim());
                        jsonParam.put("json_participants", jsonArray.toString().trim());
                        // The reply goes to this activity's onDataReceived(String) or OnError.
                        chatNetworkController.universalPost(jsonParam, ChatApplicationConstants.BaseUrl + "groupchat/create_group", CreateGroupActivity.this, getApplicationContext());
                    } else {
                        // CreateChatGroup returning false ends the attempt here, and nothing is
                        // posted.
                        ChatApplicationConstants.dismissProgress();
                        ChatApplicationConstants.showToast(CreateGroupActivity.this, CreateGroupActivity.this.getString(R.string.check_information_msg));
                    }
                }
            }.execute();
        } catch (JSONException e) {
            // A JSON building failure, or any other exception before the task starts, ends the
            // same way as a failed XMPP step.
            e.printStackTrace();
            ChatApplicationConstants.dismissProgress();
            ChatApplicationConstants.showToast(CreateGroupActivity.this, CreateGroupActivity.this.getString(R.string.check_information_msg));
        } catch (Exception e) {
            e.printStackTrace();
            ChatApplicationConstants.dismissProgress();
            ChatApplicationConstants.showToast(CreateGroupActivity.this, CreateGroupActivity.this.getString(R.string.check_information_msg));
        }
    }

    /**
     * Only status "successful" goes on; any other status closes the dialog and shows a message. Without a picture, the
     * group_created message is sent and the chat opens. With a picture, onDpUpdated opens the chat
     * after the upload.
     */
    @Override
    public void onDataReceived(String response) {
        try {
            // A reply that is not JSON or lacks status throws JSONException, which the catch below
            // only logs.
            JSONObject returnObject = new JSONObject(response);
            if (returnObject.getString("status").equals("successful")) {
                ChatApplicationConstants.dismissProgress();
                if (pathImage == null) {
                    // Sent with type group_created and the title captured in creatGroup, addressed
                    // to ChatApplicationConstants.ToUserMSISDN.
                    MyXMPP.sendMessage("1", CreateGroupActivity.this, ChatApplicationConstants.ToUserMSISDN, getString(R.string.you) + " " + getString(R.string.create_group), "", "group_created", groupTitle, "", "", "", "",
                            "");

                    startGroupChat();

                } else {
                    // The dialog was closed just above, so it is shown again for the upload. The
                    // picture goes up with the field's current trimmed title and the same
                    // group_created text, and the result arrives at onDpUpdated through
                    // dpUploadListener.
                    ChatApplicationConstants.showProgress(CreateGroupActivity.this);
                    XmppUtils.uploadGroupDp(pathImage, CreateGroupActivity.this, group_title.getText().toString().trim(), "group_created", getString(R.string.you) + " " + getString(R.string.create_group), dpUploadListener);
                }
            } else {
                ChatApplicationConstants.dismissProgress();
                ChatApplicationConstants.showToast(CreateGroupActivity.this, CreateGroupActivity.this.getString(R.string.check_information_msg));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataReceived(JSONObject response) {

    }


    @Override
    public void onDataReceived(JSONArray response) {

    }

    @Override
    public void OnError(String response) {
        // A network error ends the attempt with the dialog closed and the generic toast shown. The
        // done button stays active for another try.
        ChatApplicationConstants.dismissProgress();
        ChatApplicationConstants.showToast(CreateGroupActivity.this, CreateGroupActivity.this.getString(R.string.check_information_msg));
    }

    @Override
    public void onDpUpdated(JSONObject object) {
        // The dialog is closed before parsing, so it does not stay up after the upload returns. A
        // status other than successful leaves the user on this screen with no message.
        ChatApplicationConstants.dismissProgress();
        try {
            if (object.getString("status").equals("successful")) {
                startGroupChat();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-only list of the chosen contacts, showing name and number. It keeps its own reference
     * to the list it was given, so reassigning the static field later does not change what it
     * shows.
     */
    class ContactListBaseAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        Context con;
        List<Contact> contactModelArrayList;

        public ContactListBaseAdapter(Context context, List<Contact> contactModelArrayList) {
            mInflater = LayoutInflater.from(context);
            this.con = context;
            this.contactModelArrayList = contactModelArrayList;
        }

        public int getCount() {
            return contactModelArrayList.size();
        }

        public Object getItem(int position) {
            return contactModelArrayList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }


        /**
         * Reuses convertView when the list recycles a row. The child lookups therefore happen once
         * per row view, and later calls only rebind the two texts.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.select_contact_cell, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.status = (TextView) convertView.findViewById(R.id.status_txt);
                holder.user_img = (ImageView) convertView.findViewById(R.id.img_blocked);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The shared cell layout's checkbox is hidden on every bind, recycled rows included,
            // so rows show no checkbox.
            holder.checkBox.setVisibility(View.GONE);

            holder.name.setText(contactModelArrayList.get(position).getName());
            holder.status.setText(contactModelArrayList.get(position).getNumber());


            return convertView;
        }

    }

    /**
     * Holds the child views of one row, stored as that row's tag.
     */
    class ViewHolder {
        TextView name, status;
        ImageView user_img;
        CheckBox checkBox;

    }

    private void selectImage() {
        final CharSequence[] items = {getString(R.string.take_photo),
                getString(R.string.choose_gallery), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_image);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
            }
        });
        builder.show();
    }

    /**
     * Launches the camera only if CAMERA is already granted. Otherwise it requests camera, audio
     * and storage permission under code 6; after a grant, onRequestPermissionsResult calls this
     * method again, and the first branch then runs.
     */
    protected void requestCameraPermission() {

        if (ActivityCompat.checkSelfPermission(CreateGroupActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // The same value 56 is matched in onActivityResult, where the returned file path is
            // read.
            AnncaConfiguration.Builder videoLimited = new AnncaConfiguration.Builder(CreateGroupActivity.this, 56);
            videoLimited.setMediaAction(101);
            new Annca(videoLimited.build()).launchCamera();

        }else  {
            ActivityCompat.requestPermissions(CreateGroupActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);

        }
    }

    /**
     * Opens the gallery screen if storage read is granted. Otherwise it requests that permission
     * under code 5, which onRequestPermissionsResult handles.
     */
    protected void requestGalleryPermission() {
        if (ActivityCompat.checkSelfPermission(CreateGroupActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            imageBrowse();
        }else {
            ActivityCompat.requestPermissions(CreateGroupActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; for code 6 that is CAMERA, so refusing audio or
        // storage does not stop the retry. A denial does nothing further.
        if (requestCode == 6) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission();
            }
        }
        else if (requestCode == 5) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestGalleryPermission();
            }
        }
    }

    private void imageBrowse() {
        Intent intent = new Intent(CreateGroupActivity.this, Gallery.class);
        // Set the title
        intent.putExtra("title", "Select Picture");

        intent.putExtra("mode", 2);
        intent.putExtra("maxSelection", 1);
        // The gallery is asked for at most one picture. Its result comes back to onActivityResult
        // under 57.
        startActivityForResult(intent, 57);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, leaving any earlier picture in place.
        if (resultCode == RESULT_OK) {

            if (requestCode == 56) {
                // The file path the camera screen returns is decoded into a Bitmap. An IOException
                // while decoding leaves the previous picture and preview unchanged.
                String path = data.getStringExtra("io.memfis19.annca.camera_video_file_path");



                    try {
                        Bitmap image = MediaStore.Images.Media.getBitmap(
                                getContentResolver(), Uri.fromFile(new File(path)));
                            imageViewGroup.setImageBitmap(image);
                            pathImage = image;

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

            } else if (requestCode == 57) {
                ArrayList<String> selectionResult = data.getStringArrayListExtra("result");

                // Each returned path replaces the preview and pathImage in turn, so with several
                // paths the last readable one wins.
                for (String selectionItem : selectionResult) {

                        try {
                            Bitmap image = MediaStore.Images.Media.getBitmap(
                                    getContentResolver(), Uri.fromFile(new File(selectionItem)));
                                imageViewGroup.setImageBitmap(image);
                                pathImage = image;

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                }
            }

        }

    }

    /**
     * Opens the group chat with the title captured in creatGroup and the create_group flag set.
     * FLAG_ACTIVITY_CLEAR_TOP closes activities above an instance already in the task rather than
     * stacking on top.
     */
    public void startGroupChat() {
        Intent intent = new Intent(CreateGroupActivity.this, MainGroupChatActivity.class);
        // Clears the shared participant list before leaving. The adapter keeps its own reference
        // to the old list, while creatGroup reads the static field and needs it non-null.
        ChatApplicationConstants.arrayListParticipants = null;
        intent.putStringArrayListExtra(ChatApplicationConstants.group_participants, arrayList);
        intent.putExtra(ChatApplicationConstants.group_title, groupTitle);
        intent.putExtra(ChatApplicationConstants.create_group, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
