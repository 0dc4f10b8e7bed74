package com.quavevan.app.domino.graphic;

import app.domino.tiles.DominoInfo;
import com.quavevan.app.view.custom.VisibilityView;
import geometry.Positionable;

/**
 * A table domino: tile values, visibility and position, plus free and placed state.
 */
public interface DominoNode extends DominoInfo, VisibilityView, Positionable
{
	boolean isFree();

	boolean isPlaced();

	void hideFront();

	void hideBack();

	void reset();
}
