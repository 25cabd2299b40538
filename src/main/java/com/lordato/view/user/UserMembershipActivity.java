/*
 * Shows the logged-in user's membership card: first name, membership number, cached reward points
 * and a QR code of the membership id. onCreate calls init first, which binds the views, wires the
 * header buttons, loads the user's contact from IMManager by the session's user id and registers
 * the activity with LocalMessageManager. onCreate then fills the card from that contact. The
 * listener registration is undone in onDestroy, and handleMessage reloads the contact and name
 * when one message id arrives. onClick routes the edit, back and card taps, and each tap logs an
 * analytics event.
 */
package com.lordato.view.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.elrirex.xmpp.IMManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.lordato.analytics.MenuTrackingManager;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.data.SessionHandler;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.model.PhoneBookContacts;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.user.editProfile.EditProfileActivity;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

public class UserMembershipActivity extends BaseActivity implements View.OnClickListener, LocalMessageCallback {

    private TextView heading;
    private CoordinatorLayout coordinatorLayout;
    private ImageButton leftBtnHeader;
    private ImageButton rightBtnHeader;

    private TextView userNameTextView;
    private TextView cardNoTextView;
    private TextView ernPTTextView;
    private ImageView barcodeImageView;


    private View membershipCardView;
    /**
     * Logged-in user's contact, set in init and replaced in handleMessage; onCreate reads it to
     * fill the card, and the card dialog receives it.
     */
    private PhoneBookContacts phoneBookContacts;

    /**
     * Stays null when the membership id is empty, so the QR image view is then never given a
     * bitmap.
     */
    private Bitmap barcodeBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_membership);
        // Must run before the lines below, because it assigns phoneBookContacts and every text
        // view they write to.
        init();

        String cardNo = phoneBookContacts.getMembershipId();
        String cardNoLabel =getString(R.string.membership_no_text)+" ";
        // The label and id are joined by one space, so an id of A100 is shown as the label, a
        // space, then A100.
        String combineCardNo = cardNoLabel+cardNo;
        SpannableString cardNoSpannableString = new SpannableString(combineCardNo);


        cardNoTextView.setText(cardNoSpannableString);


        // Points are cached as a string and round-tripped through an int, so a cached "007" is
        // shown as 7; with no cached value the view shows 0.
        if(LocalCacheDataHandler.getRewardPoints(getBaseContext())!=null){
            int erningPoint=Integer.parseInt(LocalCacheDataHandler.getRewardPoints(getBaseContext()));
            ernPTTextView.setText(String.valueOf(erningPoint));
        }else {
            ernPTTextView.setText(String.valueOf(0));
        }

        try {
            // TextUtils.isEmpty is true for both null and "", so no QR code is built in either
            // case.
            if(!TextUtils.isEmpty(phoneBookContacts.getMembershipId())) {
                // Encodes the id as a square QR code, 125 dp per side converted to pixels; the
                // float pixel size is truncated by the int cast.
                BitMatrix bitMatrix = new MultiFormatWriter().encode(phoneBookContacts.getMembershipId(), BarcodeFormat.QR_CODE, (int) Utils.convertDpToPixel(125f, getBaseContext()),
                        (int) Utils.convertDpToPixel(125f, getBaseContext()));
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                barcodeBitmap = barcodeEncoder.createBitmap(bitMatrix);
                // onCreate already runs on the main thread, so runOnUiThread runs this runnable at
                // once rather than queuing it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        barcodeImageView.setImageBitmap(barcodeBitmap);
                    }
                });
            }
        } catch (WriterException e) {
            // On an encoding failure the trace is printed and the image stays empty; the rest of
            // the screen still shows.
            e.printStackTrace();
        }

        // The card's click listener is set here, while the header buttons get theirs in init.
        membershipCardView.setOnClickListener(this);

    }

    private void init() {

        // The heading and header buttons come from com.garlaren.lordato.view.R, not from the R
        // class used for the other views.
        heading = (TextView) findViewById(com.garlaren.lordato.view.R.id.textview);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout_slide);
        userNameTextView = (TextView) findViewById(R.id.user_name_text_view);
        ernPTTextView = (TextView) findViewById(R.id.ern_points_text_view);
        cardNoTextView = (TextView) findViewById(R.id.card_no_text_view);
        barcodeImageView = (ImageView) findViewById(R.id.qr_barcode);
        heading.setText(R.string.edit_profile_title);
        leftBtnHeader = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        rightBtnHeader = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        leftBtnHeader.setVisibility(View.VISIBLE);
        rightBtnHeader.setVisibility(View.VISIBLE);
        membershipCardView = findViewById(R.id.membership_card_view);

        // Both header buttons are made visible, and the right one is given the edit icon.
        rightBtnHeader.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.edit_profile_icon));

        leftBtnHeader.setOnClickListener(this);
        rightBtnHeader.setOnClickListener(this);

        // The contact is looked up by the session's logged-in user id, and only its first name is
        // shown.
        phoneBookContacts = IMManager.getIMManager(getBaseContext()).getContactById(SessionHandler.getInstance().
                getLoggedUserId());
        userNameTextView.setText(phoneBookContacts.getFirstName());

        // Paired with removeListener in onDestroy, so messages reach this activity only while it
        // is alive.
        LocalMessageManager.getInstance().addListener(this);

        ((ScrollView)findViewById(R.id.scroll_view)).smoothScrollTo(0,0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; no request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown, so no message is handled while the activity
        // is being destroyed.
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Taps are told apart by view id: edit, back, then the membership card.
        if (v.getId() == rightBtnHeader.getId()) {
            startActivity(new Intent(this, EditProfileActivity.class));
            // The slide animation is applied right after starting the edit screen, so the
            // transition uses it.
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            ServicesTrackingManager.getInstance(getApplicationContext()).logEvent("PROF_SCRN_1_EDT_BTN", "PROF_SCRN_1_EDT_BTN");
        } else if (v.getId() == leftBtnHeader.getId()) {
            finish();
            ServicesTrackingManager.getInstance(getApplicationContext()).logEvent("PROF_SCRN_1_BCK_BTN", "PROF_SCRN_1_BCK_BTN");
        }else if(v.getId() == membershipCardView.getId()){

            MenuTrackingManager.getInstance(getApplicationContext()).logEvent("PROF_CSH_PNTS","PROF_CSH_PNTS");

            // The contact is reloaded if it is null, then passed to the membership dialog with
            // null as its third argument.
            if(phoneBookContacts == null){
                phoneBookContacts = IMManager.getIMManager(getBaseContext()).getContactById(SessionHandler.getInstance().
                        getLoggedUserId());
            }
            UserInfoDialog.membershipDialog(this,phoneBookContacts,null).show();
        }
    }

    @Override
    public void handleMessage(LocalMessage message) {
        // 54: the logged-in user's profile was updated
        if (54 == message.getId()) {
            // The contact is reloaded so that later card dialogs show the updated data; only the
            // name view is refreshed, not the card number, points or QR code.
            phoneBookContacts = IMManager.getIMManager(getBaseContext()).getContactById(SessionHandler.getInstance().
                    getLoggedUserId());
            userNameTextView.setText(phoneBookContacts.getFirstName());
        }
    }
}
