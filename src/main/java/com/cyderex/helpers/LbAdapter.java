/*
 * Shows a leaderboard as a RecyclerView list, one row per player in list order, with the rank
 * taken from the position rather than from the data. Each row shows username, avatar and formatted
 * total; the first three positions get their own colors and every later row shares a fourth.
 * Tapping an avatar opens the user detail screen for that player's id.
 */
package com.cyderex.helpers;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.application.EndorsementApplication;
import com.lordato.data.remote.response.trivia.LeaderboardUserResponse;
import com.lordato.view.R;
import com.lordato.view.user.UserDetailActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class LbAdapter extends RecyclerView.Adapter<LbAdapter.LbViewHolder> {
    private ArrayList<LeaderboardUserResponse> players;
    private Context context;

    public LbAdapter(ArrayList<LeaderboardUserResponse> players, Context context) {
        this.players = players;
        this.context = context;
    }

    /**
     * Replaces the whole list by reference and rebinds every visible row, since no item-level
     * change is reported.
     */
    public void update(ArrayList<LeaderboardUserResponse> players) {
        this.players = players;
        notifyDataSetChanged();
    }


    // Create new views (invoked by the layout manager)
    @Override
    public LbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_leaderboard, parent, false);
        return new LbViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(LbViewHolder holder, int position) {
        try {
            // Any exception while binding is printed and swallowed, so a row can be left partly
            // filled instead of the list failing.
            LeaderboardUserResponse player = players.get(position);
            // Rank is one-based from the position: position 0 shows "1", position 9 shows "10".
            holder.tvRank.setText(String.valueOf(position + 1));
            holder.tvUsername.setText(player.getUsername());
            Misc.setAvatar(holder.ivAvatar, player.getAvatar());
            // The listener captures this row's player, so each rebind replaces it with the current
            // one; the id travels to UserDetailActivity under the extra key VIEW_USER_PROFILE_ID.
            holder.ivAvatar.setOnClickListener(view -> {
                Intent i = new Intent(context, UserDetailActivity.class);
                i.putExtra("VIEW_USER_PROFILE_ID", player.getUser_id());
                context.startActivity(i);
            });

            int total = player.getTotal();
            // Goes through Misc.moneyFormat, e.g. 1500 in an English locale becomes "1,500"
            // followed by a space and the app currency symbol.
            holder.tvAmount.setText(Misc.moneyFormat(total));
            // Colors are set on every bind, not only for the top three, because recycled holders
            // keep whatever color they last had.
            setColors(position, holder.ivAvatar, holder.tvRank, holder.tvAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks one color by position, 0 to profile_border1, 1 to profile_border2, 2 to
     * profile_border3 and any other to profile_border4, and applies it to avatar border, rank and
     * amount alike.
     */
    private void setColors(int position, CircleImageView civ, TextView tvRank, TextView tvAmount) {
        switch (position) {
            case 0:
                civ.setBorderColor(EndorsementApplication.getInstance().getResources().getColor(R.color.profile_border1));
                tvRank.setTextColor(EndorsementApplication.getInstance().getResources().getColor(R.color.profile_border1));
                tvAmount.setTextColor(EndorsementApplication.getInstance().getResources().getColor(R.color.profile_border1));
                break;
            case 1:
                civ.setBorderColor(EndorsementApplication.getInstance().getResources().getColor(R.color.profile_border2));
                tvRank.setTextColor(EndorsementApplication.getInstance().getResources().getColor(R.color.profile_border2));
                tvAmount.setTextColor(EndorsementApplication.getInstance().getResources().getColor(R.color.profile_border2));
                break;
            case 2:
                civ.setBorderColor(EndorsementApplication.getInstance().getResources().getColor(R.color.profile_border3));
                tvRank.setTextColor(EndorsementApplication.getInstance().getResources().getColor(R.color.profile_border3));
                tvAmount.setTextColor(EndorsementApplication.getInstance().getResources().getColor(R.color.profile_border3));
                break;
            default:
                civ.setBorderColor(EndorsementApplication.getInstance().getResources().getColor(R.color.profile_border4));
                tvRank.setTextColor(EndorsementApplication.getInstance().getResources().getColor(R.color.profile_border4));
                tvAmount.setTextColor(EndorsementApplication.getInstance().getResources().getColor(R.color.profile_border4));
                break;
        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return players != null ? players.size() : 0;
    }

    /**
     * Keeps the child views of one row_leaderboard row, looked up once, so binding doesn't search
     * the layout again.
     */
    public static class LbViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAmount, tvUsername, tvRank;
        CircleImageView ivAvatar;

        public LbViewHolder(View itemView) {
            super(itemView);

            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvUsername = itemView.findViewById(R.id.tvUsername);
            tvRank = itemView.findViewById(R.id.tvRank);
            ivAvatar = itemView.findViewById(com.garlaren.lordato.view.R.id.ivAvatar);
        }
    }
}
