/*
 * A tournament table whose room is a modal page controller tied to its TournamentLounge.
 */
package com.quavevan.server.game.lounge;

import app.session.CachedSessionFactory;
import app.game.player.PlayerFactories;
import app.game.round.RoundControllers;
import app.pages.ModalPageController;
import app.pages.PageController;
import app.util.TickScheduler;

import com.quavevan.app.main.AppState;

class TournamentTable extends Table {

    TournamentTable (int index, TournamentLounge lounge, AppState app) {
        super(index, lounge, app);
    }

    @Override
    protected PageController createRoom () {
        return new ModalPageController(this.gameType, CachedSessionFactory.getInstance(),
                TickScheduler.Schedulers.noOpScheduler, RoundControllers.basicFactory,
                PlayerFactories.BOT,
                this.app.getNavigator().getActivity(), (TournamentLounge) this.lounge);
    }

}
