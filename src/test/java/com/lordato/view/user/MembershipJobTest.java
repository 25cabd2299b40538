package com.lordato.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrirex.IMManager;
import com.lordato.model.PhoneBookContacts;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.AppRunner;
import standin.StandIn;

/**
 * Membership: the membership card shows the signed-in user's name, membership number and its QR code; its
 * dialog shows the code, the number and Close, which closes it.
 * Nothing in the code starts this screen (a manifest entry only): it is started as the manifest declares it.
 */
@RunWith(AppRunner.class)
public class MembershipJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void showsTheUsersCardWithItsQrCode() {
        Context context = standIn.signIn("u1");
        PhoneBookContacts me = IMManager.getIMManager().getContactById("u1"); // the user's details, as the sign-in keeps them
        me.setFirstName("Ali");
        me.setMembershipId("M-1001");
        IMManager.getIMManager().saveContactById(me);

        UserMembershipActivity card = (UserMembershipActivity) standIn.launch(new Intent(context, UserMembershipActivity.class));
        standIn.idle();
        assertEquals("Ali", ((TextView) card.findViewById(R.id.user_name_text_view)).getText().toString());
        assertEquals("Membership number M-1001", ((TextView) card.findViewById(R.id.card_no_text_view)).getText().toString());
        assertEquals("0", ((TextView) card.findViewById(R.id.ern_points_text_view)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) card.findViewById(R.id.qr_barcode)).getDrawable()).getBitmap());

        // a tap on the card where its QR code is drawn opens the membership dialog
        View qr = card.findViewById(R.id.qr_barcode);
        standIn.tap(card, qr);
        standIn.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // its QR code at the 200 dp the code draws, the number whole beside it, and Close
        int qrSize = Math.round(200 * card.getResources().getDisplayMetrics().density);
        assertEquals(qrSize, dialog.findViewById(R.id.qr_barcode).getWidth());
        TextView number = dialog.findViewById(R.id.card_no_text_view);
        assertEquals("M-1001", number.getText().toString());
        assertTrue(number.getWidth() >= (int) Math.ceil(number.getPaint().measureText("M-1001")));
        // a tap where Close is drawn closes the dialog
        standIn.tap(dialog, dialog.findViewById(R.id.close_button));
        standIn.idle();
        assertFalse(dialog.isShowing());
    }
}
