/*
 * Lists friend mention suggestions in a RecyclerView, each row showing a display name, a user name
 * and a 55dp round profile image. Tapping a row removes that friend from the list and then
 * notifies OnItemClickListener. Only FriendTagModel entries are drawn. The adapter keeps the list
 * reference passed to the constructor, so a removal here also changes the caller's list.
 */
package com.torvivik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.data.SPImageDownloadHandler;
import com.lordato.model.FriendTagModel;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CreatePostMentionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<? extends Suggestible> dataList;
    public Context context;
    private OnItemClickListener listener;

    public static final int LOADER = 2;

    public CreatePostMentionAdapter(Context context, List<? extends Suggestible> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Inflating with a null root drops the layout's root params, so full-width,
            // wrap-height RecyclerView params are set by hand on the next line.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.suggestion_item_row, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return new CustomViewHolder(view);

    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView name, username;
        CircleImageView userImage;
        /**
         * This field hides the inherited itemView, so clicks are taken on the R.id.item_view child
         * rather than the row's root view.
         */
        View itemView;

        public CustomViewHolder(View view) {
            super(view);
             itemView = view.findViewById(R.id.item_view);
             name = view.findViewById(android.R.id.text1);
             username = view.findViewById(android.R.id.text2);
             userImage = view.findViewById(R.id.suggestion_image);
        }

        public void bind(final int position, final FriendTagModel item, final OnItemClickListener listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The item is removed and the list redrawn before the callback runs, so the
                    // listener sees a list without the chosen friend. The position and item it
                    // receives are the ones captured at bind time.
                    removeItem(getAdapterPosition());
                    listener.onMentionSelected(position,item,v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private void removeItem(int position) {
        // A null or empty list is left untouched.
        if (dataList != null && dataList.size() > 0) {
            // NO_POSITION (-1) is skipped by this check.
            if (position >= 0) {
                dataList.remove(position);
                // notifyDataSetChanged rebinds every row, which refreshes the bind-time positions
                // of the items that shifted up after the removal.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final Suggestible item = dataList.get(position);
        // Items of other Suggestible types are not drawn.
        if(!(item instanceof FriendTagModel)){
            return;
        }

        FriendTagModel mModel = ((FriendTagModel) item);
        ((CustomViewHolder)holder).name.setText(item.getSuggestiblePrimaryText());
        ((CustomViewHolder)holder).username.setText(mModel.getSPUserName());

        // Fresh params are built on every bind: 55dp square, with 5dp top and left margins and a
        // 3dp bottom margin. The margins are set on the same object after it is attached.
        LinearLayout.LayoutParams paramAvatar = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(55f, context), (int) Utils.convertDpToPixel(55f, context));
        ((CustomViewHolder)holder).userImage.setLayoutParams(paramAvatar);
        paramAvatar.topMargin = (int) Utils.convertDpToPixel(5f, context);
        paramAvatar.bottomMargin = (int) Utils.convertDpToPixel(3f, context);
        paramAvatar.leftMargin = (int) Utils.convertDpToPixel(5f, context);
        // Loads the profile image named by the model into the avatar, with the parallax avatar
        // drawable as the fallback resource.
        SPImageDownloadHandler.INSTANCE.profileImageDownload(mModel.getFileName(), R.drawable.profile_parallax_avatar, ((CustomViewHolder)holder).userImage, 0,0);
        ((CustomViewHolder)holder).userImage.setBackgroundResource(R.drawable.circular_gradient_stroke);

        ((CustomViewHolder)holder).bind(position, mModel,listener);
    }


    public interface OnItemClickListener {
        void onMentionSelected(int position, FriendTagModel item, View v);
    }
}
