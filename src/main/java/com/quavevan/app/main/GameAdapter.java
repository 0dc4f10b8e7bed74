/*
 * Builds a GameContext for a local game. The constructor creates a LoungeList from the app, looks
 * up the lounge "CUT1-C", creates LocalTable 1 in it, and wraps both in a LiveGameState.
 * LiveGameState turns each player action (play, select, pass, ready) into a call on the session's
 * current BaseState, which it reaches through table, room and session. Each call acts for queue
 * player 1. getMessageSender returns null and reset does nothing, so game traffic only passes
 * through the state object returned by getState.
 */
package com.quavevan.app.main;

import app.domino.tiles.DominoSet;
import app.game.player.Player;
import app.game.state.BaseState;
import app.session.Session;
import app.util.TickScheduler;
import com.quavevan.server.game.GameContext;
import com.quavevan.server.game.GameServerState;
import com.quavevan.server.game.MessageSender;
import com.quavevan.server.game.lounge.Lounge;
import com.quavevan.server.game.lounge.LoungeList;
import com.quavevan.server.game.lounge.Table;

class GameAdapter implements GameContext {
    private final AlternateAppState app;
    private final LoungeList lounges;
    private final LiveGameState state;

    private class LiveGameState extends GameServerState {
        /**
         * Resolved again on every action rather than cached, so each call reaches whatever state
         * the session's tracker holds at that moment.
         */
        private BaseState getMoveService() {
            return getGameModel().tracker.getCurrentState();
        }

        private Session getGameModel() {
            return getTable().getRoom().getSession();
        }

        private Player getLocalPlayer() {
            // Every action acts for the player the queue returns at position 1.
            return getGameModel().queue.getPlayer(1);
        }

        @Override
        public void playDomino(String domino, int slot) {
            // The domino arrives as a string and is parsed through DominoSet.INSTANCE before being
            // handed to the current state.
            getMoveService().onPlay(getLocalPlayer(), DominoSet.INSTANCE.parse(domino), slot);
        }

        @Override
        public void readyForNextTurn() {
            // onDone is not called directly; it is scheduled on the executor scheduler with a
            // delay argument of 250, so the state sees the turn end later than this call.
            TickScheduler.Schedulers.executorScheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    getMoveService().onDone(getLocalPlayer());
                }
            }, 250);
        }

        @Override
        public void selectDomino(int position) {
            getMoveService().onCardSelected(getLocalPlayer(), position, false);
        }

        @Override
        public void readyForNextRound() {
            getMoveService().onReady(getLocalPlayer());
        }

        @Override
        public void submitPass() {
            getMoveService().onPass(getLocalPlayer());
        }

        private LiveGameState(GameAdapter context, Lounge lounge, Table table) {
            super(context, lounge, table, 1, false, null, null);
        }

    }

    @Override
    public void reset() {

    }

    @Override
    public AppState getApp() {
        return app;
    }

    @Override
    public MessageSender getMessageSender() {
        return null;
    }

    @Override
    public GameServerState getState() {
        return state;
    }

    GameAdapter(AlternateAppState app) {
        this.app = app;
        // The lounge list must exist before the lookup below, and the table and state are built
        // from its result.
        lounges = new LoungeList(app);
        Lounge lounge = lounges.findLounge("CUT1-C");
        Table table = new LocalTable(1, lounge, app);
        // Built last because it needs both the lounge and the table; getState returns this same
        // object for the adapter's lifetime.
        state = new LiveGameState(this, lounge, table);
    }
}
