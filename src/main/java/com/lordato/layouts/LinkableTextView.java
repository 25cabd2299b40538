/*
 * Builds styled, tappable text for post descriptions, feed items, comments and tagged-friend
 * lines. Mention placeholders in the encoded text are replaced by user names with spans that open
 * a profile. Hashtags from the model are found case-insensitively and styled, and Patterns.WEB_URL
 * matches are linked to WebViewActivity, in that order, so every offset is taken from the text
 * after placeholders are swapped. The shared clickable flag is read inside every span's onClick,
 * and three of the builders also check it before installing LinkTouchMovementMethod. When wrapText
 * is set, descriptions first pass through truncateText, which appends a colored read-more suffix.
 * The description and comment builders return the type 1 mentions, which are never drawn inline,
 * so the caller can show them elsewhere.
 */
package com.lordato.layouts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.dradetra.musictok.Details.HashtagDetailActivity;
import com.dradetra.musictok.SimpleClasses.Variables;
import com.lordato.analytics.SVFTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.constant.AppConstants;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.CommentListingModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FriendTagModel;
import com.lordato.model.svf.response.Feed;
import com.lordato.utils.TouchableSpan;
import com.lordato.view.TagFriendsDetailActivity;
import com.lordato.view.WebViewActivity;
import com.lordato.view.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import net.openid.appauth.R;

public class LinkableTextView extends AppCompatTextView {

    /**
     * Newline count at which truncateText cuts a short text: the cut falls at the seventh newline,
     * so at most seven lines remain.
     */
    private int mMaxLines = 7;
    /**
     * Length threshold in truncateText: texts of 400 characters or more are cut by length, and the
     * result, suffix included, stays below this limit.
     */
    private int charLimit = 400;
    /**
     * Set through setWrapText; when true, both description builders truncate the source text
     * before any spans are added.
     */
    private boolean wrapText = false;
    /**
     * Used for colors, strings and starting WebViewActivity from URL spans; mention and hashtag
     * spans launch through the Activity passed to the builder.
     */
    private Context context;
    /**
     * Read at tap time by every span, so changing it later turns taps on or off for text already
     * shown. makeSpannableString, makeSVFSpannableString and makeTagSpannableString also check it
     * once to decide whether to install the movement method.
     */
    private boolean clickable = true;

    public LinkableTextView(Context context) {
        super(context);
        this.context = context;
    }

    public LinkableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public LinkableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public boolean isClickable() {
        // Answers from the clickable field, so this getter and the spans' click checks read the
        // same value.
        return clickable;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Fills the view from an endorsement post, draws type 0 mentions inline and returns the type 1
     * mentions. The view stays visible when an encoded description exists, shows the plain
     * description when only that exists, and is hidden when neither does.
     */
    public List<FriendTagModel> makeSpannableString(final Activity activity, EndorsementListingModel postModel) {
        this.setText("");
        List<FriendTagModel> pfrineds = new ArrayList<>();
        this.setVisibility(VISIBLE);
        // The encoded description is the one that can carry mention placeholders; when it is
        // empty, the else branch shows the plain description with no spans at all.
        if (!TextUtils.isEmpty(postModel.getDescriptionEncoded())) {
            String desc = "";
            // Placeholders only need resolving when mentions exist, so without mentions the plain
            // description is used as the source text.
            if (postModel.getEndorsement_Mentions() != null && postModel.getEndorsement_Mentions().size() > 0) {
                desc = postModel.getDescriptionEncoded();
            } else
                desc = postModel.getDescription();

            SpannableString spannableString = new SpannableString(desc);
            // Truncation runs before mentions are resolved, and desc is updated to the truncated
            // text. A placeholder cut off by the suffix then fails the contains check below and is
            // skipped.
            if (wrapText) {
                this.setEllipsize(TextUtils.TruncateAt.END);
                SpannableStringBuilder ss = truncateText(desc);
                if (!TextUtils.isEmpty(ss)) {
                    spannableString = SpannableString.valueOf(ss);
                    desc = spannableString.toString();
                }
            }
            if (postModel.getEndorsement_Mentions() != null && postModel.getEndorsement_Mentions().size() > 0) {
                for (FriendTagModel friendModel : postModel.getEndorsement_Mentions()) {
                    // Only type 0 mentions whose placeholder is still present are drawn inline.
                    // Type 1 mentions are always added to the returned list, and type 0 mentions
                    // with no placeholder are dropped.
                    if (!desc.contains(friendModel.getPlaceHolderText()) || friendModel.getType() != 0) {
                        if (friendModel.getType() == 1)
                            pfrineds.add(friendModel);
                        continue;
                    }
                    // isInverted is fixed to true here, so every mention in a post description is
                    // drawn white.
                    spannableString = mentionRecursiveCall(activity, friendModel, spannableString, desc,true);
                }
            }
            // Lower-cased copy used only for searching, so hashtags match regardless of case. The
            // spans go on ssb, which keeps the original casing and the mention spans.
            SpannableString descText = new SpannableString(spannableString.toString().toLowerCase());
            if (postModel.getHashTags() != null && postModel.getHashTags().size() > 0) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // Copying into a builder keeps the mention spans, so hashtag spans are layered on
                // top of them.
                ssb.append(spannableString, 0, spannableString.length());
                for (CategoryTagModel hobbyTag : (postModel.getHashTags())) {
                    // Spaces are removed and '#' is prefixed. Example: a tag named Summer Hits
                    // becomes #SummerHits and matches #summerhits in the text; it also matches the
                    // start of any longer tag beginning with those characters.
                    String matcherString = '#' + hobbyTag.getName().replace(" ", "");
                    if (descText.toString().toLowerCase().contains(matcherString.toLowerCase())) {
                        int index = descText.toString().indexOf(matcherString.toLowerCase());
                        while (index != -1 && index < descText.toString().length()) {

                            ssb.setSpan(new TouchableSpan(ContextCompat.getColor(context, R.color.black), ContextCompat.getColor(context, com.lordato.view.R.color.black2), false) {
                                @Override
                                public void onClick(View widget) {

                                }
                            }, index, index + matcherString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // The search resumes after the end of the current match, so each
                            // occurrence gets exactly one span.
                            index = descText.toString().indexOf(matcherString.toLowerCase(), index + matcherString.length());
                        }
                    }
                }
                spannableString = SpannableString.valueOf(ssb);
            }
            Spannable spannable = spannableString;
            // URLs are matched on the final text, after placeholders are replaced and hashtags
            // styled, so the span offsets line up with what is displayed.
            Matcher mat = Patterns.WEB_URL.matcher(spannable);
            while (mat.find()) {
                int st = mat.start();
                int end = mat.end();
                String str = mat.group();
                spannable.setSpan(new TouchableSpan(ContextCompat.getColor(context, com.lordato.view.R.color.blue_A200), ContextCompat.getColor(context, com.lordato.view.R.color.blue_200), false) {
                    @Override
                    public void onClick(View widget) {
                        if (clickable) {
                            Intent intent = new Intent(LinkableTextView.this.context, WebViewActivity.class);
                            // The matched URL text is passed under both extra keys.
                            intent.putExtra("loadPageName", str);
                            intent.putExtra("offerEventUrl", str);
                            LinkableTextView.this.context.startActivity(intent);
                        }
                    }
                }, st, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The view's text color and ellipsize setting apply to the whole text, while the spans
            // override color only where they cover it.
            this.setText(spannableString);
            this.setVisibility(VISIBLE);
            this.setEllipsize(TextUtils.TruncateAt.END);
            // TouchableSpans receive no taps without this movement method; it is skipped when the
            // view is not clickable.
            if (clickable)
                this.setMovementMethod(new LinkTouchMovementMethod());
        } else {
            // With no encoded text, the plain description is shown, truncated when wrapText is
            // set, and no mention, hashtag or URL spans are added.
            if (!TextUtils.isEmpty(postModel.getDescription())) {
                this.setVisibility(VISIBLE);
                this.setEllipsize(TextUtils.TruncateAt.END);
                SpannableString spannableString = new SpannableString(postModel.getDescription());
                if (wrapText) {
                    this.setEllipsize(TextUtils.TruncateAt.END);
                    SpannableStringBuilder ss = truncateText(postModel.getDescription());
                    spannableString = SpannableString.valueOf(ss);
                }
                this.setText(spannableString);
            } else
                this.setVisibility(GONE);

            // Type 1 mentions are still collected, so the caller gets them even when the
            // description has no encoded form or is empty.
            if (postModel.getEndorsement_Mentions() != null)
                for (FriendTagModel frineds : postModel.getEndorsement_Mentions()) {
                    if (frineds.getType() == 1)
                        pfrineds.add(frineds);
                }
        }
        return pfrineds;
    }

    /**
     * Same pipeline as makeSpannableString for a Feed item. The encoded description is always the
     * source here, mention and hashtag colors follow isInverted (white, or the view's current text
     * color), and hashtag taps open HashtagDetailActivity.
     */
    public List<FriendTagModel> makeSVFSpannableString(final Activity activity, Feed postModel, boolean isInverted) {
        this.setText("");
        List<FriendTagModel> pfrineds = new ArrayList<>();
        this.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(postModel.getDescriptionEncoded())) {
            String desc = "";
            if (postModel.getDescriptionEncoded() != null && !postModel.getDescriptionEncoded().isEmpty()) {
                desc = postModel.getDescriptionEncoded();
            } else {
                desc = postModel.getDescription();
            }

            SpannableString spannableString = new SpannableString(desc);
            if (wrapText) {
                this.setEllipsize(TextUtils.TruncateAt.END);
                SpannableStringBuilder ss = truncateText(desc);
                if (!TextUtils.isEmpty(ss)) {
                    spannableString = SpannableString.valueOf(ss);
                    desc = spannableString.toString();
                }
            }
            if (postModel.getMentions() != null && postModel.getMentions().size() > 0) {
                for (FriendTagModel friendModel : postModel.getMentions()) {
                    if (!desc.contains(friendModel.getPlaceHolderText()) || friendModel.getType() != 0) {
                        if (friendModel.getType() == 1)
                            pfrineds.add(friendModel);
                        continue;
                    }
                    // isInverted is passed through, so mentions are white on inverted layouts and
                    // keep the current text color otherwise.
                    spannableString = mentionRecursiveCall(activity, friendModel, spannableString, desc,isInverted);
                }
            }
            SpannableString descText = new SpannableString(spannableString.toString().toLowerCase());
            if (postModel.getHashTags() != null && postModel.getHashTags().size() > 0) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(spannableString, 0, spannableString.length());
                for (CategoryTagModel categoryTagModel : (postModel.getHashTags())) {
                    String matcherString = '#' + categoryTagModel.getName().replace(" ", "");
                    if (descText.toString().toLowerCase().contains(matcherString.toLowerCase())) {
                        int index = descText.toString().indexOf(matcherString.toLowerCase());
                        while (index != -1 && index < descText.toString().length()) {

                            // Without isInverted, the tag keeps the current text color, so it
                            // differs from the surrounding text only by being tappable.
                            ssb.setSpan(new TouchableSpan(isInverted?ContextCompat.getColor(context, R.color.white):getCurrentTextColor(), isInverted?ContextCompat.getColor(context, R.color.white):getCurrentTextColor(), false) {
                                @Override
                                public void onClick(View widget) {
                                    if (clickable) {
                                        // Tapping the hashtag that opened the current hashtag
                                        // detail screen finishes that screen instead of stacking
                                        // another copy. The comparison uses matcherString, which
                                        // includes the leading '#'.
                                        if (Variables.sourceScreenName.equalsIgnoreCase("Hashtag Detail Screen") &&
                                                Variables.lastClickedHashtag.equalsIgnoreCase(matcherString)) {
                                            activity.finish();
                                        } else {
                                            // The tracking event is logged only when a new detail
                                            // screen is opened, not when the current one is
                                            // finished.
                                            SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_SCRN_HASHTAG_TXT);
                                            Intent intent = new Intent(activity, HashtagDetailActivity.class);
                                            Bundle bundle = new Bundle();
                                            // The whole tag model is passed serialized, so the
                                            // detail screen receives the name and the other fields
                                            // together.
                                            bundle.putSerializable("CategoryTagModel", categoryTagModel);
                                            intent.putExtras(bundle);
                                            activity.startActivity(intent);
                                            activity.overridePendingTransition(com.lordato.view.R.anim.in_from_right, com.lordato.view.R.anim.out_to_right);
                                        }
                                        // Recorded after either branch, so the next hashtag tap is
                                        // compared against this one.
                                        Variables.lastClickedHashtag = matcherString;
                                    }
                                }
                            }, index, index + matcherString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            index = descText.toString().indexOf(matcherString.toLowerCase(), index + matcherString.length());
                        }
                    }
                    // Rebuilt after each tag, so spannableString always holds every hashtag span
                    // added so far.
                    spannableString = SpannableString.valueOf(ssb);
                }
            }
            Spannable spannable = spannableString;
            Matcher mat = Patterns.WEB_URL.matcher(spannable);
            while (mat.find()) {
                int st = mat.start();
                int end = mat.end();
                String str = mat.group();
                spannable.setSpan(new TouchableSpan(ContextCompat.getColor(context, com.lordato.view.R.color.blue_A200), ContextCompat.getColor(context, com.lordato.view.R.color.blue_200), false) {
                    @Override
                    public void onClick(View widget) {
                        if (clickable) {
                            // URL taps go through the view's own context, not the Activity passed
                            // in, so they work regardless of which screen built the text.
                            Intent intent = new Intent(LinkableTextView.this.context, WebViewActivity.class);
                            intent.putExtra("loadPageName", str);
                            intent.putExtra("offerEventUrl", str);
                            LinkableTextView.this.context.startActivity(intent);
                        }
                    }
                }, st, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.setText(spannableString);
            this.setVisibility(VISIBLE);
            this.setEllipsize(TextUtils.TruncateAt.END);
            if (clickable)
                this.setMovementMethod(new LinkTouchMovementMethod());
        } else {
            if (!TextUtils.isEmpty(postModel.getDescription())) {
                this.setVisibility(VISIBLE);
                this.setEllipsize(TextUtils.TruncateAt.END);
                SpannableString spannableString = new SpannableString(postModel.getDescription());
                if (wrapText) {
                    this.setEllipsize(TextUtils.TruncateAt.END);
                    SpannableStringBuilder ss = truncateText(postModel.getDescription());
                    spannableString = SpannableString.valueOf(ss);
                }
                this.setText(spannableString);
            } else
                this.setVisibility(GONE);

            if (postModel.getMentions() != null)
                for (FriendTagModel frineds : postModel.getMentions()) {
                    if (frineds.getType() == 1)
                        pfrineds.add(frineds);
                }
        }
        return pfrineds;
    }

    private SpannableString mentionRecursiveCall(final Activity activity, final FriendTagModel friendModel, SpannableString spannableString, String desc, boolean isInverted) {
        String name = "@" + friendModel.getName();
        if (friendModel.getSPUserName() != null && !friendModel.getSPUserName().isEmpty() && !friendModel.getSPUserName().equalsIgnoreCase("null"))
            name = "@" + friendModel.getSPUserName();

        // Searching the current text rather than desc finds the next remaining occurrence after
        // earlier replacements.
        int begin = spannableString.toString().indexOf(friendModel.getPlaceHolderText());
        int end = begin + friendModel.getPlaceHolderText().length();
        int finalEnd = begin + name.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Working on a copy keeps the spans already present, and replace shifts the spans after
        // the placeholder by the change in length.
        ssb.append(spannableString, 0, spannableString.length());
        ssb.replace(begin, end, name);

        ssb.setSpan(new TouchableSpan(isInverted?ContextCompat.getColor(context, R.color.white):getCurrentTextColor(), isInverted?ContextCompat.getColor(context, R.color.white):getCurrentTextColor(), false) {
            @Override
            public void onClick(View widget) {
                if (clickable) {
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("VIEW_USER_PROFILE_ID", friendModel.getUserId());
                    // Started for a result with INTENT_VIEW_USER_PROFILE so the calling Activity
                    // can react when the profile screen closes.
                    activity.startActivityForResult(intent, AppConstants.INTENT_VIEW_USER_PROFILE);
                }
            }
        }, begin, finalEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString = SpannableString.valueOf(ssb);
        if (spannableString.toString().contains(friendModel.getPlaceHolderText())) {
            return mentionRecursiveCall(activity, friendModel, spannableString, spannableString.toString(),isInverted);
        } else {
            return spannableString;
        }
    }

    /**
     * Comment-text variant of mentionRecursiveCall: the replacement is the bare name with no '@',
     * and with isInverted the span is drawn in colorPrimaryDark. When the placeholder occurs
     * again, the remaining occurrences are handed to mentionRecursiveCall.
     */
    private SpannableString newmentionRecursiveCall(final Activity activity, final FriendTagModel friendModel, SpannableString spannableString, String desc, boolean isInverted) {
        String name = friendModel.getName();
        if (friendModel.getSPUserName() != null && !friendModel.getSPUserName().isEmpty() && !friendModel.getSPUserName().equalsIgnoreCase("null"))
            name = friendModel.getSPUserName();

        int begin = spannableString.toString().indexOf(friendModel.getPlaceHolderText());
        int end = begin + friendModel.getPlaceHolderText().length();
        int finalEnd = begin + name.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(spannableString, 0, spannableString.length());
        ssb.replace(begin, end, name);

        ssb.setSpan(new TouchableSpan(isInverted?ContextCompat.getColor(context, com.lordato.view.R.color.colorPrimaryDark):getCurrentTextColor(), isInverted?ContextCompat.getColor(context, com.lordato.view.R.color.colorPrimaryDark):getCurrentTextColor(), false) {
            @Override
            public void onClick(View widget) {
                if (clickable) {
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("VIEW_USER_PROFILE_ID", friendModel.getUserId());
                    activity.startActivityForResult(intent, AppConstants.INTENT_VIEW_USER_PROFILE);
                }
            }
        }, begin, finalEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString = SpannableString.valueOf(ssb);
        if (spannableString.toString().contains(friendModel.getPlaceHolderText())) {
            return mentionRecursiveCall(activity, friendModel, spannableString, spannableString.toString(),isInverted);
        } else {
            return spannableString;
        }
    }


    /**
     * Shows a comment with type 0 mentions replaced by profile spans, links its URLs through
     * extractUrl and returns the type 1 mentions. Without encoded text, it shows the plain
     * comment, still with URL links, and returns an empty list; the view is hidden when both texts
     * are empty.
     */
    public List<FriendTagModel> setCommentText(final Activity activity, CommentListingModel messageDataModel) {
        List<FriendTagModel> frineds = new ArrayList<>();
        if (!TextUtils.isEmpty(messageDataModel.getCommentEncoded())) {
            String comment = messageDataModel.getCommentEncoded();
            SpannableString spannableString = new SpannableString(comment);
            if (messageDataModel.getCommentTagged() != null && messageDataModel.getCommentTagged().size() > 0) {
                for (FriendTagModel friendsModel : messageDataModel.getCommentTagged()) {
                    // Checks the original encoded comment, so a mention counts as present only if
                    // its placeholder appears in the text from the server.
                    if (!comment.contains(friendsModel.getPlaceHolderText()) || friendsModel.getType() != 0) {
                        if (friendsModel.getType() == 1)
                            frineds.add(friendsModel);
                        continue;
                    }
                    // isInverted is true, so the first occurrence of each mention is drawn in
                    // colorPrimaryDark.
                    spannableString = newmentionRecursiveCall(activity, friendsModel, spannableString, comment,true);
                }
            }
            this.setText(spannableString);
            this.setMovementMethod(new LinkTouchMovementMethod());
            this.setVisibility(VISIBLE);
            // extractUrl sets the text again, so the text shown in the end is its copy, which
            // carries the mention spans and the URL spans.
            extractUrl(spannableString);
        } else if (!TextUtils.isEmpty(messageDataModel.getComments())) {
            this.setText(messageDataModel.getComments());
            this.setVisibility(VISIBLE);
            this.setEllipsize(TextUtils.TruncateAt.END);
            extractUrl(new SpannableString(messageDataModel.getComments()));
        } else
            this.setVisibility(GONE);
        return frineds;
    }

    /**
     * Copies the text with a trailing space appended, adds a WEB_URL span for every link, then
     * sets that copy on the view and installs the movement method. Spans already in the input,
     * such as mentions, are carried over by the append. Any exception is printed, and the view
     * keeps the text it had before the call.
     */
    private void extractUrl(SpannableString spannableString) {
        try {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(spannableString);
            ssb.append(" ");
            spannableString = new SpannableString(ssb);
            Spannable spannable = spannableString;
            // The matcher runs over ssb, whose characters equal the copy being styled, so the
            // found offsets apply to that copy.
            Matcher mat = Patterns.WEB_URL.matcher(ssb);
            while (mat.find()) {
                int st = mat.start();
                int end = mat.end();
                String str = mat.group();

                spannable.setSpan(new TouchableSpan(ContextCompat.getColor(context, com.lordato.view.R.color.blue_A200), ContextCompat.getColor(context, com.lordato.view.R.color.blue_200), false) {
                    @Override
                    public void onClick(View widget) {
                        if (clickable) {
                            Intent intent = new Intent(LinkableTextView.this.context, WebViewActivity.class);
                            intent.putExtra("loadPageName", str);
                            intent.putExtra("offerEventUrl", str);
                            LinkableTextView.this.context.startActivity(intent);
                        }
                    }
                }, st, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.setText(spannableString);
            this.setMovementMethod(new LinkTouchMovementMethod());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a line of tagged friends: the first name, then 'and' plus the second name when there
     * are exactly two, or 'and N others' when there are more, where N is the list size minus one.
     * Example: four friends give A and 3 others. colors is applied to the whole view and to every
     * span. A null or empty list leaves the view untouched.
     */
    public void makeTagSpannableString(final Activity activity, EndorsementListingModel contentModel, List<FriendTagModel> frineds, int colors) {
        if (frineds != null && frineds.size() > 0) {
            SpannableString spannableString = new SpannableString("");
            // The localized 'and' padded with spaces; its length is added below so the next span
            // starts right after it.
            final String AND =" " + activity.getString(com.lordato.view.R.string.and_text) + " ";
            this.setTextColor(colors);
            int count = 0;
            for (final FriendTagModel friendModel : frineds) {
                count++;
                if (count == 1) {
                    // The first entry gets a span that opens that friend's profile.
                    String name = friendModel.getName();

                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(spannableString, 0, spannableString.length());
                    ssb.append(name);
                    ssb.setSpan(new TouchableSpan(colors, colors, false) {
                        @Override
                        public void onClick(View widget) {
                            if (clickable) {
                                Intent intent = new Intent(activity, UserDetailActivity.class);
                                intent.putExtra("VIEW_USER_PROFILE_ID", friendModel.getUserId());
                                activity.startActivityForResult(intent, AppConstants.INTENT_VIEW_USER_PROFILE);
                                activity.overridePendingTransition(com.lordato.view.R.anim.in_from_right, com.lordato.view.R.anim.out_to_right);

                            }
                        }
                    }, spannableString.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString = SpannableString.valueOf(ssb);
                } else if (frineds.size() == 2) {
                    // Reached only for the second friend of a two-entry list; with three or more
                    // entries, every friend after the first is passed over here and summed up
                    // below.
                    String name = friendModel.getName();
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(spannableString, 0, spannableString.length());
                    ssb.append(AND);
                    ssb.append(name);
                    ssb.setSpan(new TouchableSpan(colors, colors, false) {
                        @Override
                        public void onClick(View widget) {
                            if (clickable) {
                                Intent intent = new Intent(activity, UserDetailActivity.class);
                                intent.putExtra("VIEW_USER_PROFILE_ID", friendModel.getUserId());
                                activity.startActivityForResult(intent, AppConstants.INTENT_VIEW_USER_PROFILE);
                                activity.overridePendingTransition(com.lordato.view.R.anim.in_from_right, com.lordato.view.R.anim.out_to_right);

                            }
                        }
                    }, spannableString.length()+AND.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString = SpannableString.valueOf(ssb);
                }
            }
            // count ends equal to the list size, so this branch runs only for three or more
            // friends.
            if (count > 2) {
                String lastName=""+(count - 1) + " " + activity.getString(com.lordato.view.R.string.others_text);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(spannableString, 0, spannableString.length());
                ssb.append(AND);
                ssb.append(lastName);
                ssb.setSpan(new TouchableSpan(colors, colors, false) {
                    @Override
                    public void onClick(View widget) {
                        if (clickable) {
                            Intent intent = new Intent(activity, TagFriendsDetailActivity.class);
                            // The endorsement id is parsed as an int when tapped, so a non-numeric
                            // id throws NumberFormatException at that moment.
                            intent.putExtra("Enorsement_Place_Id", Integer.parseInt(contentModel.getEndorsementId()));
                            // The request code 10 is used here rather than
                            // INTENT_VIEW_USER_PROFILE, so the caller can tell the two results
                            // apart.
                            activity.startActivityForResult(intent, 10);
                            activity.overridePendingTransition(com.lordato.view.R.anim.in_from_right, com.lordato.view.R.anim.out_to_right);

                        }
                    }
                }, spannableString.length()+AND.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString = SpannableString.valueOf(ssb);
            }
            this.setText(spannableString);
            if (clickable)
                this.setMovementMethod(new LinkTouchMovementMethod());
            this.setVisibility(VISIBLE);
        }
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    /**
     * Returns a shortened copy ending in the read-more suffix, or the whole text when no cut is
     * needed. Texts shorter than charLimit are cut at the mMaxLines-th newline, and longer ones
     * are cut by length. Any exception is printed, and null is returned if it happens before wrap
     * is set.
     */
    public SpannableStringBuilder truncateText(String text) {
        SpannableStringBuilder wrap = null;
        try {
            if (text.length() < charLimit) {
                String desc = "";
                int lineNo = 0;
                // Copies characters one at a time, so when the seventh newline is reached at index
                // i, desc holds everything up to and including that newline.
                for (int i = 0; i < text.length(); i++) {
                    desc += text.charAt(i);
                    if (text.charAt(i) == '\n') {
                        lineNo++;
                    }
                    if (lineNo == mMaxLines) {
                        // desc has i + 1 characters here, so substring(0, i) drops the newline
                        // just added, and trim removes trailing blanks before the suffix is
                        // appended.
                        desc = desc.substring(0, i);
                        wrap = new SpannableStringBuilder(desc.trim());
                        wrap.append(getReadMoreText());
                        break;
                    }
                }
            } else {
                // Reserves room for the suffix plus one character. Example: if the suffix text
                // were 12 characters long, wrapLength would be 400 - 13 = 387.
                int wrapLength = charLimit - (getReadMoreText().toString().length() + 1);
                // The last space in the whole text is used as a word break only when it lies
                // before wrapLength; otherwise the text is cut at wrapLength, even in the middle
                // of a word.
                int i = text.lastIndexOf(" ");
                if (i > 0 && i < wrapLength){
                    wrap = new SpannableStringBuilder(text.subSequence(0, i));
                    wrap.append(getReadMoreText());
                    // This branch also sets the truncated text on the view directly, before the
                    // caller sets its own result.
                    this.setText(wrap);
                }else {
                    wrap = new SpannableStringBuilder(text.subSequence(0, wrapLength));
                    wrap.append(getReadMoreText());
                    this.setText(wrap);
                }

            }
            // No cut was made: a short text with fewer than seven newlines comes back unchanged.
            if (wrap == null)
                wrap = new SpannableStringBuilder(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wrap;
    }

    /**
     * Builds the suffix from the dots string followed by the see-more string in colorPrimary;
     * TextUtils.concat keeps that color span in the result.
     */
    private SpannableString getReadMoreText() {
        String text = context.getString(com.lordato.view.R.string.see_more_view);
        SpannableString lessText = new SpannableString(text);
        lessText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, com.lordato.view.R.color.colorPrimary)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CharSequence finalText = TextUtils.concat(context.getString(com.lordato.view.R.string.dots), lessText);
        return new SpannableString(finalText);
    }
}
