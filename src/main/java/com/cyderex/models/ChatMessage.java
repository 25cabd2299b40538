/*
 * Holds one chat line with the sender's id, name and avatar copied from a PlayerLogin, loads that
 * avatar into an ImageView and builds a two-colour styled text of the form name, colon, message.
 */
package com.cyderex.models;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.lordato.application.EndorsementApplication;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.view.R;
import com.cyderex.models.signalr.PlayerLogin;

public class ChatMessage {
    public int userId;
    public String username;
    public String avatar;
    public String message;

    /**
     * Copies the sender fields once, so later changes to that PlayerLogin do not show here; player
     * must be non-null.
     */
    public ChatMessage(String message , PlayerLogin player){
        this.userId = player.getId();
        this.username = player.getUsername();
        this.avatar = player.getAvatar();
        this.message = message;
    }

    public void setAvatar(ImageView imageView){
        SPImageDownloadHandler.INSTANCE.profileImageDownload(avatar, R.drawable.profile_parallax_avatar,imageView, EndorsementApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.margin_left_65),EndorsementApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.margin_left_65));
    }

    public SpannableString getSpannableString(){
        String allMsg = username+ ": ";
        allMsg = allMsg + message;

        // For username "amy" and message "hi" the text is "amy: hi"; the first span covers 0 to 4
        // ("amy:"), the space at 4 stays unstyled and the second covers 5 to 7 ("hi"); username
        // must be non-null.
        SpannableString spannableString = new SpannableString(allMsg);
        spannableString.setSpan(new ForegroundColorSpan(EndorsementApplication.getInstance().getResources().getColor(R.color.answer_correct_on_dark)),0, username.length() + 1, 0);
        spannableString.setSpan(new ForegroundColorSpan(EndorsementApplication.getInstance().getResources().getColor(R.color.white)), username.length() + 2, spannableString.length(), 0);

        return spannableString;
    }
}
