/*
 * Accessors the table uses to reach one player's turn indicator, dominoes, text info, root view
 * and rounds alert.
 */
package com.quavevan.app.fragment.gameTable;

import android.view.View;

import com.quavevan.app.game.table.TableAlerts.RoundsAlert;
import com.quavevan.app.view.custom.ViewWrapper;

public interface PlayerComponent {

    ViewWrapper getTurnIndicator();

    DominoesContainer getDominoesContainer();

    PlayerInfoView getTextInfo();

    View getRootView();

    RoundsAlert getRoundsAlert();
}
