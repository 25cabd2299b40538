/*
 * Shows receipt history records in a sticky-header list, one header per local date with that day's
 * receipts under it. setPeople groups the records into sections, and the SectioningAdapter
 * callbacks read those sections to bind headers and rows. Each row shows a styled payoff amount
 * and a receipt link. If the receipt PNG already exists on external storage, the link opens it in
 * ImageDetailActivity; otherwise a tap downloads the image with Glide, saves it through
 * MagicalCamera and then opens it. A tap without storage permissions stores the row in
 * sectionPosition, indexPosition and autoDownloadReceipt, and the next bind of that row with
 * permissions granted starts the download by itself.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.frosquivel.magicalcamera.MagicalCamera;
import com.frosquivel.magicalcamera.MagicalPermissions;
import com.lordato.model.ImageListingModel;
import com.lordato.model.ReceiptHistoryModel;
import com.lordato.utils.GlideApp;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.imagegallery.ImageDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.zakariya.stickyheaders.SectioningAdapter;

/**
 * Takes its data only through setPeople; until that is called there are no sections and the list
 * is empty.
 */
public class ReceiptHistoryRecyclerAdapter extends SectioningAdapter {


    /**
     * Rebuilt by setPeople; the sectionIndex values that SectioningAdapter passes in are indexes
     * into this list.
     */
    ArrayList<Section> sections = new ArrayList<>();
    /**
     * The last list given to setPeople, returned unchanged by getPeople; it is null before the
     * first setPeople call.
     */
    List<ReceiptHistoryModel> histroyModelList;
    private Context context;
    private Activity activity;
    /**
     * Dismissed in both Glide callbacks, but only when it is non-null.
     */
    private ProgressDialog progressDialog;
    private MagicalPermissions magicalPermissions;
    private MagicalCamera magicalCamera;
    /**
     * Handed to the MagicalCamera constructor together with the permission helper.
     */
    private int RESIZE_PHOTO_PIXELS_PERCENTAGE = 100;
    /**
     * Both entries are checked with PermissionChecker before any download starts.
     */
    String[] permissions = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ReceiptOnClickListener receiptOnClickListener;
    /**
     * Section and in-section index of the row whose tap lacked permissions; the 0, 0 defaults have
     * no effect while autoDownloadReceipt is false.
     */
    private int sectionPosition = 0, indexPosition = 0;
    /**
     * Set on a tap without permissions and cleared when the automatic download for that row
     * starts.
     */
    private boolean autoDownloadReceipt = false;

    /**
     * The MagicalCamera built here is used only to save downloaded receipt bitmaps to the device.
     */
    public ReceiptHistoryRecyclerAdapter(Context context, Activity activity,
                                         ReceiptOnClickListener receiptOnClickListener) {
        this.context = context;
        this.activity = activity;
        this.receiptOnClickListener = receiptOnClickListener;

        magicalPermissions = new MagicalPermissions(this.activity, permissions);
        magicalCamera = new MagicalCamera(this.activity, RESIZE_PHOTO_PIXELS_PERCENTAGE, magicalPermissions);

    }

    public List<ReceiptHistoryModel> getPeople() {
        return histroyModelList;
    }

    @Override
    public int getNumberOfSections() {
        return sections.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        // Counts come from the grouped sections, not from histroyModelList.
        return sections.get(sectionIndex).people.size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Every section gets a header that shows its date, and no section has a footer.
        return true;
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.receipt_history_item_layout, parent, false);
        ItemViewHolder vh = new ItemViewHolder(v);
        return vh;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item_layout, parent, false);
        HeaderViewHolder vh = new HeaderViewHolder(v);
        return vh;
    }

    /**
     * Builds the payoff text and then wires the receipt link to one of three actions, based on
     * whether the file exists and on the pending-download state.
     */
    @Override
    public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder hostedOnViewHolder, int hostedInSection, int hostedAtSectionPosition, int absolutePosition) {


        Section section = sections.get(hostedInSection);
        final ItemViewHolder viewHolder = (ItemViewHolder) hostedOnViewHolder;


        // hostedAtSectionPosition is the index inside this section, not the absolute adapter
        // position.
        final ReceiptHistoryModel person = section.people.get(hostedAtSectionPosition);
        // Any exception during binding is only printed, so the row may stay partly bound.
        try {


            String payoffAmountString = context.getString(R.string.payoff_text);
            int payoffAmountStartIndex = 0;
            // The label length is taken before anything is appended, so it marks where the label
            // ends and the amount begins. For example, a 6-character label plus "\nUSD 12.50"
            // gives spans over 0..6 for the label and 6..16 for the newline and amount.
            int payoffAmountEndIndex = payoffAmountString.length();
            // Both values are pixel sizes, which is the unit AbsoluteSizeSpan(int) expects.
            int payTextSize1 = (int) context.getResources().getDimensionPixelSize(R.dimen.text_14);
            int payTextSize2 = (int) context.getResources().getDimensionPixelSize(R.dimen.text_18);
            // A null or empty amount shows four dashes in place of the currency and amount.
            if (!TextUtils.isEmpty(person.getPayOffAmount())) {
                payoffAmountString = payoffAmountString + "\n" + person.getCurrencyCode()
                        + " ";
                payoffAmountString = payoffAmountString + person.getPayOffAmount();


            } else {
                payoffAmountString = payoffAmountString + "\n" + "----";
            }

            final Spannable wordtoSpan = new SpannableString(payoffAmountString);
            // Label part: grey, small
            wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, com.sahaab.hijrical.R.color.grey5)),
                    payoffAmountStartIndex,
                    payoffAmountEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            wordtoSpan.setSpan(new AbsoluteSizeSpan(payTextSize1), payoffAmountStartIndex, payoffAmountEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            // Amount part: large, primary colour, bold
            wordtoSpan.setSpan(new AbsoluteSizeSpan(payTextSize2), payoffAmountEndIndex, payoffAmountString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
                    payoffAmountEndIndex,
                    payoffAmountString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD),
                    payoffAmountEndIndex, payoffAmountString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            viewHolder.payoffTV.setText(wordtoSpan);


            // The name joins the record id, user id and creation time; for example id 5, user 7
            // and time T give "5_7_T.png". It names the file and also tags the view for the
            // download callbacks.
            final String imgName = person.getId() + "_" + person.getUserId() + "_" + person.getCreatedUTCDateTime();
            // Get the directory for the user's public pictures directory.
            File storageDir = getAlbumStorageDir();
            final File file = new File(storageDir, imgName + ".png");
            // The tag is reset on every bind, so a running download can tell whether this holder
            // still shows its row.
            viewHolder.receiptDownloadTV.setTag(imgName);
            // Restores full opacity, because a recycled holder may still be dimmed from an earlier
            // download.
            viewHolder.receiptDownloadTV.setAlpha(1f);


            StringBuilder image_uri = new StringBuilder().append(file.getAbsolutePath());
            Log.d("TAG", String.valueOf(image_uri));

            // When the file is readable, the link opens it directly and no download is offered.
            if (file.canRead() && file.exists()) {
                SpannableString content = new SpannableString(context.getString(R.string.view_receipt_text));
                content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.receiptDownloadTV.setText(content);

                viewHolder.receiptDownloadTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // The image list is passed through the static field, not the Intent;
                        // extra_image is 0, the index of its only entry.
                        ArrayList<ImageListingModel> bitmapImages = new ArrayList<>();
                        ImageListingModel thumbnail = new ImageListingModel(Uri.fromFile(file).toString());
                        bitmapImages.add(thumbnail);
                        Globel_Endorsement.bitmap_images = bitmapImages;

                        Intent i = new Intent(context, ImageDetailActivity.class);
                        i.putExtra("extra_image", 0);
                        // ActivityOptions.makeScaleUpAnimation and startActivity with a Bundle
                        // need API 16, so older devices start the activity without the animation.
                        if (Utils.hasJellyBean()) {
                            ActivityOptions options = ActivityOptions
                                    .makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                            context.startActivity(i, options.toBundle());
                        } else {
                            context.startActivity(i);
                        }

                    }
                });

            } else {
                // With no local file, the link offers a download, either at once or after
                // permissions are granted.
                SpannableString content = new SpannableString(context.getString(R.string.receipt_text));
                content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.receiptDownloadTV.setText(content);
                // This runs after a tap that lacked storage permission stored this row and set the
                // flag. Clearing the flag first makes the automatic download run once, on the next
                // bind of that row with permissions granted while its file is still missing.
                if (hostedInSection == sectionPosition && indexPosition == hostedAtSectionPosition && autoDownloadReceipt
                        && PermissionChecker.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && PermissionChecker.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    sectionPosition = hostedInSection;
                    indexPosition = hostedAtSectionPosition;
                    autoDownloadReceipt = false;
                    // The row's own TextView is passed as the source view for the scale-up
                    // animation.
                    downloadImage(viewHolder, viewHolder.receiptDownloadTV, person, file, imgName);
                } else {
                    // Either no download is pending or this is a different row, so the download
                    // waits for a tap.
                    viewHolder.receiptDownloadTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (PermissionChecker.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                    && PermissionChecker.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                // v is the tapped TextView, which the viewer animation later
                                // scales from.
                                downloadImage(viewHolder, v, person, file, imgName);

                            } else {
                                // Remember the row so the download starts once permissions are granted
                                sectionPosition = hostedInSection;
                                indexPosition = hostedAtSectionPosition;
                                autoDownloadReceipt = true;
                                // The callback carries no row data, so the row is known only from
                                // the fields above, and the download starts on that row's next
                                // bind.
                                receiptOnClickListener.onClick();
                            }
                        }
                    });
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Dims the link, shows a downloading label and loads the bitmap from the record's image URL.
     * On success it saves the bitmap as a PNG named imgName and opens the viewer; a failed load or
     * a failed save leaves a retry link that calls this method again.
     */
    private void downloadImage(final ItemViewHolder viewHolder, final View v, final ReceiptHistoryModel person, final File file, final String imgName) {
        // Removing the listener first stops a second tap from starting a parallel load of the same
        // image.
        viewHolder.receiptDownloadTV.setOnClickListener(null);
        viewHolder.receiptDownloadTV.setAlpha(0.6f);
        final SpannableString content = new SpannableString(context.getString(R.string.image_downloadin_text));
        content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.receiptDownloadTV.setText(content);

        // SimpleTarget is not tied to the view, so the load goes on after the holder is recycled;
        // that is why both callbacks compare the tag with imgName.
        GlideApp.with(context).asBitmap().load(person.getImageUrl()).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Log.d("TAG", "downloading image" + String.valueOf(file));
                if (!imgName.equals(viewHolder.receiptDownloadTV.getTag())) {
                    // The holder now shows another row: save only and let a rebind show the label.
                    magicalCamera.savePhotoInMemoryDevice(resource, imgName,
                            context.getString(com.kazy.lx.R.string.app_name), MagicalCamera.PNG, false);
                    // This rebinds every section, so the original row, if it is still shown, finds
                    // its saved file and shows the view link.
                    notifyAllSectionsDataSetChanged();
                    return;
                }

                // The view label is set before the save result is known and is replaced by the
                // retry label if the save fails.
                SpannableString content = new SpannableString(context.getString(R.string.view_receipt_text));
                content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.receiptDownloadTV.setText(content);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A non-null return is taken as success; the viewer is then pointed at file, the
                // path bind built from the same imgName and folder name.
                if (magicalCamera.savePhotoInMemoryDevice(resource, imgName,
                        context.getString(com.kazy.lx.R.string.app_name), MagicalCamera.PNG, false) != null) {
                    StringBuilder image_uri = new StringBuilder().append(file.getAbsolutePath());
                    Log.d("TAG", String.valueOf(image_uri));
                    viewHolder.receiptDownloadTV.setAlpha(1f);
                    final ArrayList<ImageListingModel> bitmapImages = new ArrayList<>();
                    ImageListingModel thumbnail = new ImageListingModel(Uri.fromFile(file).toString());
                    bitmapImages.add(thumbnail);
                    Globel_Endorsement.bitmap_images = bitmapImages;

                    // The viewer opens right after a successful download, without a second tap.
                    Intent i = new Intent(context, ImageDetailActivity.class);
                    i.putExtra("extra_image", 0);
                    if (Utils.hasJellyBean()) {
                        ActivityOptions options = ActivityOptions
                                .makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                        context.startActivity(i, options.toBundle());
                    } else {
                        context.startActivity(i);
                    }

                    // Later taps open the saved file without loading it again.
                    viewHolder.receiptDownloadTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ArrayList<ImageListingModel> bitmapImages = new ArrayList<>();
                            ImageListingModel thumbnail = new ImageListingModel(Uri.fromFile(file).toString());
                            bitmapImages.add(thumbnail);
                            Globel_Endorsement.bitmap_images = bitmapImages;

                            Intent i = new Intent(context, ImageDetailActivity.class);
                            i.putExtra("extra_image", 0);
                            if (Utils.hasJellyBean()) {
                                ActivityOptions options = ActivityOptions
                                        .makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
                                context.startActivity(i, options.toBundle());
                            } else {
                                context.startActivity(i);
                            }

                        }
                    });
                } else {
                    // The bitmap downloaded but could not be saved, so the link offers a retry
                    // that downloads it again.
                    SpannableString retryContent = new SpannableString(context.getString(R.string.try_again_title));
                    retryContent.setSpan(new UnderlineSpan(), 0, retryContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.receiptDownloadTV.setText(retryContent);
                    viewHolder.receiptDownloadTV.setAlpha(1f);
                    viewHolder.receiptDownloadTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The retry goes back into downloadImage, which clears this listener
                            // and dims the link again.
                            downloadImage(viewHolder, v, person, file, imgName);
                        }
                    });
                    Toast.makeText(context, R.string.error_unable_perform_action,
                            Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // super.onLoadFailed is called before the adapter's own handling.
                super.onLoadFailed(errorDrawable);
                Log.d("TAG", "failed to download image");
                // The dialog is dismissed before the tag check, so it closes even when the holder
                // has moved to another row.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // For a recycled holder nothing changes; the original row shows the download link
                // again on its next bind because its file is still missing.
                if (!imgName.equals(viewHolder.receiptDownloadTV.getTag())) {
                    return;
                }
                viewHolder.receiptDownloadTV.setAlpha(1f);
                SpannableString content = new SpannableString(context.getString(R.string.try_again_title));
                content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.receiptDownloadTV.setText(content);
                // The retry runs the whole download again from the URL.
                viewHolder.receiptDownloadTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadImage(viewHolder, v, person, file, imgName);
                    }
                });

            }
        });

    }

    /**
     * Returns the app's folder in the public pictures directory,
     * creating it if it does not exist yet.
     */
    private File getAlbumStorageDir() {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), context.getString(com.kazy.lx.R.string.app_name));
        // A failed mkdirs is only logged; the returned directory may then not exist, so bind finds
        // no file and any save into it may fail and show the retry link.
        if (!file.exists() && !file.mkdirs()) {
            Log.e("ImageSaver", "Directory not created");
        }
        return file;
    }


    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerType) {

        Section section = sections.get(sectionIndex);
        HeaderViewHolder vh = (HeaderViewHolder) viewHolder;
        // Headers show only the day, month and year of the section's date.
        String dateString = Utils.getDateString(section.date, "dd-MM-yyyy");

        vh.titleTextView.setText(dateString);
    }


    /**
     * Groups neighbouring records that have equal local dates, so the list should already be
     * ordered by date. For example, dates A, A, B, A give three sections: A with 2 records, B with
     * 1 and A with 1. A null list, or a record with a null local date, throws here.
     */
    public void setPeople(List<ReceiptHistoryModel> peoples) {
        this.histroyModelList = peoples;
        // Old sections are dropped first, so each call replaces the grouping instead of adding to
        // it.
        sections.clear();
        Section currentSection = null;

        Date currentDate = null;

        for (ReceiptHistoryModel person : histroyModelList) {
            Date date = person.getLocalDate();
            // For the first record currentDate is null, and equals(null) is false, so the first
            // record always opens a section.
            if (!date.equals(currentDate)) {
                if (currentSection != null) {
                    // A section is added to the list only when the next date closes it.
                    sections.add(currentSection);
                }

                currentSection = new Section();
                currentDate = date;
                currentSection.date = date;

            }

            if (currentSection != null) {
                currentSection.people.add(person);
            }
        }

        // The last open section is added after the loop; an empty list adds none and the list
        // shows no rows.
        if (currentSection != null) {
            sections.add(currentSection);
        }

        // The adapter is notified only after the sections are fully rebuilt.
        notifyAllSectionsDataSetChanged();
    }


    /**
     * One date and the records grouped under it, in input order.
     */
    private class Section {

        Date date;

        ArrayList<ReceiptHistoryModel> people = new ArrayList<>();

    }

    /**
     * Holds the receipt link and payoff views of a row layout; bind resets the link's tag, opacity
     * and text every time.
     */
    public class ItemViewHolder extends SectioningAdapter.ItemViewHolder {

        TextView receiptDownloadTV, payoffTV;

        public ItemViewHolder(@NonNull View view) {
            super(view);

            receiptDownloadTV = (TextView) view.findViewById(R.id.receipt_download_text_view);
            payoffTV = (TextView) view.findViewById(R.id.payoff_text_view);
        }
    }

    /**
     * Holds the date title view of a section header.
     */
    public class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
        TextView titleTextView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            titleTextView = (TextView) itemView.findViewById(R.id.header_text_view);
        }
    }

    /**
     * Called when the receipt link is tapped without both storage permissions granted.
     */
    public interface ReceiptOnClickListener {
        void onClick();
    }

}
