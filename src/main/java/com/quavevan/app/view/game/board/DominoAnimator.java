/*
 * Base board view that draws tiles from the 28-view pile and moves them to the seats.
 * showSelection hands each new pile index to placeView, which records it, lays the player's tile
 * with that id, or the pile view itself, on the pile view's pose and moves it to the position from
 * computePosition. finishPlacement then shows the face or the back and tells the seat's listener.
 * Pile clicks always go to the game controls, while domino clicks are passed on only once the pile
 * is empty. reset puts tiles back or hides them, clears the draw record and every move history,
 * and lays out the pile again. Subclasses supply dominoSet, the tiles and the pile's start
 * position.
 */
package com.quavevan.app.view.game.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.domino.graphic.AbstractDominoGraphic;
import com.quavevan.app.domino.graphic.DominoNode;
import com.quavevan.app.main.UiThreadRunner;
import com.quavevan.app.view.custom.ViewWrapper;
import com.quavevan.app.view.custom.VisibilityView;

import java.util.ArrayList;
import java.util.List;

import app.domino.tiles.Domino;
import app.game.player.Player;
import app.util.TickScheduler.Schedulers.UiThreadScheduler;
import graphics.Transform;

abstract class DominoAnimator implements GameBoardView {

    final com.quavevan.app.main.GameHost host;

    static final Transform OFFSCREEN = new Transform(-1000, -1000);
    /**
     * When false, finishPlacement hides the moved view once it arrives.
     */
    final boolean animated;
    private final com.quavevan.app.game.table.TableScreen game;
    /**
     * Set by subclasses; attachViews, reset and every placement read it, so it must be set before
     * any of them runs.
     */
    DominoSet dominoSet;
    private final com.quavevan.app.game.table.TableListener[] players;
    private final app.user.access.plan.PlanStatus rules;
    private final boolean skipAllowed;
    private final FrameLayout animationLayer;
    /**
     * Pile indices drawn since the last reset, in draw order. 28 entries means the pile is empty,
     * and resetTiles pairs entry i with move i.
     */
    private final List<Integer> placedIndexes;

    DominoAnimator(boolean animated, final com.quavevan.app.game.table.TableScreen game, boolean skipAllowed,
                   com.quavevan.app.main.GameHost host) {
        this.animated = animated;
        this.game = game;
        this.players = game.seatLayout.getListeners();
        this.rules = host.getAppState().getGameType();
        this.skipAllowed = skipAllowed;
        this.host = host;
        this.animationLayer = (FrameLayout) host.findView(R.id.animationLayer);
        this.placedIndexes = new ArrayList<>();
    }

    /**
     * The controls learn whether any pile view is still undrawn.
     */
    @Override
    public void onPileClick(final int boardIndex) {
        boolean playTileForMe = hasRoom();
        game.controls.onPileClick(boardIndex, playTileForMe);
    }

    @Override
    public void onDominoClick(final DominoNode domino, final int position) {
        if (!hasRoom()) {
            game.controls.onDominoClick(domino, position);
        }
    }

    private void placeTileAt(final Player player, final int index, final boolean suppressAnimation) {
        // -1 and indices already drawn are skipped, so repeats in a selection are harmless.
        if (index != -1 && !placedIndexes.contains(index)) {
            com.quavevan.app.game.table.TableListener listener = getPlayerOf(player.number);
            // The history position picks the matching discard; past the end of the discards the
            // tile is null and the pile view moves instead.
            int position = listener.getHistory().pushIndex(index);
            Domino tile = (position < player.discards.getTiles().size()) ?
                    player.discards.getTiles().get(position) : null;
            placeView(tile, index, listener, position, suppressAnimation);
        }
    }

    @Override
    public void showSelection(Player player, List<Integer> indices, boolean suppressAnimation) {
        for (Integer index : indices) {
            placeTileAt(player, index, suppressAnimation);
        }
    }

    private com.quavevan.app.game.table.TableListener getPlayerOf(final int index) {
        return game.seatLayout.listenerAt(index);
    }

    @Override
    public void refresh() {
    }

    @Override
    public android.support.v7.app.AppCompatActivity getActivity() {
        return host.asAppCompat();
    }

    @Override
    public DominoSet getDominoSet() {
        return dominoSet;
    }

    private boolean hasRoom() {
        return placedIndexes.size() < 28;
    }

    @Override
    public void reset(boolean restoreTiles, boolean hideTiles) {
        // resetTiles reads placedIndexes and the move histories, so it must run before both are
        // cleared below.
        if (restoreTiles) {
            resetTiles();
        }

        placedIndexes.clear();
        game.controls.reset();
        resetTilesView();
        relayout(restoreTiles, hideTiles);

        for (com.quavevan.app.game.table.TableListener i : players) {
            i.getHistory().reset();
        }
    }

    /**
     * The face is shown and the tile enabled when skipping is allowed, the seat is active, or a
     * special game type puts the seat on top; otherwise the back shows. A plain pile view gives
     * the listener a null hand.
     */
    private void finishPlacement(final VisibilityView from, final com.quavevan.app.game.table.TableListener listener) {
        if (!animated) {
            from.hide();
        }
        if (from instanceof AbstractDominoGraphic) {
            AbstractDominoGraphic graphic = (AbstractDominoGraphic) from;
            graphic.update();
            if (skipAllowed || listener.isActive() || (rules.special && listener.getSeatPosition().isTop)) {
                graphic.showFace();
                graphic.enable();
            } else {
                graphic.showBack();
            }
            listener.showHand(dominoSet.dominoes[graphic.id - 1]);
        } else {
            listener.showHand(null);
        }
    }

    /**
     * Pile views are added before sprites, so sprites draw above them in the frame; pile views
     * start offscreen.
     */
    void attachViews() {
        for (ViewWrapper wrapper : dominoSet.views) {
            animationLayer.addView(wrapper.getView());
            ViewWrapper.applyTransformTo(wrapper, OFFSCREEN);
        }
        for(AbstractDominoGraphic graphic : dominoSet.sprites) {
            animationLayer.addView(graphic.getView());
            graphic.showFace();
        }
        resetTilesView();
    }

    private void placeView(Domino tile, final int index, final com.quavevan.app.game.table.TableListener listener,
                           final int boardIndex, final boolean suppressAnimation) {
        placedIndexes.add(index);

        long duration = Math.round(375 * (suppressAnimation ? 0 : 1));
        // On the 28th draw, onPileEmptied is posted after the move's duration, 375 ms or 0, so it
        // follows the landing. This needs host to also be a UiThreadRunner.
        if (placedIndexes.size() == 28) {
            new UiThreadScheduler((UiThreadRunner) host).postToUi(new Runnable() {
                @Override
                public void run() {
                    game.controls.onPileEmptied();
                }
            }, ((int) duration));
        }

        VisibilityView from = tile != null ?
                getTile(tile.id) : getView(index);

        // The sprite takes the pile view's pose and shows its back while the pile view hides, so
        // the tile seems to lift off the pile.
        if (from instanceof AbstractDominoGraphic) {
            AbstractDominoGraphic graphic = (AbstractDominoGraphic)from;
            graphic.setListener(listener);
            listener.getHistory().addMove(graphic);

            ViewWrapper wrapper = getView(index);
            ViewWrapper.applyTransformTo(graphic, wrapper.getPose());
            graphic.showBack();
            wrapper.hide();
        }

        // With no session the draw is only recorded: nothing moves to the seat and finishPlacement
        // is not called.
        if (host.getAppState().getGameManager().getState().getTable().getRoom().getSession() == null) {
            return;
        }

        Transform layoutRotation = computePosition(listener.getSeatPosition(), boardIndex);

        // Suppressed placements snap and finish now; others finish in AnimationEndListener.
        if (suppressAnimation) {
            ViewWrapper.applyTransformTo(from, layoutRotation);
            finishPlacement(from, listener);
        } else {
            ViewWrapper.animateTo(from, layoutRotation, duration, new AnimationEndListener(from, listener));
        }
    }

    private void resetTiles() {
        // Moves are gathered seat by seat, and move i sends pile view placedIndexes[i] back to
        // that tile's pose. There must be no more moves than drawn indices.
        List<Object> tiles = new ArrayList<>();

        for (com.quavevan.app.game.table.TableListener listener : players) {
            tiles.addAll(listener.getHistory().getMoves());
        }

        for (int i = 0; i < tiles.size(); i++) {
            int index = placedIndexes.get(i);
            ViewWrapper wrapper = getView(index);
            ViewWrapper.applyTransformFrom(wrapper, (DominoNode)tiles.get(i));
            wrapper.getView().animate().cancel();
        }
    }

    void resetTilesView() {
        for(AbstractDominoGraphic graphic : getTiles()) {
            ViewWrapper.applyTransformTo(graphic, OFFSCREEN);
            graphic.clearSelection();
        }
    }

    abstract AbstractDominoGraphic[] getTiles();

    abstract Transform getStartPosition();

    ViewWrapper getView(final int index) {
        return dominoSet.views[index];
    }

    AbstractDominoGraphic getTile(final int tile) {
        return getTiles()[tile - 1];
    }

    /**
     * Hidden tiles go offscreen and others go to the start position. Only a restore that keeps
     * tiles visible animates, over 375 ms. setListener(null) clears a listener left on the view's
     * shared animator.
     */
    private void relayout(boolean restoreTiles, boolean hideTiles) {
        for(ViewWrapper wrapper : dominoSet.views) {
            Transform rot = hideTiles ?
                    OFFSCREEN : getStartPosition();

            View donor = wrapper.getView();
            donor.animate().cancel();
            // Drawing hid the pile views; each shows again for the next deal.
            wrapper.show();
            if (restoreTiles && !hideTiles) {
                donor.animate().rotation(rot.rotation).x(rot.x).y(rot.y)
                        .setDuration(375).setListener(null);
            } else {
                ViewWrapper.applyTransformTo(wrapper, rot);
            }
        }
    }

    private class AnimationEndListener extends AnimatorListenerAdapter {

        private final VisibilityView view;
        private final com.quavevan.app.game.table.TableListener listener;

        AnimationEndListener(final VisibilityView view,
                             final com.quavevan.app.game.table.TableListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            finishPlacement(view, listener);
        }
    }
}
