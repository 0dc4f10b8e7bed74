package com.quavevan.app.game.table;

import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;
import com.quavevan.app.main.GameHost;
import app.session.Session;
import app.game.player.Player;
import app.game.round.DelegatingRoundController;
import app.util.ScreenInfo;

/** Handle mediator updates and alert state for sync table */
public class SyncTableScreen extends TableScreen {

    public SyncTableScreen(ScreenInfo screenInfo, boolean showPlayers, GameHost host) {
        super(screenInfo, showPlayers, host);
    }

    private Session getMatch() {
        return pageController.getSession();
    }

    private DelegatingRoundController getRoundState() {
        // Assumes the session controller is a DelegatingRoundController; any other type throws
        // ClassCastException.
        return (DelegatingRoundController) getMatch().controller;
    }

    public void onSyncRound(JsonObjectWrapper stats) {
        // A null stats object or a round of 0 or below means no round is in progress.
        if (stats == null || stats.getInt("round") <= 0) {
            getRoundState().enableBasic();
            showWaiting();
        } else {
            // Scores are rebuilt before the round state is restored.
            prepareRound();
            getRoundState().restore(stats);
        }
    }

    public void prepareRound() {
        alerts.hideStartAlerts();
        clearPlayers();
        for (Player player : getMatch().queue.getPlayers()) {
            // Only players numbered above 1 (the computer seats) are made robots again.
            if (player.number > 1) {
                getMatch().tracker.getCurrentState().finish(player, false);
            }
        }
    }

    public void clearPlayers() {
        // Every queued player is reconnected as itself (no robot, hiatus or disconnect), so
        // re-adding starts from an empty set.
        for (Player player : getMatch().queue.getPlayers()) {
            getMatch().tracker.getCurrentState().setPlayerResult(player, player.getProfile());
        }
    }
}
