package com.quavevan.app.domino.graphic;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stacks ImageViews in a FrameLayout and positions each one by its top-left margins.
 */
class DominoImages
{
	/**
	 * The image is face-sized and inset by the margin, so it covers exactly the area the outline
	 * draws. The view is returned so callers can change its visibility.
	 */
	static View addFaceImage(Context context, FrameLayout container, int resourceId)
	{
		DominoMetrics metrics = DominoMetrics.getInstance(context);
		DominoMetrics.DominoDimensions dims = metrics.dimensions;

		return addImage(context,
						container,
						resourceId,
						dims.face.width, dims.face.height,
						dims.margin.x, dims.margin.y);

	}

	/**
	 * Adds an image to the given container.
	 *
	 * @param context    Activity context.
	 * @param container  FrameLayout to add to.
	 * @param resourceId Image resource id.
	 * @param width      Width of the image.
	 * @param height     Height of the image.
	 * @param offsetX    Horizontal offset from container top-left.
	 * @param offsetY    Vertical offset from container top-left.
	 * @return The created ImageView.
	 */
	static View addImage(Context context,
	                     FrameLayout container,
	                     int resourceId,
	                     float width,
	                     float height,
	                     float offsetX,
	                     float offsetY)
	{
		ImageView iv = new ImageView(context);
		FrameLayout.LayoutParams params =
						new FrameLayout.LayoutParams(
										Math.round(width),
										Math.round(height));
		// Floats are rounded to whole pixels. Only the left and top margins are set, so the
		// offsets are measured from the container's top-left.
		params.setMargins(Math.round(offsetX), Math.round(offsetY), 0, 0);
		iv.setLayoutParams(params);
		iv.setImageResource(resourceId);
		container.addView(iv);
		return iv;
	}
}
