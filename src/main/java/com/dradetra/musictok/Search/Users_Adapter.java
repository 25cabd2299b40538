/*
 * Lists user search results. An item whose getLoading is true marks the spinner footer.
 * getItemViewType selects the loader or user layout, and onBindViewHolder fills only user rows:
 * the name, the user name prefixed with @ and a circular avatar loaded by Glide. A row tap gives
 * the listener the view, the row's current adapter position and the user bound to it.
 */
package com.dradetra.musictok.Search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dradetra.musictok.SimpleClasses.Adapter_Click_Listener;
import com.lordato.model.svf.response.SuggestedUser;
import com.lordato.view.R;

import java.util.List;

/**
 * Rows of the user search: avatar, name and @user name; a user flagged as loading is the
 * spinner row at the end of the list.
 */
public class Users_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the spinner row; user rows use 1.
     */
    private static final int LOADER = 2;
    private final Context context;
    private final List<SuggestedUser> list;
    private final Adapter_Click_Listener listener;

    public Users_Adapter(Context context, List<SuggestedUser> list, Adapter_Click_Listener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    /**
     * Does not notify the RecyclerView; the caller notifies after changing the list.
     */
    public void clear() {
        list.clear();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getLoading() ? LOADER : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == LOADER) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass for the
            // loader row.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_footer_loader, parent, false)) {
            };
        }
        return new UserHolder(LayoutInflater.from(context).inflate(R.layout.b_item_search_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A loader holder has nothing to bind.
        if (!(holder instanceof UserHolder)) return;
        UserHolder userHolder = (UserHolder) holder;
        final SuggestedUser user = list.get(position);
        userHolder.name.setText(user.getName());
        // A null or empty user name shows nothing rather than a bare "@"; "sam" becomes "@sam".
        userHolder.userName.setText(TextUtils.isEmpty(user.getSPUserName()) ? "" : "@" + user.getSPUserName());
        // The same drawable shows while the image loads and when loading fails. circleCrop cuts
        // the image to a circle.
        Glide.with(context).load(user.getImageUrl()).placeholder(R.drawable.profile_parallax_avatar)
                .error(R.drawable.profile_parallax_avatar).circleCrop().into(userHolder.image);
        // The position is read at click time, so it follows later changes to the list. It is -1 if
        // the row is being removed.
        userHolder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition(), user));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView userName;

        UserHolder(View view) {
            super(view);
            image = view.findViewById(R.id.user_image);
            name = view.findViewById(R.id.user_name_text_view);
            userName = view.findViewById(R.id.username_txt);
        }
    }
}
