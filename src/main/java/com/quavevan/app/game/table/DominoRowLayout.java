/*
 * Renders a LinearLayout row of domino tiles, each inside its own FrameLayout sized from a scale
 * factor. The row's orientation, read once at construction, decides whether frames are wide or
 * tall and whether tile faces are rotated. Face tiles come in through setTiles and face-down backs
 * through addBackTile. Every frame is recorded in the tiles list, so clearTiles, reset and
 * removeLastTile can detach them from the row from last to first.
 */
package com.quavevan.app.game.table;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.domino.graphic.DominoTile;
import com.quavevan.app.view.custom.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for Domino tiles row
 */
@SuppressWarnings("ConstantConditions")
public class DominoRowLayout {
    /**
     * Holds the frames of the row's tiles, backs and faces, so setTiles and reset take them all
     * off the row.
     */
    private final List<View> tiles;
    private final boolean horizontal;
    private final LinearLayout row;
    private final float scale;

    DominoRowLayout(View row, float scale) {
        this.row = (LinearLayout) row;
        // Orientation is captured only here, so changing the row's orientation later does not
        // change how existing or new frames are laid out.
        horizontal = this.row.getOrientation() == LinearLayout.HORIZONTAL;
        this.scale = scale;
        tiles = new ArrayList<>();
    }

    /**
     * Reparents the tile's view into a fresh frame, then offsets it by fixed amounts times scale:
     * horizontal rows use (-6, -6) and vertical rows use (9, -21) after the 90-degree turn, so at
     * scale 2 a vertical tile sits at x=18, y=-42.
     */
    private void addTile(DominoTile dominoTile) {
        FrameLayout frameLayout = newTileFrame();
        dominoTile.hideBack();
        View tileView = dominoTile.getView();
        ViewWrapper.removeFromParent(tileView);
        frameLayout.addView(tileView);  // Remove from previous parent and reattach
        float shiftY, shiftX;
        if (horizontal) {
            tileView.setRotation(0f);
            shiftX = -6f;
            shiftY = -6f;
        } else {
            tileView.setRotation(90f);           // Vertical rows show the tile rotated
            shiftX = 9f;
            shiftY = -21f;
        }
        tileView.setX(shiftX * scale);
        tileView.setY(shiftY * scale);          // Fix domino tile positioning
        row.addView(frameLayout);
        tiles.add(frameLayout);
    }

    private FrameLayout newTileFrame() {
        FrameLayout frameLayout = new FrameLayout(row.getContext());
        // Frames are 30 by 60 before scaling, with the sides swapped for vertical rows. At scale
        // 1.5 a vertical frame is 90 wide by 45 tall, and the margin of round(4.5)=5 goes on top;
        // horizontal rows put the margin on the left instead.
        int tileW = Math.round(30 * scale);
        int tileH = Math.round(60 * scale);
        int tileTopMarginDp = 3;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                horizontal ? tileW : tileH, horizontal ? tileH : tileW);
        int tileTopMargin = Math.round(tileTopMarginDp * scale);
        frameParams.setMargins(horizontal ? tileTopMargin : 0, horizontal ? 0 : tileTopMargin, 0, 0);
        frameLayout.setLayoutParams(frameParams);
        return frameLayout;
    }

    private void clearTiles() {
        while (tiles.size() > 0) {  // Clear all old tiles
            removeLastTile();
        }
    }

    void addBackTile() {
        FrameLayout frameLayout = newTileFrame();
        frameLayout.setBackgroundResource(horizontal ? R.drawable.dom_back : R.drawable.dom_back_rotated);
        row.addView(frameLayout);
        tiles.add(frameLayout);
    }

    void reset() {
        // Tracked tiles go first, then removeAllViews drops whatever else is on the row.
        clearTiles();
        row.removeAllViews();
    }

    @SuppressWarnings("UnusedReturnValue")
    int removeLastTile() {
        // Expects at least one tracked frame: on an empty list the index is -1 and tiles.get
        // throws. The returned index equals the list size after removal.
        int index = tiles.size() - 1;
        View view = tiles.get(index);
        row.removeView(view);
        tiles.remove(index);
        return index;
    }

    void setTiles(List<DominoTile> tiles) {
        clearTiles();
        for (DominoTile tile : tiles) {
             addTile(tile);
        }
    }
}
