/*
 * Shows a list of user profiles, one row per profile, with each row holding the person's first
 * name and a profile picture. The adapter keeps a reference to the caller's list and serves its
 * count and items from that list rather than from the ArrayAdapter's own storage. Rows are
 * recycled through a ViewHolder kept in the row's tag, and each picture is requested through
 * SPImageDownloadHandler.
 */
package com.lordato.adapters.likecomments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordato.data.SPImageDownloadHandler;
import com.lordato.model.UserProfileModel;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import java.util.ArrayList;

public class LikesArrayAdapter extends ArrayAdapter<UserProfileModel> {

    private Context context;
    private ArrayList<UserProfileModel> arrayList;

    public LikesArrayAdapter(Context context, int resourceId, ArrayList<UserProfileModel> items) {
        // Only the context and resource id reach the superclass, and the items stay in arrayList,
        // which is why getCount and getItem are overridden.
        super(context, resourceId);
        this.context = context;
        arrayList = items;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public UserProfileModel getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means no row is free for reuse, so one is inflated and its two views
        // are looked up once and stored in the tag, letting later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.like_row_item, parent, false);
            viewHolder.userIV = (ImageView) convertView.findViewById(com.garlaren.lordato.view.R.id.user_image_view);
            viewHolder.userNameTV = (TextView) convertView.findViewById(com.garlaren.lordato.view.R.id.user_name_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UserProfileModel userProfileModel = getItem(position);
        viewHolder.userNameTV.setText(userProfileModel.getFirstName());
        // The same 60 dp conversion is passed for both size arguments, so every picture is
        // requested square.
        SPImageDownloadHandler.INSTANCE.profileImageDownload(userProfileModel.getFileName(), R.drawable.profile_parallax_avatar, viewHolder.userIV, (int) Utils.convertDpToPixel(60, context), (int) Utils.convertDpToPixel(60, context));
        return convertView;
    }

    private class ViewHolder {
        ImageView userIV;
        TextView userNameTV;
    }
}
