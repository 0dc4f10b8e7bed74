/*
 * Looks up each alert panel of the game board from the host by id and wraps it, and every wrapper
 * hides its panel at creation, so the table screen can show and hide alerts by field. MessageAlert
 * fills one text view. PlayerListAlert builds two text columns from a player list, with subclasses
 * supplying the rows. ReshuffleAlert drives its buttons and timer from a PlaybackControl and the
 * table's canReshuffle. A trialPlan flag picks which end-of-game view stays in the container, and
 * the same flag on the table picks which start view showStartAlerts reveals.
 */
package com.quavevan.app.game.table;

import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.main.GameHost;
import com.quavevan.app.view.custom.CustomTextView;
import com.quavevan.app.view.custom.ViewWrapper;
import app.domino.tiles.Domino;
import app.game.player.Player;
import app.playback.PlaybackControl;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/** Container for all game board alerts */
public class TableAlerts {
    private final GameHost host;

    public final ReshuffleAlert reshuffleAlert;
    public final MessageAlert newRoundAlert;
    public final MessageAlert gameStartAlert;
    public final BaseAlert selectPoserAlert;
    public final BaseAlert chooseDominoesAlert;
    public final BaseAlert quitAlert;
    public final BaseAlert winAlert;
    public final MessageAlert waitingAlert;
    public final DisconnectedAlert disconnectedAlert;
    public final HiatusAlert hiatusAlert;

    private final ViewGroup alertsContainer;

    public TableAlerts(GameHost host, TableScreen table) {
        alertsContainer = (ViewGroup) host.findView(R.id.alertsContainer);
        this.host = host;
        waitingAlert = new MessageAlert(host.findView(R.id.waitingAlert));
        chooseDominoesAlert = new BaseAlert(host.findView(R.id.chooseDominoesAlert));
        reshuffleAlert = new ReshuffleAlert(host.findView(R.id.reshuffleAlert), table);
        newRoundAlert = new MessageAlert(host.findView(R.id.newRoundAlert));

        // The flag is read once here: the unused view of the pair is removed from alertsContainer,
        // and gameStartAlert wraps the one left attached.
        boolean isTourney =
                host.getAppState().getGameManager().getState().getLounge().gameType.trialPlan;
        View newGameAlert = host.findView(R.id.newGameAlert);
        View tourneyMatchEndAlert = host.findView(R.id.tourneyMatchEndAlert);
        if (isTourney) {
            alertsContainer.removeView(newGameAlert);
        } else {
            alertsContainer.removeView(tourneyMatchEndAlert);
        }
        gameStartAlert = new MessageAlert(isTourney ? tourneyMatchEndAlert : newGameAlert);

        selectPoserAlert = new BaseAlert(host.findView(R.id.selectPoserAlert));
        disconnectedAlert = new DisconnectedAlert(host.findView(R.id.disconnectedAlert));
        quitAlert = new BaseAlert(host.findView(R.id.quitAlert));
        winAlert = new BaseAlert(host.findView(R.id.winAlert));
        hiatusAlert = new HiatusAlert(host.findView(R.id.hiatusAlert));
    }

    public void hideRoundAlerts() {
        newRoundAlert.hide();
        gameStartAlert.hide();
        winAlert.hide();
    }

    /**
     * This hides the welcome and tourney start views (GONE), so showStartAlerts can show them
     * again.
     */
    public void hideStartAlerts() {
        host.findView(R.id.welcomeAlert).setVisibility(View.GONE);
        host.findView(R.id.tourneyMatchStartAlert).setVisibility(View.GONE);
    }

    /**
     * One start view becomes VISIBLE and the other INVISIBLE, so the hidden one still takes its
     * layout space, unlike the GONE state set by hideStartAlerts.
     */
    public void showStartAlerts() {
        View welcomeAlert = host.findView(R.id.welcomeAlert);
        View tourneyMatchStartAlert = host.findView(R.id.tourneyMatchStartAlert);
        if (host.getAppState().getGameManager().getState().getTable().gameType.trialPlan) {
            tourneyMatchStartAlert.setVisibility(View.VISIBLE);
            welcomeAlert.setVisibility(View.INVISIBLE);
        } else {
            welcomeAlert.setVisibility(View.VISIBLE);
            tourneyMatchStartAlert.setVisibility(View.INVISIBLE);
        }
    }

    public static class BaseAlert extends ViewWrapper {

        /**
         * Every alert starts hidden and appears only after show() or one of the show methods that
         * call it.
         */
        BaseAlert(View item) {
            super(item);
            hide();
        }
    }

    public static class MessageAlert extends BaseAlert {
        MessageAlert(View messageAlert) { super(messageAlert); }

        public void showMessage(String message) {
            TextView textView = (TextView) view.findViewById(R.id.message1Text);
            textView.setText(message);
            show();
        }

        /**
         * Each message is followed by a newline, the last included, so ["A", "B"] shows "A\nB\n"
         * and an empty list shows an empty string.
         */
        public void showMessages(List<String> messages) {
            String fullMessage = "";
            for (String message : messages) {
                fullMessage += message + '\n';
            }
            showMessage(fullMessage);
        }
    }

    public static class RoundsAlert extends MessageAlert {
        public RoundsAlert(View messageAlert) {
            super(messageAlert);
        }

        /**
         * Builds the hint from the tile's two halves: for top 2 and bottom 5, the first line
         * offers 'Rounds 5' by touching the TOP (2) half and the second offers 'Rounds 2' by
         * touching the BOTTOM (5) half.
         */
        public void showRoundHint(Domino left) {
            int top = left.top, bottom = left.bottom;
            String roundHint = "To 'Rounds " + bottom + "', Touch the TOP (" + (top) + ") half of " + left + ".\n" +
                    "\n" +
                    "To 'Rounds " + top + "', Touch the BOTTOM (" + bottom + ") half of " + left + ".";
            showMessage(roundHint);
        }
    }

    /**
     * Non-static inner class, so it and its subclasses can only be created through a TableAlerts
     * instance, as the constructor does.
     */
    public abstract class PlayerListAlert extends BaseAlert {

        private final String col1Title;
        private final String col2Title;
        private final TextView col1Text;
        private final TextView col2Text;

        PlayerListAlert(View view, String col1Title, String col2Title) {
            super(view);
            this.col1Title = col1Title;
            this.col2Title = col2Title;
            col1Text = (TextView) view.findViewById(R.id.col1Text);
            col2Text = (TextView) view.findViewById(R.id.col2Text);
        }

        abstract List<PlayerRow> buildRows(List<Player> players);

        /**
         * Each column starts with its title line, then gets one line per row in the order
         * buildRows returns, so names and values line up row by row. An empty player list shows
         * just the two titles.
         */
        public void showPlayers(List<Player> players) {
            List<PlayerRow> playerRows = buildRows(players);
            String playerColumn = col1Title + "\n";
            String valueColumn = col2Title + "\n";
            for (PlayerRow row : playerRows) {
                 playerColumn += row.player + "\n";
                 valueColumn += row.value + "\n";
            }
            col1Text.setText(playerColumn);
            col2Text.setText(valueColumn);
            show();
        }

        class PlayerRow {

            private final String player;
            private final String value;

            PlayerRow(String player, String value) {
                this.player = player;
                this.value = value;
            }
        }
    }

    public class DisconnectedAlert extends PlayerListAlert {
        DisconnectedAlert(View view) {
            super(view, "PLAYER", "TIME");
        }

        @Override
        List<PlayerRow> buildRows(List<Player> players) {
            List<PlayerRow> rows = new ArrayList<>();
            for (Player player : players) {
                // The TIME column shows the player's remaining connection time as formatted by
                // StringUtil.formatDuration.
                rows.add(new PlayerRow(player.getProfileName(),
                        StringUtil.formatDuration(player.connection.getRemaining())));
            }
            return rows;
        }
    }

    public class HiatusAlert extends PlayerListAlert {
        HiatusAlert(View view) {
            super(view, "PLAYER", "STATUS");
        }

        @Override
        List<PlayerRow> buildRows(List<Player> players) {
            List<PlayerRow> rows = new ArrayList<>();
            for (Player player : players) {
                rows.add(new PlayerRow(player.getProfileName(), "HIATUS"));
            }
            return rows;
        }
    }

    /** Reshuffle Alert panel showing reshuffle-in timer */
    public class ReshuffleAlert extends BaseAlert {

        private final Button bypassButton;
        private final CustomTextView reshuffleTimer;
        private final CustomTextView reshuffleLabel;
        private final CardView reshuffleButton;
        private final TableScreen table;

        ReshuffleAlert(View view, TableScreen table) {
            super(view);
            this.table = table;
            bypassButton = (Button) view.findViewById(R.id.bypassReshuffleButton);
            reshuffleButton = (CardView) view.findViewById(R.id.reshuffleButton);
            reshuffleLabel = (CustomTextView) view.findViewById(R.id.reshuffleLabelText);
            reshuffleTimer = (CustomTextView) view.findViewById(R.id.reshuffleTimerText);
        }

        /**
         * The bypass button is visible only while a reshuffle is possible and the countdown has
         * not finished. Without a possible reshuffle, the button is dimmed to half opacity and
         * "YES, " is dropped from the label. The panel is shown only while the position is above
         * zero, so position 0 hides it whatever canReshuffle returns.
         */
        public void updateReshuffle(PlaybackControl control) {
            boolean canReshuffle = table.canReshuffle();
            bypassButton.setVisibility(canReshuffle && !control.isFinished() ? View.VISIBLE : View.INVISIBLE);
            reshuffleButton.setAlpha(canReshuffle ? 1f : 0.5f);
            reshuffleLabel.setText((canReshuffle ? "YES, " : "") + "RESHUFFLE");
            reshuffleTimer.setText(" Timer: " + control.getPosition());
            if (control.getPosition() > 0) {
                show();
            } else {
                hide();
            }
        }
    }
}
