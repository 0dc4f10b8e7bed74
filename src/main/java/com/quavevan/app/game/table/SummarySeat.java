/*
 * Shows a seat in two states: expanded shows the player's info fragment, and collapsed shows a
 * compact name and score summary inside the seat view. toggleSummary starts the subclass's
 * animation, which reads isExpanded() before the flag flips, and then swaps which of the two is
 * visible. The animation listener keeps an animating flag so that toggles during a run are
 * ignored. A TableContext gives BaseSeat its parts. A PlayerSummary writes name and score and
 * forwards every update to the info fragment. A MoveRecorder records moves and also acts as the
 * dominoes container, expanding the seat when tiles are set and collapsing it on clear.
 */
package com.quavevan.app.game.table;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.fragment.gameTable.DominoesContainer;
import com.quavevan.app.fragment.gameTable.PlayerComponent;
import com.quavevan.app.fragment.gameTable.PlayerInfoView;
import com.quavevan.app.fragment.gameTable.PlayerTextInfoFragment;
import app.game.player.Player;
import com.quavevan.app.main.GameHost;
import com.quavevan.app.view.custom.ViewWrapper;

public abstract class SummarySeat extends BaseSeat<PlayerComponent> {

    /**
     * The seat's root view, picked by position index; subclasses translate it when toggling.
     */
    final View seatView;

    /**
     * Visible only while collapsed; while expanded it is invisible and the info fragment shows
     * instead.
     */
    private final View summaryContainer;

    private final MoveRecorder moveHistory;

    /**
     * Multiplier for every animation distance; OffsetSeat passes the board density here.
     */
    final float distanceScale;

    private final PlayerTextInfoFragment playerInfoFragment;

    private final View dominoesContainer;

    private final TableContext tableContext;

    /**
     * Starts true. EastSeat, WestSeat, NorthSeat and SouthSeat each toggle once while being built,
     * so they begin collapsed.
     */
    private boolean expanded;

    /**
     * True from an animation's start until its end or cancel; animationListener sets it.
     */
    private boolean animating;

    SummarySeat(SeatPosition seatPosition, int seatIndex, TableScreen tableScreen, GameHost mainScreen, float scale) {
        super(seatPosition, seatIndex, tableScreen, mainScreen);

        this.seatView = mainScreen.findView(ViewIds.playerViews[seatPosition.index]);
        this.distanceScale = scale;
        this.summaryContainer = seatView.findViewById(R.id.summaryTextContainer);
        android.support.v4.app.FragmentManager fragmentManager = mainScreen.asAppCompat().getSupportFragmentManager();
        // The info fragment is found by position index, so the bottom seat uses text_info_s.
        this.playerInfoFragment = (PlayerTextInfoFragment) fragmentManager.findFragmentById(ViewIds.textInfoViews[seatPosition.index]);
        this.dominoesContainer = seatView.findViewById(R.id.dominoesContainer);
        // The player shows in the summary and in the info fragment above, so a seat component's
        // own info panel, which nothing binds here, stays out of sight.
        View ownInfo = seatView.findViewById(R.id.playerTextInfo);
        if (ownInfo != null) {
            ownInfo.setVisibility(View.GONE);
        }
        // Created before the MoveRecorder; its getDominoesContainer reads the moveHistory field
        // when called, so it returns the recorder once that field is assigned.
        this.tableContext = new TableContext();

        // With tableContext as its table, the recorder's reset reaches its own clear.
        this.moveHistory = new MoveRecorder(dominoesContainer, scale, tableContext, this);
        this.expanded = true;
        this.animating = false;

        // Only the end of a touch toggles, so one drag toggles once. toggleSummary ignores calls
        // while an animation is running.
        seatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    toggleSummary();
                // consume
                return true;
            }
        });
    }

    void collapseIfExpanded() {
        if (expanded) {
            toggleSummary();
        }
    }

    void expandIfCollapsed() {
        if (!expanded) {
            toggleSummary();
        }
    }

    boolean isExpanded() {
        return expanded;
    }

    void toggleSummary() {
        // A toggle during an animation is dropped, not queued.
        if (animating) {
            return;
        }
        // The animation starts before the flag flips, so animateSummary sees the state being left:
        // expanded means it is collapsing.
        animateSummary();

        expanded = !expanded;

        if (expanded) {
            playerInfoFragment.show();
            summaryContainer.setVisibility(View.INVISIBLE);
        } else {
            summaryContainer.setVisibility(View.VISIBLE);
            playerInfoFragment.hide();
        }
    }

    abstract void animateSummary();

    /**
     * Cancel also clears the flag, so an interrupted animation does not block later toggles.
     */
    final AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
            animating = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }
    };

    /**
     * Does nothing here; MoveRecorder calls it with each new count.
     */
    void onMoveCountChanged(int moves) {

    }

    @Override
    public MoveHistory getHistory() {
        return moveHistory;
    }

    @Override
    PlayerComponent tableContext() {
        return tableContext;
    }

    /**
     * The component handed to BaseSeat: the summary text info, the seat's turn indicator, the seat
     * view as root and the MoveRecorder as dominoes container.
     */
    private class TableContext implements PlayerComponent {
        private final ViewWrapper turnIndicator;
        private final PlayerInfoView playerSummary;

        TableContext() {
            View view = seatView.findViewById(R.id.turn_indicator);
            turnIndicator = new ViewWrapper(view);
            playerSummary = new PlayerSummary();
        }

        @Override
        public ViewWrapper getTurnIndicator() {
            return turnIndicator;
        }

        @Override
        public PlayerInfoView getTextInfo() {
            return playerSummary;
        }

        @Override
        public View getRootView() {
            return seatView;
        }

        @Override
        public DominoesContainer getDominoesContainer() {
            return moveHistory;
        }

        @Override
        public TableAlerts.RoundsAlert getRoundsAlert() {
            // There is no rounds alert, so BaseSeat's round hint and round start calls do nothing
            // for these seats.
            return null;
        }
    }

    /**
     * Writes name and score into the summary container and also sends each update to the info
     * fragment, so both views stay current whichever one is visible.
     */
    private class PlayerSummary implements PlayerInfoView {

        private final TextView nameView;
        private final TextView scoreView;

        private Player player;

        PlayerSummary() {
            nameView = summaryContainer.findViewById(R.id.nameText);
            scoreView = summaryContainer.findViewById(R.id.scoreText);
        }

        private void refreshScore() {
            // A score of 12 shows as ": 12".
            scoreView.setText(": " + player.getScore());
        }

        @Override
        public void bind(Player player) {
            // Needs a non-null player, which is kept for later score refreshes.
            this.player = player;
            nameView.setText(player.getProfileName());
            playerInfoFragment.bind(player);
            refreshScore();
        }

        @Override
        public void setCoins() {
            playerInfoFragment.setCoins();
        }

        @Override
        public void setPoints() {
            playerInfoFragment.setPoints();
        }

        @Override
        public void setTimer() {
            playerInfoFragment.setTimer();
        }

        @Override
        public void setSpeed() {
            playerInfoFragment.setSpeed();
        }

        @Override
        public void setScore() {
            refreshScore();
            playerInfoFragment.setScore();
        }

        @Override
        public void setLabel() {
            playerInfoFragment.setLabel();
        }
    }
}
