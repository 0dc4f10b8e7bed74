/*
 * Builds the table's PageController from the local session factory, the standard player factories
 * and the delegating round controllers. It then registers a session listener, so each session that
 * opens is changed before play starts, while the close callback does nothing.
 */
package com.quavevan.app.main;

import app.game.player.PlayerFactories;
import app.game.round.RoundControllers;
import app.pages.PageController;
import app.session.DefaultSessionFactory;
import app.session.Session;
import app.util.TickScheduler;
import com.quavevan.server.game.lounge.Lounge;
import com.quavevan.server.game.lounge.Table;

/**
 * Table whose room is created locally with the default session factory and executor scheduler,
 * bound to the navigator's current activity. Seats 2 to 4 are computer players.
 */
class LocalTable extends Table {
    LocalTable(int i, Lounge lounge, AppState app) {
        super(i, lounge, app);
    }

    @Override
    protected PageController createRoom() {
        PageController room = new PageController(gameType, DefaultSessionFactory.INSTANCE, TickScheduler.Schedulers.executorScheduler, false, RoundControllers.delegatingFactory, PlayerFactories.STANDARD, app.getNavigator().getActivity());
        room.addListener(new PageController.SessionListener() {
            @Override
            public void onSessionOpened(Session session) {
                // Seat numbers start at 1 here, so this loop covers three seats and leaves seat 1
                // unchanged.
                for (int seat = 2; seat <= 4; seat++) {
                    session.queue.getPlayer(seat).connection.setRobot();
                }
            }

            @Override
            public void onSessionClosed(Session session) {
            }
        });
        return room;
    }
}
