/*
 * Contract for a table domino: its values, its view, its placement, its free and placed state, its
 * face toggles and reset.
 */
package com.quavevan.app.domino.graphic;

import app.domino.tiles.DominoInfo;
import com.quavevan.app.view.custom.VisibilityView;
import placement.Placeable;

public interface DominoNode extends DominoInfo, VisibilityView, Placeable
{
	boolean isFree();

	boolean isPlaced();

	void hideFront();

	void hideBack();

	void reset();
}
