/*
 * ListView adapter that lists phone-book contacts, links each one to a registered app user by
 * matching normalised phone numbers, and lets the user pick non-registered contacts to invite by
 * SMS. On each getView the contact's number is cleaned up in place, and if a registered user is
 * found, that user's record is shown instead. In clickable mode, taps on a registered user open
 * their profile; other taps toggle selection, which adds or removes the number in inviteUserList
 * and turns the invite button on or off. The invite button then sends a single SMS intent
 * addressed to every selected number.
 */
package com.lordato.adapters.friends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elrirex.xmpp.IMManager;
import com.lordato.data.PicassoHandler;
import com.lordato.data.SessionHandler;
import com.lordato.model.PhoneBookContacts;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.user.UserDetailActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class PhoneContactsArrayAdapter extends ArrayAdapter<PhoneBookContacts> {
    /**
     * Passed to the ArrayAdapter constructor as well, so the superclass and this field share one
     * list; super.addAll and getCount both work on it.
     */
    private ArrayList<PhoneBookContacts> phone_contacts;
    /**
     * Registered app users to match against; replaced by updateAppUserList and overwritten by
     * addAll.
     */
    private ArrayList<PhoneBookContacts> salamContactUsers;
    Context context;
    /**
     * True enables selection, click handlers and the app-user button; false shows online status
     * instead.
     */
    private boolean viewClickable;
    private TextView inviteTextView;
    /**
     * Numbers currently selected for invitation, kept in step with each contact's selected flag by
     * selectUser.
     */
    ArrayList<String> inviteUserList;

    public PhoneContactsArrayAdapter(Context context, int textViewResourceId,
                                     ArrayList<PhoneBookContacts> phone_contacts, ArrayList<PhoneBookContacts> salamContactUsers, boolean viewClickable, TextView inviteTextView) {
        super(context, textViewResourceId, phone_contacts);
        this.phone_contacts = phone_contacts;
        this.context = context;
        this.salamContactUsers = salamContactUsers;
        this.viewClickable = viewClickable;
        this.inviteTextView = inviteTextView;
        inviteUserList = new ArrayList<>();
    }

    public void updateAppUserList(ArrayList<PhoneBookContacts> salamContactUsers) {
        this.salamContactUsers = salamContactUsers;
    }

    @Override
    public int getCount() {
        return phone_contacts.size();
    }

    @Override
    public PhoneBookContacts getItem(int position) {
        return phone_contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Appends to the shared contact list, then makes the app-user list a copy of just this batch,
     * dropping any users it held before.
     */
    @Override
    public void addAll(Collection<? extends PhoneBookContacts> collection) {
        super.addAll(collection);
        salamContactUsers.clear();
        salamContactUsers.addAll(collection);

    }

    @Override
    public int getPosition(PhoneBookContacts item) {
        return super.getPosition(item);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent, so layout params set on the root of the layout
            // file are not applied.
            view = inflater.inflate(R.layout.contacts_view_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.user_name = view.findViewById(R.id.user_name);
            viewHolder.user_image = view.findViewById(R.id.user_image);
            viewHolder.selectedImageView = view.findViewById(R.id.selected_image_button);
            viewHolder.onlineStatus = view.findViewById(R.id.online_status_text_view);
            viewHolder.appUserIB = view.findViewById(R.id.app_user_ib);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            // Recycled rows are reset to the default avatar first, because a contact with neither
            // a file name nor a thumbnail sets no image and would otherwise show the previous
            // contact's picture.
            viewHolder.user_image.setImageResource(R.drawable.profile_parallax_avatar);
        }


        PhoneBookContacts contact = getItem(position);
        viewHolder.selectedImageView.setVisibility(View.GONE);
        if (!viewClickable) {
            viewHolder.onlineStatus.setVisibility(View.VISIBLE);
            viewHolder.user_name.setGravity(Gravity.NO_GRAVITY);
            // A status of 1 shows "online" in green; any other value shows "offline".
            if (contact.getStatus() == 1)
            {
                viewHolder.onlineStatus.setText(R.string.online_title);
                viewHolder.onlineStatus.setTextColor(ContextCompat.getColor(context,R.color.green));
            }
            else
            {
                viewHolder.onlineStatus.setText(R.string.offline_title);
                viewHolder.onlineStatus.setTextColor(ContextCompat.getColor(context,com.sahaab.hijrical.R.color.grey));
            }
        }
        if (contact.getMobilePhone() != null && contact.getMobilePhone() != null) {
            if (contact.getMobilePhone().contains("+")) {

                // Removing '+' and spaces writes back into the contact, so the list keeps the
                // cleaned number and later calls compare like with like.
                contact.setMobilePhone(contact.getMobilePhone().replace("+", ""));

            }
            if (contact.getMobilePhone().contains(" ")) {

                contact.setMobilePhone(contact.getMobilePhone().replace(" ", ""));

            }
            if (salamContactUsers != null && salamContactUsers.size() > 0) {

                for (PhoneBookContacts user : salamContactUsers) {

                    // The first registered user whose number matches replaces the row's contact,
                    // and that user object is flagged as an app user; the break stops at that
                    // first match.
                    if (contact.getMobilePhone().equals(user.getMobilePhone())) {

                        contact = user;
                        contact.setAppUser(true);
                        break;

                    } else if (contact.getMobilePhone().startsWith("0")) {

                        // Match local numbers by dropping the leading trunk zero
                        String number = contact.getMobilePhone().replaceFirst("0", "");

                        if (!number.isEmpty() && user.getMobilePhone() != null && user.getMobilePhone().endsWith(number)) {

                            contact = user;
                            contact.setAppUser(true);
                            break;

                        }
                    }


                }
            }


        }
        viewHolder.user_name.setText(contact.getFirstName());
        // A server file name loads the profile picture at 70x70 dp; otherwise a phone-book
        // thumbnail URI is decoded directly, and with neither the default avatar stays.
        if (contact.getFileName() != null) {

            PicassoHandler.getInstance().PicassoProfileImageDownload(context, contact.getFileName(),
                    R.drawable.profile_parallax_avatar,
                    viewHolder.user_image, (int) Utils.convertDpToPixel(70, context), (int) Utils.convertDpToPixel(70, context));
        } else if (contact.getThumbnailURI() != null) {

            setImageThumbnail(contact.getThumbnailURI(), viewHolder.user_image);


        }

        // The selected mark follows the contact's selected flag for both kinds of contact, while
        // the app-user button is hidden for non-users and shown for users only in clickable mode.
        if(!contact.getAppUser()) {
            viewHolder.appUserIB.setVisibility(View.GONE);
            if (contact.isSelected()) {
                viewHolder.selectedImageView.setVisibility(View.VISIBLE);
            } else {

                viewHolder.selectedImageView.setVisibility(View.GONE);
            }
        }else
        {
            if(viewClickable)
            {
                viewHolder.appUserIB.setVisibility(View.VISIBLE);
            }
            if (contact.isSelected()) {
                viewHolder.selectedImageView.setVisibility(View.VISIBLE);
            } else {

                viewHolder.selectedImageView.setVisibility(View.GONE);
            }
        }
        if (viewClickable) {
            // Listeners capture the possibly substituted contact, so a tap acts on the matched app
            // user rather than on the raw phone-book entry.
            final PhoneBookContacts closureContacts = contact;
            final ViewHolder closureViewHolder = viewHolder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectUser(closureContacts, closureViewHolder.selectedImageView);
                }
            });

            viewHolder.selectedImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectUser(closureContacts, closureViewHolder.selectedImageView);
                }
            });

            viewHolder.appUserIB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectUser(closureContacts, closureViewHolder.selectedImageView);
                }
            });
        }


        return view;


    }

    /**
     * Decodes the image synchronously on the calling thread; on IOException the error is printed
     * and the view keeps its current image.
     */
    private void setImageThumbnail(String path, ImageView imageView) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(path));
            imageView.setImageBitmap(bitmap);
            System.out.println(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A registered user opens the profile screen with their user id. Any other contact toggles in
     * or out of the invite selection, and a full notifyDataSetChanged redraws the marks
     * afterwards.
     */
    private void selectUser(PhoneBookContacts contact, ImageView imageView) {

        String contactNumber = contact.getMobilePhone();

        if (contact.getAppUser()) {

            Intent viewProfileIntent = new Intent(context, UserDetailActivity.class);
            viewProfileIntent.putExtra("VIEW_USER_PROFILE_ID", contact.getUserId());
            context.startActivity(viewProfileIntent);


        } else {

            // Deselecting needs both the flag and the number in the list; removing the last number
            // dims the invite button to half alpha and detaches its listener so it does nothing.
            if (contact.isSelected() && inviteUserList.contains(contactNumber)) {

                contact.setSelected(Boolean.FALSE);
                imageView.setVisibility(View.GONE);
                inviteUserList.remove(contactNumber);
                if (inviteUserList.size() == 0) {
                    inviteTextView.setAlpha(0.5f);
                    inviteTextView.setOnClickListener(null);
                }
            } else {

                // Selecting re-attaches the send listener, shows the button at full alpha and
                // appends the number, even if it is already in the list.
                contact.setSelected(Boolean.TRUE);
                imageView.setVisibility(View.VISIBLE);
                inviteTextView.setOnClickListener(sendInviteClickListener);

                inviteUserList.add(contactNumber);
                inviteTextView.setAlpha(1.0f);

            }
            notifyDataSetChanged();

        }
    }

    public View.OnClickListener sendInviteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendInvitation(inviteUserList);
        }
    };

    /**
     * Sends one SMS intent addressed to all selected numbers, joined with ';', with a message
     * whose USERNAME and LINK placeholders are replaced by the sender's first name and the store
     * link.
     */
    public void sendInvitation(ArrayList<String> phoneNumbers) {

        IMManager imManager = IMManager.getIMManager(context);
        PhoneBookContacts profile = imManager.getContactById(SessionHandler.getInstance().getLoggedUserId());
        String libraryDefaultSmsPackageName;

        String googleUrl = LocalCacheDataHandler.getAppStoreUrl(context);

        String message = context.getResources().getString(R.string.profile_social_sharing_message)
                .replace("USERNAME", profile.getFirstName())
                .replace("LINK", context.getString(R.string.link_title) + ": " + googleUrl);

        String phoneNumber;
        StringBuilder mobileNumberBuilder;
        mobileNumberBuilder = new StringBuilder();
        Intent sendIntent;
        for (int i = 0; i < phoneNumbers.size(); i++) {

            mobileNumberBuilder.append(phoneNumbers.get(i));

            if (i != phoneNumbers.size() - 1) {
                mobileNumberBuilder.append(";");
            }
        }
        phoneNumber = mobileNumberBuilder.toString();

        // On KitKat and later the smsto intent is pinned to the default SMS package when one is
        // set; earlier versions use the generic SMS view type.
        if (Utils.hasKitKat()) {

            libraryDefaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);

            sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(phoneNumber)));

            sendIntent.putExtra("sms_body", message);
            sendIntent.putExtra("address", phoneNumber);

            if (libraryDefaultSmsPackageName != null) {

                sendIntent.setPackage(libraryDefaultSmsPackageName);
            }
        } else { // Before KitKat there is no default SMS package to target
            sendIntent = new Intent(android.content.Intent.ACTION_VIEW);
            sendIntent.putExtra("sms_body", message);
            sendIntent.putExtra("address", phoneNumber);
            sendIntent.setType("vnd.android-dir/mms-sms");

            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }

        // The intent is started only when an activity resolves it; otherwise a short toast reports
        // that no app was found.
        if (sendIntent.resolveActivity(context.getPackageManager()) != null)
            context.startActivity(sendIntent);
        else
            Toast.makeText(context, (R.string.error_no_app_found),
                    Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds the row's view lookups and is stored as the view's tag, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        TextView user_name;
        TextView onlineStatus;
        ImageView user_image;
        ImageView selectedImageView;
        ImageButton appUserIB;

    }
}
