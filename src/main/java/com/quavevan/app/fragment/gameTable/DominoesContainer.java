/*
 * Contract for a view that holds domino graphics; removeItem reports where the removed item sat.
 */
package com.quavevan.app.fragment.gameTable;

import com.quavevan.app.domino.graphic.DominoGraphics;
import com.quavevan.app.domino.graphic.DominoTile;

import java.util.List;

public interface DominoesContainer {
    void addItem(DominoGraphics.LargeDomino imageView);

    int removeItem(DominoGraphics.LargeDomino imageView);

    void setItems(List<DominoTile> itemList);

    void clear();
}
