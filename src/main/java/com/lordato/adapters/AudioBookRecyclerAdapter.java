/*
 * Shows audio book tracks as numbered rows with a title, a duration and a download control whose
 * look reflects the track's download state. onBindViewHolder combines three inputs: the model
 * list, playingPosition for highlighting the current track and isPurchased for unlocking paid
 * tracks. Clicks on a row, its number button or its download button all go to one MyClickListener
 * with the adapter position and the clicked view. getSectionText supplies the chapter text for the
 * fast scroller.
 */
package com.lordato.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.downloadersp.PRDownloader;
import com.downloadersp.Status;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.remote.globle.GlobelAPIURLs;
import com.lordato.layouts.FastScroller;
import com.lordato.listener.MyClickListener;
import com.lordato.model.MediaResourcesModel;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class AudioBookRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScroller.SectionIndexer {

    private ArrayList<MediaResourcesModel> modelList;

    private Context mContext;
    private MyClickListener myClickListener;
    /**
     * Defaults to 0, so the first row is highlighted until another position is set.
     */
    private int playingPosition = 0;
    private boolean isPurchased = false;

    public AudioBookRecyclerAdapter(Context mContext, ArrayList<MediaResourcesModel> list, MyClickListener myClickListener) {
        this.mContext = mContext;
        this.modelList = list;
        this.myClickListener = myClickListener;
    }

    /**
     * Swaps in the given list by reference and redraws every row.
     */
    public void updateList(ArrayList<MediaResourcesModel> list) {
        modelList = list;
        notifyDataSetChanged();
    }

    /**
     * Neither this setter nor setPlayingPosition refreshes any row; the change shows only after
     * the caller notifies the adapter.
     */
    public void setIsPurchased(boolean isPurchased) {
        this.isPurchased = isPurchased;
    }


    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.audio_book_recycler_item_layout, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Even positions, starting at 0, get koran_odd_row_color and odd positions get
        // koran_even_row_color.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(mContext, R.color.koran_odd_row_color));
        } else {
            holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(mContext, R.color.koran_even_row_color));
        }

        if (holder instanceof ViewHolder) {

            MediaResourcesModel item = getItem(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            // Row 0 shows no number and has its own background pair. Every other row shows
            // position + 1, so position 4 reads 5, in white on green when playing and black4 on
            // white otherwise.
            if (position == 0) {
                if (playingPosition == position) {
                    viewHolder.noButton.setBackgroundResource(R.drawable.bismallah_green_bg);
                } else {
                    viewHolder.noButton.setBackgroundResource(R.drawable.bismallah_white_bg);
                }
                viewHolder.noButton.setText("");
            } else {
                viewHolder.noButton.setText(String.valueOf(position + 1));
                if (playingPosition == position) {
                    viewHolder.noButton.setBackgroundResource(R.drawable.circular_view_green_bg);
                    viewHolder.noButton.setTextColor(ContextCompat.getColor(mContext, net.openid.appauth.R.color.white));
                } else {
                    viewHolder.noButton.setBackgroundResource(R.drawable.circular_view_white_bg);
                    viewHolder.noButton.setTextColor(ContextCompat.getColor(mContext, R.color.black4));

                }

            }
            viewHolder.itemTxtTitle.setText(item.getTitle());
            // Duration is multiplied by 1000 to give milliseconds; for example, a value of 3725
            // formats as 01:02:05.
            String formattedDuration = DurationFormatUtils.formatDuration(item.getDuration() * 1000, "HH:mm:ss");
            viewHolder.itemTxtMessage.setText(formattedDuration);

            File localFile = Utils.getBookFileName(mContext, item.getID(), item.getExtension());
            // Download states are checked in order. A RUNNING download for the id built from the
            // stream URL, the default save root and the file name shows the progress bar.
            // Otherwise an existing local file shows the downloaded icon, a free or purchased
            // track shows the download icon, and any other track shows the lock with the locked
            // title.
            if (PRDownloader.getStatus(com.downloadersp.utils.Utils.getUniqueId(GlobelAPIURLs.GET_BOOK_STREAM_API_URL, FileDownloadUtils.getDefaultSaveRootPath(), com.downloadersp.utils.Utils.getBookFileName(mContext, item.getID(), item.getExtension()))) == Status.RUNNING) {
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.materialProgressBar.setVisibility(View.VISIBLE);

            } else if (localFile.exists()) {
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.materialProgressBar.setVisibility(View.GONE);
                viewHolder.downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.book_downloaded_green_icon), null, null);
                // The file size must be a decimal string; otherwise Long.parseLong throws
                // NumberFormatException, which nothing here catches.
                viewHolder.downloadButton.setText(Utils.humanReadableByteCount(Long.parseLong(item.getFileSize()), true));

            } else if (item.isFree() || isPurchased) {
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.materialProgressBar.setVisibility(View.GONE);
                viewHolder.downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.book_download_green_icon), null, null);
                viewHolder.downloadButton.setText(Utils.humanReadableByteCount(Long.parseLong(item.getFileSize()), true));

            } else {
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.materialProgressBar.setVisibility(View.GONE);
                viewHolder.downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.book_lock_icon), null, null);
                viewHolder.downloadButton.setText(R.string.locked_title);
            }

        }


    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    private MediaResourcesModel getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public String getSectionText(int position) {
        // Prefixing an empty string turns the chapter value into its text form for the scroller.
        return "" + getItem(position).getChapter();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Button noButton;
        private TextView itemTxtTitle, itemTxtMessage, downloadButton;
        private View view;
        private MaterialProgressBar materialProgressBar;


        public ViewHolder(View itemView) {
            super(itemView);

            noButton = itemView.findViewById(R.id.number_text_view);
            itemTxtTitle = itemView.findViewById(R.id.item_txt_title);
            itemTxtMessage = itemView.findViewById(R.id.item_txt_message);
            downloadButton = itemView.findViewById(R.id.download_button);
            view = itemView.findViewById(R.id.ayah_item_row);
            materialProgressBar = itemView.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);
            // The same handler serves the whole row and both buttons; the passed view tells the
            // listener which one was pressed.
            itemView.setOnClickListener(this);
            noButton.setOnClickListener(this);
            downloadButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while the holder has no valid position, for example
            // during removal, and such clicks are dropped.
            if (getAdapterPosition() > -1) {
                myClickListener.onItemClick(getAdapterPosition(), v);
            }
        }

    }

}
