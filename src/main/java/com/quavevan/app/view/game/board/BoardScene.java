/*
 * Groups the board's geometry and configuration. BoardLayout turns a scale into tile offsets and
 * margins alongside the board origin, size and ratio. BoardConfig derives the game rules from the
 * screen and the layout, and BoardScene keeps the layout and offscreen flag that the placement
 * drivers read.
 */
package com.quavevan.app.view.game.board;

import com.quavevan.app.domino.graphic.DominoGraphics.SmallDomino;

import app.util.ScreenInfo;
import core.GameRules;
import geometry.Dimensions;
import geometry.Point;
import geometry.Size;

public class BoardScene {

    public static class BoardLayout {

        final boolean isSmall;
        /**
         * DominoPlacer treats these two values as the board's width and height, and centres the
         * first tile at their halves.
         */
        final Dimensions origin;
        public final Point size;
        final Point margin;
        final Dimensions offset;
        final float ratio;

        public BoardLayout(final float left, final float top, final float width,
                           final float height, final float scale,
                           final float ratio) {
            this.origin = new Dimensions(left, top);
            this.size = new Point(width, height);
            // Exact float comparison: only a scale equal to SmallDomino.scale marks the layout
            // small.
            this.isSmall = scale == SmallDomino.scale;
            // The offsets are a tile's short and long sides: at scale 1 they are 30 by 60, with a
            // margin of 6, and DominoPlacer steps by them.
            this.offset = new Dimensions(30 * scale, 60 * scale);
            this.margin = new Point(6 * scale, 6 * scale);
            this.ratio = ratio;
        }
    }

    public static class BoardSizes {
        public static final Size TILE_SIZE
                = new Size(101, 80);
        public static final Size LARGE_SIZE
                = new Size(688, 564);
        public static final Size MEDIUM_SIZE
                = new Size(450, 390);
        /**
         * This is MEDIUM_SIZE shrunk by the small-domino scale.
         */
        public static final Size SCALED_SIZE
                = new Size(450 * SmallDomino.scale,
                SmallDomino.scale * 390);
    }

    // ================================================================
    //                          Configuration
    //
    //   Configuration of the board view
    //
    // ================================================================
    public static class BoardConfig {

        public final ScreenInfo settings;
        public final GameRules rules;
        public final boolean isBreaker;
        public final BoardLayout layout;

        /**
         * The rules follow the screen: hands sit at fixed spots only on the wide (688) boards, and
         * the slot layout takes the small-domino scale on small layouts.
         */
        public BoardConfig(final ScreenInfo settings,
                           final boolean isBreaker,
                           final BoardLayout boardLayout) {
            this.settings = settings;
            this.rules = new GameRules(settings.isWide, boardLayout.isSmall ? SmallDomino.scale : 1);
            this.isBreaker = isBreaker;
            this.layout = boardLayout;
        }
    }

    /**
     * When true, AbstractPlacementDriver skips snapping a played tile to its hand position before
     * the flight.
     */
    final boolean useOffscreenTileSet;
    final BoardLayout layout;

    BoardScene(final BoardConfig config) {
        this.useOffscreenTileSet = config.rules.offscreenTiles;
        this.layout = config.layout;
    }
}
