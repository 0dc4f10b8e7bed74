/*
 * Draws the tile outline as a rounded rectangle with the face's size and offset, filled with the
 * shared metrics paint and its drop shadow. The view uses a software layer so that the paint's
 * shadow layer is rendered around the shape.
 */
package com.quavevan.app.domino.graphic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

class DominoOutlineView extends View
{

	private final DominoMetrics metrics;
	private final Paint           paint;

	DominoOutlineView(DominoMetrics m, Context context)
	{
		super(context);
		this.metrics = m;
		this.paint = metrics.paint;
		setLayerType(LAYER_TYPE_SOFTWARE, this.paint);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// These repeat the face size and margin from DominoMetrics with a 6 dp corner radius; at
		// density 2 the shape spans 10 to 74 px across and 10 to 134 px down, with 12 px corners.
		int width = Math.round(32 * metrics.density);
		int height = Math.round(62 * metrics.density);
		int radius = Math.round(6 * metrics.density);
		int margin = Math.round(5 * metrics.density);

		Path path = new Path();
		float left = margin;
		float top = margin;
		path.moveTo(left + radius, top + 0);
		path.lineTo(left + width - radius, top);
		// Each quadTo uses the square corner as its control point, which rounds that corner over
		// one radius.
		path.quadTo(left + width, top, left + width, top + radius);
		path.lineTo(left + width, top + height - radius);
		path.quadTo(left + width, top + height, left + width - radius, top + height);
		path.lineTo(left + radius, top + height);
		path.quadTo(left, top + height, left, top + height - radius);
		path.lineTo(left, top + radius);
		path.quadTo(left, top, left + radius, top);
		path.close();

		canvas.drawPath(path, paint);
	}
}
