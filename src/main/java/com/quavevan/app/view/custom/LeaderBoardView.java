/*
 * Fills a two-column RecyclerView with the players in gameInfo's "users" array and shows a label
 * for the game type. The constructor reads game_type, finds the list and wires the adapter. Each
 * bound row sets the name and a rank label built from its position and the game type. It also
 * starts a background avatar download when the user's pic number is odd; an AsyncTask sets the
 * row's ImageView when it finishes.
 */
package com.quavevan.app.view.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.model.json.JsonArrays.JsonArrayWrapper;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;

import java.io.InputStream;
import java.net.URL;

/**
 * Displays the leader board for the current game.
 */

public class LeaderBoardView {
    private final JsonObjectWrapper gameInfo;
    private final String gameType;
    private final View rootView;
    private final RecyclerView playersList;

    public LeaderBoardView(View rootView, JsonObjectWrapper gameInfo) {
        this.rootView = rootView;
        this.gameInfo = gameInfo;
        // Read once here; getRankLabel and showGameStyle both depend on it.
        gameType = gameInfo.getString("game_type");
        playersList = (RecyclerView) rootView.findViewById(R.id.topPlayersList);
        setupPlayersList();
    }

    /**
     * Rows follow array order, so index 0 is ranked first.
     */
    private class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.PlayerViewHolder> {
        /**
         * Fetched once, when setupPlayersList builds the adapter.
         */
        private final JsonArrayWrapper users = gameInfo.getArray("users");

        @Override
        public int getItemCount() {
            return users.length;
        }

        @Override
        public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // attachToRoot is false because RecyclerView adds item views to the parent itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leader_board_player, parent, false);
            return new PlayerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PlayerViewHolder playerViewHolder, int position) {
            JsonObjectWrapper user = users.getObject(position);
            playerViewHolder.bindPlayer(user, position);
        }

        class PlayerViewHolder extends RecyclerView.ViewHolder {
            private final ImageView avatarView;
            private final TextView nameText;
            private final TextView rankText;

            public PlayerViewHolder(View itemView) {
                super(itemView);
                rankText = (TextView) itemView.findViewById(R.id.rankText);
                avatarView = (ImageView) itemView.findViewById(R.id.imageView);
                nameText = (TextView) itemView.findViewById(R.id.nameText);
            }

            private void bindPlayer(JsonObjectWrapper user, int position) {
                nameText.setText(user.getString("u_name"));
                String rank = getRankLabel(position);
                rankText.setText(rank);
                // Both fields arrive as strings; a non-numeric value makes parseInt throw
                // NumberFormatException.
                final int id = Integer.parseInt(user.getString("user_id"));
                final int picVersion = Integer.parseInt(user.getString("pic"));
                // An odd pic number means a picture exists: "3" gives true and "4" false, and a
                // negative odd number gives false because Java's remainder keeps the sign.
                final boolean hasPic = picVersion % 2 == 1;
                if (hasPic) {
                    new PlayerAvatarTask().execute(PlayerAvatarView.buildAvatarUrl(id, picVersion));
                } else {
                    // Clears any avatar that a recycled holder still shows from an earlier row.
                    avatarView.setImageResource(android.R.color.transparent);
                }
            }

            /**
             * Maps a zero-based position to a rank word; in partner games two neighbouring rows
             * share one rank.
             */
            private String getRankLabel(int position) {
                String result;
                String[] ranks = {"FIRST", "SECOND", "THIRD", "FOURTH", "FIFTH", "SIXTH"};
                // Any code starting with "P", so both "P" and "PH", counts as a partner game.
                boolean isPartners = gameType.substring(0, 1).equals("P");
                if (isPartners) {
                    // With two grid columns, the even position names the pair's rank and the odd
                    // one beside it reads "PLACE": 0 FIRST, 1 PLACE, 2 SECOND, 3 PLACE.
                    result = position % 2 == 0 ? ranks[position / 2] : "PLACE";
                } else {
                    // Position must be below 6 here, and below 12 in partner games, or the array
                    // lookup throws.
                    result = ranks[position];
                }
                return result;
            }

            /**
             * Downloads one avatar off the main thread and puts it into this holder's ImageView.
             */
            private class PlayerAvatarTask extends AsyncTask<String, Void, Bitmap> {

                @Override
                protected Bitmap doInBackground(String... params) {
                    final String urlStr = params[0];
                    Bitmap bitmap = null;

                    try (InputStream in = new java.net.URL(urlStr).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap image) {
                    // A null result, from a failed download or undecodable data, leaves the view
                    // as it was.
                    if (image != null) {
                        avatarView.setImageBitmap(image);
                    }
                }
            }
        }
    }

    /**
     * Unknown codes leave the label empty.
     */
    private void showGameStyle() {
        String style = "";
        switch (gameType) {
            case "X":
                style = "Across Table";
                break;
            case "C":
                style = "Cut Throat 4";
                break;
            case "3":
                style = "Cut Throat 3";
                break;
            case "F":
                style = "French";
                break;
            case "P":
                style = "Partners";
                break;
            case "PH":
                style = "Partners (Open)";
                break;
        }
        TextView gameStyle = (TextView) rootView.findViewById(R.id.gameStyleText);
        gameStyle.setText(style);
    }

    private void setupPlayersList() {
        playersList.setAdapter(new PlayerAdapter());
        playersList.setHasFixedSize(true);
        // Two columns put positions 0 and 1, 2 and 3 and so on side by side, matching the pairs in
        // getRankLabel.
        GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), 2);
        playersList.setLayoutManager(layoutManager);
        showGameStyle();
    }
}
