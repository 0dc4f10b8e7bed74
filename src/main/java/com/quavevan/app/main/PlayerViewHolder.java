/*
 * Fills one player row with the occupant's avatar and name, and with a rank when there is one.
 */
package com.quavevan.app.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.view.custom.PlayerAvatarView;
import com.quavevan.server.game.lounge.Lounge;

class PlayerViewHolder extends RecyclerView.ViewHolder {

    private final TextView nameText, rankText;
    private final PlayerAvatarView avatarView;

    PlayerViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.nameText);
        rankText = itemView.findViewById(R.id.rankText);
        avatarView = new PlayerAvatarView(itemView);
    }

    final void bind(Lounge.Occupant occupant) {
        avatarView.updateAvatar(occupant.user);
        nameText.setText(occupant.userName);
        // The rank shows only for users with full access who have stats, as "#" plus the number,
        // so rank 7 shows "#7". Otherwise the text is cleared, so a recycled row never keeps an
        // old rank.
        rankText.setText(occupant.user.fullAccess && occupant.hasStats ? "#" + occupant.rank : "");
    }
}
