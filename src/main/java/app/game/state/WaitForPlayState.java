/*
 * Runs a play turn. Entry resets player timers, starts the state timer, requests a hand update and
 * has the controller select for the current player. Each tick advances the current player's own
 * timer, selects again and calls prepareTurn. A play or pass counts only from the expected seat. A
 * valid one stops the state timer before the controller's state carries it out, and an invalid one
 * is reported as INVALID_PLAY or INVALID_PASS.
 */
package app.game.state;

import app.session.Session;
import app.game.player.Player;
import app.domino.tiles.Domino;
import app.util.TickScheduler.Scheduler;

class WaitForPlayState extends BaseState {

    WaitForPlayState(Session gameSession, Scheduler scheduler) {
        super(gameSession, scheduler, "WaitForPlayState");
    }

    private void refreshCurrentPlayer() {
        game.controller.selectCard(game.controller.state.currentPlayer());
    }

    private void requestPlay() {
        game.events.notifyHandUpdated();
    }

    @Override
    public void onTick(int ticks) {
        Player currentPlayer = game.controller.state.currentPlayer();
        currentPlayer.timer.tick();

        refresh();
        game.controller.prepareTurn();
    }

    @Override
    void enter() {
        game.queue.resetTimers();
        timer.start();

        requestPlay();
        refresh();
    }

    @Override
    void exit() {
        timer.stop();
    }

    @Override
    void refresh() {
        refreshCurrentPlayer();
    }

    @Override
    public void onPlay(Player player, Domino domino, int position) {
        Player currentPlayer = game.controller.state.currentPlayer();

        // In team mode the partner of the current player may also play.
        if (game.config.expired) {
            if (player.number != currentPlayer.number &&
                    player.number != currentPlayer.getAcross().number) {
                return;
            }
        } else {
            if (player.number != currentPlayer.number) {
                return;
            }
        }

        if (game.controller.state.canPlayCard(domino, position)) {
            // The timer stops before playCard so no further tick of this state runs for the
            // finished turn.
            timer.stop();
            game.controller.state.playCard(domino, position);
        } else {
            // The rejection is reported against the current player even when the seat across sent
            // the play.
            game.controller.state.notifyPass(currentPlayer, "INVALID_PLAY");
        }
    }

    @Override
    void resume() {
        timer.start();

        requestPlay();
        refresh();
    }

    @Override
    public void onPass(Player player) {
        Player activePlayer = game.controller.state.currentPlayer();

        // A pass needs a poser and must come from the current player. The seat across cannot pass
        // for them, unlike with plays.
        if (!game.controller.state.hasPoser() ||
                player.number != activePlayer.number) {
            return;
        }

        if (game.controller.state.mustPass()) {
            timer.stop();
            game.controller.state.passTurn();
        } else {
            game.controller.state.notifyPass(activePlayer, "INVALID_PASS");
        }
    }
}
