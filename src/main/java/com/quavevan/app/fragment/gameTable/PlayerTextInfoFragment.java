/*
 * Fragment that shows one player's label, name, speed, score, coins, points, timer and time bank
 * as text. bind stores the player and fills every field. The individual setters then refresh
 * single fields from that stored player, so bind must come first, and all of them need the
 * fragment's view to exist. On each resume, portrait mode hides the name, speed, coins, points and
 * timer views, leaving label, score and time bank shown.
 */
package com.quavevan.app.fragment.gameTable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.main.QuitAwareActivity;

import app.game.player.Player;

public class PlayerTextInfoFragment extends Fragment implements PlayerInfoView {

    /**
     * Null until bind runs; each setter dereferences it.
     */
    private Player player;

    private void setNameText() {
        ((TextView) getView().findViewById(R.id.nameTextView)).setText(player.getProfileName());
    }

    private void updateVisibility() {
        View playerNameTextView =  getView().findViewById(R.id.nameTextView);
        View speedContainer = getView().findViewById(R.id.speedContainer);
        View coinsContainer = getView().findViewById(R.id.coinsContainer);
        View pointsContainer = getView().findViewById(R.id.pointsContainer);
        View timerContainer = getView().findViewById(R.id.timerContainer);
        int vis = View.VISIBLE;
        QuitAwareActivity activity = (QuitAwareActivity)getActivity();
        // The activity must be a QuitAwareActivity; its portrait flag decides all five views
        // together.
        if (activity.portrait) {
            vis = View.GONE;
        }

        playerNameTextView.setVisibility(vis);
        speedContainer.setVisibility(vis);
        coinsContainer.setVisibility(vis);
        pointsContainer.setVisibility(vis);
        timerContainer.setVisibility(vis);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the base components, this reruns on every onResume, so an orientation change is
        // reapplied.
        updateVisibility();
    }



    @Override
    public void bind(Player player) {
        this.player = player;
        setLabel();
        setNameText();
        setSpeed();
        setScore();
        setCoins();
        setPoints();
        setTimer();
        setTimeBank();
    }

    @Override
    public void setCoins() {
        TextView coinsTextView = (TextView) getView().findViewById(R.id.coinsTextView);
        // Shows the reshuffles balance as plain text, so a balance of 3 becomes "3".
        coinsTextView.setText(""+ player.reshuffles.getBalance());
    }

    @Override
    public void setPoints() {
        TextView pointsTextView = (TextView) getView().findViewById(R.id.pointsTextView);
        // Shows the player's deal order, not the score.
        pointsTextView.setText(player.getDealOrder()+"");
    }

    @Override
    public void setTimer() {
        TextView timerTextView = (TextView) getView().findViewById(R.id.timerTextView);
        timerTextView.setText(player.timer.getTimeText());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setSpeed() {
        TextView speedTextView = (TextView) getView().findViewById(R.id.speedTextView);
        // Appends a seconds suffix, so a speed text of 5 shows as "5s".
        speedTextView.setText( player.timer.getSpeedText() +"s");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_text_info, container, false);
    }

    @Override
    public void setScore() {
        TextView scoreTextView = (TextView) getView().findViewById(R.id.scoreTextView);
        scoreTextView.setText(player.getScore() + "");
    }

    @Override
    public void setLabel() {
        // isRobotNow is checked on each call, so calling setLabel again updates the prefix; player
        // number 2 gives "Player 2:" or "DUPPY 2:".
        String prefix = player.connection.isRobotNow() ? "DUPPY" : "Player";
        TextView labelTextView = (TextView) getView().findViewById(R.id.labelTextView);
        labelTextView.setText(prefix + " " + player.number +":");
    }

    public void hide() {
        // INVISIBLE keeps the layout space, so surrounding views do not shift.
        getView().setVisibility(View.INVISIBLE);
    }

    public void setTimeBank() {
        // Not part of PlayerInfoView, but bind calls it so the time bank shows with the rest.
        TextView timeBankTextView = (TextView) getView().findViewById(R.id.timeBankTextView);
        timeBankTextView.setText(player.timer.getTimeBanked() +"s");
    }

    public void show() {
        // Skipped when getView() returns null.
        if (getView() != null)
        getView().setVisibility(View.VISIBLE);
    }

}
