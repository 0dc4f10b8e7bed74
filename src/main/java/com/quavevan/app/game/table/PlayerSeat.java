package com.quavevan.app.game.table;

import android.support.v4.app.Fragment;
import android.view.View;

import com.quavevan.app.fragment.gameTable.PlayerComponent;
import com.quavevan.app.main.GameHost;
import app.game.player.PlayerListeners;
import app.util.ScreenInfo;

/**
 * Encapsulates a player's seat at the table
 */
class PlayerSeat extends BaseSeat<PlayerComponent> implements PlayerListeners.Listener, TableListener {
    private final PlayerComponent gameTableFragment;
    private final MoveHistory seatDelegate;

    PlayerSeat(SeatPosition position, int viewPosition, ScreenInfo screenInfo, TableScreen mainScreen, GameHost host) {
        super(position, viewPosition, mainScreen, host);
        boolean hasFragment = isSeatVisible(screenInfo);
        gameTableFragment = findFragment(hasFragment);
        // The history clears the hand of the same fragment that showHand fills.
        seatDelegate = new MoveHistory(gameTableFragment);
    }

    /**
     * Uses the turn-indicator fragment only when renderSeat is true and that fragment exists;
     * otherwise it uses the player fragment. A fragment that is not a PlayerComponent throws
     * ClassCastException.
     */
    private PlayerComponent findFragment(boolean renderSeat) {
        Fragment playerFrag = mainScreen.asAppCompat().getSupportFragmentManager()
                .findFragmentById(ViewIds.playerViews[seatPosition.index]);
        Fragment turnFrag = mainScreen.asAppCompat().getSupportFragmentManager()
                .findFragmentById(ViewIds.turnIndicatorViews[seatPosition.index]);
        PlayerComponent playerComponent = (PlayerComponent) playerFrag;
        PlayerComponent turnComponent = renderSeat ? (PlayerComponent) turnFrag : null;
        PlayerComponent gameTableFragment = turnComponent != null ? turnComponent : playerComponent;
        // The full-size boards also hold a summary seat's info panel at this position; this seat
        // shows its player in its own component, so that panel stays out of sight.
        Fragment summaryInfo = mainScreen.asAppCompat().getSupportFragmentManager()
                .findFragmentById(ViewIds.textInfoViews[seatPosition.index]);
        if (summaryInfo != null) {
            summaryInfo.getView().setVisibility(View.GONE);
        }
        return gameTableFragment;
    }

    @Override
    public MoveHistory getHistory() {
        return seatDelegate;
    }

    @Override
    PlayerComponent tableContext() {
        return gameTableFragment;
    }

    private boolean isSeatVisible(ScreenInfo screenInfo) {
        // && binds tighter than ||, so this reads: not wide and either (a top seat with a visible
        // player) or (a bottom seat that is not flipped).
        return !screenInfo.isWide && (seatPosition.isTop && planStatus.phoneOnly || (seatPosition.isBottom && !flipped));
    }
}
