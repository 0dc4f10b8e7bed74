/*
 * A board view that lays each seat's dealt dominoes face up in one of four fixed rows of seven
 * positions, scaled by the layout ratio. placeDominoes parses each id, takes the matching tile,
 * hides the pile view that the listener's history reports, moves the tile to computePosition for
 * that seat and index, and shows its face. Horizontal seats are shifted by the layout's offset and
 * margin and turned -90. Animation start points are random spots beyond the layout size with a
 * random rotation.
 */
package com.quavevan.app.view.game.board;

import com.quavevan.app.domino.graphic.AbstractDominoGraphic;
import com.quavevan.app.domino.graphic.DominoTile;
import com.quavevan.app.game.table.SeatPosition;
import com.quavevan.app.game.table.TableListener;
import com.quavevan.app.game.table.TableScreen;
import com.quavevan.app.main.GameHost;
import com.quavevan.app.view.custom.ViewWrapper;

import graphics.Transform;

public class FixedPositionLayout extends DominoAnimator implements GameBoardView {

    /**
     * Indexed by position.index and then by slot, each entry an unscaled (x, y) pair; seats 0 and
     * 2 run along a fixed y, seats 1 and 3 along a fixed x, with seat 1 stepping upward and seat 3
     * downward by about 35 units.
     */
    private static final float[][][] seatCoordinates = {
            {
                    {173.0f, 489.0f}, {208.0f, 489.0f}, {244.0f, 489.0f}, {280.0f, 489.0f},
                    {316.0f, 489.0f}, {352.0f, 489.0f}, {388.0f, 489.0f}
            },
            {
                    {642.5f, 342.9f}, {642.5f, 307.9f}, {642.5f, 272.9f}, {642.5f, 238.0f},
                    {642.5f, 203.1f}, {642.5f, 167.9f}, {642.5f, 133.0f}
            },
            {
                    {240.0f, 5.5f}, {276.0f, 5.5f}, {312.0f, 5.5f}, {348.0f, 5.5f},
                    {384.0f, 5.5f}, {420.0f, 5.5f}, {455.0f, 5.5f}
            },
            {
                    {65.5f, 176.0f}, {65.5f, 211.0f}, {65.5f, 245.9f}, {65.5f, 280.9f},
                    {65.5f, 315.9f}, {65.5f, 350.9f}, {65.5f, 385.9f}
            }
    };
    private final BoardScene.BoardLayout boardLayout;

    public FixedPositionLayout(BoardScene boardConfig, TableScreen tableView,
                               boolean isAnimated, GameHost host) {
        super(boardConfig.useOffscreenTileSet, tableView, isAnimated, host);
        boardLayout = boardConfig.layout;
        // createDominoSet is an overridable method called from the constructor, so an override
        // sees boardLayout already set but any of its own subclass fields not yet initialised.
        dominoSet = createDominoSet();
        attachViews();
    }

    SimpleDominoSet createDominoSet() {
        return new SimpleDominoSet(this);
    }

    @Override
    public void placeDominoes(String[] dominoIds, TableListener listener) {
        DominoTile view;
        // The loop index is also the slot in the seat's row, so more than seven ids throws in
        // computePosition.
        for (int i = 0; i < dominoIds.length; i++) {
            // The parsed id goes to getTile as it is, while PlayerHandLayout indexes its sprite
            // array with id - 1.
            view = (DominoTile) getTile(app.domino.tiles.DominoSet.INSTANCE.parse(dominoIds[i]).id);
            // Read on every pass: the pile view this hand drew last, or -1 when none is left. It is
            // hidden before the tile is shown.
            int pileIndex = listener.getHistory().popIndex();
            if (pileIndex > -1) {
                getView(pileIndex).hide();
            }
            ViewWrapper.applyTransformTo(view, computePosition(listener.getSeatPosition(), i));
            // reset() hides the outline, so it comes before the face is shown.
            view.reset();
            view.hideBack();
            view.showFront();
        }
    }

    @Override
    public Transform computePosition(SeatPosition position, int slotNumber) {
        // Example: seat 0, slot 2 is (244, 489); with ratio 2 a seat that is not horizontal gets
        // (488, 978) at rotation 0.
        float[] values = seatCoordinates[position.index][slotNumber];
        float x = values[0] * boardLayout.ratio;
        float y = values[1] * boardLayout.ratio;
        // Horizontal seats are rotated -90. The vertical offset is subtracted only when isRight,
        // because the flag multiplies it by 1 or 0. x and y are already scaled, so only the
        // offsets are multiplied by ratio.
        if (position.isHorizontal) {
            // Example with ratio 1, horizontal start 10, margin x 5, end 8, margin y 2 and entry
            // (642.5, 342.9): x is 627.5, and y is 332.9 when isRight, 342.9 otherwise.
            return new Transform(x - (boardLayout.offset.horizontal.getStart() + boardLayout.margin.x) * boardLayout.ratio,
                    y - (boardLayout.offset.horizontal.getEnd() + boardLayout.margin.y) * (position.isRight ? 1 : 0) * boardLayout.ratio,
                    -90.0f);
        } else {
            return new Transform(x, y, 0.0f);
        }
    }

    @Override
    Transform getStartPosition() {
        // x runs from size.x up to size.x plus the horizontal offset scaled by 13, and y likewise
        // with 11, both then times ratio; the rotation falls in [-90, 180) because Math.random()
        // returns values in [0, 1).
        return new Transform((boardLayout.size.x + (((float) Math.random()) * boardLayout.offset.horizontal.scale(13.0f))) * boardLayout.ratio,
                (boardLayout.size.y + (((float) Math.random()) * boardLayout.offset.horizontal.scale(11.0f))) * boardLayout.ratio,
                (((float) Math.random()) * 270.0f) - 90.0f);
    }

    @Override
    AbstractDominoGraphic[] getTiles() {
        return dominoSet.sprites;
    }
}
