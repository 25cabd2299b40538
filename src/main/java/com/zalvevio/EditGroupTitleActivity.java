/*
 * Lets the user change the current group's title and saves it through the groupchat/edit_group
 * endpoint. The field starts with ChatApplicationConstants.ToUserName. Save sends the trimmed
 * title with type update and the participant list rebuilt from
 * ChatApplicationConstants.arrayListGroupParticipants. When the server answers successful, the
 * change is announced with a GroupTitleChanged XMPP message, written to the recent-chat record and
 * copied into ToUserName, and then the screen closes. Any other answer, an error or a parse
 * failure only closes the progress dialog and leaves the screen open.
 */
package com.zalvevio;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.zalvevio.apimodel.GroupDetails;
import com.zalvevio.apimodel.GroupParticipant;
import com.zalvevio.base.BaseActivity;
import com.zalvevio.network.ChatDataListener;
import com.zalvevio.network.ChatNetworkController;
import com.zalvevio.sdk.translation.QChatSDKTranslations;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.PreferencesHandler;
import com.zalvevio.xmpp.MyXMPP;
import com.zalvevio.xmpp.XmppUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.lordato.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditGroupTitleActivity extends BaseActivity implements View.OnClickListener, ChatDataListener {
    TextInputEditText editTextSubject;
    Button buttonCancel, buttonSave;
    /**
     * Taken from the shared static list when views are bound. updateSubject needs it non-null to
     * rebuild the member array.
     */
    ArrayList<GroupParticipant> group_participantsArrayList;
    ChatNetworkController chatNetworkController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_group_title);
        super.onCreate(savedInstanceState);
        bindViews();
    }

    private void bindViews() {
        editTextSubject = (TextInputEditText) findViewById(R.id.grp_title);
        buttonCancel = (Button) findViewById(R.id.cancel);
        buttonSave = (Button) findViewById(R.id.save);
        group_participantsArrayList = ChatApplicationConstants.arrayListGroupParticipants;
        chatNetworkController = ChatNetworkController.getInstance();
        // Prefilled with ChatApplicationConstants.ToUserName, which onDataReceived(String)
        // overwrites after a successful save.
        editTextSubject.setText(ChatApplicationConstants.ToUserName);
        buttonCancel.setOnClickListener(this);
        buttonSave.setOnClickListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        editTextSubject.setHint(QChatSDKTranslations.getTextGroupTitle().toString());

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            // A blank or whitespace-only title is ignored silently: no request is sent, no message
            // is shown and the screen stays open.
            if (!editTextSubject.getText().toString().trim().equals(""))
                updateSubject();
        } else if (v.getId() == R.id.cancel) {
            finish();
        }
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



    @Override
    public void onDataReceived(JSONArray response) {

    }

    @Override
    public void onDataReceived(String response) {
        // Closed first, so every outcome, including a parse failure, leaves no dialog showing.
        ChatApplicationConstants.dismissProgress();
        try {
            JSONObject responseJson = new JSONObject(response);
            // Gson maps the reply into GroupDetails, and only its status is used. A null status
            // makes equals throw, and the generic catch only logs it.
            GroupDetails groupIconStatusResponse = new Gson().fromJson(responseJson.toString(), GroupDetails.class);
            if (groupIconStatusResponse.getStatus().equals("successful")) {
                // The message carries the field text trimmed, as the server was sent it.
                MyXMPP.sendMessage("1", EditGroupTitleActivity.this, ChatApplicationConstants.ToUserMSISDN,QChatSDKTranslations.getTextYou() + " " +  QChatSDKTranslations.getTextChangeGroupTitle().toString(), "", "GroupTitleChanged", editTextSubject.getText().toString().trim(), "","" ,"","",null);
                // Writes the new title and the change text into this group's recent-chat record,
                // stamped with XmppUtils.getGMTTime().
                XmppUtils.updateChatMessageInRecentDB(EditGroupTitleActivity.this, "", editTextSubject.getText().toString().trim(), 1, ChatApplicationConstants.ToUserMSISDN, QChatSDKTranslations.getTextYou() + " " +  QChatSDKTranslations.getTextChangeGroupTitle() , XmppUtils.getGMTTime(), "", "f", "");
                // Updated last, so code reading ToUserName after this screen closes sees the new
                // title.
                ChatApplicationConstants.ToUserName = editTextSubject.getText().toString().trim();
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnError(String response) {
        // A failed request only closes the dialog. The typed title stays, so save can be tried
        // again.
        ChatApplicationConstants.dismissProgress();
    }

    @Override
    public void onDataReceived(JSONObject response) {

    }

    /**
     * Sends the whole member list along with the new title, and each participant keeps its current
     * is_admin value. Example: an admin and one member give a two-entry array carrying their own
     * flags, and detail holds the trimmed field text.
     */
    public void updateSubject() {
        ChatApplicationConstants.showProgress(this);
        JSONObject participantJson;
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < group_participantsArrayList.size(); i++) {
                participantJson = new JSONObject();
                participantJson.put("msisdn", group_participantsArrayList.get(i).getMsisdn());
                participantJson.put("is_admin", group_participantsArrayList.get(i).getIs_admin());
                jsonArray.put(participantJson);
            }
            Map<String, String> jsonParam = new HashMap<>();
            jsonParam.put("MSISDN", PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn));
            jsonParam.put("api_password", PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword));
            // The group id held in ToUserMSISDN, trimmed, goes as both unique_group_id and dp.
            jsonParam.put("unique_group_id", ChatApplicationConstants.ToUserMSISDN.trim());
            jsonParam.put("dp", ChatApplicationConstants.ToUserMSISDN.trim());
            jsonParam.put("type", "update");
            jsonParam.put("detail", editTextSubject.getText().toString().trim());
            jsonParam.put("json_participants", jsonArray.toString().trim());
            // The reply comes back to this activity's onDataReceived(String) or OnError.
            chatNetworkController.universalPost(jsonParam, ChatApplicationConstants.BaseUrl + "groupchat/edit_group", this, EditGroupTitleActivity.this);
        } catch (JSONException e) {
            // A null participant list, or any other failure before the post, closes the dialog and
            // is only logged.
            ChatApplicationConstants.dismissProgress();
            e.printStackTrace();
        } catch (Exception e) {
            ChatApplicationConstants.dismissProgress();
            e.printStackTrace();
        }
    }
}
