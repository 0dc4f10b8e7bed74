/*
 * A domino that is also an on-screen node: it keeps the tile's values from Domino and leaves the
 * view and the face toggles to subclasses. Visibility, enabled state, z-order, animation cancel
 * and pose all act on whatever getView returns. Two flags carry table state: a listener, whose
 * absence means the tile is free, and a placed flag. reset rebuilds the views with the outline
 * hidden, clearSelection makes the tile free and unplaced, and disable marks it placed and stops
 * touches.
 */
package com.quavevan.app.domino.graphic;

import android.view.View;

import app.domino.tiles.Domino;
import com.quavevan.app.game.table.TableListener;
import graphics.Transform;
import placement.Placeable;

public abstract class AbstractDominoGraphic extends Domino implements DominoNode, Placeable
{
	/**
	 * isFree is true only while this is null; setListener fills it, and reset and clearSelection
	 * clear it.
	 */
	private TableListener listener = null;
	private       boolean placed   = false;

	AbstractDominoGraphic(int top, int bottom, int id)
	{
		super(top, bottom, id);
	}

	abstract void buildViews();

	@Override
	public void hide()
	{
		getView().setVisibility(View.INVISIBLE);
	}

	@Override
	public void show()
	{
		getView().setVisibility(View.VISIBLE);
	}

	@Override
	public int getId()
	{
		return id;
	}

	@Override
	public Transform getPose()
	{
		View view = this.getView();
		// The view's x and y include any translation, so the pose follows the view as it is now
		// drawn, with rotation in degrees.
		return new Transform(view.getX(), view.getY(), view.getRotation());
	}

	@Override
	public void reset()
	{
		clearState();
		// After reset the tile is placed and free; hideFront runs after buildViews so it acts on
		// the rebuilt views.
		placed = true;
		listener = null;
		buildViews();
		hideFront();
	}

	private void clearState()
	{

	}

	@Override
	public boolean isDouble()
	{
		return super.isDouble;
	}

	@Override
	public boolean isFree()
	{
		return listener == null;
	}

	@Override
	public int getPips()
	{
		return super.bottom;
	}

	@Override
	public boolean isPlaced()
	{
		return placed;
	}

	@Override
	public int getTop()
	{
		return super.top;
	}

	// ---------------------------------------------------------------------- //

	public void setListener(TableListener listener)
	{
		this.listener = listener;
	}

	public void clearSelection()
	{
		// Unlike reset, this leaves the views alone and makes isPlaced false until disable or
		// reset runs again.
		listener = null;
		placed = false;
		clearState();
	}

	@Override
	public abstract void hideFront();

	@Override
	public abstract View getView();

	public abstract void showBack();

	public abstract void showFront();

	/** Face up: the back goes and the outline shows. Visibility is left as it is. */
	public void showFace()
	{
		hideBack();
		showFront();
	}

	public void enable()
	{
		getView().setEnabled(true);
	}

	/** Once posed on the board the tile counts as placed, so a touch on it is ignored. */
	public void disable()
	{
		placed = true;
		getView().setEnabled(false);
	}

	public void bringToFront()
	{
		getView().bringToFront();
	}

	public void cancelAnimation()
	{
		getView().animate().cancel();
	}

	public void update()
	{
	}
}
