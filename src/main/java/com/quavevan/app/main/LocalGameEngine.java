package com.quavevan.app.main;

import app.game.player.PlayerFactories;
import app.game.round.RoundControllers;
import app.pages.PageController;
import app.session.DefaultSessionFactory;
import app.util.TickScheduler;
import com.quavevan.server.game.lounge.Lounge;
import com.quavevan.server.game.lounge.Table;

/**
 * Table whose room is created locally with the default session factory and executor scheduler,
 * bound to the navigator's current activity.
 */
class LocalGameEngine extends Table {
    LocalGameEngine(int i, Lounge lounge, AppState app) {
        super(i, lounge, app);
    }

    @Override
    protected PageController createRoom() {
        return new PageController(gameType, DefaultSessionFactory.INSTANCE, TickScheduler.Schedulers.executorScheduler, false, RoundControllers.delegatingFactory, PlayerFactories.defaultFactory, app.getNavigator().getActivity());
    }
}
