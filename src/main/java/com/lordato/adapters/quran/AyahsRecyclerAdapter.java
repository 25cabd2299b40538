/*
 * Binds the verses of one surah into a RecyclerView list, drawing each row with an alternating
 * background, a number button, an Arabic line in a bundled font and the getDa text beneath it.
 * Each model is stored in its row views' tags, and a tap on the menu icon or a long press on the
 * row reads that tag to open a tooltip menu for bookmarking or sharing the verse. Bookmarking
 * flips the model's flag, saves it through InitialDataDBManager, redraws the row and broadcasts a
 * refresh message. The host marks the playing row with setPlayingPosition and gets plain taps
 * through OnItemClickListener, while getSectionText feeds the fast scroller's labels.
 */
package com.lordato.adapters.quran;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.constant.AppConstants;
import com.lordato.data.managers.InitialDataDBManager;
import com.lordato.layouts.FastScroller;
import com.lordato.model.SurahAyahsModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessageManager;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

import java.sql.SQLException;
import java.util.ArrayList;

public class AyahsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScroller.SectionIndexer {

    /**
     * The value -1 matches no row, so nothing is highlighted until a position is set; the setter
     * does not notify, so the caller must refresh the affected rows.
     */
    private int playingPosition = -1;
    public void setPlayingPosition(int playPosition) {
        this.playingPosition = playPosition;
    }

    private ArrayList<SurahAyahsModel> modelList;
    private Context mContext;
    private Typeface arabicFonts;
    private OnItemClickListener mItemClickListener;

    /**
     * Callback for plain taps on a row or its number button; it receives the tapped view, its
     * adapter position and the model.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, SurahAyahsModel mEntity);
    }

    public AyahsRecyclerAdapter(Context context, ArrayList<SurahAyahsModel> list, OnItemClickListener listener) {
        this.mContext = context;
        this.modelList = list;
        this.mItemClickListener = listener;
        // The font is loaded once per adapter and reused by every bind.
        arabicFonts = Typeface.createFromAsset(context.getAssets(), "AdobeArabicBold.otf");
    }

    /**
     * Replaces the list by reference and redraws every row; playingPosition is left as it was, so
     * it now points at the same index in the new list.
     */
    public void updateList(ArrayList<SurahAyahsModel> list) {
        this.modelList = list;
        notifyDataSetChanged();
    }

    /**
     * Scans in order and returns the index of the first model whose ayah id equals the argument,
     * or -1 when none does, including for an empty list.
     */
    public int getPosition(String surahId) {
        for (SurahAyahsModel modelObj: modelList) {
            if (modelObj.getAyahId().equals(surahId)) {
                return modelList.indexOf(modelObj);
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ayah_item_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Even positions (0, 2, 4…) get one colour and odd positions the other, set before the
        // holder type check so every holder gets a background.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.koran_odd_row_color));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.koran_even_row_color));
        }

        if (holder instanceof ViewHolder) {
            final SurahAyahsModel surahAyahsModelObj = getItem(position);
            final ViewHolder genericViewHolder = (ViewHolder) holder;

            // Row 0 shows no number and uses its own pair of background drawables, while every
            // other row shows its ayah id.
            if (position == 0) {
                // The highlight follows playingPosition: the matching row gets the green drawable
                // and the others get the white one.
                if (playingPosition == position) {
                    genericViewHolder.noButton.setBackgroundResource(R.drawable.bismallah_green_bg);
                } else {
                    genericViewHolder.noButton.setBackgroundResource(R.drawable.bismallah_white_bg);
                }
                // The text is cleared because a recycled holder may still carry a number from
                // another row.
                genericViewHolder.noButton.setText("");

            } else {
                genericViewHolder.noButton.setText(String.valueOf(surahAyahsModelObj.getAyahId()));

                if (playingPosition == position) {
                   genericViewHolder.noButton.setBackgroundResource(R.drawable.circular_view_green_bg);
                   // Both branches set the text colour, since a recycled holder would otherwise
                   // keep the white text of a previously highlighted row.
                   genericViewHolder.noButton.setTextColor(ContextCompat.getColor(mContext, net.openid.appauth.R.color.white));
                } else {
                    genericViewHolder.noButton.setBackgroundResource(R.drawable.circular_view_white_bg);
                    genericViewHolder.noButton.setTextColor(ContextCompat.getColor(mContext, R.color.black4));
                }
            }

            String englishText = surahAyahsModelObj.getAyahText().getDa();
            String arabicText = surahAyahsModelObj.getAyahText().getAr();
            // The getDa text is styled black, bold and 1.3 times the base size; the getAr text
            // below uses arabic_text_color at twice the base size.
            Spannable englishString = new SpannableString(englishText);
            StyleSpan boldStyleEng = new StyleSpan(Typeface.BOLD);
            // Takes the style flags the loaded font reports instead of forcing bold.
            StyleSpan boldStyleArabic = new StyleSpan(arabicFonts.getStyle());
            englishString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, net.openid.appauth.R.color.black)), 0, englishText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            englishString.setSpan(boldStyleEng, 0, englishText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            englishString.setSpan(new RelativeSizeSpan(1.3f),0, englishText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            Spannable arabicString = new SpannableString(arabicText);
            arabicString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.arabic_text_color)), 0, arabicText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            arabicString.setSpan(boldStyleArabic, 0, arabicText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            arabicString.setSpan(new RelativeSizeSpan(2f), 0, arabicText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The font is set on the title view itself, so the whole Arabic line is drawn in it.
            genericViewHolder.itemTxtTitle.setTypeface(arabicFonts);
            genericViewHolder.itemTxtTitle.setText(arabicString);
            genericViewHolder.itemTxtMessage.setText(englishString);

            // popupMenu reads the model back from the anchor view's tag, so both tags must be set
            // on every bind.
            genericViewHolder.menuImageView.setTag(surahAyahsModelObj);
            genericViewHolder.view.setTag(surahAyahsModelObj);
            // The icon reflects the bookmark flag, so the notifyItemChanged after a toggle
            // refreshes it.
            if (surahAyahsModelObj.isBookmarked()) {
                genericViewHolder.menuImageView.setImageResource(R.drawable.koran_menu_bookmark_icon);
            } else {
                genericViewHolder.menuImageView.setImageResource(R.drawable.koran_menu_item);
            }
            genericViewHolder.menuImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupMenu(genericViewHolder, view);
                }
            });

            // A long press opens the same menu anchored at the menu icon, whose tag carries the
            // model; returning false leaves the event unconsumed.
            genericViewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    popupMenu(genericViewHolder, genericViewHolder.menuImageView);
                    return false;
                }
            });
        }

    }

    /**
     * Shows a modal tooltip anchored to the given view, with a bookmark button and a share button;
     * the model comes from the anchor's tag, not from the holder's position.
     */
    private void popupMenu(final ViewHolder viewHolder, View view) {
        final SurahAyahsModel surahAyahsModel = (SurahAyahsModel) view.getTag();

        final SimpleTooltip tooltip = new SimpleTooltip.Builder(mContext)
                    .anchorView(view)
                    .gravity(Gravity.END)
                    .arrowColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                    .dismissOnOutsideTouch(true)
                    .dismissOnInsideTouch(false)
                    .modal(true)
                    .animated(false)
                    .anchorView(view)
                    .animationDuration(2000)
                    .margin(SimpleTooltipUtils.dpFromPx(20))
                    .padding(SimpleTooltipUtils.dpFromPx(15))
                    .contentView(R.layout.ayah_menu_layout)
                    .build();

        tooltip.show();

        ImageView bookmarkView = (ImageView) tooltip.findViewById(R.id.bookmark_text_view);

        ImageView shareView = (ImageView) tooltip.findViewById(R.id.share_text_view);

        // The bookmark button shows the current flag as soon as the menu opens.
        if (surahAyahsModel.isBookmarked()) {
            bookmarkView.setImageResource(R.drawable.quran_bookmark_icon);
        } else {
            bookmarkView.setImageResource(R.drawable.quran_unbookmark_icon);
        }

            bookmarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is found by the model object in modelList, not by the holder
                    // position captured when the menu opened.
                    int pos = modelList.indexOf(surahAyahsModel);
                    // The flag is flipped before saving, so the stored row gets the new state. If
                    // saving throws, the in-memory flag is flipped back.
                    surahAyahsModel.setBookmarked(!surahAyahsModel.isBookmarked());
                    try{
                    InitialDataDBManager.getInstance(mContext).saveSurahAyah(surahAyahsModel);
                    modelList.set(pos, surahAyahsModel);
                        // Only this row is redrawn, so its menu icon picks up the new flag.
                        notifyItemChanged(viewHolder.getAdapterPosition());
                        // Sent only when the save succeeded.
                        LocalMessageManager.getInstance().send(AppConstants.Quran_Bookmark_Refresh);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        surahAyahsModel.setBookmarked(!surahAyahsModel.isBookmarked());
                    }
                    // The tooltip closes whether or not the save succeeded.
                    tooltip.dismiss();
                }
            });

            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: a surah named X with id 2 and ayah 255 gives "Quote from the Holy
                    // Koran:X (2:255)", and the same string also becomes the subject.
                    String title = "Quote from the Holy Koran:"+surahAyahsModel.getQuranSurahModel().getSurahName().getDa() + " ("+surahAyahsModel.getQuranSurahModel().getSurahId()+":"+surahAyahsModel.getAyahId()+")";
                    String textToShare = surahAyahsModel.getAyahText().getAr() + "\n" + surahAyahsModel.getAyahText().getDa();
                    // The body is the title, a blank line, the two texts on separate lines, a
                    // blank line, then the store link from the cached app settings.
                    String emailBody = title + "\n" +"\n" + textToShare +"\n"+"\n" +Uri.parse(LocalCacheDataHandler.getAppSettings(mContext).getLive().getPlayStoreLink());
                        Intent shareSenderIntent = new Intent();
                        shareSenderIntent.setAction(Intent.ACTION_SEND);
                        shareSenderIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
                        shareSenderIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareSenderIntent.setType("text/plain");
                        // Checking for an app that accepts text/plain first avoids the
                        // ActivityNotFoundException that startActivity throws when none exists; a
                        // toast is shown instead.
                        if (shareSenderIntent.resolveActivity(mContext.getPackageManager()) != null) {
                            mContext.startActivity(Intent.createChooser(shareSenderIntent, mContext.getResources().getText(R.string.share_with)));
                        } else {
                            Toast.makeText(mContext, R.string.error_no_app_found, Toast.LENGTH_SHORT).show();
                        }
                    tooltip.dismiss();
                }
            });
    }

    @Override
    public String getSectionText(int position) {
        // The fast scroller's label for a position is that row's ayah id as text.
        return String.valueOf("" + getItem(position).getAyahId());
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * There is no bounds check, since positions come from the RecyclerView within getItemCount.
     */
    private SurahAyahsModel getItem(int position) {
        return modelList.get(position);
    }

    /**
     * Holds one row's views; the same listener handles taps on the whole row and on the number
     * button.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView itemTxtTitle;
        private TextView itemTxtMessage;
        private ImageView menuImageView;
        private Button noButton;
        private View view;

        public ViewHolder(View itemView) {
            super(itemView);
            noButton = (Button) itemView.findViewById(R.id.surah_number_tv);
            itemTxtTitle = (TextView) itemView.findViewById(R.id.item_txt_title);
            itemTxtMessage = (TextView) itemView.findViewById(R.id.item_txt_message);
            menuImageView = (ImageView) itemView.findViewById(R.id.menu_text_view);

            // The long-press target is looked up by id inside the row.
            this.view = itemView.findViewById(R.id.ayah_item_row);
            itemView.setOnClickListener(this);
            noButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while the holder is being removed or
            // before a pending data change is laid out, so such taps are dropped.
            if (getAdapterPosition() > -1){
                mItemClickListener.onItemClick(view, getAdapterPosition(), modelList.get(getAdapterPosition()));
            }
        }
    }

}
