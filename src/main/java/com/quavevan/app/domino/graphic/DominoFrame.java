/*
 * A face-down tile with no values: a FrameLayout sized from DominoMetrics that holds an outline
 * and a back image. A click on the back image reports this frame's id to the board as a pile
 * click. The pivot sits at the face centre, so rotations turn the tile about its face rather than
 * about the frame.
 */
package com.quavevan.app.domino.graphic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.view.custom.VisibilityView;
import com.quavevan.app.view.custom.ViewWrapper;
import com.quavevan.app.view.game.board.BoardCallback;

public class DominoFrame extends ViewWrapper implements VisibilityView
{
	private final int         dominoId;
	private View outline;
	private View backImage;
	private final BoardCallback board;

	public DominoFrame(int id, final BoardCallback board)
	{
		// The FrameLayout is passed to the wrapper first, because buildViews reads it back through
		// getView.
		super(new FrameLayout(board.getActivity()));
		this.dominoId = id;
		this.board    = board;

		buildViews();

		// Only the back image listens, so taps on the margin around the face are not reported.
		backImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				board.onPileClick(dominoId);
			}
		});
	}

	private void buildViews()
	{
		DominoMetrics tableMetrics = DominoMetrics.getInstance(board.getActivity());
		FrameLayout layout         = (FrameLayout) getView();
		// One params object sizes both the frame and the outline; at density 2 both are 80 by 150
		// px.
		ViewGroup.LayoutParams layoutParams =
						new ViewGroup.LayoutParams(Math.round(tableMetrics.dimensions.size.width),
										Math.round(tableMetrics.dimensions.size.height));
		layout.setLayoutParams(layoutParams);
		outline = new DominoOutlineView(tableMetrics, board.getActivity());
		outline.setLayoutParams(layoutParams);
		layout.addView(outline);
		// Added after the outline, so the back image draws over it.
		backImage = DominoImages.addFaceImage(board.getActivity(), layout, R.drawable.dom_back);

		// Pivot at the centre of the face
		layout.setPivotX(tableMetrics.dimensions.margin.x + tableMetrics.dimensions.face.width / 2f);
		// At density 2 the X pivot above is 10 + 32 = 42 px and this Y pivot is 10 + 62 = 72 px,
		// the face centre rather than the frame centre (40, 75).
		layout.setPivotY(tableMetrics.dimensions.margin.y + tableMetrics.dimensions.face.height / 2f);
	}

	@Override
	public String toString()
	{
		return "Anonymous Domino ID: " + dominoId;
	}
}
