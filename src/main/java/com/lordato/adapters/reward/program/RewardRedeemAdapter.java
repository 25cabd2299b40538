/*
 * Lists rewards that can be redeemed, mixed with native ad rows whose model type is 13. For a
 * reward row the bind step fills name, points and logo, shows a divider on all but the first
 * position, and turns the redeem button on only when the cached points balance covers the reward's
 * cost. A tap on an enabled button first checks that the session profile has both a phone number
 * and an email; if not it shows a dialog that opens the profile editor, otherwise it disables the
 * button and hands the redeem request to the view model together with the listener given to the
 * constructor. The cached balance and the session profile are read again on every bind or tap, not
 * stored in the adapter.
 */
package com.lordato.adapters.reward.program;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.data.SessionHandler;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.layouts.FancyDrawableButton;
import com.lordato.listener.RewardsListener;
import com.lordato.model.RewardItemsmModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.services.reward.RewardViewModel;
import com.lordato.view.user.editProfile.EditProfileActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RewardRedeemAdapter extends RecyclerView.Adapter<RewardRedeemAdapter.ViewHolder> {
    private RewardViewModel rewardViewModel;
    private ArrayList<RewardItemsmModel> rewardList;
    private Activity context;
    private RewardsListener rewardsListener;

    public RewardRedeemAdapter(RewardViewModel rewardViewModel, ArrayList<RewardItemsmModel> rewardList, Activity context, RewardsListener rewardsListener) {
        this.rewardViewModel = rewardViewModel;
        this.rewardList = rewardList;
        this.context = context;
        this.rewardsListener = rewardsListener;
    }

    public ArrayList<RewardItemsmModel> getRewardList() {
        return rewardList;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A holder can be bound before its adapter position is known; NO_POSITION means there is
        // no row to fill, so binding stops.
        final int adapterPosition = holder.getAdapterPosition();

        if (adapterPosition == RecyclerView.NO_POSITION)
            return;

        final RewardItemsmModel item = rewardList.get(adapterPosition);
        if (getItemViewType(position) == 13) {
            TemplateView template = holder.itemView.findViewById(R.id.ad_template);
            // The ad row only passes the model's native ad to the template; its style was set once
            // when the holder was created.
            template.setNativeAd(rewardList.get(position).getUnifiedNativeAd());
        } else {

            String points = item.getPoints() + " " + context.getString(R.string.pts_text);
            String title = item.getName();
            holder.titleTV.setText(title);
            holder.pointsTV.setText(points);

            // The divider separates rows, so it is hidden only at the first list position.
            if (position > 0) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }

            // With no logo URL, the icon is cleared here.
            if (item.getLogoURL() != null) {
                // Logos are loaded at 65dp square, converted to pixels for this screen.
                SPImageDownloadHandler.INSTANCE.profileImageDownload(item.getLogoURL(), 0, holder.icon, (int) Utils.convertDpToPixel(65f, context), (int) Utils.convertDpToPixel(65f, context));
            } else {
                holder.icon.setImageDrawable(null);
            }


            String pointsBalance = LocalCacheDataHandler.getRewardPoints(context);
            // An empty cached balance counts as 0; a balance that is not a whole number makes
            // parseInt throw.
            int balancePoints = Integer.parseInt(TextUtils.isEmpty(pointsBalance) ? "0" : pointsBalance);
            holder.redeemButton.setVisibility(View.VISIBLE);
            // The int balance is compared with the cost parsed as a double, so a balance of 100
            // enables a reward costing "100" but not one costing "100.5".
            if (balancePoints >= Double.parseDouble(item.getPoints())) {
                holder.redeemButton.setEnabled(true);
                holder.redeemButton.setTextColor(ContextCompat.getColor(context, R.color.button_bg_white_state));
                holder.redeemButton.setBackgroundColor(ContextCompat.getColor(context, R.color.button_state_selector_color));
                holder.redeemButton.setFocusBackgroundColor(ContextCompat.getColor(context, R.color.button_pressed_color));

                // The click listener is set only here; a recycled button that still holds it from
                // an earlier row is disabled in the other branch, and a disabled view does not
                // deliver clicks.
                holder.redeemButton.setOnClickListener(view -> {

                    // Redeeming needs both a phone number and an email; if either is empty the
                    // user is sent to complete the profile instead.
                    if (TextUtils.isEmpty(SessionHandler.INSTANCE.getProfile().getMobilePhone()) || TextUtils.isEmpty(SessionHandler.INSTANCE.getProfile().getEmail())) {
                        String message = context.getString(R.string.error_redeem_add_info);
                        Dialog dialog = UserInfoDialog.showNonCancelAbleDialog(context, "", message, (dialog1, which) -> {
                                    Intent intent = new Intent(context, EditProfileActivity.class);
                                    // The intent carries FLAG_ACTIVITY_NEW_TASK, so the editor
                                    // starts in a new task.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                        );
                        // The dialog helper may return null, in which case nothing is shown.
                        if (dialog != null) {
                            dialog.show();
                        }
                    } else {
                        // The button is disabled before the request so repeated taps cannot send
                        // it twice; it is enabled again only when the row is rebound with enough
                        // balance.
                        holder.redeemButton.setEnabled(false);
                        rewardViewModel.redeemRewards(rewardsListener, item.getId(), item.getProgramId(), item.getName());
                    }


                });
            } else {
                // Grey colours mark a reward the balance cannot cover, and setEnabled(false) stops
                // clicks.
                holder.redeemButton.setTextColor(ContextCompat.getColor(context, R.color.grey5));
                holder.redeemButton.setBackgroundColor(ContextCompat.getColor(context, R.color.greylight3));
                holder.redeemButton.setFocusBackgroundColor(ContextCompat.getColor(context, R.color.button_pressed_color));
                holder.redeemButton.setEnabled(false);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {

        // RecyclerView can ask for the type of NO_POSITION (-1), which would be out of range for
        // the list, so the default type is returned.
        if (position == RecyclerView.NO_POSITION)
            return super.getItemViewType(position);


        // type 13 rows hold a native ad
        if (rewardList.get(position).getType() == 13)
            return 13;

        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return rewardList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;

        // Ad rows get 5dp vertical padding and a 65dp icon with 15dp side margins, the same size
        // used for reward logos in bind.
        if (viewType == 13) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_mob_template_native_ad, viewGroup, false);
            view.setPadding(0, (int) Utils.convertDpToPixel(5f, view.getContext()), 0, (int) Utils.convertDpToPixel(5f, view.getContext()));
            view.findViewById(com.hbb20.R.id.icon).getLayoutParams().width = (int) Utils.convertDpToPixel(65f, view.getContext());
            view.findViewById(com.hbb20.R.id.icon).getLayoutParams().height = (int) Utils.convertDpToPixel(65f, view.getContext());
            ((ConstraintLayout.LayoutParams) view.findViewById(com.hbb20.R.id.icon).getLayoutParams()).leftMargin = (int) Utils.convertDpToPixel(15f, view.getContext());
            ((ConstraintLayout.LayoutParams) view.findViewById(com.hbb20.R.id.icon).getLayoutParams()).rightMargin = (int) Utils.convertDpToPixel(15f, view.getContext());
            ((ConstraintLayout.LayoutParams) view.findViewById(R.id.ad_attribution).getLayoutParams()).leftMargin = (int) Utils.convertDpToPixel(15f, view.getContext());
            // The white background style is applied once per holder, so binding only has to set
            // the ad.
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                    .withMainBackgroundColor(new ColorDrawable(ContextCompat.getColor(context, android.R.color.white)))
                    .build();
            TemplateView template = view.findViewById(R.id.ad_template);
            template.setStyles(styles);

            // The anonymous subclass overrides toString with the inherited result only, so it acts
            // as a plain ViewHolder.
            return new ViewHolder(view) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };

        }
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.redeem_row_layout, viewGroup, false);
        return new ViewHolder(view);
    }


    /**
     * Views are looked up once per holder by id and reused on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTV, pointsTV;
        FancyDrawableButton redeemButton;
        CircleImageView icon;
        View divider;

        ViewHolder(View view) {
            super(view);
            titleTV = view.findViewById(R.id.redeem_title_tv);
            pointsTV = view.findViewById(R.id.points_tv);
            redeemButton = view.findViewById(R.id.redeem_fancy_button);
            icon = view.findViewById(R.id.redeem_icon_iv);
            divider = view.findViewById(R.id.divider);
        }
    }

}
