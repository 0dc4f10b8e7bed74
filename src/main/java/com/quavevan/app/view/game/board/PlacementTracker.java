/*
 * Computes where each domino at one chain end goes on the board and tracks the open pip value
 * there. startChain must come first, because it sets the first transform at the layout's origin,
 * and every later placeNext steps from that transform. The chain runs in straight lines whose
 * direction is (seat + placedCount) % 4: 0 x decreasing, 1 y decreasing, 2 x increasing, 3 y
 * increasing. When a tile reaches the current limit, a corner position is chosen instead and
 * placedCount grows, turning the line. The first three lines use fixed board limits, and later
 * lines use the edge recorded for the line three turns earlier, so each line stops short of an
 * earlier one.
 */
package com.quavevan.app.view.game.board;

import app.util.LogUtil;
import com.quavevan.app.domino.graphic.DominoNode;
import geometry.Dimensions;
import geometry.Point;
import graphics.Transform;

import java.util.ArrayList;
import java.util.List;

class PlacementTracker implements ChainEnd {
    final int seat;
    final BoardGeometry geometry;
    /**
     * Per line, the furthest edge recorded so far; the index is that line's placedCount.
     */
    private final List<Float> edgeValues;
    /**
     * Turn limits by side for the first three lines: 0 for sides 0 and 1, and the widths of
     * verticalDims' x and y spans for sides 2 and 3.
     */
    private final float[] edgeOffsets;
    private final boolean isLeader;
    private Transform lastPoint;
    /**
     * Open pip value at this end; -1 until a chain starts.
     */
    private int lastSide;
    /**
     * Number of turns made; it picks both the current side and the edgeValues slot.
     */
    private int placedCount;
    /**
     * Tiles placed so far, reported by getPosedCount.
     */
    private int moveCount;

    @Override
    public void reset() {
        edgeValues.clear();
        placedCount = 0;
        moveCount = 0;
        lastSide = -1;
        lastPoint = null;
    }

    @Override
    public Transform placeNext(DominoNode node) {
        return computePoint(node, false);
    }

    @Override
    public Transform startChain(DominoNode node) {
        return computePoint(node, true);
    }

    @Override
    public int getPosedCount() {
        return moveCount;
    }

    @Override
    public int getOpenValue() {
        return lastSide;
    }

    @Override
    public boolean canPlay(DominoNode node) {
        return node.hasValue(lastSide);
    }

    PlacementTracker(int seat, BoardScene.BoardLayout layout) {
        this.seat = seat;
        this.isLeader = seat == 0;

        this.geometry = new BoardGeometry(layout);
        this.edgeOffsets = new float[]{0, 0, geometry.verticalDims.xSpan.getWidth(), geometry.verticalDims.ySpan.getWidth()};
        this.edgeValues = new ArrayList<>();
        reset();
    }

    /**
     * The point is chosen first and state updated after, because advanceState needs the new point
     * and nextPoint may already have turned the line.
     */
    Transform computePoint(DominoNode node, boolean isStart) {
        final Transform nextPoint;
        if (isStart) {
            nextPoint = startPoint(node);
        } else {
            nextPoint = nextPoint(node);
        }
        advanceState(node, isStart, nextPoint);
        return nextPoint.copy();
    }

    private void advanceState(DominoNode node, boolean isStart, Transform nextPoint) {
        lastPoint = nextPoint;
        moveCount++;
        if(isStart) {
            // Seat 0 opens with the first tile's top value, other seats with its pips.
            lastSide = isLeader ? node.getTop() : node.getPips();
        } else {
            // A non-double whose top matches the open value leaves its pips open, otherwise its
            // top: with open 4, a 4|6 gives 6, a 6|4 gives 6, and a 4|4 double keeps 4.
            lastSide = !node.isDouble() && node.getTop() == lastSide ? node.getPips() : node.getTop();
        }
        recordEdge(nextPoint);
    }

    private void addEdge(float edge) {
        // The line's first edge is added; a further-out one replaces it.
        if (isFull()) {
            edgeValues.add(edge);
        } else {
            edgeValues.set(placedCount, edge);
        }
    }

    /**
     * Keeps, per line, the edge reaching furthest in its check direction: smallest top on side 0,
     * largest right on side 1, largest bottom on side 2, smallest left on side 3. It runs after
     * any turn, so a corner tile counts toward the new line.
     */
    private void recordEdge(Transform nextPoint) {
        final EdgeBounds next = new EdgeBounds(nextPoint);
        final float edge;
        boolean outOfBounds = false;
        switch (getSide()) {
            case 0:
                edge = next.top;
                if (!(isFull()) && edge < currentEdge()) {
                    outOfBounds = true;
                }
                break;
            case 1:
                edge = next.right;
                if (!(isFull()) && edge > currentEdge()) {
                    outOfBounds = true;
                }
                break;
            case 2:
                edge = next.bottom;
                if (!(isFull()) && edge > currentEdge()) {
                    outOfBounds = true;
                }
                break;
            case 3:
                edge = next.left;
                if (!(isFull()) && edge < currentEdge()) {
                    outOfBounds = true;
                }
                break;
            default:
                edge = 0;
                break;
        }

        if (isFull() || outOfBounds) {
            addEdge(edge);
        }
        LogUtil.debug("Edge of Line #: " + placedCount + " is: " + currentEdge());
    }

    /**
     * Rotation is 0 for a double or a null node and -90 for any other tile.
     */
    Transform startPoint(DominoNode node) {
        final Point start = geometry.origin;
        float rotation = 0;
        if (node != null && !node.isDouble()) {
            rotation = -90;
        }
        return new Transform(start.x, start.y, rotation);
    }

    /**
     * Steps one tile from lastPoint along the current side, then lets placeAtOffset swap in a
     * corner position if the limit is reached.
     */
    private Transform nextPoint(DominoNode node) {
        final Transform point = new Transform();
        final int rotation = rotationFor(node);
        point.rotation = rotation;

        // On sides 0 and 2, rotation 0 after a vertical tile steps xSpan's width, and a rotated
        // tile after a non-vertical one steps ySpan's width. The two mixed cases step ySpan scaled
        // by 0.75.
        final boolean vertical = lastPoint.isVertical();
        switch (getSide()) {
            case 0:
                point.y = lastPoint.y;
                if (rotation == 0) {
                    point.x = lastPoint.x - (vertical ? geometry.horizontalDims.xSpan.getWidth() : geometry.horizontalDims.ySpan.scale(0.75f));
                } else {
                    point.x = lastPoint.x - (vertical ? geometry.horizontalDims.ySpan.scale(0.75f) : geometry.horizontalDims.ySpan.getWidth());
                }
                break;
            case 1:
                point.x = lastPoint.x;
                // Sides 1 and 3 always step one ySpan width.
                point.y = lastPoint.y - geometry.horizontalDims.ySpan.getWidth();
                break;
            case 2:
                point.y = lastPoint.y;
                if (rotation == 0) {
                    point.x = lastPoint.x + (vertical ? geometry.horizontalDims.xSpan.getWidth() : geometry.horizontalDims.ySpan.scale(0.75f));
                } else {
                    point.x = lastPoint.x + (vertical ? geometry.horizontalDims.ySpan.scale(0.75f) : geometry.horizontalDims.ySpan.getWidth());
                }
                break;
            case 3:
                point.x = lastPoint.x;
                point.y = lastPoint.y + geometry.horizontalDims.ySpan.getWidth();
                break;
        }
        placeAtOffset(node, point);
        return point;
    }

    private void placeAtOffset(DominoNode node, Transform next) {
        float offset = edgeOffset(placedCount);
        // From the fourth line on, the limit comes from edgeValues, and sides 0 and 2 move it by
        // one unit so their turn happens one unit sooner.
        if (placedCount >= 3) {
            switch (getSide()) {
                case 0:
                    offset = ++offset;
                    break;
                case 1:
                    break;
                case 2:
                    offset = --offset;
                    break;
                case 3:
                    break;
            }
        }
        EdgeBounds bounds = new EdgeBounds(next);
        // A corner placement bumps placedCount, which changes getSide for the open-value and edge
        // bookkeeping that follows.
        boolean placed = tryPlaceEdge(bounds, offset, next, node);
        if (placed) {
            placedCount++;
        }
    }

    private boolean tryPlaceEdge(EdgeBounds bounds, float nextOffset, Transform next, DominoNode node) {
        switch (getSide()) {
            case 0:
                return placeLeft(bounds, nextOffset, next, node);
            case 1:
                return placeTop(bounds, nextOffset, next, node);
            case 2:
                return placeRight(bounds, nextOffset, next, node);
            case 3:
                return placeBottom(bounds, nextOffset, next, node);
            default:
                return false;
        }
    }

    /**
     * Going down, no turn while either a wide or a narrow step still fits above the limit;
     * otherwise the corner heads toward smaller x. With xSpan height 10, limit 100 and bottom 95,
     * step is true (85 <= 100), so x drops by 10 and y grows by the scaled span.
     */
    private boolean placeBottom(EdgeBounds bounds, float nextOffset, Transform next, DominoNode node) {
        LogUtil.debug("BOTTOM Edge: " + bounds.bottom + ", boundary: " + nextOffset);
        if (fitsBelowNarrow(bounds, nextOffset) || fitsBelowWide(bounds, nextOffset)) {
            return false;
        }
        next.rotation = node.getTop() == lastSide ? 90 : -90;
        boolean step = bounds.bottom - geometry.horizontalDims.xSpan.getHeight() <= nextOffset;
        if (step) {
            next.x = lastPoint.x - geometry.horizontalDims.xSpan.getHeight();
            next.y = lastPoint.y + geometry.horizontalDims.ySpan.scale(0.75f);
        } else {
            next.x = lastPoint.x - geometry.horizontalDims.ySpan.scale(0.75f);
            next.y = lastPoint.y + geometry.horizontalDims.xSpan.getHeight();
        }
        return true;
    }

    /**
     * Wide steps use xSpan's height and narrow ones ySpan scaled by 0.75; each test is true while
     * that step still fits before the limit.
     */
    boolean fitsBelowWide(EdgeBounds bounds, float nextOffset) {
        return bounds.bottom + geometry.horizontalDims.xSpan.getHeight() <= nextOffset;
    }

    boolean fitsAboveWide(EdgeBounds next, float nextOffset) {
        return next.top - geometry.horizontalDims.xSpan.getHeight() >= nextOffset;
    }

    boolean fitsBelowNarrow(EdgeBounds bounds, float nextOffset) {
        return bounds.bottom + geometry.horizontalDims.ySpan.scale(0.75f) <= nextOffset;
    }

    boolean fitsAboveNarrow(EdgeBounds next, float nextOffset) {
        return next.top - geometry.horizontalDims.ySpan.scale(0.75f) >= nextOffset;
    }

    /**
     * Turns only once the right edge passes the limit; the corner moves toward larger y.
     */
    private boolean placeRight(EdgeBounds bounds, float nextOffset, Transform next, DominoNode node) {
        LogUtil.debug("Right Edge: " + bounds.right);
        LogUtil.debug("Right Boundary: " + nextOffset);
        if (!(bounds.right > nextOffset)) {
            return false;
        }
        next.rotation = node.getTop() == lastSide ? 0 : 180;
        if (lastPoint.isVertical() || node.isDouble()) {
            if (node.isDouble()) {
                next.x = lastPoint.x + geometry.horizontalDims.xSpan.getHeight();
                next.y = lastPoint.y + geometry.horizontalDims.ySpan.scale(0.75f);
            } else {
                next.x = lastPoint.x;
                next.y = lastPoint.y + geometry.horizontalDims.ySpan.getWidth();
            }
        } else {
            // With limit 300, right edge 320 and xSpan width 40, the overshoot of 20 is at most
            // 40, so step is true: x moves by ySpan scaled by 0.75 and y by xSpan's height.
            boolean step = bounds.right - nextOffset <= geometry.horizontalDims.xSpan.getWidth();
            if (step) {
                next.x = lastPoint.x + geometry.horizontalDims.ySpan.scale(0.75f);
                next.y = lastPoint.y + geometry.horizontalDims.xSpan.getHeight();
            } else {
                next.x = lastPoint.x + geometry.horizontalDims.xSpan.getHeight();
                next.y = lastPoint.y + geometry.horizontalDims.ySpan.scale(0.75f);
            }
        }
        return true;
    }

    /**
     * Mirror of placeBottom going up, turning toward larger x, with the rotation judged by pips
     * instead of top.
     */
    private boolean placeTop(EdgeBounds bounds, float nextOffset, Transform next, DominoNode node) {
        boolean fitsNarrow = fitsAboveNarrow(bounds, nextOffset);
        boolean fitsWide = fitsAboveWide(bounds, nextOffset);
        LogUtil.debug("Top Edge: " + bounds.top + ", boundary: " + nextOffset);
        if (fitsNarrow || fitsWide) {
            return false;
        }
        next.rotation = node.getPips() == lastSide ? 90 : -90;
        boolean step = bounds.top + geometry.horizontalDims.xSpan.getHeight() >= nextOffset;
        if (step) {
            next.x = lastPoint.x + geometry.horizontalDims.xSpan.getHeight();
            next.y = lastPoint.y - geometry.horizontalDims.ySpan.scale(0.75f);
        } else {
            next.x = lastPoint.x + geometry.horizontalDims.ySpan.scale(0.75f);
            next.y = lastPoint.y - geometry.horizontalDims.xSpan.getHeight();
        }
        return true;
    }

    /**
     * Mirror of placeRight going left, turning toward smaller y, with the rotation judged by pips.
     */
    private boolean placeLeft(EdgeBounds bounds, float nextOffset, Transform next, DominoNode node) {
        LogUtil.debug("Left Edge: " + bounds.left);
        LogUtil.debug("Right Boundary: " + nextOffset);
        if (!(bounds.left < nextOffset)) {
            return false;
        }
        next.rotation = node.getPips() == lastSide ? 0 : 180;
        if (lastPoint.isVertical() || node.isDouble()) {
            if (node.isDouble()) {
                next.x = lastPoint.x - geometry.horizontalDims.xSpan.getHeight();
                next.y = lastPoint.y - geometry.horizontalDims.ySpan.scale(0.75f);
            } else {
                next.x = lastPoint.x;
                next.y = lastPoint.y - geometry.horizontalDims.ySpan.getWidth();
            }
        } else {
            boolean step = nextOffset - bounds.left <= geometry.horizontalDims.xSpan.getWidth();
            if (step) {
                next.x = lastPoint.x - geometry.horizontalDims.ySpan.scale(0.75f);
                next.y = lastPoint.y - geometry.horizontalDims.xSpan.getHeight();
            } else {
                next.x = lastPoint.x - geometry.horizontalDims.xSpan.getHeight();
                next.y = lastPoint.y - geometry.horizontalDims.ySpan.scale(0.75f);
            }
        }
        return true;
    }

    private int rotationFor(DominoNode node) {
        // Doubles on sides 0 and 2 keep rotation 0, and other tiles there get 90 or -90. Tiles on
        // sides 1 and 3 get 0 or 180. In each case the choice depends on which face matches the
        // open value.
        return isHorizontalSide() ? node.isDouble() ? defaultRotation(node) : rotationForVertical(node) : rotationForEnd(node);
    }

    int defaultRotation(DominoNode node) {
        return 0;
    }

    int rotationForVertical(DominoNode node) {
        // On side 2 with open 5, a tile with top 5 gives -90 and one with top 2 and pips 5 gives
        // 90.
        final boolean reflect = isSideTwo() ? (node.getTop() != lastSide) : node.getPips() != lastSide;
        return reflect ? 90 : -90;
    }

    private int rotationForEnd(DominoNode node) {
        boolean reflect;
        if (isSideOne()) {
            reflect = node.getPips() != lastSide;
        } else {
            reflect = node.getTop() != lastSide;
        }
        return reflect ? 180 : 0;
    }

    private int getSide() {
        // For example, seat 1 after two turns is on side 3.
        return (seat + placedCount) % 4;
    }

    private boolean isSideZero() {
        return getSide() == 0;
    }

    private boolean isSideTwo() {
        return getSide() == 2;
    }

    private boolean isHorizontalSide() {
        return isSideZero() || isSideTwo();
    }

    private boolean isSideOne() {
        return getSide() == 1;
    }

    private float currentEdge() {
        return edgeValues.get(placedCount);
    }

    private float edgeAt(int offset) {
        return edgeValues.get(offset);
    }

    float edgeOffset(int offset) {
        return offset < 3 ? this.edgeOffsets[getSide()] : edgeAt(offset - 3);
    }

    private boolean isFull() {
        // True when the current line has no recorded edge yet.
        return edgeValues.size() == placedCount;
    }

    /**
     * origin is the chain's first position, at the heights of verticalDims' x and y spans.
     */
    class BoardGeometry {
        final Dimensions horizontalDims;
        final Dimensions verticalDims;
        final Point origin;

        private BoardGeometry(BoardScene.BoardLayout layout) {
            this.horizontalDims = layout.offset;
            this.verticalDims = layout.origin;
            origin = new Point(verticalDims.xSpan.getHeight(), verticalDims.ySpan.getHeight());
        }
    }

    /**
     * Box around a transform: a vertical tile reaches ySpan's height above and below and xSpan's
     * height to each side, and a non-vertical one swaps the two.
     */
    class EdgeBounds {
        private final float left;
        private final float right;
        final float bottom;
        final float top;

        EdgeBounds(Transform nextPoint) {
            if (nextPoint.isVertical()) {
                this.top = nextPoint.y - geometry.horizontalDims.ySpan.getHeight();
                this.bottom = nextPoint.y + geometry.horizontalDims.ySpan.getHeight();
                this.left = nextPoint.x - geometry.horizontalDims.xSpan.getHeight();
                this.right = nextPoint.x + geometry.horizontalDims.xSpan.getHeight();
            } else {
                this.top = nextPoint.y - geometry.horizontalDims.xSpan.getHeight();
                this.bottom = nextPoint.y + geometry.horizontalDims.xSpan.getHeight();
                this.left = nextPoint.x - geometry.horizontalDims.ySpan.getHeight();
                this.right = nextPoint.x + geometry.horizontalDims.ySpan.getHeight();
            }
        }
    }
}
