/*
 * Renders one notification as a list row with an avatar, title, body text, relative creation time,
 * a more button and up to two action buttons. initViews inflates the children once, and
 * setNotification binds a Notification to them. Binding picks the read or unread background, moves
 * the text into the title slot when there is no title, and builds either friend request buttons or
 * the notification's own buttons. Every tap goes to the optional EventDelegate as a more, content
 * or button event. After a bind, onLayout posts a one-time resize of the body so it is ellipsized
 * to the room left in the row, and HeightAnimation collapses the action area when its buttons
 * disappear.
 */
package im.getsocial.sdk.ui.internal.views;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.getsocial.sdk.internal.di.core.Inject;
import im.getsocial.sdk.internal.di.core.Injector;
import im.getsocial.sdk.internal.localization.Localization;
import im.getsocial.sdk.internal.time.TimeFormatter;
import im.getsocial.sdk.notifications.Notification;
import im.getsocial.sdk.notifications.NotificationButton;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.internal.metrics.ScreenMetrics;
import im.getsocial.sdk.ui.internal.styling.ViewStyler;
import im.getsocial.sdk.ui.internal.styling.ViewHelper;

public class NotificationContainerView extends RelativeLayout {

    /**
     * Receives tap events and may stay null, so every click handler checks it first and otherwise
     * drops the tap.
     */
    public EventDelegate eventDelegate;

    TextView textContent;

    /**
     * Supplies localized button titles, the consumed friend request text and the wording for
     * relative dates; it is filled by Injector.inject at the start of initViews.
     */
    @Inject
    Localization viewModel;

    private ImageView avatarView;
    private AssetButton moreButton;
    private TextView createdAtView;
    private LinearLayout actionContainer;
    private Notification notification;
    private TextView titleView;
    private View dividerView;
    /**
     * Set once the body resize has been posted for the current notification and cleared by
     * setNotification. This way onLayout posts only one resize per binding, even though the resize
     * itself triggers another layout pass.
     */
    private boolean heightMeasured;
    private ViewStyler viewStyler;

    /**
     * Every constructor ends in initViews, so the children exist and the Localization is injected
     * before setNotification can run.
     */
    public NotificationContainerView(Context context) {
        super(context);
        initViews();
    }

    public NotificationContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NotificationContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public NotificationContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        // The text layout is read after the children are laid out; it is null until the text view
        // has been measured, and then nothing is done.
        Layout layout = textContent.getLayout();
        if (null != layout) {
            int lines = textContent.getLineCount();
            int contentHeight = layout.getHeight();
            if (lines > 1) {
                if (!heightMeasured) {
                    // The resize is posted rather than run now, so the layout params change after
                    // the current layout pass; getHeight and the title height are read when the
                    // runnable runs.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (notification.getTitle() != null) {
                                textContent.setEllipsize(TextUtils.TruncateAt.END);
                                // With a title, the body gets the row height minus one and a half
                                // title heights, so a 300 px row with a 40 px title leaves 240 px
                                // for ellipsized text.
                                textContent.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getHeight() - titleView.getHeight() * 1.5)));
                            } else {
                                textContent.setEllipsize(TextUtils.TruncateAt.END);
                                // Without a title, the body gets the row height minus the date
                                // line and is cut to a single ellipsized line.
                                textContent.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeight() - createdAtView.getHeight()));
                                textContent.setLines(1);
                            }
                        }
                    });
                    heightMeasured = true;
                }
            }
        }
    }

    public final void setNotification(Notification notification) {
        // Rebinding a notification equal to the current one returns early, so an unchanged item
        // keeps its views, buttons and resize state.
        if (notification.equals(this.notification)) {
            return;
        }
        this.notification = notification;

        // Cleared so the next layout pass can post a fresh resize for the new text.
        heightMeasured = false;
        // The comparison ignores case; any other status, including null, gets the read background.
        if ("unread".equalsIgnoreCase(notification.getStatus())) {
            viewStyler.applyUnreadBackground(this);
        } else {
            viewStyler.applyReadBackground(this);
        }

        viewStyler.loadAvatar(notification.getSender().getAvatarUrl(), avatarView);
        viewStyler.applyIconStyle(true, moreButton);

        String title = notification.getTitle();
        String text = notification.getText();
        boolean primaryTitle = false;
        // With no title, the body text moves into the title view and is styled as body text, and
        // the body is left empty. For example, a notification with only the text "Hi" shows "Hi"
        // in the title slot.
        if (TextUtils.isEmpty(title)) {
            title = notification.getText();
            text = null;
            primaryTitle = true;
        }

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
            titleView.setContentDescription(title);
            titleView.setClickable(true);
            if (primaryTitle) {
                viewStyler.applyTextStyle(titleView);
            } else {
                viewStyler.applyTitleStyle(titleView);
            }
        }

        // A consumed friend request shows the localized consumed text in the body whatever the
        // promotion above did, and it gets no buttons below.
        if (isFriendRequest() && notification.getStatus().equalsIgnoreCase("consumed")) {
            text = viewModel.strings().consumedFriendRequestText;
        }

        if (text == null || text.isEmpty()) {
            textContent.setVisibility(GONE);
        } else {
            textContent.setVisibility(VISIBLE);
            textContent.setText(text);
            textContent.setClickable(true);
            textContent.setContentDescription(text);
            viewStyler.applyTextStyle(textContent);
        }

        // The child count is taken before clearing, so the collapse animation below runs only when
        // buttons existed and none remain.
        int oldChildCount = actionContainer.getChildCount();
        actionContainer.removeAllViews();
        // Buttons are rebuilt on every bind; a consumed friend request skips this block, leaving
        // the container empty but not hidden.
        if (!isFriendRequest() || !notification.getStatus().equalsIgnoreCase("consumed")) {

            // Friend requests ignore the notification's own buttons and get an accept button with
            // id consume and an ignore button with id ignore, each passed to the delegate on
            // click.
            if (isFriendRequest()) {
                actionContainer.setVisibility(VISIBLE);
                viewStyler.applyActionContainerStyle(actionContainer, 35);
                AssetButton acceptButton = new AssetButton(getContext());
                NotificationButton acceptAction = NotificationButton.create(viewModel.strings().consumeButtonTitle, "consume");
                acceptButton.setTitle(acceptAction.getTitle());
                acceptButton.setContentDescription(acceptAction.getTitle());
                acceptButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (eventDelegate != null) {
                            eventDelegate.onButtonClicked(acceptAction);
                        }
                    }
                });
                acceptButton.apply();
                viewStyler.applyPrimaryButtonStyle(acceptButton);
                actionContainer.addView(acceptButton);

                AssetButton ignoreButton = new AssetButton(getContext());
                ignoreButton.setTitle(viewModel.strings().ignoreButtonTitle);
                ignoreButton.setContentDescription(viewModel.strings().ignoreButtonTitle);
                NotificationButton ignoreAction = NotificationButton.create(viewModel.strings().ignoreButtonTitle, "ignore");
                ignoreButton.setTitle(ignoreAction.getTitle());
                ignoreButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (eventDelegate != null) {
                            eventDelegate.onButtonClicked(ignoreAction);
                        }
                    }
                });
                ignoreButton.apply();
                viewStyler.applySecondaryButtonStyle(ignoreButton);
                actionContainer.addView(ignoreButton);

            } else if (notification.getActionButtons() == null || notification.getActionButtons().isEmpty()) {
                actionContainer.setVisibility(GONE);
            } else {
                actionContainer.setVisibility(VISIBLE);
                viewStyler.applyActionContainerStyle(actionContainer, 35);

                int i = 0;
                for (; i < notification.getActionButtons().size(); i++) {
                    // only 2 action buttons are supported, if push contains more than 2, ignore the rest
                    if (i == 2) {
                        break;
                    }
                    // Each view keeps its NotificationButton, so a click reports the original id
                    // and title to the delegate.
                    final NotificationButton button = notification.getActionButtons().get(i);
                    AssetButton button2 = new AssetButton(getContext());

                    // The ids consume and ignore reuse the primary and secondary looks given to
                    // friend request buttons; any other id gets the default style.
                    switch (button.getId()) {
                        case "consume":
                            viewStyler.applyPrimaryButtonStyle(button2);
                            break;
                        case "ignore":
                            viewStyler.applySecondaryButtonStyle(button2);
                            break;
                        default:
                            viewStyler.applyDefaultButtonStyle(button2);
                            break;
                    }
                    button2.setTitle(button.getTitle());
                    button2.setContentDescription(button.getTitle());
                    // The tag records the button's index, 0 or 1, in the notification's list.
                    button2.setTag(i);
                    button2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (eventDelegate != null) {
                                eventDelegate.onButtonClicked(button);
                            }
                        }
                    });

                    button2.apply();
                    actionContainer.addView(button2);
                }
            }

            // A lone button gets 10 dp of right padding and its left padding copied to top and
            // bottom, rather than being joined to a neighbour.
            if (actionContainer.getChildCount() == 1) {
                View view = actionContainer.getChildAt(0);
                view.setPadding(view.getPaddingLeft(),
                                view.getPaddingLeft(),
                                ScreenMetrics.getInstance().dpToPx(10.0F),
                                view.getPaddingLeft());
            }
            // Two buttons are joined visually, and the second is placed after the first.
            if (actionContainer.getChildCount() == 2) {
                viewStyler.joinButtons(
                        actionContainer.getChildAt(0),
                        actionContainer.getChildAt(1)
                );
                ViewHelper.setRelativePosition(actionContainer.getChildAt(1), actionContainer.getChildAt(0), ViewHelper.Position.AFTER);
            }
        }

        int newChildCount = actionContainer.getChildCount();
        // Collapses the container over 300 ms; the animation is started on the row, and its
        // transformation step resizes the container.
        if (newChildCount == 0 && newChildCount != oldChildCount) {
            HeightAnimation animation = new HeightAnimation(actionContainer);
            animation.setDuration(300);
            this.startAnimation(animation);
        }

        // The creation time is shown relative to now in the injected locale, with a spoken form
        // set as its accessibility text.
        final String date = TimeFormatter.formatRelative(notification.getCreatedAt(), viewModel);
        createdAtView.setText(date);
        createdAtView.setContentDescription(TimeFormatter.describeForAccessibility(date));
        createdAtView.setClickable(true);

        viewStyler.applyDividerStyle(dividerView, false);
    }

    /**
     * A notification counts as a friend request when its action type is add_friend, ignoring case;
     * a null action means it is not one.
     */
    private boolean isFriendRequest() {
        return notification.getAction() != null && "add_friend".equalsIgnoreCase(notification.getAction().getType());
    }

    /**
     * Injection comes first because the styling and later binds read viewModel, and inflation must
     * come before every findViewById. The ids must exist in item_notification, otherwise
     * findViewById returns null and the next call on that view throws.
     */
    private void initViews() {
        Injector.inject(this);
        inflate(getContext(), R.layout.item_notification, this);
        viewStyler = ViewStyler.from(getContext());

        avatarView = findViewById(R.id.image_view_user_avatar);
        avatarView.setContentDescription("User avatar");
        titleView = findViewById(R.id.text_view_title);
        titleView.setContentDescription("Title");
        moreButton = findViewById(R.id.button_more);
        moreButton.setContentDescription("More option");
        textContent = findViewById(R.id.text_view_text);
        textContent.setContentDescription("Text content");
        createdAtView = findViewById(R.id.text_view_created_at);
        createdAtView.setContentDescription("Created at");
        dividerView = findViewById(R.id.divider);
        actionContainer = findViewById(R.id.action_button_section);

        viewStyler.applyDividerStyle(dividerView, false);
        viewStyler.applyTitleStyle(titleView);
        viewStyler.applyTextStyle(textContent);
        viewStyler.applyDateStyle(createdAtView);

        // The body starts limited to one line; the resize posted from onLayout may later change
        // its height and line count.
        textContent.setMaxLines(1);

        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (eventDelegate != null) {
                    eventDelegate.onMoreClicked();
                }
            }
        });

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (eventDelegate != null) {
                    eventDelegate.onContentClicked();
                }
            }
        });

        textContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (eventDelegate != null) {
                    eventDelegate.onContentClicked();
                }
            }
        });

        // Taps anywhere else on the row count as a content click, the same as taps on the title or
        // body.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (eventDelegate != null) {
                    eventDelegate.onContentClicked();
                }
            }
        });

        ViewHelper.applyRipple(moreButton);
    }

    /**
     * Implemented by the owner of the row to react to taps. Button clicks carry the tapped
     * NotificationButton, taken either from the notification or built for a friend request.
     */
    public interface EventDelegate {

        void onMoreClicked();

        void onContentClicked();

        void onButtonClicked(NotificationButton button);
    }

    // Shrinks the view's height from its initial value down to 1 pixel.
    private static class HeightAnimation extends Animation {
        private final View view;
        private final int initialHeight;
        private final LinearLayout.LayoutParams layoutParams;

        HeightAnimation(View v) {
            // The cast requires the target view's parent to be a LinearLayout; with any other
            // parent type, construction throws ClassCastException.
            this.layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
            view = v;
            // Captured once at construction, so the animation runs from the height that was set
            // when it was created.
            initialHeight = layoutParams.height;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            System.out.println("### changing height from " + initialHeight);
            int newHeight = 1;
            System.out.println("### changing height to " + newHeight);
            // Interpolates linearly from initialHeight to 1. With initialHeight 100 and
            // interpolatedTime 0.5, the height is 0.5 + 50 = 50.5, truncated to 50; at time 1 it
            // is 1.
            layoutParams.height = (int) (newHeight * interpolatedTime + initialHeight * (1 - interpolatedTime));
            view.setLayoutParams(layoutParams);
            view.requestLayout();
        }
    }
}
