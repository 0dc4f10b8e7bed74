/*
 * Base for one table seat. It listens to table events through TableListener and to one player's
 * changes through PlayerListeners, and routes each event to a view it gets from the subclass's
 * component via tableContext(). refreshState fetches the player at seatIndex from the session
 * queue, subscribes to that player and binds the views. applyState unsubscribes and clears the
 * player. Callbacks that read the player, such as refreshView, onReadyChanged and onTurnChanged,
 * expect refreshState to have run first. The constructor also writes the seat number into its
 * synchronizer cell and keeps that cell's red circle to show ready status.
 */
package com.quavevan.app.game.table;

import android.view.View;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.domino.graphic.DominoGraphics.LargeDomino;
import com.quavevan.app.domino.graphic.DominoTile;
import com.quavevan.app.fragment.gameTable.DominoesContainer;
import com.quavevan.app.fragment.gameTable.PlayerComponent;
import com.quavevan.app.fragment.gameTable.PlayerInfoView;
import com.quavevan.app.main.AppState;
import com.quavevan.app.main.GameHost;
import app.util.LogUtil;
import com.quavevan.app.view.custom.PlayerAvatarView;
import com.quavevan.app.view.custom.ViewWrapper;
import app.game.player.Player;
import app.game.player.PlayerListeners;
import app.domino.tiles.Domino;
import app.session.Session;
import app.user.access.plan.PlanStatus;

import java.util.List;

abstract class BaseSeat<Component extends PlayerComponent> implements TableListener, PlayerListeners.Listener {

    /**
     * Used only for its mediator, which owns the table-wide hiatus, disconnected and poser
     * updates.
     */
    private final TableScreen fragmentHost;

    final GameHost mainScreen;

    final SeatPosition seatPosition;

    /**
     * One-based seat number from 1 to 4. Minus one, it indexes synchronizerCells, and it is also
     * the number the session queue is asked for.
     */
    final int seatIndex;

    final PlanStatus planStatus;

    private final View redCircleView;

    /**
     * True when the game state marks the local user as a spectator.
     */
    final boolean flipped;

    /**
     * Null until refreshState runs, and null again after applyState.
     */
    private Player player;

    BaseSeat(SeatPosition seatPosition, int seatIndex, TableScreen fragmentHost, GameHost mainScreen) {
        this.seatPosition = seatPosition;
        this.seatIndex = seatIndex;
        this.fragmentHost = fragmentHost;

        this.mainScreen = mainScreen;

        this.planStatus = mainScreen.getAppState().getGameType();

        this.flipped = mainScreen.getAppState().getGameManager().getState().spectator;
        // Seat numbers start at 1, so seat 3 reads synchronizer_cell_3 at array index 2; a
        // seatIndex outside 1..4 throws here.
        View cellView = mainScreen.findView(ViewIds.synchronizerCells[seatIndex - 1]);
        redCircleView = cellView.findViewById(R.id.redCircleImg);
        TextView indexField = cellView.findViewById(R.id.playerNumberText);
        indexField.setText(String.valueOf(seatIndex));
        this.player = null;
    }

    /**
     * Subclasses return the component that holds this seat's text info, dominoes container, turn
     * indicator and rounds alert; every callback below reaches its views through it.
     */
    abstract Component tableContext();

    static class ViewIds {

        /**
         * Indexed by SeatPosition.index: 0 bottom, 1 right, 2 top, 3 left. The arrays below use
         * the same order, except synchronizerCells.
         */
        static final int[] playerViews = {
                R.id.player_s,
                R.id.player_e,
                R.id.player_n,
                R.id.player_w,
        };

        static final int[] textInfoViews = {
                R.id.text_info_s,
                R.id.text_info_e,
                R.id.text_info_n,
                R.id.text_info_w,
        };

        /**
         * -1 fills the right and left slots, which have no turn indicator view id.
         */
        static final int[] turnIndicatorViews = {
                R.id.player_current,
                -1,
                R.id.player_north,
                -1,
        };

        /**
         * Indexed by seatIndex - 1, not by screen position.
         */
        static final int[] synchronizerCells = {
                R.id.synchronizer_cell_1,
                R.id.synchronizer_cell_2,
                R.id.synchronizer_cell_3,
                R.id.synchronizer_cell_4,
        };
    }

    /**
     * Text info is bound first, so the player's text still shows when the avatar step is skipped
     * for a missing profile.
     */
    private void refreshView() {
        Component context = tableContext();
        context.getTextInfo().bind(player);

        if (player.getProfile() == null) {
            return;
        }
        PlayerAvatarView avatarView = new PlayerAvatarView(context.getRootView());
        avatarView.updateAvatar(player.getProfile().info);
    }

    private void setPlayer(Player player) {
        this.player = player;
        refreshView();
    }

    @Override
    public void setTiles(List<DominoTile> dominoTiles) {
        DominoesContainer container = tableContext().getDominoesContainer();
        if (container != null) {
            container.setItems(dominoTiles);
        }
    }

    @Override
    public void applyState(Session session) {
        // Unsubscribing before dropping the reference stops this seat from getting events for a
        // player it no longer shows.
        player.listeners.removeListener(this);
        player = null;
    }

    @Override
    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    @Override
    public void refreshState(Session session) {
        player = session.queue.getPlayer(seatIndex);
        // Subscribing before binding means every change from this point on reaches this seat.
        player.listeners.addListener(this);

        setPlayer(player);
    }

    @Override
    public void onScoreChanged() {
        Component context = tableContext();
        context.getTextInfo().setScore();
    }

    @Override
    public void onHiatusChanged() {
        LogUtil.debug("onHiatusChanged: " + seatIndex);
        // The event arrives per seat, but the alert is table-wide, so the mediator decides what it
        // shows.
        fragmentHost.mediator.updateHiatusAlert();
    }

    @Override
    public ViewWrapper getPanel() {
        Component context = tableContext();
        return context.getTurnIndicator();
    }

    @Override
    public void onReadyChanged() {
        // The red circle marks a player who is not ready yet; once the player is ready it is
        // hidden but keeps its layout space.
        int visibility = player.isReady() ? View.INVISIBLE : View.VISIBLE;
        redCircleView.setVisibility(visibility);
        fragmentHost.mediator.offerPosers();
    }

    @Override
    public void onDisconnectChanged() {
        Component context = tableContext();
        PlayerInfoView textInfo = context.getTextInfo();
        textInfo.setTimer();
    }

    @Override
    public void onConnectionChanged() {
        Component context = tableContext();
        PlayerInfoView textInfo = context.getTextInfo();
        textInfo.setLabel();
    }

    @Override
    public boolean isActive() {
        // Returns true only when the local app player has this seat's profile id, and false when
        // no player is bound.
        if (player == null) {
            return false;
        }

        AppState appState = mainScreen.getAppState();
        return appState.getPlayer().isSameId(player.getProfileId());
    }

    @Override
    public void onBadgeChanged() {
        Component context = tableContext();
        context.getTextInfo().setPoints();
    }

    @Override
    public void onBalanceChanged() {
        Component context = tableContext();
        context.getTextInfo().setCoins();
    }

    @Override
    public void onRoundStart() {
        Component component = tableContext();
        TableAlerts.RoundsAlert roundAlert = component.getRoundsAlert();
        if (roundAlert != null) {
            roundAlert.hide();
        }
    }

    @Override
    public void showRoundHint(Domino domino) {
        Component component = tableContext();
        TableAlerts.RoundsAlert roundAlert = component.getRoundsAlert();
        if (roundAlert != null) {
            roundAlert.showRoundHint(domino);
        }

    }

    @Override
    public void showHand(LargeDomino largeDomino) {
        Component component = tableContext();
        DominoesContainer container = component.getDominoesContainer();
        if (container != null) {
            container.addItem(largeDomino);
        }
    }

    @Override
    public int removeTile(LargeDomino largeDomino) {
        Component component = tableContext();
        DominoesContainer container = component.getDominoesContainer();
        // Taking a tile hides any round hint before the container changes.
        onRoundStart();
        // Returns -1 when the component has no dominoes container.
        return container != null ?
                container.removeItem(largeDomino) :
                -1;
    }

    @Override
    public void onTimerChanged() {
        Component context = tableContext();
        context.getTextInfo().setSpeed();
    }

    @Override
    public void onTurnChanged() {
        LogUtil.debug("onConnectionChanged: " + seatIndex);
        // A turn change rebinds the whole seat view, avatar included, before the mediator
        // refreshes the disconnected alert.
        refreshView();
        fragmentHost.mediator.updateDisconnectedAlert();
    }
}
