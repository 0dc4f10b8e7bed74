/*
 * Provides an app state built around one given activity, with no login, session or color lookup:
 * it always reports not logged in and returns null for the session and the resources. Its game
 * type and spectator flag both come from the game adapter's state, and its events come from the
 * base class.
 */
package com.quavevan.app.main;

import app.socket.ApplicationApi;
import app.user.access.plan.PlanStatus;
import com.quavevan.server.game.GameContext;
import com.quavevan.server.game.lounge.Lounge;

class AlternateAppState extends BaseAppState implements AppState {

    /**
     * Returned by getPlayer, so the player here is never null, unlike the main state's before
     * login.
     */
    private final DefaultPlayerSource playerInfo = new DefaultPlayerSource();

    final Navigator navigator;
    final GameAdapter gameManager;

    AlternateAppState(BaseActivity activity) {
        navigator = new Navigator(activity);
        gameManager = new GameAdapter(this);
    }

    @Override
    public PlanStatus getGameType() {
        // Null until the adapter's state has a lounge; after that, the game type is the lounge's.
        Lounge l = gameManager.getState().getLounge();
        return l != null ? l.gameType : null;
    }

    @Override
    public PlayerSource getPlayer() {
        return playerInfo;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public ApplicationApi getSession() {
        return null;
    }

    @Override
    public ColorResolver getResources() {
        return null;
    }

    @Override
    public Navigator getNavigator() {
        return navigator;
    }

    @Override
    public GameContext getGameManager() {
        return gameManager;
    }

    @Override
    public boolean isSpectator() {
        return gameManager.getState().spectator;
    }
}
