/*
 * Declares what screens read from the shared app state: player, login status, session, colors,
 * navigation, events, the game context and spectator mode.
 */
package com.quavevan.app.main;

import app.socket.ApplicationApi;
import app.user.access.plan.PlanStatus;
import com.quavevan.server.game.GameContext;

public interface AppState {

    PlanStatus getGameType();

    PlayerSource getPlayer();

    boolean isLoggedIn();

    ApplicationApi getSession();

    ColorResolver getResources();

    Navigator getNavigator();

    EventBus getEvents();

    GameContext getGameManager();

    boolean isSpectator();

}
