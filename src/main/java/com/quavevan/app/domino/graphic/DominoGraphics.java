/*
 * Builds scaled variants of the tile views. createScaledLayout puts a view into a new FrameLayout
 * sized to the view's layout size times the scale factor. It scales the inner view from its
 * top-left corner and places the wrapper's pivot at the scaled face centre. ScaledDominoBase wraps
 * a DominoTile in this way and forwards face calls to it, with SmallDomino at 0.8 and LargeDomino
 * at 1.45. ScaledDominoFrame wraps a face-down DominoFrame at 0.8.
 */
package com.quavevan.app.domino.graphic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavevan.app.view.custom.VisibilityView;
import com.quavevan.app.view.custom.ViewWrapper;
import com.quavevan.app.view.game.board.BoardCallback;

public class DominoGraphics
{
	/**
	 * The view must already have layout params, and it must have no parent, because addView
	 * rejects a child that already has one.
	 */
	private static FrameLayout createScaledLayout(VisibilityView domino, float scale, BoardCallback board)
	{
		FrameLayout wrapper = new FrameLayout(board.getActivity());
		View view = domino.getView();

		// Set wrapper size to scaled bounds
		ViewGroup.LayoutParams baseParams = view.getLayoutParams();
		// At density 2 a base of 80 by 150 px with scale 0.8 gives a wrapper of 64 by 120 px.
		ViewGroup.LayoutParams wrapperParams =
						new ViewGroup.LayoutParams(
										Math.round(baseParams.width * scale),
										Math.round(baseParams.height * scale));
		wrapper.setLayoutParams(wrapperParams);
		wrapper.addView(view);
		// Scaling from the top-left corner keeps the scaled view aligned with the wrapper's
		// resized bounds; a centre pivot would shift it off them.
		view.setPivotX(0f);
		view.setPivotY(0f);
		view.setScaleX(scale);
		view.setScaleY(scale);

		// Pivot at the centre of the scaled face
		DominoMetrics metrics = DominoMetrics.getInstance(board.getActivity());
		DominoMetrics.DominoDimensions dims = metrics.dimensions;
		float faceCenterX = dims.margin.x + dims.face.width / 2f;
		float faceCenterY = dims.margin.y + dims.face.height / 2f;
		// At density 2 and scale 0.8 the face centre (42, 72) becomes a pivot of (33.6, 57.6).
		wrapper.setPivotX(faceCenterX * scale);
		wrapper.setPivotY(faceCenterY * scale);

		return wrapper;
	}



	public static class SmallDomino extends ScaledDominoBase
	{
		/**
		 * It is read when each tile is built, so changing it affects only tiles made afterwards.
		 */
		public static float scale = 0.8f;
		public SmallDomino(int top, int bottom, int id, BoardCallback board)
		{
			super(top, bottom, id, scale, board);
		}
	}

	public static class LargeDomino extends ScaledDominoBase
	{
		private static float scale = 1.45f;

		public LargeDomino(int top, int bottom, int id, BoardCallback board)
		{
			super(top, bottom, id, scale, board);
		}
	}

	/**
	 * Wrapper around a single scaled anonymous domino.
	 */
	public static class ScaledDominoFrame extends ViewWrapper implements VisibilityView
	{

		private static float scale = .8f;

		public ScaledDominoFrame(int id, BoardCallback board)
		{
			super(createScaledLayout(new DominoFrame(id, board), scale, board));
		}
	}

	/**
	 * The view is a scaled wrapper around an inner DominoTile, and face and visibility calls go to
	 * that tile. Touches are handled by the inner tile, which passes this wrapper to the board.
	 */
	private static abstract class ScaledDominoBase extends AbstractDominoGraphic
	{

		private final FrameLayout layout;
		private final DominoTile domino;

		@Override
		public void hideBack()
		{
			domino.hideBack();
		}

		@Override
		public void hideFront()
		{
			domino.hideFront();
		}

		@Override
		public View getView()
		{
			// The wrapper is returned, not the inner tile's layout, so show, hide, enable and
			// getPose from the base class act on the scaled wrapper.
			return layout;
		}

		// DELEGATION --------------------------------------------------------------
		@Override
		public void showBack()
		{
			domino.showBack();
		}

		@Override
		void buildViews()
		{
			domino.buildViews();
		}

		@Override
		public void showFront()
		{
			domino.showFront();
		}

		private ScaledDominoBase(int top, int bottom, int id, float scale, BoardCallback board)
		{
			super(top, bottom, id);
			domino = new DominoTile(top, bottom, id, board);
			// Without this the board would receive the inner tile, whose view is the unscaled
			// layout inside the wrapper.
			domino.touchTarget = this;
			// The inner tile has already built its views, and its layout now gets the wrapper as
			// its parent.
			layout = createScaledLayout(domino, scale, board);
		}

	}

}
