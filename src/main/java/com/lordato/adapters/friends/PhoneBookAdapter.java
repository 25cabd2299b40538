/*
 * Binds phone-book contacts to RecyclerView rows and drives what each row offers, based on whether
 * the contact is a registered app user and whether it is a friend or already invited. Each row
 * shows the contact's name, phone number or email, and an avatar, and a bound button opens the
 * unfriend dialog or sends an invite through the owning fragment. Tapping a row opens the user's
 * profile screen, or refreshes the list if the contact is not registered. A separate invitation
 * path joins the collected phone numbers into one SMS intent that carries a share message and the
 * app store link.
 */
package com.lordato.adapters.friends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.xmpp.IMManager;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.data.PicassoHandler;
import com.lordato.data.SessionHandler;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.fragment.friends.BaseFriendsFragment;
import com.lordato.layouts.FancyDrawableButton;
import com.lordato.listener.FriendsReceiverListener;
import com.lordato.model.ContactSyncModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.UserProfileModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.user.UserDetailActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class PhoneBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = PhoneBookAdapter.class.getSimpleName();
    /**
     * Backing list is the caller's list, held by reference, so any changes the caller makes to it
     * show up in getItemCount and getItem.
     */
    private ArrayList<ContactSyncModel> phone_contacts;
    private FancyDrawableButton inviteTextView;
    /**
     * Numbers that sendInviteClickListener passes to sendInvitation when the invite button is
     * tapped.
     */
    private ArrayList<String> inviteUserList;
    private Context context;
    private BaseFriendsFragment baseFriendsFragment;
    private FriendsReceiverListener listener;
    private boolean viewClickable;

    public PhoneBookAdapter(Context context, ArrayList<ContactSyncModel> phone_contacts, boolean viewClickable, FancyDrawableButton inviteTextView, BaseFriendsFragment baseFriendsFragment, FriendsReceiverListener listener) {
        super();
        this.phone_contacts = phone_contacts;
        this.context = context;
        this.viewClickable = viewClickable;
        this.inviteTextView = inviteTextView;
        inviteUserList = new ArrayList<>();
        this.baseFriendsFragment = baseFriendsFragment;
        this.listener = listener;
    }



    @Override
    public int getItemCount() {
        return phone_contacts.size();
    }

    /**
     * Linear search that matches a registered contact's user id or, failing that, the contact's
     * own ID; returns the index of the first match, or -1 when nothing matches or the list is
     * empty.
     */
    public int getItemPosition(String Id) {
        for (ContactSyncModel model : phone_contacts) {
            // Because this is an else-if chain, a registered contact whose user id differs still
            // gets a second chance on getID, so either identifier finds the row.
            if (model.getUser()!=null && model.getUser().getUserId().equals(Id)) {
                return phone_contacts.indexOf(model);
            }
            else if(model.getID().equals(Id))
            {
                return phone_contacts.indexOf(model);
            }
        }
        return -1;
    }

    public ContactSyncModel getItem(int position) {
        return phone_contacts.get(position);
    }


    /**
     * Appends to the backing list only and does not notify the RecyclerView, so the caller must
     * call a notify method afterwards or the rows will not refresh.
     */
    public void addAll(Collection<? extends ContactSyncModel> collection)
    {
        phone_contacts.addAll(collection);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Passing false for attachToRoot lets RecyclerView attach the inflated card itself while
        // still taking layout params from the parent.
        View userProfileCardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_request_item_layout, parent, false);
        return new ViewHolder(userProfileCardView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder genericHolder, int position) {
        // The cast is safe only because onCreateViewHolder always returns this adapter's
        // ViewHolder.
        ViewHolder holder = (ViewHolder) genericHolder;
        final ContactSyncModel model = phone_contacts.get(position);

        // Each branch below sets the visibility of every view it touches, because holders are
        // recycled and would otherwise keep the state of a previous contact.
        holder.userNameTV.setText(model.getName());
        // A non-null user marks a contact who is registered in the app; a null user means a
        // phone-book-only entry that can only be invited.
        if (model.getUser() != null) {
            try {
                {
                    holder.inviteIV.setVisibility(View.GONE);
                    // The secondary line prefers the phone number, falls back to the email, and is
                    // hidden when both are empty.
                    if (!TextUtils.isEmpty(model.getPhone())) {
                        holder.phonenumberTV.setVisibility(View.VISIBLE);
                        holder.phonenumberTV.setText(model.getPhone());
                    } else if (!TextUtils.isEmpty(model.getEmail())) {
                        holder.phonenumberTV.setVisibility(View.VISIBLE);
                        holder.phonenumberTV.setText(model.getEmail());
                    } else {
                        holder.phonenumberTV.setVisibility(View.GONE);
                    }

                    // A server file name means the user has a profile picture, which is loaded at
                    // 40x40 dp with the default avatar as placeholder; otherwise only the default
                    // avatar is shown.
                    if (model.getFileName() != null) {
                        {
                        PicassoHandler.getInstance().PicassoProfileImageDownload(context, model.getFileName(),
                                R.drawable.profile_parallax_avatar,
                                holder.userIV, (int) Utils.convertDpToPixel(40, context), (int) Utils.convertDpToPixel(40, context));
                        }
                    } else {
                        Picasso.get().load(R.drawable.profile_parallax_avatar)
                                .resize((int) Utils.convertDpToPixel(40, context), (int) Utils.convertDpToPixel(40, context))
                                .into(holder.userIV);
                    }
                    holder.friendIV.setVisibility(View.VISIBLE);
                    // Friends get an outlined "friend" button whose click opens the unfriend
                    // dialog, with the contact's user data wrapped in a new UserProfileModel.
                    if (model.getUser().isFriend()) {

                        holder.friendIV.setText(context.getString(R.string.user_friend_text));
                        holder.friendIV.setBorderColor(ContextCompat.getColor(holder.friendIV.getContext(), R.color.colorPrimary));
                        holder.friendIV.setBorderWidth((int) Utils.convertDpToPixel(1, holder.friendIV.getContext()));
                        holder.friendIV.setBackgroundColor(ContextCompat.getColor(holder.friendIV.getContext(), R.color.white));
                        holder.friendIV.setTextColor(ContextCompat.getColor(holder.friendIV.getContext(), R.color.colorPrimary));
                        holder.friendIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UserProfileModel user = new UserProfileModel();
                                user.setPhoneBookModel(model.getUser());
                                UserInfoDialog.unfriendDialog(baseFriendsFragment, baseFriendsFragment.getActivity(), user, listener);
                            }
                        });

                    } else {

                        // Non-friends lose the button and show an icon in its place, except on the
                        // logged-in user's own row, where nothing is offered.
                        holder.friendIV.setVisibility(View.GONE);
                        holder.inviteIV.setImageResource(R.drawable.total_endorsement_rating_icon_p);
                        holder.inviteIV.setVisibility(View.VISIBLE);
                        String loggedUserId = SessionHandler.getInstance().getLoggedUserId();
                        if (loggedUserId != null && loggedUserId.equals(model.getUser().getUserId())) {
                            holder.inviteIV.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            holder.friendIV.setVisibility(View.VISIBLE);
            holder.inviteIV.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.profile_parallax_avatar)
                    .resize((int) Utils.convertDpToPixel(60, context), (int) Utils.convertDpToPixel(60, context))
                    .into(holder.userIV);
            if (!TextUtils.isEmpty(model.getPhone())) {
                holder.phonenumberTV.setVisibility(View.VISIBLE);
                holder.phonenumberTV.setText(model.getPhone());
            } else if (!TextUtils.isEmpty(model.getEmail())) {
                holder.phonenumberTV.setVisibility(View.VISIBLE);
                holder.phonenumberTV.setText(model.getEmail());
            } else {
                holder.phonenumberTV.setVisibility(View.GONE);
            }
            // An already-invited contact gets a grey outlined button with its listener cleared, so
            // it cannot be invited again from this row.
            if (model.isInvited()) {

                holder.friendIV.setText(context.getString(R.string.invited_button_title));
                holder.friendIV.setBorderColor(ContextCompat.getColor(holder.friendIV.getContext(), R.color.grey1));
                holder.friendIV.setBorderWidth((int) Utils.convertDpToPixel(1, holder.friendIV.getContext()));
                holder.friendIV.setBackgroundColor(ContextCompat.getColor(holder.friendIV.getContext(), R.color.white));
                holder.friendIV.setTextColor(ContextCompat.getColor(holder.friendIV.getContext(), R.color.grey1));
                holder.friendIV.setOnClickListener(null);

            } else {

                // Uninvited contacts get a filled primary-colour "connect" button.
                holder.friendIV.setText(context.getString(R.string.connect_button_text));
                holder.friendIV.setBorderColor(ContextCompat.getColor(holder.friendIV.getContext(), R.color.colorPrimary));
                holder.friendIV.setBorderWidth((int) Utils.convertDpToPixel(1, holder.friendIV.getContext()));
                holder.friendIV.setBackgroundColor(ContextCompat.getColor(holder.friendIV.getContext(), R.color.colorPrimary));
                holder.friendIV.setTextColor(ContextCompat.getColor(holder.friendIV.getContext(), R.color.white));

                Picasso.get().load(R.drawable.profile_parallax_avatar)
                        .resize((int) Utils.convertDpToPixel(60, context), (int) Utils.convertDpToPixel(0, context))
                        .into(holder.userIV);

                holder.inviteIV.setVisibility(View.GONE);
                // The click first logs an analytics invite event and then asks the fragment to
                // send the invite request for this contact's ID, passing the listener along so the
                // caller is told the outcome.
                holder.friendIV.setOnClickListener(view -> {
                    ServicesTrackingManager.getInstance(context).logInviteUserEvent(model.getID());

                    baseFriendsFragment.invitePhoneContactRequest(model.getID(), "InvitePhoneContactRequest", listener);
                });
            }
        }
    }


    /**
     * Decodes the full bitmap for a content URI synchronously on the calling thread; an
     * IOException is only printed and the image view is left unchanged.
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
     * A registered contact opens the profile screen for their user id; NEW_TASK is added so the
     * activity can start even when context is not an Activity.
     */
    private void selectUser(ContactSyncModel contact, ImageView imageView) {

        if (contact.getUser() != null) {
            Intent viewProfileIntent = new Intent(context, UserDetailActivity.class);
            viewProfileIntent.putExtra("VIEW_USER_PROFILE_ID", contact.getUser().getUserId());
            viewProfileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewProfileIntent);

        }
        else
        {
            // A non-registered contact only triggers a full rebind of every row.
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
     * Builds one SMS for all given numbers and hands it to an SMS app. For example, ["111","222"]
     * becomes "111;222", which goes both into the smsto URI (with ';' percent-encoded by
     * Uri.encode) and into the "address" extra. An empty list yields an empty address.
     */
    public void sendInvitation(ArrayList<String> phoneNumbers) {

        IMManager imManager = IMManager.getIMManager(context);
        // The logged-in user's own contact record supplies the first name that goes into the share
        // message.
        PhoneBookContacts profile = imManager.getContactById(SessionHandler.getInstance().getLoggedUserId());
        String libraryDefaultSmsPackageName;

        String googleUrl = LocalCacheDataHandler.getAppStoreUrl(context);

        // The resource text holds the placeholders USERNAME and LINK, which are replaced by the
        // sender's first name and by "<link title>: <store url>".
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
        // From KitKat on, SENDTO with an smsto URI is pinned to the default SMS package when one
        // is set; without one, the system chooses the handler.
        if (Utils.hasKitKat()) {

            libraryDefaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);

            sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(phoneNumber)));

            sendIntent.putExtra("sms_body", message);
            sendIntent.putExtra("address", phoneNumber);

            if (libraryDefaultSmsPackageName != null) {

                sendIntent.setPackage(libraryDefaultSmsPackageName);
            }
        } else { // Before KitKat there is no default SMS package to target
            sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.putExtra("sms_body", message);
            sendIntent.putExtra("address", phoneNumber);
            sendIntent.setType("vnd.android-dir/mms-sms");

            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }

        // The intent is started only if some activity can handle it; otherwise a short toast
        // reports that no app was found.
        if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sendIntent);


        } else {
            Toast.makeText(context, (R.string.error_no_app_found),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Caches the row's view lookups; the whole card view also acts as the click target for the
     * row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView userNameTV;
        TextView phonenumberTV;
        CircleImageView userIV;
        ImageView inviteIV;
        FancyDrawableButton friendIV;

        public ViewHolder(View view) {
            super(view);

            userNameTV = view.findViewById(R.id.user_name);
            userIV = view.findViewById(R.id.user_image);
            friendIV = view.findViewById(R.id.friend_iv);
            inviteIV = view.findViewById(R.id.invite_image_view);
            phonenumberTV = view.findViewById(R.id.request_sent_text_view);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            try {
                // getAdapterPosition returns -1 while a row is being removed, and the list lookup
                // would then throw; the catch prints the error and ignores the tap.
                selectUser(phone_contacts.get(getAdapterPosition()), inviteIV);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
