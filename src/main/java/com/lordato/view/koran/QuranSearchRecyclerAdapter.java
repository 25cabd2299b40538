/*
 * Shows Quran search results as a scrolling list where each row holds one ayah's number, Danish
 * text and Arabic text, styled with spans and a bundled Arabic typeface. The adapter reads rows
 * from a list it shares with its caller; onBindViewHolder compares each row's surah id with the
 * previous row's to decide whether to show a surah header above it. Tapping a row opens
 * QuranAyahActivity at that surah and ayah, with an extra id added when the chronological-order
 * preference is set.
 */
package com.lordato.view.koran;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.model.QuranSurahModel;
import com.lordato.model.SurahAyahsModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.view.R;

import java.util.ArrayList;

public class QuranSearchRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for colour lookups, preference reads and starting the ayah activity, so it must be able
     * to start activities.
     */
    private Context mContext;
    private ArrayList<SurahAyahsModel> modelList;
    /**
     * Loaded once here and reused on every bind, rather than reading the asset again for each row.
     */
    private Typeface arabicFonts;

    public QuranSearchRecyclerAdapter(Context mContext, ArrayList<SurahAyahsModel> modelList) {
        this.mContext = mContext;
        this.modelList = modelList;
        arabicFonts = Typeface.createFromAsset(mContext.getAssets(), "AdobeArabicBold.otf");

    }

    /**
     * Only swaps the list reference and triggers no refresh, so the caller must call a notify
     * method before the RecyclerView rebinds rows from the new list.
     */
    public void updateList(ArrayList<SurahAyahsModel> modelList) {
        this.modelList = modelList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quran_search_item_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vholder, final int position) {
        final ViewHolder holder = (ViewHolder) vholder;
        // Rows alternate colours by index: positions 0, 2, 4 get koran_odd_row_color and positions
        // 1, 3, 5 get koran_even_row_color.
        if (position % 2 == 0) {
            holder.view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.koran_odd_row_color));
        } else {
            holder.view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.koran_even_row_color));
        }
        final SurahAyahsModel surahAyahsModel = getItem(position);

        // A header is shown on the first row and wherever the surah changes
        boolean toDisplaySurahHeader = (position == 0) || (position > 0 && !surahAyahsModel.getQuranSurahModel().getSurahId().equals(modelList.get(position-1).getQuranSurahModel().getSurahId())) || (!surahAyahsModel.getQuranSurahModel().getSurahId().equals(modelList.get(position-1).getQuranSurahModel().getSurahId()));
        // For example, with rows from surahs 1, 1, 2, rows 0 and 2 show a header and row 1 hides
        // it, so the list only breaks where the surah id changes.
        if (toDisplaySurahHeader) {

            final QuranSurahModel quranSurahModel = surahAyahsModel.getQuranSurahModel();
            if (quranSurahModel != null) {

                String danishText = quranSurahModel.getSurahName().getDa();
                String arabicText = quranSurahModel.getSurahName().getAr();
                Spannable danishSpannable = new SpannableString(danishText);
                // Each header spannable gets its own bold StyleSpan, since joining the texts
                // would otherwise move a shared span to one range only.
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                danishSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black))
                        , 0, danishText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                danishSpannable.setSpan(boldSpan, 0, danishText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                danishSpannable.setSpan(new RelativeSizeSpan(1.3f), 0, danishText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                Spannable arabicSpannable = new SpannableString(arabicText);
                arabicSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.arabic_text_color))
                        , 0, arabicText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                arabicSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, arabicText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                arabicSpannable.setSpan(new RelativeSizeSpan(1.3f), 0, arabicText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // TextUtils.concat keeps each part's spans, so the Danish and Arabic names keep
                // their own colours with a plain space between them.
                holder.sectionHeader.setText(TextUtils.concat(danishSpannable, " ", arabicSpannable));

                holder.sectionHeader.setVisibility(View.VISIBLE);
            }
        } else {
            // A recycled holder may still show an earlier row's header, so it is hidden here
            // explicitly.
            holder.sectionHeader.setVisibility(View.GONE);
        }
        holder.numberTextView.setText(String.valueOf(surahAyahsModel.getAyahId()));

        String danishText = surahAyahsModel.getAyahText().getDa();
        String arabicText = surahAyahsModel.getAyahText().getAr();
        Spannable danishSpannable = new SpannableString(danishText);
        // New span objects are made on every bind because a span instance can mark only one range
        // in one text.
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // Builds the style span from the loaded typeface's own style flags, so the Arabic text
        // follows the font's weight.
        StyleSpan arabicSpan = new StyleSpan(arabicFonts.getStyle());
        danishSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black))
                , 0, danishText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        danishSpannable.setSpan(boldSpan, 0, danishText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        danishSpannable.setSpan(new RelativeSizeSpan(1.0f), 0, danishText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable arabicSpannable = new SpannableString(arabicText);
        arabicSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.arabic_text_color))
                , 0, arabicText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        arabicSpannable.setSpan(arabicSpan, 0, arabicText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The Arabic ayah is drawn at 1.4 times the base size against 1.0 for the Danish, so the
        // Arabic script stands out.
        arabicSpannable.setSpan(new RelativeSizeSpan(1.4f), 0, arabicText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.arabicTextView.setTypeface(arabicFonts);
        holder.arabicTextView.setText(arabicSpannable);
        holder.danishTextView.setText(danishSpannable);


    }

    @Override
    public int getItemCount() {
        // Logs the list size each time RecyclerView asks for the count, which can happen many
        // times during one layout.
        Log.d("TAG", "size:" + modelList.size());
        return modelList.size();
    }

    private SurahAyahsModel getItem(int position) {
        return modelList.get(position);
    }

    /**
     * Holds the row's views so they are looked up once per inflated row; the whole item view is
     * the click target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView sectionHeader;
        private TextView numberTextView;
        private TextView danishTextView;
        private TextView arabicTextView;
        private View view;

        public ViewHolder(View itemView) {
            super(itemView);
            numberTextView = (TextView) itemView.findViewById(R.id.surah_number_tv);
            danishTextView = (TextView) itemView.findViewById(R.id.da_text_view);
            arabicTextView = (TextView) itemView.findViewById(R.id.arabic_text_view);
            sectionHeader = (TextView) itemView.findViewById(R.id.txt_header);
            // This inner view, not itemView itself, takes the alternating background colour set in
            // onBindViewHolder.
            view = itemView.findViewById(R.id.row_item);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(final View v) {
            // The position is NO_POSITION while the item is being removed or the adapter is
            // updating, so the tap is ignored instead of reading the wrong row.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            QuranSurahModel quranSurahModel = modelList.get(getAdapterPosition()).getQuranSurahModel();
            Intent intent = new Intent(mContext, QuranAyahActivity.class);
            if (SharedPreferenceManager.getFlag(mContext, "Pref_Quran_Chronological_Order")) {
                // "Id" carries the surah id as stored, and only when the chronological-order flag
                // is on; parseInt throws if the id is not numeric.
                intent.putExtra("Id", Integer.parseInt(quranSurahModel.getSurahId()));
            }
            // "SurahId" is zero-based, so surah id "2" is sent as 1.
            intent.putExtra("SurahId", Integer.parseInt(quranSurahModel.getSurahId()) - 1);
            intent.putExtra("AyahId", modelList.get(getAdapterPosition()).getAyahId());
            // CLEAR_TOP removes any activities above an existing QuranAyahActivity in the task, so
            // that one is brought back instead of a new one being stacked on top.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }
}
