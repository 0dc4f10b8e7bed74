/*
 * Holds the single app-wide state used by the main screens: one client session, one game server, a
 * navigator that starts with no activity, a color resolver and the logged-in player. Login status
 * is just whether a player is set. Setting a player resets the game server; reset and clearPlayer
 * both drop the player, and they reconnect or disconnect the session respectively.
 */
package com.quavevan.app.main;

import app.socket.ApplicationApi;
import app.socket.ApplicationClient;
import app.user.access.plan.PlanStatus;
import com.quavevan.app.model.PlayerProfile;
import com.quavevan.server.game.GameContext;
import com.quavevan.server.game.GameServer;
import com.quavevan.server.game.lounge.Lounge;

public class MainAppState extends BaseAppState implements AppState {

    /**
     * Created eagerly with the class; the private constructor keeps it the only instance.
     */
    public static final MainAppState INSTANCE = new MainAppState();

    public final ApplicationClient session = new ApplicationClient();
    /**
     * Receives this state while it is still being built, so the navigator and resources fields
     * declared below are still null during the server's constructor.
     */
    public final GameServer gameManager = new GameServer(this);

    public final Navigator navigator = new Navigator();
    public final ColorResolver resources = new ColorResolver(this);

    /**
     * Null until setPlayer, so getPlayer returns null while logged out.
     */
    private PlayerInfo player;

    private MainAppState() {
    }

    @Override
    public PlanStatus getGameType() {
        Lounge l = gameManager.getState().getLounge();
        return l != null ? l.gameType : null;
    }

    @Override
    public boolean isLoggedIn() {
        return player != null;
    }

    @Override
    public ApplicationApi getSession() {
        return session;
    }

    @Override
    public PlayerInfo getPlayer() {
        return player;
    }

    @Override
    public ColorResolver getResources() {
        return resources;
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

    /**
     * Called when the login screen loads: forgets the player, closes /game and connects
     * /application for LOGIN.
     */
    void reset() {
        player = null;
        gameManager.close();
        session.connect();
    }

    void setPlayer(PlayerProfile input, int luId) {
        this.player = new PlayerInfo(input, luId);
        // isLoggedIn already reports true when the game server reset runs.
        gameManager.reset();
    }

    void clearPlayer() {
        player = null;
        // Unlike reset, this leaves the game server open and only disconnects the session.
        session.disconnect();
    }

}
