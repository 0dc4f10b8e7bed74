/*
 * A full tile view: a FrameLayout stacking an outline, a base face, pip images for the top and
 * bottom halves, and a back image on top. A touch listener on the layout waits for the finger to
 * lift. It then reports to the board the top value if the lift was in the upper half of the face
 * and the bottom value otherwise, along with touchTarget. Face-up and face-down are shown by
 * toggling the outline and the back image.
 */
package com.quavevan.app.domino.graphic;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.view.custom.VisibilityView;
import com.quavevan.app.view.game.board.BoardCallback;
import app.util.LogUtil;

public class DominoTile extends AbstractDominoGraphic implements VisibilityView, View.OnTouchListener
{
	private FrameLayout layout;
	private View        outlineView;
	private View        backView;
	private final BoardCallback board;
	/** What a touch reports to the board: this tile, or the scaled wrapper around it. */
	DominoNode touchTarget = this;

	public DominoTile(int top, int bottom, int id, final BoardCallback board)
	{
		super(top, bottom, id);
		this.board = board;
		layout = new FrameLayout(board.getActivity());

		// Views are built before the touch listener is attached, so the layout already has its
		// children.
		setUpViews();

		layout.setOnTouchListener(this);
	}

	@Override
	void buildViews()
	{
	}

	private void addPips(int pips, boolean lowerHalf)
	{
		DominoMetrics tableMetrics = DominoMetrics.getInstance(board.getActivity());
		// A value of zero adds no image, so that half shows only the base face.
		if (pips > 0)
		{
			// The lower half is shifted down by one half height; at density 2 its top edge is 10 +
			// 62 = 72 px.
			DominoImages.addImage(board.getActivity(),
							layout,
							getFaceDrawable(pips),
							tableMetrics.dimensions.half.width,
							tableMetrics.dimensions.half.height,
							tableMetrics.dimensions.margin.x,
							tableMetrics.dimensions.margin.y + (lowerHalf ? tableMetrics.dimensions.half.height : 0));
		}
	}

	private void setUpViews()
	{
		Context context = board.getActivity();
		DominoMetrics tableMetrics = DominoMetrics.getInstance(context);
		ViewGroup.LayoutParams params =
						new ViewGroup.LayoutParams(Math.round(tableMetrics.dimensions.size.width), Math.round(tableMetrics.dimensions.size.height));
		layout.setLayoutParams(params);
		outlineView = new DominoOutlineView(tableMetrics, context);
		outlineView.setLayoutParams(params);
		layout.addView(outlineView);
		// Child order sets the drawing order: outline, base, top pips, bottom pips, then the back,
		// which covers the whole face while visible.
		DominoImages.addFaceImage(context, layout, R.drawable.dom_base);

		addPips(top, false);
		addPips(bottom, true);

		backView = DominoImages.addFaceImage(context, layout, R.drawable.dom_back);

		// Pivot at the centre of the face
		layout.setPivotX(tableMetrics.dimensions.margin.x + tableMetrics.dimensions.face.width / 2f);
		layout.setPivotY(tableMetrics.dimensions.margin.y + tableMetrics.dimensions.face.height / 2f);
	}

	@Override
	public void hideBack()
	{
		backView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void hideFront()
	{
		outlineView.setVisibility(View.INVISIBLE);
	}

	@Override
	public View getView()
	{
		return layout;
	}

	@Override
	public boolean onTouch(View draggedView, MotionEvent event)
	{

		final float y = event.getY();
		DominoMetrics tableMetrics = DominoMetrics.getInstance(board.getActivity());
		// The split is the face centre, not the tile centre; at density 2 it is 10 + 62 = 72 px.
		float yBound = tableMetrics.dimensions.margin.y + tableMetrics.dimensions.face.height / 2;

		switch (event.getActionMasked())
		{

			// Only the lift is acted on; returning true for every event keeps the down event
			// consumed, so later events of the gesture still arrive.
			case MotionEvent.ACTION_UP:
				// Upper half selects the top value, lower half the bottom value
				int value = y < yBound ? top : bottom;
				LogUtil.debug("DominoGraphic" + DominoTile.this + " Domino Touched at Y: " + event.getY() + " VALUE: " + value);
				// For a 3 over 5 tile at density 2, a lift at y 40 reports 3 and one at y 100
				// reports 5; a y outside the view still falls on one side.
				board.onDominoClick(touchTarget, value);
				break;
		}
		return true;
	}

	@Override
	public void showBack()
	{
		backView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showFront()
	{
		this.outlineView.setVisibility(View.VISIBLE);
	}

	@Override
	public DominoTile clone()
	{
		// The copy builds fresh views and reports touches as itself; no wrapper target, listener
		// or placed flag carries over.
		return new DominoTile(top, bottom, id, board);
	}
	/**
	 * Values 1 to 6 map to pip drawables, and any other value gives -1; addPips calls this only
	 * for values above zero.
	 */
	private int getFaceDrawable(int val)
	{
		switch (val)
		{
			case 0:
				return -1;
			case 1:
				return R.drawable.dom_face_1;
			case 2:
				return R.drawable.dom_face_2;
			case 3:
				return R.drawable.dom_face_3;
			case 4:
				return R.drawable.dom_face_4;
			case 5:
				return R.drawable.dom_face_5;
			case 6:
				return R.drawable.dom_face_6;
		}

		return -1;
	}
}
