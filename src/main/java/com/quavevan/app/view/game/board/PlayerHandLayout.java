/*
 * A board view for the hands at the four sides of the screen. Dealt tiles are collected hidden on
 * both faces and passed to the listener. computePosition gives each tile's place from its seat
 * side, index and screen mode. Small layouts take tiles from the extra sprites of an
 * ExtendedDominoSet and others from the plain sprite set. The bottom hand, and in full screen the
 * top hand, subtracts the horizontal scroll of the matching hand view, which keeps the scene
 * aligned with a scrolled hand.
 */
package com.quavevan.app.view.game.board;

import android.widget.HorizontalScrollView;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.domino.graphic.AbstractDominoGraphic;
import com.quavevan.app.domino.graphic.DominoTile;
import com.quavevan.app.game.table.SeatPosition;
import com.quavevan.app.game.table.TableListener;
import com.quavevan.app.game.table.TableScreen;
import com.quavevan.app.main.GameHost;

import graphics.Transform;

import java.util.ArrayList;
import java.util.List;

public class PlayerHandLayout extends DominoAnimator implements GameBoardView {

    private final BoardScene.BoardLayout boardLayout;

    public PlayerHandLayout(BoardScene.BoardConfig boardConfig, TableScreen tableScreen, boolean isAnimated, GameHost host) {
        // always false
        super(false, tableScreen, isAnimated, host);
        boardLayout = boardConfig.layout;
        dominoSet = createDominoSet();
        attachViews();
    }

    DominoSet createDominoSet() {
        // Must agree with placeDominoes, which casts dominoSet to ExtendedDominoSet whenever
        // isSmall is true.
        return boardLayout.isSmall ? new ExtendedDominoSet(this)
                : new SimpleDominoSet(this);
    }

    @Override
    public void placeDominoes(String[] dominoIds, TableListener listener) {
        List<DominoTile> dominoList = new ArrayList<>();
        AbstractDominoGraphic[] sprites = boardLayout.isSmall ? ((ExtendedDominoSet) dominoSet).extras
                : dominoSet.sprites;
        DominoTile view;
        for (int i = 0; i < dominoIds.length; i++) {
            // The sprite array is indexed by id - 1, so id 1 maps to element 0, and an id of 0 or
            // one past the array's length throws.
            view = (DominoTile) sprites[app.domino.tiles.DominoSet.INSTANCE.parse(dominoIds[i]).id - 1];
            dominoList.add(view);
            // Nothing is moved or shown here; the list goes to the listener in the order of
            // dominoIds.
            view.hideBack();
            view.hideFront();
            view.reset();
        }
        listener.setTiles(dominoList);
    }

    @Override
    public Transform computePosition(SeatPosition position, int domNum) {
        boolean isSpectating = host.getAppState().isSpectator();
        // Full screen means the plan shows the partner's hand (the open-handed table, whose top
        // seat has its own scrolled hand) and the user is not spectating.
        boolean isFullScreen = host.getAppState().getGameType().phoneOnly && !isSpectating;
        Transform vector = new Transform();
        // Flags are tested right, left, top, bottom, so the first true one wins; with none set,
        // the fresh Transform comes back unchanged.
        if (position.isRight) {
            vector.rotation = 90.0f;
            // Right-side tiles climb 33 units per index from 262 units above size.y + origin.y:
            // size.y 400, origin.y 20, domNum 2 and ratio 1 give y = 420 - 328 = 92.
            float offset = (boardLayout.size.y + boardLayout.origin.y.getValue()) - (domNum * 33 + 262);
            vector.y = offset * boardLayout.ratio;
            vector.x = (boardLayout.origin.x.getValue() + 60.0f) * boardLayout.ratio;
        } else if (position.isLeft) {
            vector.rotation = 90.0f;
            // Left-side tiles start at 202 units in full screen or 222 otherwise, move down 33 per
            // index, and sit 60 units left of zero.
            vector.y = (3 + (isFullScreen ? 199 : (199 + 20)) + domNum * 33) * boardLayout.ratio;
            vector.x = -60.0f * boardLayout.ratio;
        } else if (position.isTop) {
            if (isFullScreen) {
                // The wider 66.25-unit pitch is scaled but the scroll offset is not; index 2 at
                // ratio 1 with scrollX 50 gives 8 + 132.5 - 50 = 90.5.
                vector.x = (8.0f + domNum * 66.25f) * boardLayout.ratio
                        - ((HorizontalScrollView) host.findView(R.id.player_north).findViewById(R.id.scrollView))
                        .getScrollX();
            } else {
                vector.x = (31 + domNum * 33) * boardLayout.ratio;
            }
            vector.y = -60.0f * boardLayout.ratio;
        } else if (position.isBottom) {
            // A spectator sees the bottom hand at the narrow 33-unit pitch from 241; otherwise it
            // follows the current player's scroll view.
            if (isSpectating) {
                vector.x = (241 + domNum * 33) * boardLayout.ratio;
            } else {
                vector.x = (8.0f + domNum * 66.25f) * boardLayout.ratio
                        - ((HorizontalScrollView) host.findView(R.id.player_current)
                        .findViewById(R.id.scrollView)).getScrollX();
            }
            vector.y = (60.0f + boardLayout.origin.y.getValue()) * boardLayout.ratio;
        }
        return vector;
    }

    @Override
    Transform getStartPosition() {
        // Same random scatter as the fixed layout, but each range is origin minus the vertical
        // offset's start, and the rotation lies in [-90, 180).
        return new Transform(
                (boardLayout.size.x + (((float) Math.random()) * (boardLayout.origin.x.getValue() - boardLayout.offset.vertical.getStart())))
                        * boardLayout.ratio,
                (boardLayout.size.y + (((float) Math.random()) * (boardLayout.origin.y.getValue() - boardLayout.offset.vertical.getStart())))
                        * boardLayout.ratio,
                (((float) Math.random()) * 270) - 90);
    }

    @Override
    AbstractDominoGraphic[] getTiles() {
        return dominoSet.sprites;
    }

}
