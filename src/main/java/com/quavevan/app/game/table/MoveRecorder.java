/*
 * Serves as both the move history and the dominoes container of a SummarySeat. Tiles are drawn in
 * a DominoRowLayout, and a running count of added tiles goes to the seat through
 * onMoveCountChanged. Setting tiles expands the seat and clearing collapses it.
 */
package com.quavevan.app.game.table;

import android.view.View;

import com.quavevan.app.domino.graphic.DominoGraphics.LargeDomino;
import com.quavevan.app.domino.graphic.DominoTile;
import com.quavevan.app.fragment.gameTable.DominoesContainer;
import com.quavevan.app.fragment.gameTable.PlayerComponent;

import java.util.List;

public class MoveRecorder extends MoveHistory implements DominoesContainer {

    /**
     * Goes up one on each addItem and down one on each removeItem, and is set to zero on clear.
     */
    private int selectedCount;

    private final DominoRowLayout chartView;

    private final SummarySeat seat;

    MoveRecorder(View containerLayout, float scale, PlayerComponent tableContext, SummarySeat seat) {
        super(tableContext);

        this.chartView = new DominoRowLayout(containerLayout, scale);
        this.seat = seat;
        this.selectedCount = 0;
    }

    @Override
    public void setItems(List<DominoTile> items) {
        chartView.setTiles(items);
        seat.expandIfCollapsed();
    }

    @Override
    public void clear() {
        chartView.reset();
        seat.collapseIfExpanded();
        this.selectedCount = 0;
        seat.onMoveCountChanged(0);
    }

    @Override
    public int removeItem(LargeDomino largeDomino) {
        selectedCount--;
        seat.onMoveCountChanged(selectedCount);
        // Always takes the last tile in the row, whatever domino is passed.
        return chartView.removeLastTile();
    }

    @Override
    public void addItem(LargeDomino largeDomino) {
        // The given domino is not drawn; one back tile is appended instead.
        chartView.addBackTile();
        selectedCount++;
        seat.onMoveCountChanged(selectedCount);
    }
}
