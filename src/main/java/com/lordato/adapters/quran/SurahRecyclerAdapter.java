/*
 * Shows a list of surah models as rows with alternating backgrounds, a number button, an optional
 * chronological-order label and a two-part styled title, and supplies the text for a fast
 * scroller's section label. RecyclerView calls onCreateViewHolder to inflate a row,
 * onBindViewHolder to fill it from the list, and getSectionText while scrolling. Both the bind
 * step and getSectionText read the same chronological-order preference flag, so the scroller label
 * follows whichever order the rows display. Taps on a row or its number button go to the single
 * listener registered through SetOnItemClickListener.
 */
package com.lordato.adapters.quran;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.layouts.FastScroller;
import com.lordato.listener.MyClickListener;
import com.lordato.model.QuranSurahModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.view.R;

import java.util.ArrayList;

public class SurahRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScroller.SectionIndexer {
    private Context mContext;
    private MyClickListener mItemClickListener;
    private ArrayList<QuranSurahModel> modelList;
    private Typeface arabicFonts;
    private ArrayList<Integer> mSectionPositions;


    public SurahRecyclerAdapter(Context context, ArrayList<QuranSurahModel> listData) {
        mContext = context;
        modelList = listData;
        arabicFonts = Typeface.createFromAsset(context.getAssets(), "AdobeArabicBold.otf");

    }

    /**
     * Only swaps the list reference; RecyclerView is not told, so the caller must call a notify
     * method before rows reflect the new list.
     */
    public void updateList(ArrayList<QuranSurahModel> listData) {
        modelList = listData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.surah_item_row, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the first visible row, counted as row 1, so even positions take the
        // odd-row colour.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.koran_odd_row_color));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.koran_even_row_color));
        }
        QuranSurahModel item = getItem(position);

        ViewHolder viewHolder = ((ViewHolder) holder);

        // The flag is read on every bind, so a change to the preference shows as rows are rebound.
        if (SharedPreferenceManager.getFlag(mContext, "Pref_Quran_Chronological_Order")) {
            ((ViewHolder) holder).chronoTextView.setText(item.getCronoLogicalOrder() + ".");
            ((ViewHolder) holder).chronoTextView.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder) holder).chronoTextView.setVisibility(View.GONE);

        }

        viewHolder.numberTextView.setText(item.getSurahId());

        String en = item.getSurahName().getDa();
        String ar = item.getSurahName().getAr();


        // Colour, bold and 1.3x size spans all cover the whole first name string, from 0 to its
        // length.
        Spannable wordToSpan = new SpannableString(en);
        StyleSpan boldTypeface = new StyleSpan(Typeface.BOLD);
        // The span takes only the style value the loaded typeface reports, such as bold or italic,
        // and applies it as a style flag on the second name.
        StyleSpan arabicStyleSpan = new StyleSpan(arabicFonts.getStyle());

        wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, net.openid.appauth.R.color.black)), 0, en.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(boldTypeface, 0, en.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        wordToSpan.setSpan(new RelativeSizeSpan(1.3f), 0, en.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        Spannable wordToSpanArabic = new SpannableString(ar);
        wordToSpanArabic.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.arabic_text_color)), 0, ar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpanArabic.setSpan(arabicStyleSpan, 0, ar.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        wordToSpanArabic.setSpan(new RelativeSizeSpan(1.3f), 0, ar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // concat keeps the spans of both parts, so the title is the styled first name, one plain
        // space, then the styled second name.
        viewHolder.itemTxtTitle.setText(TextUtils.concat(wordToSpan, " ", wordToSpanArabic));

    }

    @Override
    public int getItemCount() {
        // Logs the size on every call, and RecyclerView calls this often.
        Log.d("TAG", "size:" + modelList.size());
        return modelList.size();
    }

    /**
     * Until a listener is set, or if null is passed, onClick does nothing.
     */
    public void SetOnItemClickListener(final MyClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View view;
        private Button numberTextView;
        private TextView itemTxtTitle;
        private TextView chronoTextView;

        /**
         * The number button handles its own touches, so it gets the same click handler as the row;
         * otherwise tapping it would not reach the listener.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            numberTextView = (Button) itemView.findViewById(R.id.surah_number_tv);
            itemTxtTitle = (TextView) itemView.findViewById(R.id.item_txt_title);
            chronoTextView = (TextView) itemView.findViewById(R.id.chrono_no_text_view);
            view = itemView.findViewById(R.id.row_item);
            itemView.setOnClickListener(this);
            numberTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getAdapterPosition returns NO_POSITION (-1) when the row has been removed and
                // layout has not run yet, and that value is passed on as is.
                mItemClickListener.onItemClick(getAdapterPosition(), itemView);
            }
        }


    }

    private QuranSurahModel getItem(int index) {
        return modelList.get(index);
    }


    @Override
    public String getSectionText(int position) {
        // Returns the label as a string by concatenating with "", using the chronological order
        // when the flag is set and the surah id otherwise.
        if (SharedPreferenceManager.getFlag(mContext, "Pref_Quran_Chronological_Order")) {
            return "" + getItem(position).getCronoLogicalOrder();
        } else {
            return "" + getItem(position).getSurahId();
        }
    }
}
