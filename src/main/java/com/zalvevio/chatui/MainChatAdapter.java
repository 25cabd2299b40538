/*
 * Shows a chat conversation in a RecyclerView. Each Messages entry is turned into one row kind:
 * text, mention, image, video, audio, date divider, notice or loader. getItemViewType picks the
 * kind from the first flag that is set, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder passes the entry to that holder's bind. Media rows start downloads through
 * XmppUtils and hand over one of the download listener classes, which update the entry and refresh
 * the list. All audio rows share one MediaPlayer, a Handler poller and the packetId and preseekBar
 * fields, so only the row of the clip being played has a moving seek bar, even after rows are
 * recycled.
 */
package com.zalvevio.chatui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalvevio.ViewImageActivity;
import com.zalvevio.base.BaseActivity;
import com.zalvevio.gallery.glide.GlideBlurTransformation;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.xmpputils.Utilities;
import com.zalvevio.xmpp.XmppUtils;
import com.lordato.view.R;


import io.github.memfis19.annca.internal.utils.Utils;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.packet.Message;

public class MainChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids. getItemViewType returns them, and both onCreateViewHolder and
     * onBindViewHolder switch on them, so every value must stay distinct or one kind of row would
     * get another kind's layout and holder cast. The three public ones can be used by callers.
     */
    public static final int GROUP_MY_MENTION_MSG = 10;
    public static final int GROUP_THEIR_MENTION_MSG = 11;
    public static final int SHOW_LOADER = 12;
    /**
     * The private ids 1 to 9, 13 and 14 sit beside the public 10 to 12, and no two ids share a
     * number.
     */
    private static final int MY_MESSAGE = 1;
    private static final int THEIR_MESSAGE = 2;
    private static final int MY_DATE_CHANGER = 5;
    private static final int MY_VDIO_MSG = 6;
    private static final int THEIR_VDIO_MSG = 7;
    private static final int MY_IMAGE_MSG = 3;
    private static final int THEIR_IMAGE_MSG = 9;
    private static final int SEPCIAL_MSG = 8;
    private static final int MY_AUDIO_MSG = 13;
    private static final int THEIR_AUDIO_MSG = 14;
    /**
     * Passed into the image and audio holders. When it is null, those rows get no whole-row click
     * handler.
     */
    private OnItemClickListener mItemClickListener;
    /**
     * Passed into the sent text, sent mention and sent video holders. The text and mention holders
     * set a long-press handler only when it is non-null.
     */
    private OnItemLongClickListener mItemLongClickListener;
    /**
     * Hosting activity. Its qChatUI supplies the bubble, text, timestamp and selection colours.
     * Most holders read them once in their constructor, so a colour change reaches only holders
     * created afterwards.
     */
    private BaseActivity mContext;
    /**
     * One player shared by every audio row. playRecording replaces it, and stopLocalRecording and
     * stopRecording release it and set it to null, so every use checks for null first.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Handler bound to the looper of the thread that builds the adapter. It runs the
     * UpdateRecordingTime poller every 40 ms while a clip plays.
     */
    private Handler myHandler = new Handler();
    /**
     * Backing list. Adapter positions index straight into it.
     */
    private ArrayList<Messages> mMessageList = new ArrayList<>();
    /**
     * Adapter positions of the selected rows. Both selection paths add a position only when the
     * list is empty, so it holds at most one. addFirst shifts the stored position so it keeps
     * pointing at the same message.
     */
    private List<Integer> selectedItmes = new ArrayList<>();
    /**
     * Told by handleMyMessagesLongPressed when that method selects a row.
     */
    private OnItemLongClickListener onMessageLongClick;
    /**
     * Seek bar the progress poller currently updates. It is reset and disabled when another clip
     * starts.
     */
    SeekBar preseekBar;
    /**
     * Poller that copies the player's position into the active seek bar. playRecording rebuilds
     * it, and so does an audio holder that rebinds the playing message. It is removed from
     * myHandler before each replacement so two pollers never write at once.
     */
    Runnable UpdateRecordingTime;
    /**
     * Row view, position and message that handleMyMessagesLongPressed toggles.
     */
    private View myMessageView;
    private int myMessagePosition;
    private Messages myMessage;
    /**
     * Scratch state for checkMention: the spannable being built and the names found in the current
     * message. Both are overwritten on every call.
     */
    private SpannableString result = new SpannableString("");
    private List<String> namehighlight = new ArrayList<>();
    /**
     * Packet id of the message whose clip was last started from a play button. Audio holders
     * compare it with their own message to decide whether their seek bar follows the player. It is
     * empty until the first play.
     */
    String packetId = "";
    /**
     * Host callback used when a long press clears the selection.
     */
    private unSelectMsg unSelectMsg;
    /**
     * Starts with an empty list. Entries arrive through addFirst, addLast or setNewMessagesList.
     */
    public MainChatAdapter(BaseActivity context) {
        mContext = context;
        mMessageList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself, so the caller and the adapter see the same entries.
     * The clear only empties the initial list before that list is replaced.
     */
    public MainChatAdapter(BaseActivity context, ArrayList<Messages> messages, unSelectMsg unselect) {
        mContext = context;
        mMessageList.clear();
        mMessageList = messages;
        unSelectMsg = unselect;
    }

    /**
     * Inflates the layout for the given view type. Text rows and mention rows share the
     * send_message and rcv_message layouts but get different holders. Received videos reuse the
     * received-image layout. A type with no branch, such as the -1 that getItemViewType can
     * return, leaves viewHolder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        if (viewType == MY_MESSAGE) {
            // attachToRoot is false because RecyclerView attaches the row itself. Passing parent
            // still lets the layout's width and height parameters apply.
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.send_message, parent, false);
            viewHolder = new MyMeesageHolder(v);

        } else if (viewType == SHOW_LOADER) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_loader, parent, false);
            viewHolder = new LoadingHolder(v);
        } else if (viewType == THEIR_MESSAGE) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rcv_message, parent, false);
            viewHolder = new TheirMeesageHolder(v);
        } else if (viewType == MY_IMAGE_MSG) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_image_message, parent, false);
            viewHolder = new MyImageMsg(v);

        } else if (viewType == MY_VDIO_MSG) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_video_message, parent, false);
            viewHolder = new MyVideoMsg(v);

        } else if (viewType == MY_AUDIO_MSG) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_audio_message, parent, false);
            viewHolder = new MyAudioMsg(v);

        } else if (viewType == THEIR_AUDIO_MSG) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.their_audio_message, parent, false);
            viewHolder = new TheirAudioMsg(v);

        } else if (viewType == THEIR_VDIO_MSG) {
            // Uses the received-image layout, so TheirVideoMsg looks up the same ids there:
            // message_img_view, img_download, play_icon, video_duration and progressbarimage.
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.their_image_message, parent, false);
            viewHolder = new TheirVideoMsg(v);

        } else if (viewType == MY_DATE_CHANGER) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.date_layout, parent, false);
            viewHolder = new DateHolder(v);
        } else if (viewType == THEIR_IMAGE_MSG) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.their_image_message, parent, false);
            viewHolder = new TheirImageMsg(v);
        } else if (viewType == SEPCIAL_MSG) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.special_msg_layout, parent, false);
            viewHolder = new SpecialMessageHolder(v);
        } else if (viewType == GROUP_MY_MENTION_MSG) {
            // Same layout as a plain sent message. Only the holder differs, so the mention markers
            // are rendered through checkMention.
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.send_message, parent, false);
            viewHolder = new MyMentionHolder(v);

        } else if (viewType == GROUP_THEIR_MENTION_MSG) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rcv_message, parent, false);
            viewHolder = new TheirMentionHolder(v);
        }
        return viewHolder;
    }

    /**
     * Toggles selection of the row stored in myMessageView and myMessagePosition. A selected row
     * is deselected and the host removes its info icon. An unselected row is selected only when no
     * other row is, which keeps the selection to one row. Returns true only when a new selection
     * was made. It returns false when nothing is stored, on deselect, or when another row is
     * already selected.
     */
    public boolean handleMyMessagesLongPressed() {
        if (myMessageView != null) {

            if (selectedItmes.contains(myMessagePosition)) {
                // The Integer cast makes remove(Object) drop the matching value rather than the
                // element at that index. For example, with [5], remove(5) by index would go out of
                // bounds.
                selectedItmes.remove((Integer) myMessagePosition);
                RemovehighLightView(myMessageView);
                unSelectMsg.removeInfoIcon();
            } else if (selectedItmes.isEmpty()) {
                selectedItmes.add(myMessagePosition);
                highLightView(myMessageView);
                // Only a new selection reaches the host listener. Deselecting goes through
                // unSelectMsg instead.
                onMessageLongClick.onMessageLongClick(myMessage, myMessagePosition);
                return true;
            }
            return false;
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        mItemLongClickListener = longClickListener;
    }

    /**
     * Replaces each mention marker with the contact's name and colours those names. For example,
     * "hi qtc_mention_startabcqtc_mention_end" has the id "abc" captured, resolved through
     * Utilities.getContactName and put back as the name. The name then gets the accent colour
     * span. The result is returned and also left in the result field.
     */
    private SpannableString checkMention(final Context ctx, String msg) {

        // Replace each mention marker with the contact name and highlight the names.
        Pattern pattern = Pattern.compile("qtc_mention_start(\\w+?)qtc_mention_end");
        // The matcher keeps its own copy of the original text. Reassigning msg inside the loop
        // does not disturb the scan, so every marker in the original is visited.
        Matcher matcher = pattern.matcher(msg);
        namehighlight.clear();
        while (matcher.find()) {
            // group() is the whole marker. The replaceAll strips the start and end tags and keeps
            // the word characters between them, giving the id to look up. The non-greedy \w+?
            // stops at the first end tag.
            String name = Utilities.getContactName(ctx, matcher.group().replaceAll("qtc_mention_start(\\w+?)qtc_mention_end", "$1"));
            namehighlight.add(name);
            // String.replace swaps every copy of this marker, so a contact mentioned twice becomes
            // the name in both places on the first match. The later match then changes nothing.
            msg = msg.replace(matcher.group(), name);
        }
        SpannableString spannable = new SpannableString(msg);
        result = spannable;
        // Spans build up in order. The first name is coloured on the plain text and each later
        // name on the previous result. Each call colours only the first occurrence, so a name
        // mentioned twice is coloured once.
        for (int i = 0; i < namehighlight.size(); i++) {
            if (i == 0)
                result = mentionHighightText(ctx, namehighlight.get(i), spannable);
            else {
                result = mentionHighightText(ctx, namehighlight.get(i), result);
            }

        }
        return result;
    }

    /**
     * Inserts at index 0, which moves every existing row down by one. Each selected position is
     * raised by one to follow its message, so a selection at 4 becomes 5. notifyDataSetChanged
     * then rebinds all rows.
     */
    void addFirst(Messages messages) {
        mMessageList.add(0, messages);
        for (int i = 0; i < selectedItmes.size(); i++)
            selectedItmes.set(i, selectedItmes.get(i) + 1);
        notifyDataSetChanged();
    }

    /**
     * Appending leaves existing positions unchanged, so the selection needs no shift.
     */
    public void addLast(Messages messages) {
        mMessageList.add(messages);
        notifyDataSetChanged();
    }

    /**
     * Copies the spannable into a builder, which keeps spans set by earlier calls. It then adds a
     * foreground span over the first occurrence of the name. For example, text "hi Ann!" and name
     * "Ann" give startTag 3 and endTag 6. EXCLUSIVE_EXCLUSIVE keeps text later inserted at either
     * edge uncoloured.
     */
    private SpannableString mentionHighightText(final Context ctx, String start, SpannableString spanable) {
        SpannableStringBuilder highlightedText = null;
        int startTag = spanable.toString().indexOf(start);
        int endTag = startTag + start.length();
        //Append the spannable string to the SpanableStringBuilder
        highlightedText = new SpannableStringBuilder();
        highlightedText.append(spanable, 0, spanable.length());

        highlightedText.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.chat_colorAccent)), startTag, endTag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return SpannableString.valueOf(highlightedText);
    }

    /**
     * Checks the entry's flags in a fixed order and returns the first that is set. When several
     * flags are true, the earlier check wins: an entry marked both as my message and as loader is
     * drawn as my message. Returns -1 when no flag is set.
     */
    @Override
    public int getItemViewType(int position) {
        if (mMessageList.get(position).isMyMesssage()) {
            return MY_MESSAGE;
        } else if (mMessageList.get(position).isShowLoader()) {
            return SHOW_LOADER;
        } else if (mMessageList.get(position).isTheirMessage()) {
            return THEIR_MESSAGE;
        } else if (mMessageList.get(position).isMyImageMsg()) {
            return MY_IMAGE_MSG;
        } else if (mMessageList.get(position).isThierImgMsg()) {
            return THEIR_IMAGE_MSG;
        } else if (mMessageList.get(position).isTheirAudioMsg()) {
            return THEIR_AUDIO_MSG;
        } else if (mMessageList.get(position).isMyAudioMsg()) {
            return MY_AUDIO_MSG;
        } else if (mMessageList.get(position).isMyVdioMsg()) {
            return MY_VDIO_MSG;
        } else if (mMessageList.get(position).isTheirVdioMsg()) {
            return THEIR_VDIO_MSG;
        } else if (mMessageList.get(position).isDateChanger()) {
            return MY_DATE_CHANGER;
        } else if (mMessageList.get(position).isSepcialMessage()) {
            return SEPCIAL_MSG;
        } else if (mMessageList.get(position).isMentionMyMsg()) {
            return GROUP_MY_MENTION_MSG;
        } else if (mMessageList.get(position).isMentionTheirMsg()) {
            return GROUP_THEIR_MENTION_MSG;
        } else
            return -1;
    }

    /**
     * Casts the holder to the class that onCreateViewHolder built for the same view type, so the
     * two switches must stay in step. Each bind receives the adapter position, which the holder
     * uses for selection highlight and click callbacks.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final Messages message = mMessageList.get(position);
        switch (getItemViewType(position)) {
            case MY_MESSAGE:
                ((MyMeesageHolder) viewHolder).bind(mContext, message, mItemLongClickListener, position);
                break;
            case SHOW_LOADER:
                // Re-checks the flag and makes the row visible. The loader row has no other
                // content to bind.
                if (mMessageList.get(position).isShowLoader())
                    ((LoadingHolder) viewHolder).itemView.setVisibility(View.VISIBLE);
                break;
            case THEIR_MESSAGE:
                ((TheirMeesageHolder) viewHolder).bind(mContext, message, position);
                break;
            case MY_IMAGE_MSG:
                ((MyImageMsg) viewHolder).bind(mContext, message, mItemClickListener, mItemLongClickListener, position);
                break;
            case MY_VDIO_MSG:
                ((MyVideoMsg) viewHolder).bind(mContext, message, mItemLongClickListener, position);
                break;
            case MY_AUDIO_MSG:
                ((MyAudioMsg) viewHolder).bind(mContext, message, mItemClickListener, position);
                break;
            case THEIR_AUDIO_MSG:
                ((TheirAudioMsg) viewHolder).bind(mContext, message, mItemClickListener, position);
                break;
            case THEIR_VDIO_MSG:
                ((TheirVideoMsg) viewHolder).bind(mContext, message, position);
                break;
            case MY_DATE_CHANGER:
                ((DateHolder) viewHolder).bind(mContext, message, position);
                break;
            case THEIR_IMAGE_MSG:
                ((TheirImageMsg) viewHolder).bind(mContext, message, mItemClickListener, position);
                break;
            case SEPCIAL_MSG:
                ((SpecialMessageHolder) viewHolder).bind(mContext, message, position);
                break;
            case GROUP_MY_MENTION_MSG:
                ((MyMentionHolder) viewHolder).bind(mContext, message, mItemLongClickListener, position);
                break;
            case GROUP_THEIR_MENTION_MSG:
                ((TheirMentionHolder) viewHolder).bind(mContext, message, position);
                break;

        }

    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    /**
     * Paints the row in the selection colour from the activity's qChatUI. Binds call this or
     * RemovehighLightView every time, because a recycled view keeps the background of whatever row
     * it showed last.
     */
    private void highLightView(View view) {
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), mContext.qChatUI.getSelectionColor()));
    }

    private void RemovehighLightView(View view) {

        view.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Swaps only the list reference and issues no notify, so rows refresh after a later notify
     * call. The adapter then shares the caller's list object.
     */
    public void setNewMessagesList(ArrayList<Messages> messages) {
        mMessageList = messages;

    }

    /**
     * Host hook for a tap on a whole image or audio row.
     */
    public interface OnItemClickListener {
        void onFileMessageItemClick(Messages message, int position);
    }

    /**
     * Host hook for a row that has just been selected by a long press.
     */
    public interface OnItemLongClickListener {
        void onMessageLongClick(Messages message, int position);
    }

    public interface unSelectMsg {
        /**
         * Called when a long press clears the selected row.
         */
        public void removeInfoIcon();
    }

    /**
     * Holder for an image the user sent. It shows the transfer state, the picture (blurred while
     * transferring), delivery ticks and a tap-to-view action.
     */
    class MyImageMsg extends RecyclerView.ViewHolder {

        ImageView messageImage, downloadIcon;
        ImageView thumbnail;
        TextView timestamp_text_view;
        ProgressBar progressbarimage;
        ImageView status;

        MyImageMsg(View itemView) {
            super(itemView);
            messageImage = (ImageView) itemView.findViewById(R.id.message_image);
            downloadIcon = itemView.findViewById(R.id.img_download);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_placeholder);
            timestamp_text_view = (TextView) itemView.findViewById(R.id.timestamp_text_view);
            progressbarimage = (ProgressBar) itemView.findViewById(R.id.progressbarimage);
            status = itemView.findViewById(R.id.stutus);

        }

        /**
         * Picks one of three looks. A remote http path while a transfer flag is set shows the
         * download icon. An existing local file while a flag is set shows progress and disables
         * the image. An unflagged entry shows the image enabled with neither icon. A flagged entry
         * whose local file is missing falls back to the download icon.
         */
        void bind(final Context context, final Messages message, final OnItemClickListener listener, final OnItemLongClickListener longlistener, final int postion) {
            if (message.isUploading() || message.isToDownload()) {
                if (!message.getPath().isEmpty() && message.getPath().contains("http")) {
                    downloadIcon.setVisibility(View.VISIBLE);
                    messageImage.setEnabled(true);
                    progressbarimage.setVisibility(View.GONE);


                } else {
                    if (new File(message.getPath()).exists()) {
                        downloadIcon.setVisibility(View.GONE);
                        messageImage.setEnabled(false);
                        progressbarimage.setVisibility(View.VISIBLE);
                    } else {
                        downloadIcon.setVisibility(View.VISIBLE);
                        messageImage.setEnabled(true);
                        progressbarimage.setVisibility(View.GONE);
                    }
                }
            } else {
                messageImage.setEnabled(true);
                downloadIcon.setVisibility(View.GONE);
                progressbarimage.setVisibility(View.GONE);
            }
            // Switches to the progress look at once. It then builds a Smack Message carrying the
            // entry's packet id as stanza id and its sender as from, and passes it to
            // XmppUtils.DownloadAndReadImage with the remote path and a MyImageDownloadListener.
            // That listener refreshes the list when the download ends.
            downloadIcon.setOnClickListener(v -> {
                messageImage.setEnabled(false);
                progressbarimage.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.GONE);
                Message messageNotification = new Message();
                messageNotification.setBody("");
                messageNotification.setStanzaId(message.getPacketId());
                messageNotification.setFrom(message.getFromName());
                String localPath = XmppUtils.DownloadAndReadImage(false, "0", messageNotification, context, message.getPath(), "20", 0, message.getToName(), new MyImageDownloadListener(MainChatAdapter.this, message), message, message.getPath());
                // A non-null return becomes the entry's path straight away. A null keeps the
                // remote path until the listener reports.
                if (localPath != null) {
                    message.setPath(localPath);
                }

            });

            timestamp_text_view.setText(message.getExactSendTime());
            try {
                // The placeholder is shown again on every bind, because the recycled row may have
                // hidden it for an earlier entry.
                thumbnail.setVisibility(View.VISIBLE);
                // Finished entries load sharp. Entries still to download or uploading load through
                // GlideBlurTransformation. In both cases the placeholder stays until Glide reports
                // ready, and a failure leaves it shown with the progress bar hidden.
                if (!message.isToDownload && !message.isUploading()) {
                    Glide.with(context).load(message.getPath()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            thumbnail.setVisibility(View.VISIBLE);
                            progressbarimage.setVisibility(View.GONE);
                            // Returning false lets Glide still hand the result, or its error
                            // drawable, to the ImageView target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            thumbnail.setVisibility(View.GONE);
                            progressbarimage.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(messageImage);
                } else {
                    Glide.with(context).load(message.getPath()).transform(new GlideBlurTransformation(context)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            thumbnail.setVisibility(View.VISIBLE);
                            progressbarimage.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            thumbnail.setVisibility(View.GONE);
                            progressbarimage.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(messageImage);
                }

            } catch (Exception de) {
            }

            // Opens ViewImageActivity with the path at tap time, which a download may already have
            // switched to a local file.
            messageImage.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), ViewImageActivity.class);
                intent.putExtra(ChatApplicationConstants.view_image_url, message.getPath());
                context.startActivity(intent);

            });
            // Ticks map 0 to sent, 2 to delivered and 3 to read. Any other value leaves the icon
            // the recycled view had before.
            int status = message.getStatus();
            switch (status) {
                case 0:
                    this.status.setImageResource(R.drawable.ic_tick_sent_chat);
                    break;

                case 3:
                    this.status.setImageResource(R.drawable.ic_ticks_read_chat);
                    break;
                case 2:
                    this.status.setImageResource(R.drawable.ic_tick_delivered_chat);
                    break;
            }
            // A tap on the whole row reports the entry and its bind-time position to the host.
            // Without a listener, no row click handler is set here.
            if (listener != null) {
                itemView.setOnClickListener(view -> listener.onFileMessageItemClick(message, postion));
            }
        }
    }

    /**
     * Holder for a received image. It uses the group chat bubble and text colours and follows the
     * same transfer, download and viewing flow as MyImageMsg.
     */
    class TheirImageMsg extends RecyclerView.ViewHolder {

        TextView videoDuration;
        ImageView messageImage, thumbnail, downloadIcon;
        TextView timestamp_text_view;
        ProgressBar progressbarimage;
        TextView msg_sender;


        TheirImageMsg(View itemView) {
            super(itemView);
            messageImage = (ImageView) itemView.findViewById(R.id.message_img_view);
            videoDuration = (TextView) itemView.findViewById(R.id.video_duration);
            thumbnail = itemView.findViewById(R.id.img_placeholder);
            downloadIcon = itemView.findViewById(R.id.img_download);
            timestamp_text_view = (TextView) itemView.findViewById(R.id.timestamp_text_view);
            progressbarimage = (ProgressBar) itemView.findViewById(R.id.progressbarimage);
            msg_sender = (TextView) itemView.findViewById(R.id.msg_sender);
            CardView bubble = itemView.findViewById(R.id.bubble);
            // Colours are set once per holder rather than per bind, since they do not depend on
            // the entry.
            bubble.setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(), mContext.qChatUI.getGroupChatBubbleColor()));
            msg_sender.setTextColor(ContextCompat.getColor(itemView.getContext(), mContext.qChatUI.getGroupChatTextColor()));
        }


        /**
         * Uses the same three-way transfer look as MyImageMsg: download icon, progress, or plain
         * image.
         */
        void bind(final Context context, final Messages message, OnItemClickListener listener, final int postion) {
            if (message.isUploading() || message.isToDownload()) {
                if (!message.getPath().isEmpty() && message.getPath().contains("http")) {

                    downloadIcon.setVisibility(View.VISIBLE);
                    messageImage.setEnabled(true);
                    progressbarimage.setVisibility(View.GONE);
                } else {
                    if (new File(message.getPath()).exists()) {
                        downloadIcon.setVisibility(View.GONE);
                        messageImage.setEnabled(false);
                        progressbarimage.setVisibility(View.VISIBLE);
                    } else {
                        downloadIcon.setVisibility(View.VISIBLE);
                        messageImage.setEnabled(true);
                        progressbarimage.setVisibility(View.GONE);
                    }
                }
            } else {
                messageImage.setEnabled(true);
                downloadIcon.setVisibility(View.GONE);
                progressbarimage.setVisibility(View.GONE);
            }
            downloadIcon.setOnClickListener(v -> {
                messageImage.setEnabled(false);
                progressbarimage.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.GONE);
                Message messageNotification = new Message();
                messageNotification.setBody("");
                messageNotification.setStanzaId(message.getPacketId());
                messageNotification.setFrom(message.getFromName());
                String localPath = XmppUtils.DownloadAndReadImage(false, "0", messageNotification, context, message.getPath(), "20", 0, message.getToName(), new TheirImageDownloadListener(MainChatAdapter.this, message), message, message.getPath());
                if (localPath != null) {
                    message.setPath(localPath);
                }

            });
            try {
                // Resets the placeholder drawable and the parent's left padding on every bind,
                // since the recycled row may have been shaped for another entry. Received images
                // get no padding; other entries get 30 dp. The cast needs the placeholder's parent
                // in the layout to be a LinearLayout.
                thumbnail.setImageResource(R.drawable.ic_image_placeholder);
                thumbnail.setVisibility(View.VISIBLE);
                if (message.isThierImgMsg()) {
                    LinearLayout ll = ((LinearLayout) thumbnail.getParent());
                    ll.setPadding(0, 0, 0, 0);
                } else {
                    LinearLayout ll = ((LinearLayout) thumbnail.getParent());
                    ll.setPadding(Utils.convertDipToPixels(context, 30), 0, 0, 0);
                }

                if (!message.isToDownload && !message.isUploading()) {
                    Glide.with(context).load(message.getPath()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            thumbnail.setVisibility(View.VISIBLE);
                            progressbarimage.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            thumbnail.setVisibility(View.GONE);
                            progressbarimage.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(messageImage);
                } else {
                    Glide.with(context).load(message.getPath()).transform(new GlideBlurTransformation(context)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            thumbnail.setVisibility(View.VISIBLE);
                            progressbarimage.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            thumbnail.setVisibility(View.GONE);
                            progressbarimage.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(messageImage);
                }

            } catch (Exception de) {
            }
            timestamp_text_view.setText(message.getExactSendTime());
            // Hides the progress bar after the state checks above, whichever look they picked. The
            // Glide callbacks can only hide it as well.
            progressbarimage.setVisibility(View.GONE);
            messageImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewImageActivity.class);
                    intent.putExtra(ChatApplicationConstants.view_image_url, message.getPath());
                    // SINGLE_TOP reuses a ViewImageActivity already at the top of the task instead
                    // of stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);

                }
            });
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onFileMessageItemClick(message, postion);

                    }
                });
            }
        }
    }

    /**
     * Holder for a voice clip the user sent. It has download and play controls, a seek bar that
     * follows the shared player while this clip plays, the clip length, and delivery ticks.
     */
    class MyAudioMsg extends RecyclerView.ViewHolder {
        ImageView messageImage;
        TextView timestamp_text_view;
        ImageView downloadAudio;
        ImageView playBtn;
        SeekBar playSeekBar;
        TextView playTime;
        ProgressBar progressbarimage;
        ImageView status;

        MyAudioMsg(View itemView) {
            super(itemView);
            messageImage = itemView.findViewById(R.id.message_image);
            timestamp_text_view = itemView.findViewById(R.id.timestamp_text_view);
            progressbarimage = itemView.findViewById(R.id.progressbarimage);
            downloadAudio = itemView.findViewById(R.id.my_audio_download);
            playBtn = itemView.findViewById(R.id.my_audio_play);
            playSeekBar = itemView.findViewById(R.id.my_audio_seekbar);
            playTime = itemView.findViewById(R.id.my_audio_time);
            status = itemView.findViewById(R.id.stutus);
        }


        void bind(final Context context, final Messages message, OnItemClickListener listener, final int postion) {

            // A remote http path while flagged shows the download button with a "00:00"
            // placeholder. A local file still marked to download shows play and the real length
            // read from the file. Any other flagged entry shows download and the placeholder.
            // Unflagged clips show play and the real length.
            if (message.isUploading() || message.isToDownload()) {
                if (!message.getPath().isEmpty() && message.getPath().contains("http")) {
                    playBtn.setVisibility(View.INVISIBLE);
                    downloadAudio.setVisibility(View.VISIBLE);
                    progressbarimage.setVisibility(View.GONE);
                    setAudioDuration(context, message, playTime);
                } else {
                    if (message.isToDownload() && new File(message.getPath()).exists()) {

                        playBtn.setVisibility(View.VISIBLE);
                        downloadAudio.setVisibility(View.INVISIBLE);
                        progressbarimage.setVisibility(View.GONE);
                        playTime.setVisibility(View.VISIBLE);
                        getFileAudioDurtion(context, message, playTime);
                    } else {
                        playBtn.setVisibility(View.INVISIBLE);
                        downloadAudio.setVisibility(View.VISIBLE);
                        progressbarimage.setVisibility(View.GONE);
                        setAudioDuration(context, message, playTime);
                    }

                }
            } else {
                playBtn.setVisibility(View.VISIBLE);
                downloadAudio.setVisibility(View.INVISIBLE);
                progressbarimage.setVisibility(View.GONE);
                playTime.setVisibility(View.VISIBLE);
                getFileAudioDurtion(context, message, playTime);
            }
            // Uploading overrides the looks above: progress is shown and the download button is
            // removed.
            if (message.isUploading()) {
                progressbarimage.setVisibility(View.VISIBLE);
                downloadAudio.setVisibility(View.GONE);
            } else {
                progressbarimage.setVisibility(View.GONE);

            }
            // Shows play and progress at once. The play button stays disabled until a rebind after
            // MyAudioDownloadListener clears the flags. A local path returned synchronously
            // becomes the entry's path.
            downloadAudio.setOnClickListener(v -> {
                playBtn.setVisibility(View.VISIBLE);
                progressbarimage.setVisibility(View.VISIBLE);
                downloadAudio.setVisibility(View.GONE);
                Message messageNotification = new Message();
                messageNotification.setBody("");
                messageNotification.setStanzaId(message.getPacketId());
                messageNotification.setFrom(message.getFromName());
                String localPath = XmppUtils.DownloadAndReadAudio(false, "0", messageNotification, context, message.getPath(), "20", 0, message.getToName(), new MyAudioDownloadListener(MainChatAdapter.this, message), message, message.getPath());
                if (localPath != null) {
                    message.setPath(localPath);
                }

            });

            // Recycling guard for rows that are not the playing clip. The seek bar is reset and
            // disabled. If this seek bar is the one the poller drives, meaning the view showed the
            // playing clip before, the poller and drag listener are removed so progress stops
            // writing into the wrong row.
            if (!message.getPacketId().equals(packetId)) {
                playSeekBar.setEnabled(false);
                playSeekBar.setProgress(0);
                if (playSeekBar == preseekBar) {
                    myHandler.removeCallbacks(UpdateRecordingTime);
                    playSeekBar.setOnSeekBarChangeListener(null);
                    preseekBar = null;
                }
            } else {
                // This row shows the playing clip. Any running poller is removed. While audio
                // plays, a new poller and drag listener are attached to this seek bar, with max
                // set to the clip length in ms, so progress carries on after the row is recycled
                // or rebound.
                playSeekBar.setEnabled(true);
                myHandler.removeCallbacks(UpdateRecordingTime);

                SeekBar seekBar = playSeekBar;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    preseekBar = seekBar;
                    UpdateRecordingTime = new Runnable() {
                        public void run() {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                long currentDuration = mediaPlayer.getCurrentPosition();
                                seekBar.setProgress((int) currentDuration);
                                // Re-posts itself every 40 ms while playing. Once playback stops
                                // or the player is released, it sets the bar to 0 and stops
                                // posting.
                                myHandler.postDelayed(this, 40);
                            } else
                                seekBar.setProgress(0);
                        }
                    };
                    seekBar.setMax(mediaPlayer.getDuration());
                    myHandler.postDelayed(UpdateRecordingTime, 10);
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                            // A drag by the user (fromUser true) pauses playback while the thumb
                            // moves. Programmatic updates from the poller do not pause.
                            if (b && mediaPlayer != null) {
                                mediaPlayer.pause();
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar1) {
                            if (mediaPlayer != null) {
                                mediaPlayer.start();
                                // Resumes, jumps to the thumb's position in ms, and re-posts the
                                // poller, which stopped posting once the pause made isPlaying
                                // false.
                                mediaPlayer.seekTo(seekBar1.getProgress());
                                myHandler.postDelayed(UpdateRecordingTime, 40);
                            }

                        }
                    });

                }
            }
            // Play is enabled only for a clip that is neither waiting to download nor uploading.
            if (!message.isToDownload() && !message.isUploading()) {
                playBtn.setEnabled(true);
            } else {
                playBtn.setEnabled(false);
            }
            // Records this message as the playing one first, so rebinding rows can find it. It
            // then stops the current player and starts this clip on this row's seek bar.
            playBtn.setOnClickListener(v -> {
                packetId = message.getPacketId();
                stopLocalRecording();
                if (message.getPath() != null)
                    playRecording(playSeekBar, message.getPath());
            });

            timestamp_text_view.setText(message.getExactSendTime());
            // Same tick mapping as the sent image row. Unknown values leave the previous icon.
            int status = message.getStatus();
            switch (status) {
                case 0:
                    this.status.setImageResource(R.drawable.ic_tick_sent_chat);
                    break;

                case 3:
                    this.status.setImageResource(R.drawable.ic_ticks_read_chat);
                    break;
                case 2:
                    this.status.setImageResource(R.drawable.ic_tick_delivered_chat);
                    break;
            }
            // Row tap goes to the host's file-message handler with the bind-time position.
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onFileMessageItemClick(message, postion);

                    }
                });
            }
        }
    }

    /**
     * Holder for a received voice clip. It follows the same looks, download flow and playback
     * tracking as MyAudioMsg but has no delivery ticks.
     */
    class TheirAudioMsg extends RecyclerView.ViewHolder {
        ImageView playBtn;
        ImageView downloadAudio;

        SeekBar playSeekBar;
        TextView playTime;
        TextView timestamp_text_view;
        ProgressBar progressbarimage;


        TheirAudioMsg(View itemView) {
            super(itemView);
            playBtn = itemView.findViewById(R.id.their_audio_play);
            downloadAudio = itemView.findViewById(R.id.their_audio_download);
            playSeekBar = itemView.findViewById(R.id.their_audio_seekbar);
            playTime = itemView.findViewById(R.id.their_audio_time);
            timestamp_text_view = itemView.findViewById(R.id.timestamp_text_view);
            progressbarimage = itemView.findViewById(R.id.progressbarimage);
        }


        void bind(final Context context, final Messages message, OnItemClickListener listener, final int postion) {

            // The same http, local-file and unflagged looks as the sent clip. In the two
            // local-file looks, the progress bar shown here is hidden again below unless the clip
            // is uploading.
            if (message.isUploading() || message.isToDownload()) {
                if (!message.getPath().isEmpty() && message.getPath().contains("http")) {
                    playBtn.setVisibility(View.INVISIBLE);
                    downloadAudio.setVisibility(View.VISIBLE);
                    progressbarimage.setVisibility(View.GONE);
                    setAudioDuration(context, message, playTime);

                } else {
                    if (message.isToDownload() && new File(message.getPath()).exists()) {

                        playBtn.setVisibility(View.VISIBLE);
                        downloadAudio.setVisibility(View.INVISIBLE);
                        progressbarimage.setVisibility(View.VISIBLE);
                        playTime.setVisibility(View.VISIBLE);
                        getFileAudioDurtion(context, message, playTime);
                    } else {
                        playBtn.setVisibility(View.INVISIBLE);
                        downloadAudio.setVisibility(View.VISIBLE);
                        progressbarimage.setVisibility(View.VISIBLE);
                        setAudioDuration(context, message, playTime);
                    }
                }
            } else {
                playBtn.setVisibility(View.VISIBLE);
                downloadAudio.setVisibility(View.INVISIBLE);
                progressbarimage.setVisibility(View.GONE);
                playTime.setVisibility(View.VISIBLE);
                getFileAudioDurtion(context, message, playTime);
            }
            // Uploading shows progress and drops the download button. In every other case the
            // progress bar ends up hidden.
            if (message.isUploading()) {
                progressbarimage.setVisibility(View.VISIBLE);
                downloadAudio.setVisibility(View.GONE);
            } else {
                progressbarimage.setVisibility(View.GONE);

            }
            // Same recycling guard as MyAudioMsg. Only the row whose message matches packetId
            // keeps a live poller and drag listener.
            if (!message.getPacketId().equals(packetId)) {
                playSeekBar.setEnabled(false);
                playSeekBar.setProgress(0);
                if (playSeekBar == preseekBar) {
                    myHandler.removeCallbacks(UpdateRecordingTime);
                    playSeekBar.setOnSeekBarChangeListener(null);
                    preseekBar = null;
                }
            } else {
                playSeekBar.setEnabled(true);
                myHandler.removeCallbacks(UpdateRecordingTime);

                SeekBar seekBar = playSeekBar;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    preseekBar = seekBar;
                    UpdateRecordingTime = new Runnable() {
                        public void run() {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                long currentDuration = mediaPlayer.getCurrentPosition();
                                seekBar.setProgress((int) currentDuration);
                                myHandler.postDelayed(this, 40);
                            } else
                                seekBar.setProgress(0);
                        }
                    };
                    seekBar.setMax(mediaPlayer.getDuration());
                    myHandler.postDelayed(UpdateRecordingTime, 10);
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                            if (b && mediaPlayer != null) {
                                mediaPlayer.pause();
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar1) {
                            if (mediaPlayer != null) {
                                mediaPlayer.start();
                                mediaPlayer.seekTo(seekBar1.getProgress());
                                myHandler.postDelayed(UpdateRecordingTime, 40);
                            }

                        }
                    });

                }
            }
            // Starts DownloadAndReadAudio with a TheirAudioDownloadListener. A local path returned
            // synchronously replaces the remote one.
            downloadAudio.setOnClickListener(v -> {
                playBtn.setVisibility(View.VISIBLE);
                progressbarimage.setVisibility(View.VISIBLE);
                downloadAudio.setVisibility(View.GONE);
                Message messageNotification = new Message();
                messageNotification.setBody("");
                messageNotification.setStanzaId(message.getPacketId());
                messageNotification.setFrom(message.getFromName());
                String localPath = XmppUtils.DownloadAndReadAudio(false, "0", messageNotification, context, message.getPath(), "20", 0, message.getToName(), new TheirAudioDownloadListener(MainChatAdapter.this, message), message, message.getPath());
                if (localPath != null) {
                    message.setPath(localPath);
                }

            });
            // Marks this clip as playing, stops the shared player, then plays this path on this
            // row's seek bar.
            playBtn.setOnClickListener(v -> {
                packetId = message.getPacketId();
                stopLocalRecording();
                if (message.getPath() != null)
                    playRecording(playSeekBar, message.getPath());
            });

            // This row shows getSendTime, while the sent clip row shows getExactSendTime.
            timestamp_text_view.setText(message.getSendTime());

        }
    }

    /**
     * Holder for a video the user sent. It shows a thumbnail with play icon, transfer state and
     * delivery ticks. A tap on the image hands the file to an external player.
     */
    class MyVideoMsg extends RecyclerView.ViewHolder {
        ImageView playIcon;
        ImageView thumbnail, downloadIcon;
        ImageView messageImage;
        TextView timestamp_text_view;
        ProgressBar progressbarimage;
        TextView videoDuration;
        ImageView statusMsg;

        MyVideoMsg(View itemView) {
            super(itemView);
            playIcon = itemView.findViewById(R.id.play_icon);
            thumbnail = itemView.findViewById(R.id.img_placeholder);
            downloadIcon = itemView.findViewById(R.id.img_download);
            messageImage = (ImageView) itemView.findViewById(R.id.message_image);
            videoDuration = itemView.findViewById(R.id.video_duration);
            statusMsg = (ImageView) itemView.findViewById(R.id.tickstatus);
            timestamp_text_view = (TextView) itemView.findViewById(R.id.timestamp_text_view);
            progressbarimage = (ProgressBar) itemView.findViewById(R.id.progressbarimage);
        }

        void bind(final Context context, final Messages message, OnItemLongClickListener listener, final int position) {

            // With a remote http path, an entry waiting to download shows the download icon and an
            // uploading one shows progress. With a local path, an existing file still marked to
            // download shows play and progress; otherwise the download icon and a disabled image.
            // Unflagged entries show play only.
            if (message.isUploading() || message.isToDownload()) {
                if (!message.getPath().isEmpty() && message.getPath().contains("http")) {
                    if (message.isToDownload) {
                        playIcon.setVisibility(View.GONE);
                        messageImage.setEnabled(true);
                        downloadIcon.setVisibility(View.VISIBLE);
                        progressbarimage.setVisibility(View.GONE);
                    } else {
                        playIcon.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.GONE);
                        messageImage.setEnabled(true);
                        progressbarimage.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (message.isToDownload() && new File(message.getPath()).exists()) {
                        playIcon.setVisibility(View.VISIBLE);
                        messageImage.setEnabled(true);
                        downloadIcon.setVisibility(View.GONE);
                        progressbarimage.setVisibility(View.VISIBLE);
                    } else {
                        playIcon.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.VISIBLE);
                        messageImage.setEnabled(false);
                        progressbarimage.setVisibility(View.GONE);
                    }
                }
            } else {
                playIcon.setVisibility(View.VISIBLE);
                messageImage.setEnabled(true);
                downloadIcon.setVisibility(View.GONE);
                progressbarimage.setVisibility(View.GONE);
            }
            // Uploading overrides the looks above. Otherwise the progress bar ends up hidden.
            if (message.isUploading()) {
                progressbarimage.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.GONE);
            } else {
                progressbarimage.setVisibility(View.GONE);

            }

            try {
                timestamp_text_view.setText(message.getSendTime());
                // Shows play and progress at once and starts DownloadAndReadVideo with a
                // MyVideoDownloadListener. A path returned synchronously replaces the remote one.
                downloadIcon.setOnClickListener(v -> {
                    playIcon.setVisibility(View.VISIBLE);
                    messageImage.setEnabled(false);
                    progressbarimage.setVisibility(View.VISIBLE);
                    downloadIcon.setVisibility(View.GONE);
                    Message messageNotification = new Message();
                    messageNotification.setBody("");
                    messageNotification.setStanzaId(message.getPacketId());
                    messageNotification.setFrom(message.getFromName());
                    String localPath = XmppUtils.DownloadAndReadVideo(false, "0", messageNotification, context, message.getPath(), "20", 0, message.getToName(), new MyVideoDownloadListener(MainChatAdapter.this, message), message, message.getPath());
                    if (localPath != null) {
                        message.setPath(localPath);
                    }

                });

                // ACTION_VIEW typed video/mp4 on the path at tap time. setDataAndType sets the
                // data and the type together, since setting the type alone would clear the data.
                messageImage.setOnClickListener(v -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.getPath()));
                    intent.setDataAndType(Uri.parse(message.getPath()), "video/mp4");
                    context.startActivity(intent);


                });

                // Same tick mapping: 0 sent, 2 delivered, 3 read.
                int status = message.getStatus();
                switch (status) {
                    case 0:
                        statusMsg.setImageResource(R.drawable.ic_tick_sent_chat);
                        break;

                    case 3:
                        statusMsg.setImageResource(R.drawable.ic_ticks_read_chat);
                        break;

                    case 2:
                        statusMsg.setImageResource(R.drawable.ic_tick_delivered_chat);
                        break;
                }
                // The placeholder is drawn first. loadThumbNail swaps in the real frame when it is
                // ready.
                thumbnail.setImageResource(R.drawable.ic_video_place_holder);
                loadThumbNail(context, message, messageImage, progressbarimage, thumbnail, videoDuration);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Holder for a received video. It follows the same looks and download flow as MyVideoMsg and
     * hides the sender label.
     */
    class TheirVideoMsg extends RecyclerView.ViewHolder {

        ImageView downloadIcon, play_icon;
        ImageView messageImage;
        TextView timestamp_text_view;
        TextView videoDuration;
        ImageView thumbnail;
        ProgressBar progressbarimage;
        TextView msg_sender;


        TheirVideoMsg(View itemView) {
            super(itemView);
            downloadIcon = itemView.findViewById(R.id.img_download);
            messageImage = (ImageView) itemView.findViewById(R.id.message_img_view);
            timestamp_text_view = (TextView) itemView.findViewById(R.id.timestamp_text_view);
            play_icon = itemView.findViewById(R.id.play_icon);
            videoDuration = itemView.findViewById(R.id.video_duration);
            thumbnail = itemView.findViewById(R.id.img_placeholder);
            progressbarimage = (ProgressBar) itemView.findViewById(R.id.progressbarimage);
            msg_sender = itemView.findViewById(R.id.msg_sender);

        }


        void bind(final Context context, final Messages message, final int postion) {
            // The play icon and sender label are reset first, because the recycled row may have
            // been set up for another entry. The branches below then adjust the play icon.
            play_icon.setVisibility(View.VISIBLE);
            msg_sender.setVisibility(View.GONE);
            if (message.isUploading() || message.isToDownload()) {
                if (!message.getPath().isEmpty() && message.getPath().contains("http")) {
                    if (message.isToDownload) {
                        play_icon.setVisibility(View.GONE);
                        messageImage.setEnabled(true);
                        downloadIcon.setVisibility(View.VISIBLE);
                        progressbarimage.setVisibility(View.GONE);
                    } else {
                        play_icon.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.GONE);
                        messageImage.setEnabled(true);
                        progressbarimage.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (message.isToDownload() && new File(message.getPath()).exists()) {
                        play_icon.setVisibility(View.VISIBLE);
                        messageImage.setEnabled(true);
                        downloadIcon.setVisibility(View.GONE);
                        progressbarimage.setVisibility(View.VISIBLE);
                    } else {
                        play_icon.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.VISIBLE);
                        messageImage.setEnabled(false);
                        progressbarimage.setVisibility(View.GONE);
                    }
                }
            } else {
                play_icon.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.GONE);
                messageImage.setEnabled(true);
                progressbarimage.setVisibility(View.GONE);
            }
            // Uploading shows progress and drops the download icon. Otherwise the progress bar
            // ends up hidden.
            if (message.isUploading()) {
                progressbarimage.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.GONE);
            } else {
                progressbarimage.setVisibility(View.GONE);

            }
            // Switches to the progress look and starts DownloadAndReadVideo with a
            // TheirVideoDownloadListener. A returned local path replaces the remote one.
            downloadIcon.setOnClickListener(v -> {
                play_icon.setVisibility(View.VISIBLE);
                messageImage.setEnabled(false);
                progressbarimage.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.GONE);
                Message messageNotification = new Message();
                messageNotification.setBody("");
                messageNotification.setStanzaId(message.getPacketId());
                messageNotification.setFrom(message.getFromName());
                String localPath = XmppUtils.DownloadAndReadVideo(false, "0", messageNotification, context, message.getPath(), "20", 0, message.getToName(), new TheirVideoDownloadListener(MainChatAdapter.this, message), message, message.getPath());
                if (localPath != null) {
                    message.setPath(localPath);
                }

            });

            try {
                thumbnail.setImageResource(R.drawable.ic_video_place_holder);
                // Any exception from thumbnail setup is swallowed, leaving the placeholder shown.
                loadThumbNail(context, message, messageImage, progressbarimage, thumbnail, videoDuration);
            } catch (Exception de) {
            }
            timestamp_text_view.setText(message.getSendTime());

            messageImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same external video intent as the sent video row, built from the path at tap
                    // time.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.getPath()));
                    intent.setDataAndType(Uri.parse(message.getPath()), "video/mp4");
                    context.startActivity(intent);


                }
            });


        }
    }

    /**
     * Simpler holder for a received image. It shows progress while uploading; otherwise it loads
     * the path with Glide and shows the exact send time.
     */
    private class TheirImgMsg extends RecyclerView.ViewHolder {

        ImageView messageImage;
        TextView timestamp_text_view;
        ProgressBar progressbarimage;


        TheirImgMsg(View itemView) {
            super(itemView);
            messageImage = (ImageView) itemView.findViewById(R.id.message_img_view);
            timestamp_text_view = (TextView) itemView.findViewById(R.id.timestamp_text_view);
            progressbarimage = (ProgressBar) itemView.findViewById(R.id.progressbarimage);
        }


        void bind(final Context context, final Messages message, OnItemClickListener listener, final int postion) {
            // While uploading, only the progress bar changes. The picture and timestamp keep
            // whatever the recycled view showed.
            if (message.isUploading()) {
                progressbarimage.setVisibility(View.VISIBLE);
            } else {
                try {
                    Glide.with(context).load(message.getPath()).into(messageImage);
                } catch (Exception ede) {

                }

                timestamp_text_view.setText(message.getExactSendTime());
                progressbarimage.setVisibility(View.GONE);


            }
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onFileMessageItemClick(message, postion);

                    }
                });
            }
        }
    }

    /**
     * Centred notice row in the special-message colours from qChatUI.
     */
    private class SpecialMessageHolder extends RecyclerView.ViewHolder {
        TextView specialMsg;

        SpecialMessageHolder(View itemView) {
            super(itemView);
            specialMsg = (TextView) itemView.findViewById(R.id.message_text_view);
            CardView bubble = itemView.findViewById(R.id.bubble);
            bubble.setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(), mContext.qChatUI.getSpecialMessageBackgroundColor()));
            specialMsg.setTextColor(ContextCompat.getColor(itemView.getContext(), mContext.qChatUI.getSpecialMessageTextColor()));

        }

        void bind(final Context context, final Messages message, final int position) {
            if (message.isSepcialMessageOther()) {
                // Entries marked as coming from another user get the sender prefixed, so the
                // sender name and the text "left" become "<name> left". Other notices show the
                // text alone.
                specialMsg.setText(String.format("%s %s", message.getFromName(), message.getMessage()));
            } else
                specialMsg.setText(message.getMessage());

        }
    }

    /**
     * Day divider row in the timestamp colours. It shows the entry's section date.
     */
    private class DateHolder extends RecyclerView.ViewHolder {
        TextView dateText;

        DateHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.message_text_view);
            CardView bubble = itemView.findViewById(R.id.bubble);
            bubble.setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(), mContext.qChatUI.getChatTimestampBackgroundColor()));
            dateText.setTextColor(ContextCompat.getColor(itemView.getContext(), mContext.qChatUI.getChatTimestampTextColor()));
        }

        void bind(final Context context, final Messages message, final int position) {
            dateText.setText(message.getSectionDate());

        }
    }

    /**
     * Holder for plain received text in the receiver bubble and text colours.
     */
    private class TheirMeesageHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        TextView timestamp_text_view;
        TextView msg_sender;

        TheirMeesageHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.message_text_view);
            timestamp_text_view = (TextView) itemView.findViewById(R.id.timestamp_text_view);
            msg_sender = (TextView) itemView.findViewById(R.id.msg_sender);
            CardView bubble = itemView.findViewById(R.id.bubble);
            bubble.setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(), mContext.qChatUI.getReceiverChatBubbleColor()));
            messageText.setTextColor(ContextCompat.getColor(itemView.getContext(), mContext.qChatUI.getReceiverChatTextColor()));
            timestamp_text_view.setTextColor(ContextCompat.getColor(itemView.getContext(), mContext.qChatUI.getReceiverChatTimestampTextColor()));
        }

        void bind(final Context context, final Messages message, final int position) {

            // LinkMovementMethod lets taps on link spans in the text open them.
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            messageText.setText(message.getMessage());

            timestamp_text_view.setText(message.getExactSendTime());
            // The sender label is hidden for entries that are not group messages.
            if (!message.isGroupMessage()) {
                msg_sender.setVisibility(View.GONE);
            }

        }

    }


    /**
     * Holder for plain sent text with delivery ticks, selection highlight and long-press
     * selection.
     */
    private class MyMeesageHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        TextView timestamp_text_view;
        ImageView status;

        MyMeesageHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.message_text_view);
            timestamp_text_view = (TextView) itemView.findViewById(R.id.timestamp_text_view);
            status = itemView.findViewById(R.id.tickstatus);
            CardView bubble = itemView.findViewById(R.id.bubble);
            bubble.setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(), mContext.qChatUI.getSenderChatBubbleColor()));
            messageText.setTextColor(ContextCompat.getColor(itemView.getContext(), mContext.qChatUI.getSenderChatTextColor()));
            timestamp_text_view.setTextColor(ContextCompat.getColor(itemView.getContext(), mContext.qChatUI.getSenderChatTimestampTextColor()));
        }

        void bind(final Context context, final Messages message, OnItemLongClickListener longlistener, final int position) {

            messageText.setMovementMethod(LinkMovementMethod.getInstance());

            messageText.setText(message.getMessage());
            timestamp_text_view.setText(message.getExactSendTime());
            // Same tick mapping as the media rows: 0 sent, 2 delivered, 3 read.
            int msg_status = message.getStatus();
            switch (msg_status) {
                case 0:
                    this.status.setImageResource(R.drawable.ic_tick_sent_chat);
                    break;

                case 3:
                    this.status.setImageResource(R.drawable.ic_ticks_read_chat);
                    break;
                case 2:
                    this.status.setImageResource(R.drawable.ic_tick_delivered_chat);
                    break;
            }
            // The highlight is reapplied on every bind because recycled views keep their last
            // background.
            if (selectedItmes.contains(position))
                highLightView(itemView);
            else
                RemovehighLightView(itemView);
            // selects the message as a long press on a mention does (the screen then offers its detail)
            if (longlistener != null)
                itemView.setOnLongClickListener(view -> selectOnLongPress(itemView, message, longlistener, position));
        }
    }

    /**
     * Received text that contains mention markers, rendered through checkMention.
     */
    private class TheirMentionHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        TextView timestamp_text_view;
        TextView msg_sender;

        TheirMentionHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.message_text_view);
            timestamp_text_view = (TextView) itemView.findViewById(R.id.timestamp_text_view);
            msg_sender = (TextView) itemView.findViewById(R.id.msg_sender);
        }

        void bind(final Context context, final Messages message, final int position) {


            // The spannable is rebuilt from the raw marker text on every bind, so the stored
            // message keeps its markers.
            SpannableString ss = checkMention(context, message.getMessage());
            messageText.setText(ss);
            timestamp_text_view.setText(message.getSendTime());
            if (!message.isGroupMessage()) {
                msg_sender.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Sent text that contains mention markers. It uses the plain tick drawables instead of the
     * chat variants and the same single-row long-press selection as MyMeesageHolder.
     */
    private class MyMentionHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        TextView timestamp_text_view;
        ImageView status;

        MyMentionHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.message_text_view);
            timestamp_text_view = (TextView) itemView.findViewById(R.id.timestamp_text_view);

            status = itemView.findViewById(R.id.tickstatus);
        }

        void bind(final Context context, final Messages message, OnItemLongClickListener longlistener, final int position) {
            SpannableString ss = checkMention(context, message.getMessage());
            messageText.setText(ss);
            timestamp_text_view.setText(message.getSendTime());
            int msg_status = message.getStatus();
            switch (msg_status) {
                case 0:
                    status.setImageResource(R.drawable.ic_tick_sent);
                    break;

                case 3:
                    status.setImageResource(R.drawable.ic_ticks_read);
                    break;
                case 2:
                    status.setImageResource(R.drawable.ic_tick_delivered);
                    break;
            }
            // Selection highlight is set on every bind, as in MyMeesageHolder.
            if (selectedItmes.contains(position))
                highLightView(itemView);
            else
                RemovehighLightView(itemView);

            if (longlistener != null)
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return selectOnLongPress(itemView, message, longlistener, position);
                    }
                });
        }

    }

    /**
     * Long-press toggle used by the sent text and sent mention rows. A selected row is deselected
     * and the host clears its info icon. An unselected row is selected only when the selection is
     * empty. Always returns true, so the long press is consumed and no click follows it.
     */
    private boolean selectOnLongPress(View itemView, Messages message, OnItemLongClickListener longlistener, int position) {
        if (selectedItmes.contains(position)) {
            selectedItmes.remove((Integer) position);
            RemovehighLightView(itemView);
            if (unSelectMsg != null)
                unSelectMsg.removeInfoIcon();
        } else if (selectedItmes.size() == 0) {
            selectedItmes.add(position);
            highLightView(itemView);
            // Only a new selection notifies the host. A press while another row is selected
            // changes nothing but is still consumed.
            longlistener.onMessageLongClick(message, position);

        }
        return true;
    }

    /**
     * Placeholder row for the loader entry. It has no views to bind.
     */
    private class LoadingHolder extends RecyclerView.ViewHolder {
        public LoadingHolder(View view) {
            super(view);

        }

    }

    /**
     * Fills playTime with the clip's length once getAudioDuration reports it on the main thread.
     */
    private void getFileAudioDurtion(final Context context, final Messages message, final TextView playTime) {
        // The tag records which entry this TextView now shows. onNext drops a result whose entry
        // the view no longer shows, so a recycled row never gets another clip's length.
        playTime.setTag(message);
        getAudioDuration(context, message).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long time) {
                        // For example, 125000 ms gives 125 % 60 = 5 seconds and 2 minutes, shown
                        // as "2:05". Minutes are not wrapped into hours, so 75 minutes shows as
                        // "75:00".
                        long second = TimeUnit.MILLISECONDS.toSeconds(time) % 60;
                        long min = TimeUnit.MILLISECONDS.toMinutes(time);
                        String timeString = String.format("%d:%02d", min, second);
                        if (playTime.getTag() == message)
                            playTime.setText(timeString);
                    }


                    // Errors are ignored and the text keeps whatever it showed before.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Placeholder for clips not yet on disk. Setting the tag also makes any pending length result
     * for a previous entry be dropped.
     */
    private void setAudioDuration(Context context, Messages message, TextView playTime) {
        playTime.setTag(message);
        playTime.setText("00:00");
        playTime.setVisibility(View.VISIBLE);

    }

    /**
     * Reads the clip length in ms with MediaMetadataRetriever on the io scheduler. An unreadable
     * source or missing or non-numeric metadata yields 0, which shows as "0:00". The retriever is
     * released in finally on both paths, and the lookup reads message.getPath() rather than the
     * emitted path.
     */
    private Observable<Long> getAudioDuration(final Context context, final Messages message) {
        return Observable.just(message.getPath()).subscribeOn(Schedulers.io()).switchMap(new Function<String, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(String path) throws Exception {
                long timeInMillisec = 0;
                android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
                try {
                    retriever.setDataSource(context, Uri.parse(message.getPath()));
                    String duration = retriever
                            .extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                    timeInMillisec = Long.parseLong(duration);
                } catch (Exception ignore) {

                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                    }
                }
                return Observable.just(timeInMillisec).subscribeOn(Schedulers.io());
            }
        });
    }

    /**
     * Plays recordedPath on a new MediaPlayer bound to seekBar. The old poller is removed and the
     * previous seek bar reset and disabled, so only one row shows progress. prepare() loads on the
     * calling thread. The bar's max is the clip length in ms, and the poller writes the position
     * every 40 ms after a first delay of 10 ms. An IOException from setDataSource or prepare is
     * printed, and the bar stays enabled with nothing playing.
     */
    public void playRecording(SeekBar seekBar, String recordedPath) {
        mediaPlayer = new MediaPlayer();
        if (UpdateRecordingTime != null)
            myHandler.removeCallbacks(UpdateRecordingTime);
        if (preseekBar != null) {
            preseekBar.setProgress(0);
            preseekBar.setEnabled(false);
        }
        preseekBar = seekBar;
        preseekBar.setEnabled(true);
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(recordedPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            SeekBar finalMSeekBar = seekBar;
            seekBar.setMax(mediaPlayer.getDuration());
            // On completion the player is released and set to null. The next poller run then sees
            // null and resets the bar to 0.
            mediaPlayer.setOnCompletionListener(mp -> {
                stopLocalRecording();
            });
            UpdateRecordingTime = new Runnable() {
                public void run() {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        long currentDuration = mediaPlayer.getCurrentPosition();
                        finalMSeekBar.setProgress((int) currentDuration);
                        myHandler.postDelayed(this, 40);
                    } else
                        finalMSeekBar.setProgress(0);
                }
            };
            myHandler.postDelayed(UpdateRecordingTime, 10);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // A drag by the user pauses playback. Releasing the thumb resumes at the new
                    // position.
                    if (b && mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar1) {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        // start, then seekTo the thumb position in ms, then re-post the poller,
                        // which stopped posting during the pause.
                        mediaPlayer.seekTo(seekBar1.getProgress());
                        myHandler.postDelayed(UpdateRecordingTime, 40);
                    }

                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops, releases and drops the shared player. The null check makes a second call do nothing.
     * Any poller still posted sees null and resets its bar.
     */
    public void stopLocalRecording() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * Fills a video row's image with a thumbnail. The thumbnail is made or reused on the io
     * scheduler and loaded by Glide on the main thread. The image stays hidden and the placeholder
     * shown until the request is set up, and the duration label is set from the Glide callbacks.
     */
    private void loadThumbNail(final Context context, final Messages message, final ImageView messageImage, final ProgressBar
            progressbarimage, final ImageView thumbnail, final TextView videoDuration) {
        messageImage.setVisibility(View.INVISIBLE);
        thumbnail.setVisibility(View.VISIBLE);
        // The tag ties the placeholder to this entry, so a result arriving after the row was
        // rebound to another entry is dropped in onNext.
        thumbnail.setTag(message);
        if (message.isThierImgMsg()) {
            // Received images get no left padding; all other entries get 30 dp. The cast needs the
            // placeholder's parent to be a LinearLayout.
            LinearLayout ll = ((LinearLayout) thumbnail.getParent());
            ll.setPadding(0, 0, 0, 0);
        } else {
            LinearLayout ll = ((LinearLayout) thumbnail.getParent());
            ll.setPadding(Utils.convertDipToPixels(context, 30), 0, 0, 0/*left, top, right, bottom*/);
        }

        // Uses the local path when it is non-empty, else the server URL.
        // observeOn(Schedulers.io()) before switchMap moves the thumbnail work off the main
        // thread.
        Observable.just(!message.getPath().isEmpty() ? message.getPath() : message.getServerURl()).observeOn(Schedulers.io())
                .switchMap(path -> {
                    String thumbpath;
                    // A thumbnail path already stored on the entry is reused. Otherwise
                    // Utilities.GetThumbnailFromVideo makes one and it is stored on the entry, so
                    // later binds skip that work.
                    if (message.videoThumbImage.isEmpty()) {
                        thumbpath = com.zalvevio.utils.xmpputils.Utilities.GetThumbnailFromVideo(path, context, message);
                        message.setVideoImageThumb(thumbpath);
                    } else thumbpath = message.videoThumbImage;
                    return Observable.just(thumbpath).subscribeOn(Schedulers.io());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        // The cast needs context to be an Activity. Results arriving once it is
                        // finishing, or after the views were rebound to another entry, are
                        // dropped.
                        if (context != null && !((Activity) context).isFinishing()) {
                            if (messageImage != null && thumbnail.getTag() == message) {

                                // The old duration text is cleared first so the label stays empty
                                // until the Glide callback fills it for this entry.
                                videoDuration.setText("");
                                // Finished entries load sharp. Entries still to download or
                                // uploading load blurred. Only the sharp branch hides the progress
                                // bar in its callbacks.
                                if (!message.isToDownload && !message.isUploading()) {
                                    Glide.with(context).load(value).listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            Messages messages = message;
                                            setDuration(videoDuration, messages);
                                            thumbnail.setVisibility(View.VISIBLE);
                                            progressbarimage.setVisibility(View.GONE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            Messages messages = message;
                                            setDuration(videoDuration, messages);
                                            thumbnail.setVisibility(View.GONE);
                                            progressbarimage.setVisibility(View.GONE);
                                            return false;
                                        }
                                    }).into(messageImage);


                                } else {
                                    Glide.with(context).load(value).transform(new GlideBlurTransformation(context)).listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            Messages messages = message;
                                            setDuration(videoDuration, messages);
                                            thumbnail.setVisibility(View.VISIBLE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            Messages messages = message;
                                            setDuration(videoDuration, messages);
                                            thumbnail.setVisibility(View.GONE);
                                            return false;
                                        }
                                    }).into(messageImage);

                                }
                                // The image was hidden at the start of loadThumbNail and is shown
                                // again only here, once this entry's request is set up.
                                messageImage.setVisibility(View.VISIBLE);


                            }
                        }
                    }

                    // Shows the entry's duration string when it is non-empty, otherwise hides the
                    // label.
                    private void setDuration(TextView videoDuration, Messages message) {
                        if (videoDuration != null) {
                            if (!message.getDuration().isEmpty()) {
                                videoDuration.setText(message.getDuration());
                                videoDuration.setVisibility(View.VISIBLE);
                            } else videoDuration.setVisibility(View.GONE);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Releases the shared player like stopLocalRecording but swallows any exception from stop or
     * release. MediaPlayer.stop throws IllegalStateException when the player is in a state where
     * stopping is not allowed.
     */
    public void stopRecording() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }
}
