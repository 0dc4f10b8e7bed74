package com.quavevan.app.fragment.gameTable;

import app.game.player.Player;

public interface PlayerInfoView {

    /**
     * Sets all the player info
     *
     * @param player The player whose info we want to display
     */
    void bind(Player player);

    /**
     * Each setter redraws one field from the player last passed to bind.
     */
    void setScore();

    void setCoins();

    void setSpeed();

    void setPoints();

    void setTimer();

    void setLabel();
}
