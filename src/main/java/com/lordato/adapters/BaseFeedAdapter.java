/*
 * Binds feed entries to their item views for a RecyclerView feed: news widgets, user posts,
 * videos, quizzes, an invite banner and native ads, each with its own ViewHolder that finds its
 * child views once. The populate methods take a model and a holder, clear what a recycled holder
 * may still show, size the image area from the screen width times a height ratio, and then fill
 * header, body and footer. Image areas are filled with a GallerySliderView whose tap opens
 * ImageGalleryActivity, after the image list is put in the static
 * Globel_Endorsement.bitmap_images. Item clicks go to the inherited myClickListener with the
 * holder's adapter position. Screen width comes from the inherited displayMetrics.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.handlers.GSManager;
import com.lordato.layouts.BaseImageSliderView;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.layouts.GallerySliderView;
import com.lordato.layouts.LinkableTextView;
import com.lordato.listener.DataRefreshListener;
import com.lordato.listener.MyFeedClickListener;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.NewsModel;
import com.lordato.model.QuizListingModel;
import com.lordato.model.URLPreviewModel;
import com.lordato.utils.GlideApp;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.ImageGalleryActivity;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * Holds shared binding helpers and holder types; context, activity, displayMetrics,
 * myClickListener and getHeightRatio are inherited from BaseAdapter and used throughout.
 */
public abstract class BaseFeedAdapter extends BaseAdapter {

    protected DataRefreshListener dataRefreshListener;


    public BaseFeedAdapter(Context context, Activity activity, CallbackManager callbackManager, MyFeedClickListener clickListener) {
        super(context, activity, callbackManager, clickListener);
    }


    /**
     * Fills a news widget card: text from the URL preview or from the news text, an image area
     * sized to the first image's aspect ratio, header and footer data, and URL visibility from the
     * model's visual settings. Any exception thrown while binding is printed and swallowed, so the
     * card may be left partly filled.
     */
    protected void setDynamicWidget(WidgetViewHolder holder, HomeWidgetModel widgetModel, NewsModel newsModel, int version, boolean setMouseEvent) {
        try {
            // Holders are recycled, so the slider added by an earlier bind must be removed first;
            // otherwise each bind would stack one more slider into the same layout.
            holder.imageLayout.removeAllViews();
            holder.imageLayout.setVisibility(View.GONE);

            // URL-only news shows the preview's URL, title and description; news without a preview
            // falls through to getNewsText(), which must then be non-null.
            if (newsModel.isUrlOnly() && newsModel.getURLPreview() != null) {
                holder.urlTextView.setText(newsModel.getURLPreview().getURL());
                holder.secondaryTextView.setText(newsModel.getURLPreview().getTitle());
                holder.primaryTextView.setTextColor(context.getResources().getColor(R.color.black));
                // The description may contain HTML and is rendered through Html.fromHtml; an empty
                // one hides the primary text instead of leaving a blank gap.
                if (!TextUtils.isEmpty(newsModel.getURLPreview().getDescription())) {
                    holder.primaryTextView.setText(Html.fromHtml(newsModel.getURLPreview().getDescription()));
                    holder.primaryTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.primaryTextView.setVisibility(View.GONE);
                }
            } else {
                holder.secondaryTextView.setText(newsModel.getNewsText().getTitle());
                holder.primaryTextView.setTextColor(context.getResources().getColor(R.color.black));
                if (!TextUtils.isEmpty(newsModel.getNewsText().getShortDescription())) {
                    holder.primaryTextView.setText(Html.fromHtml(newsModel.getNewsText().getShortDescription()));
                    holder.primaryTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.primaryTextView.setVisibility(View.GONE);
                }
            }

            // 0.56 is the height-to-width ratio used when nothing better is known, e.g. 1080 px
            // wide gives (int)(1080 * 0.56) = 604 px tall.
            double height = 0.56;
            if (newsModel.isUrlOnly() && newsModel.getURLPreview() != null && newsModel.getURLPreview().getImageURL() != null) {
                // A preview with both dimensions set uses height / width, e.g. 1200 x 630 gives
                // 0.525 and a 1080 px screen gets 567 px; if either is 0.0 the ratio stays 0.56,
                // so there is no division by zero.
                height = (newsModel.getURLPreview().getWidth() != 0.0 && newsModel.getURLPreview().getHeight() != 0.0) ? newsModel.getURLPreview().getHeight() / newsModel.getURLPreview().getWidth() : 0.56;
            } else if (newsModel.getImages() != null && newsModel.getImages().size() > 0) {
                // For ordinary news only the first image decides the ratio; later images are shown
                // in the same box.
                ImageListingModel imageListingModel = newsModel.getImages().get(0);
                height = getHeightRatio(imageListingModel);
            }

            int width = displayMetrics.widthPixels;
            // The cast truncates toward zero, so the box height is rounded down to whole pixels.
            int measuredHeight = (int) (displayMetrics.widthPixels * height);
            ViewGroup.LayoutParams params = holder.imageLayout.getLayoutParams();
            params.height = measuredHeight;
            params.width = width;
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.imageLayout.setLayoutParams(params);

            holder.feedHeaderLayout.setWidgetData(widgetModel, newsModel, version, setMouseEvent);
            holder.footerLayout.setWidgetData(newsModel, widgetModel);

            // Builds the list the slider shows: a single entry wrapping the preview image for
            // URL-only news, otherwise a copy of all news images; it stays null when there is
            // nothing to show.
            ArrayList<ImageListingModel> urlImagesList = null;
            if (newsModel.isUrlOnly() && newsModel.getURLPreview() != null && newsModel.getURLPreview().getImageURL() != null) {
                urlImagesList = new ArrayList<>();

                ImageListingModel imageListingModel = new ImageListingModel();
                imageListingModel.setImageUrl(newsModel.getURLPreview().getImageURL());
                urlImagesList.add(imageListingModel);
            } else if (newsModel.getImages() != null && newsModel.getImages().size() > 0) {
                urlImagesList = new ArrayList<>();
                urlImagesList.addAll(newsModel.getImages());
            }

            if (urlImagesList != null && urlImagesList.size() > 0) {
                // With no images a placeholder slider is added, so the image area, which was just
                // made visible and sized, never stays empty.
                setupImageSlider(urlImagesList, holder.imageLayout, R.drawable.salamplay_placeholder, width, measuredHeight, urlImagesList.size());
            } else {
                defaultSlider(holder.imageLayout, R.drawable.salamplay_placeholder);
            }

            if (newsModel.getVisualSettings() != null) {
                // Observable.from with immediate schedulers emits every setting synchronously on
                // the calling thread, so visibility is settled before this method returns.
                Observable.from(newsModel.getVisualSettings())
                        .observeOn(rx.schedulers.Schedulers.immediate())
                        .subscribeOn(Schedulers.immediate())
                        .subscribe(new Observer<NewsModel.VisualSettingsModel>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(NewsModel.VisualSettingsModel visualSettingsModel) {
                                // Only the "ShowUrl" key is read; a value equal to "false" in any
                                // letter case hides the URL and any other value shows it. If the
                                // list has no such entry, the URL view keeps whatever visibility
                                // it already had.
                                if ("ShowUrl".equals(visualSettingsModel.getConfigKey())) {
                                    if (visualSettingsModel.getConfigValue().equalsIgnoreCase(String.valueOf(Boolean.FALSE))) {
                                        holder.urlTextView.setVisibility(View.GONE);
                                    } else {
                                        holder.urlTextView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
            } else if (newsModel.isUrlOnly()) {
                holder.urlTextView.setVisibility(View.VISIBLE);
            } else {
                holder.urlTextView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a quiz card: header, question, reward and expiry text, the submit footer, and a banner
     * image at the fixed 0.56 ratio. Exceptions from the model (for example a null question or
     * reward) are printed and swallowed after the card background is set.
     */
    protected void setQuizData(QuizViewHolder holder, QuizListingModel quizListingModel, HomeWidgetModel widgetModel, int position) {

        // The background is set before the try block, so it is applied even when later binding
        // fails.
        holder.feedHeaderLayout.cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        try {

            holder.feedHeaderLayout.setQuizData(quizListingModel, widgetModel, position);

            // A quiz has at most one image, wrapped in a one-item list only when its URL is
            // non-null.
            ArrayList<ImageListingModel> quizListingModels = null;
            if (quizListingModel.getImageUrl() != null) {
                quizListingModels = new ArrayList<>();
                quizListingModels.add(new ImageListingModel(quizListingModel.getImageUrl()));
            }

            int width = displayMetrics.widthPixels;
            int height = (int) (displayMetrics.widthPixels * 0.56);

            holder.quizRewardTV.setWrapText(true);
            holder.quizExpiryTV.setWrapText(true);
            holder.quizQuestionTV.setWrapText(true);
            holder.quizQuestionTV.setText(quizListingModel.getQuestion().getDescription());
            holder.quizRewardTV.setText(quizListingModel.getReward().getDescription());
            // Expiry text is the localized "expires" string followed by the end date formatted
            // twice, once as weekday and day and once as month and year, joined with single
            // spaces.
            holder.quizExpiryTV.setText(String.format("%s %s %s", context.getString(R.string.expires),
                    Utils.getModifyMonth(quizListingModel.getEndDate(), "EEEE dd"),
                    Utils.getModifyMonth(quizListingModel.getEndDate(), "MMM yyyy")));


            holder.quizRewardTV.setVisibility(View.VISIBLE);
            holder.quizExpiryTV.setVisibility(View.VISIBLE);
            holder.quizQuestionTV.setVisibility(View.VISIBLE);

            holder.footerLayout.setData(quizListingModel, position);

            if (quizListingModels != null && quizListingModels.size() > 0) {
                // The remote image is loaded through SPImageDownloadHandler at width by
                // (int)(width * 0.56); without a URL the placeholder drawable itself is loaded
                // with Picasso, center-cropped to the same size.
                SPImageDownloadHandler.INSTANCE.profileImageDownload(quizListingModels.get(0).getImageUrl(), R.drawable.salamplay_placeholder, holder.imageRelativeLayout, width, height);
            } else {
                Picasso.get().load(R.drawable.salamplay_placeholder).centerCrop().placeholder(R.drawable.salamplay_placeholder).resize(width, height).into(holder.imageRelativeLayout);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a loaded native ad's assets into the asset views registered on the ad view, hiding
     * those whose value is null, and finally hands the ad to the view. The views must already be
     * registered, as NativeAdViewHolder does, because each getXxxView() result is cast and used
     * without a null check. Nothing happens when either argument is null.
     */
    public void adsDataPopulate(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView) {

        if (unifiedNativeAdView == null || nativeAd == null) {
            return;
        }

        // The spinner inside the ad view is hidden as soon as there is an ad to show.
        unifiedNativeAdView.findViewById(R.id.progress_bar).setVisibility(View.GONE);

        if (nativeAd.getHeadline() != null) {
            ((TextView) unifiedNativeAdView.getHeadlineView())
                    .setText(nativeAd.getHeadline());
        } else {
            unifiedNativeAdView.getHeadlineView().setVisibility(View.GONE);
        }

        if (nativeAd.getBody() != null) {
            ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        } else {
            unifiedNativeAdView.getBodyView().setVisibility(View.GONE);
        }

        // The icon is resolved on the io scheduler and applied on the main thread, so icon and
        // advertiser views are updated after this method has returned and after setNativeAd has
        // run. RxJava 2 does not allow map to emit null, so a missing icon becomes an empty Image
        // whose getDrawable() returns null.
        io.reactivex.Observable.just(new Object())
                .map((__) -> nativeAd.getIcon() != null ? nativeAd.getIcon() : new NativeAd.Image() {
                    @Override
                    public Drawable getDrawable() {
                        return null;
                    }

                    @Override
                    public double getScale() {
                        return 0;
                    }

                    @Override
                    public Uri getUri() {
                        return null;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<NativeAd.Image>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NativeAd.Image iconPic) {
                        // A missing advertiser is INVISIBLE, keeping its space, while the branches
                        // below use GONE, which also removes the space.
                        if (nativeAd.getAdvertiser() == null) {
                            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
                        } else {
                            ((TextView) unifiedNativeAdView.getAdvertiserView())
                                    .setText(nativeAd.getAdvertiser());

                            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
                        }

                        if (iconPic != null && unifiedNativeAdView != null) {
                            if (iconPic.getDrawable() != null) {
                                ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(iconPic.getDrawable());
                                unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
                            } else {
                                unifiedNativeAdView.getIconView().setVisibility(View.GONE);
                                unifiedNativeAdView.getAdvertiserView().setVisibility(View.GONE);
                            }
                        } else if (unifiedNativeAdView != null) {
                            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
                            unifiedNativeAdView.getAdvertiserView().setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Call to action, price and store use INVISIBLE when absent, so the layout around them
        // does not shift; the star rating uses GONE.
        if (nativeAd.getCallToAction() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getPrice() == null) {
            unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Registering the ad last means the view is tied to the ad only after every asset has been
        // set or hidden, apart from the icon and advertiser handled on the main thread later.
        unifiedNativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Holder for news widget cards; only the URL info area and the image area respond to taps, not
     * the whole card.
     */
    protected class WidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout imageLayout;
        FeedFooterLayout footerLayout;
        HeaderFeedLayout feedHeaderLayout;
        TextView primaryTextView;
        TextView secondaryTextView;
        TextView urlTextView;
        /**
         * URL info area bound to this holder as the click target; setDynamicWidget does not change
         * its contents.
         */
        View urlLayout;

        WidgetViewHolder(View view) {
            super(view);
            imageLayout = view.findViewById(R.id.image_layout);
            footerLayout = new FeedFooterLayout(view);
            feedHeaderLayout = new HeaderFeedLayout(view);
            primaryTextView = view.findViewById(R.id.primary_text_view);
            secondaryTextView = view.findViewById(R.id.secondary_text_view);
            urlTextView = view.findViewById(R.id.url_text_view);
            urlLayout = view.findViewById(R.id.url_info_layout);
            urlLayout.setOnClickListener(this);
            imageLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the item is being
            // removed, and is passed on unchanged.
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    /**
     * Holder for user posts; the whole item view is the click target, and the preview and image
     * layouts are refilled on each bind.
     */
    protected class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout previewLayout, imageLayout;
        FeedFooterLayout footerLayout;
        HeaderFeedLayout feedHeaderLayout;

        PostViewHolder(View view) {
            super(view);
            previewLayout = view.findViewById(R.id.preview_layout);
            imageLayout = view.findViewById(R.id.image_layout);
            footerLayout = new FeedFooterLayout(view);
            feedHeaderLayout = new HeaderFeedLayout(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    /**
     * Holder for endorsements with a place bar and five average images; the whole item view is the
     * click target.
     */
    protected class EndorseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout ratingLayout, imageRelativeLayout;
        TextView placeNameTextView;
        RelativeLayout placeInfoLayout;
        ImageView avrImg1, avrImg2, avrImg3, avrImg4, avrImg5;
        FeedFooterLayout footerLayout;
        HeaderFeedLayout feedHeaderLayout;

        EndorseViewHolder(View view) {
            super(view);
            imageRelativeLayout = view.findViewById(R.id.image_linear_layout);
            placeNameTextView = view.findViewById(R.id.place_name_text_view);
            placeInfoLayout = view.findViewById(R.id.place_bar_info);
            avrImg1 = view.findViewById(R.id.avg_img1);
            avrImg2 = view.findViewById(R.id.avg_img2);
            avrImg3 = view.findViewById(R.id.avg_img3);
            avrImg4 = view.findViewById(R.id.avg_img4);
            avrImg5 = view.findViewById(R.id.avg_img5);
            footerLayout = new FeedFooterLayout(view);
            feedHeaderLayout = new HeaderFeedLayout(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    /**
     * Holder for video posts; header and footer are built from the card view rather than the item
     * view, so their child lookups are limited to the card.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FrameLayout frameLayout;
        DynamicHeightImageView imageView;
        View view;
        HeaderFeedLayout feedHeaderLayout;
        FeedFooterLayout footerLayout;

        ImageView playImageView;
        TextView descriptionTextView;
        TextView titleTextView;
        View infoLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);

            frameLayout = itemView.findViewById(R.id.frame_layout);
            imageView = itemView.findViewById(R.id.dynamic_image_view);
            titleTextView = itemView.findViewById(R.id.video_title_text_view);
            descriptionTextView = itemView.findViewById(R.id.video_description_text_view);
            view = itemView.findViewById(R.id.video_feed_card_view);
            playImageView = itemView.findViewById(R.id.preview_play_button);
            feedHeaderLayout = new HeaderFeedLayout(view);
            footerLayout = new FeedFooterLayout(view);
            infoLayout = itemView.findViewById(R.id.video_info_layout);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps while the holder has no adapter position (NO_POSITION, during removal or before
            // layout) are dropped.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                myClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }

    /**
     * Holder for the invite banner; a tap opens the invite dialog through GSManager and does not
     * go to the item click listener.
     */
    protected class InviteBannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView inviteBannerIV;

        public InviteBannerViewHolder(View itemView) {
            super(itemView);
            inviteBannerIV = itemView.findViewById(R.id.invite_image_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            GSManager.INSTANCE.openInviteDialog();
        }
    }

    /**
     * Holder for quiz cards; only the block of quiz texts is a click target, and the submit button
     * gets its own listener in FeedQuizFooterLayout.setData.
     */
    public class QuizViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        HeaderFeedLayout feedHeaderLayout;
        ImageView imageRelativeLayout;
        LinkableTextView quizExpiryTV, quizRewardTV, quizQuestionTV;
        FeedQuizFooterLayout footerLayout;
        LinearLayout quizTextViewsLayout;

        public QuizViewHolder(View view) {
            super(view);
            imageRelativeLayout = view.findViewById(R.id.image_relative_layout);
            quizRewardTV = view.findViewById(R.id.reward_disc_text_view);
            quizExpiryTV = view.findViewById(R.id.date_expiry_text_view);
            quizQuestionTV = view.findViewById(R.id.place_description_text_view);
            quizTextViewsLayout = view.findViewById(R.id.quiz_text_views_layout);
            footerLayout = new FeedQuizFooterLayout(view);
            feedHeaderLayout = new HeaderFeedLayout(view);
            quizTextViewsLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    /**
     * Holder for native ads; the constructor registers each asset view with the
     * UnifiedNativeAdView so the ads library can link them to the ad, and adsDataPopulate relies
     * on these registrations.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        UnifiedNativeAdView adView;
        ImageView imageView;
        ProgressBar progressBar;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.ad_view);
            // The media view is cast to MediaView, so the layout's ad_media view must be of that
            // type or construction fails with a ClassCastException.
            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
            imageView = adView.findViewById(R.id.ad_image);
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
            // The progress bar is looked up from the item view; adsDataPopulate hides the one it
            // finds inside the ad view by the same id.
            progressBar = itemView.findViewById(R.id.progress_bar);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Finds the quiz submit button and submitted-notice text in the card and binds them per quiz.
     */
    private class FeedQuizFooterLayout {
        Button submitButton;
        TextView submitTextView;

        FeedQuizFooterLayout(View view) {
            initView(view);
        }

        public void initView(View view) {

            submitButton = view.findViewById(R.id.submit_button);
            submitTextView = view.findViewById(R.id.already_submit_text_view);
        }

        /**
         * The listener is replaced on each bind, so a recycled holder reports the position passed
         * in for its current quiz rather than a stale one.
         */
        void setData(QuizListingModel quizListingModel, int position) {
            if (quizListingModel.getIsSubmitted()) {
                submitButton.setVisibility(View.GONE);
                submitTextView.setText(R.string.already_submitted_text);
                submitTextView.setVisibility(View.GONE);
            } else {
                submitButton.setVisibility(View.GONE);
            }

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myClickListener.onItemClick(position, view);
                }
            });
        }

    }

    /**
     * Adds a slider showing only the placeholder drawable, with no click listener, so tapping an
     * imageless card does not open the gallery.
     */
    private void defaultSlider(LinearLayout imageLayout, int placeholder) {

        final GallerySliderView listingImages = new GallerySliderView(activity);
        listingImages.image(placeholder).setScaleType(BaseImageSliderView.ScaleType.CenterCrop);
        listingImages.bundle(new Bundle());
        // The "extra" entry is set to an empty string, as in the other slider builders.
        listingImages.getBundle().putString("extra", "");

        imageLayout.addView(listingImages.getView());
    }

    /**
     * Adds a slider that displays the first image at the given size and is told the total image
     * count; tapping it opens the gallery with the whole list. imagesData must hold at least one
     * item, since get(0) is read without a check.
     */
    private void setupImageSlider(final ArrayList<ImageListingModel> imagesData, LinearLayout imageLayout, int placeholder, int width, int imageHeight, int size) {
        final GallerySliderView listingImages = new GallerySliderView(activity);
        listingImages.setImageCount(size);
        listingImages.image(imagesData.get(0).getImageUrl())
                .setScaleType(BaseImageSliderView.ScaleType.CenterCrop)
                .setOnSliderClickListener(new BaseImageSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseImageSliderView slider) {
                        openViewPager(imagesData);
                    }
                });

        listingImages.setiWidth(width);
        listingImages.setiHeight(imageHeight);

        listingImages.bundle(new Bundle());
        listingImages.getBundle().putString("extra", "");

        imageLayout.addView(listingImages.getView());
    }


    /**
     * Builds the same kind of slider as setupImageSlider but takes its count from the list size;
     * the list must not be empty.
     */
    private void setEndorseSlider(final ArrayList<ImageListingModel> imagesData, LinearLayout imageLayout, int placeholder, int width, int height) {

        final GallerySliderView listingImages = new GallerySliderView(activity);
        listingImages.setImageCount(imagesData.size());
        listingImages.image(imagesData.get(0).getImageUrl())
                .setScaleType(BaseImageSliderView.ScaleType.CenterCrop)
                .setOnSliderClickListener(new BaseImageSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseImageSliderView slider) {
                        openViewPager(imagesData);
                    }
                });

        listingImages.setiWidth(width);
        listingImages.setiHeight(height);
        listingImages.bundle(new Bundle());
        listingImages.getBundle().putString("extra", "");

        imageLayout.addView(listingImages.getView());
    }

    /**
     * The gallery gets its images from the static Globel_Endorsement.bitmap_images field rather
     * than from Intent extras, so the field is set before the activity starts and is overwritten
     * by each later call. FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity,
     * and Android requires that flag to start an activity from a non-Activity context.
     */
    protected void openViewPager(List<ImageListingModel> bitmap_images) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        Globel_Endorsement.bitmap_images = bitmap_images;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Fills a video card from the first URL preview: title, description, play icon, a sized
     * thumbnail and a tap handler. getURLPreviews() must be non-null; when it is empty only the
     * background, header and footer are set.
     */
    protected void setVideoData(final VideoViewHolder videoViewHolder, EndorsementListingModel listingModel, int postId, boolean isMediaView) {

        videoViewHolder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        videoViewHolder.feedHeaderLayout.setData(listingModel, postId, isMediaView, false);
        videoViewHolder.footerLayout.setData(listingModel, isMediaView);

        if (listingModel.getURLPreviews().size() > 0) {
            // The title block is shown only in media view and only when the title is non-empty.
            if (!TextUtils.isEmpty(listingModel.getURLPreviews().get(0).getTitle()) && isMediaView) {
                videoViewHolder.titleTextView.setText(listingModel.getURLPreviews().get(0).getTitle());
                videoViewHolder.infoLayout.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.infoLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(listingModel.getURLPreviews().get(0).getDescription())) {
                videoViewHolder.descriptionTextView.setText(listingModel.getURLPreviews().get(0).getDescription());
                videoViewHolder.descriptionTextView.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.descriptionTextView.setVisibility(View.GONE);
            }

            // video type 0 shows the YouTube icon, type 2 the generic play button
            if (listingModel.getURLPreviews().get(0).getVideoType() == 0) {
                videoViewHolder.playImageView.setImageResource(R.drawable.yt_icon_rgb);
            } else if (listingModel.getURLPreviews().get(0).getVideoType() == 2) {
                videoViewHolder.playImageView.setImageResource(R.drawable.ic_play_button_tabs);
            }

            int width = displayMetrics.widthPixels;
            // Outside media view the thumbnail is square (1080 x 1080 on a 1080 px screen); in
            // media view it uses the 0.56 ratio (1080 x 604).
            int height = displayMetrics.widthPixels;
            if (isMediaView) {
                height = (int) (displayMetrics.widthPixels * 0.56);
            }

            ViewGroup.LayoutParams params = videoViewHolder.imageView.getLayoutParams();
            params.height = height;
            params.width = width;
            videoViewHolder.imageView.setLayoutParams(params);

            // The load is skipped while the activity is finishing, leaving the thumbnail
            // unchanged.
            if (activity != null && !activity.isFinishing()) {
                GlideApp.with(context)
                        .load(listingModel.getURLPreviews().get(0).getImageURL())
                        .centerCrop()
                        .override(width, height)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                videoViewHolder.playImageView.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                videoViewHolder.playImageView.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .into(videoViewHolder.imageView);
            }

            // Thumbnail taps go to onViewClick rather than onItemClick, keeping them apart from
            // taps on the rest of the card, and the position is read at tap time.
            videoViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myClickListener.onViewClick(videoViewHolder.getAdapterPosition(), view);
                }
            });
        }
    }

    /**
     * Gives the banner a fixed 1168 x 534 pixel size that does not depend on the screen width,
     * then sets its drawable.
     */
    void setInviteBannerData(final InviteBannerViewHolder inviteBannerViewHolder) {

        int imageHeight = 534;
        int imageWidth = 1168;
        ViewGroup.LayoutParams params = inviteBannerViewHolder.inviteBannerIV.getLayoutParams();
        params.height = imageHeight;
        params.width = imageWidth;
        inviteBannerViewHolder.inviteBannerIV.setLayoutParams(params);
        inviteBannerViewHolder.inviteBannerIV.setImageResource(R.drawable.feed_invite_bg);
    }

    /**
     * Fills a user post: header, then either an image slider, a URL preview or nothing, then the
     * footer. Exceptions are printed and swallowed, so a failure mid-way leaves the post partly
     * bound.
     */
    protected void postDataPopulate(final PostViewHolder holder, EndorsementListingModel listingModel, int postPosition, boolean setMouseEvent) {
        holder.feedHeaderLayout.cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        try {

            Log.d("Feed", "Feed footer layout time:" + Calendar.getInstance().getTime());

            holder.feedHeaderLayout.setData(listingModel, postPosition, false, setMouseEvent);
            // Both content areas are cleared and hidden first so a recycled holder never shows
            // content from another post.
            holder.imageLayout.removeAllViews();
            holder.imageLayout.setVisibility(View.GONE);

            holder.previewLayout.removeAllViews();
            holder.previewLayout.setVisibility(View.GONE);

            // A ratio of 1 gives a square image area when no size information is found.
            double height = 1;
            if (listingModel.getEndorsementImage() != null && listingModel.getEndorsementImage().size() > 0) {
                ImageListingModel imageListingModel = listingModel.getEndorsementImage().get(0);
                height = getHeightRatio(imageListingModel);
            } else if (listingModel.getURLPreviews() != null && listingModel.getURLPreviews().size() > 0 &&
                    !TextUtils.isEmpty(listingModel.getURLPreviews().get(0).getImageURL())) {
                ImageListingModel imageListingModel = new ImageListingModel();
                imageListingModel.setImageUrl(listingModel.getURLPreviews().get(0).getImageURL());
                // The preview width is reduced by the left margin on both sides before the ratio
                // is computed, e.g. a width of 1200 with a 30 px margin gives "1140"; the height
                // is used as is, so the ratio comes out slightly larger than height / width.
                String widthData = String.valueOf((listingModel.getURLPreviews().get(0).getWidth()) - (context.getResources().getDimensionPixelSize(R.dimen.margin_left_10) * 2));
                imageListingModel.setWidth(widthData);
                imageListingModel.setHeight("" + listingModel.getURLPreviews().get(0).getHeight());
                height = getHeightRatio(imageListingModel);
            }

            int width = displayMetrics.widthPixels;
            int imageHeight = (int) (displayMetrics.widthPixels * height);
            // Posted images take priority over URL previews; only when there are none is a preview
            // considered.
            if (listingModel.getEndorsementImage() != null && listingModel.getEndorsementImage().size() > 0) {
                ViewGroup.LayoutParams params = holder.imageLayout.getLayoutParams();
                params.height = imageHeight;
                params.width = width;
                holder.imageLayout.setLayoutParams(params);
                holder.imageLayout.setVisibility(View.VISIBLE);
                setupImageSlider(listingModel.getEndorsementImage(), holder.imageLayout, R.drawable.generic_placeholder, width, imageHeight, listingModel.getEndorsementImage().size());
            } else if (listingModel.getURLPreviews() != null && !listingModel.getURLPreviews().isEmpty() && holder.previewLayout != null) {

                int iWidth = displayMetrics.widthPixels;
                // The preview spans the screen width minus both side margins, matching the width
                // used for its ratio above.
                iWidth = iWidth - (context.getResources().getDimensionPixelSize(R.dimen.margin_left_10) * 2);
                holder.previewLayout.removeAllViews();
                holder.previewLayout.setVisibility(View.VISIBLE);
                // Inflated with a null parent, so the row gets no layout params from previewLayout
                // at this point.
                View rowView = LayoutInflater.from(context).inflate(R.layout.feed_url_preview_layout, null, false);
                setUrlPreview(holder.previewLayout, rowView, listingModel, postPosition, iWidth, imageHeight, height);
            } else if (2 == listingModel.getEndorsementType() || 3 == listingModel.getEndorsementType()) {
                holder.imageLayout.removeAllViews();
                holder.imageLayout.setVisibility(View.GONE);

                holder.previewLayout.removeAllViews();
                holder.previewLayout.setVisibility(View.GONE);


            }

            // The footer is bound in every branch, once the content area is settled.
            holder.footerLayout.setData(listingModel, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 5 when the first URL preview is a video URL whose video type is 2, so such posts can
     * be told apart from their stored endorsement type; every other model returns
     * getEndorsementType().
     */
    public int isVideoFeed(EndorsementListingModel endorsementListingModel) {

        // ArrayUtils.isNotEmpty on toArray() is false for an empty list, so get(0) below is
        // reached only when at least one preview exists.
        if (endorsementListingModel != null && endorsementListingModel.getURLPreviews() != null
                && ArrayUtils.isNotEmpty(endorsementListingModel.getURLPreviews().toArray())
                && endorsementListingModel.getURLPreviews() != null && endorsementListingModel.getURLPreviews().get(0) != null
                && endorsementListingModel.getURLPreviews().get(0).isVideoUrl()
                && endorsementListingModel.getURLPreviews().get(0).getVideoType() == 2) {
            return 5;
        } else {
            return endorsementListingModel.getEndorsementType();
        }


    }
}
