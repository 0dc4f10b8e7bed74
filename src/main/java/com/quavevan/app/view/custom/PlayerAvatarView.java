/*
 * Shows one player's avatar and VIP sash inside a given player view. updateAvatar either starts a
 * background download of the avatar URL or clears the thumbnail, and sets the sash's visibility
 * from the vip flag. When a download finishes, the bitmap is masked with the thumbnail mask
 * drawable through ImageMasker and shown in the thumbnail. buildAvatarUrl is static and is also
 * used by the leader board rows.
 */
package com.quavevan.app.view.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import app.util.StringUtil;
import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.model.PlayerInfo;
import geometry.Point;

import java.io.InputStream;
import java.net.URL;

public class PlayerAvatarView {
    private final ImageView thumbnail;
    private final ImageView vipSash;

    public PlayerAvatarView(View playerView) {
        thumbnail = (ImageView) playerView.findViewById(R.id.thumbnail);
        vipSash = (ImageView) playerView.findViewById(R.id.vip_sash);
    }

    /**
     * Joins the output of StringUtil.reverseNumber for the id with the picture version and the
     * small-image suffix.
     */
    public static String buildAvatarUrl(int id, int picVersion) {
        final String reversedId = StringUtil.reverseNumber(id);
        return "http://game-site.example/images/users/" + reversedId + "-" + picVersion + "_sm.jpg";
    }

    public static String avatarUrlFor(PlayerInfo player) {
        return buildAvatarUrl(player.id, player.picNum);
    }

    private void applyThumbnailMask(Bitmap possibleAvatar) {
        // A failed download hands in null; the thumbnail then keeps whatever it showed before.
        if (possibleAvatar == null) return;
        // The mask is decoded again on every call.
        Bitmap mask = BitmapFactory.decodeResource(thumbnail.getResources(), R.drawable.player_thumbnail_mask);
        ImageMasker.applyMask(possibleAvatar, mask, new Point(0, 0), thumbnail);
    }

    public void updateAvatar(PlayerInfo player) {
        final boolean hasAvatar = player.hasAvatar;
        if (hasAvatar) {
            final String avatarUrl = PlayerAvatarView.avatarUrlFor(player);
            new AvatarLoadTask().execute(avatarUrl);
        } else {
            thumbnail.setImageResource(android.R.color.transparent);
        }
        final boolean isVip = player.vip;
        // INVISIBLE rather than GONE keeps the sash's space in the layout.
        int visibility = isVip ? View.VISIBLE : View.INVISIBLE;
        vipSash.setVisibility(visibility);
    }

    private class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            final String urlStr = params[0];
            Bitmap possibleAvatar = null;
            try (InputStream in = new URL(urlStr).openStream()) {
                possibleAvatar = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return possibleAvatar;
        }

        @Override
        protected void onPostExecute(Bitmap possibleAvatar) {
            // Runs on the main thread, so touching the thumbnail here is allowed.
            applyThumbnailMask(possibleAvatar);
        }
    }
}
