/*
 * Holds a single lazily created set of tile measurements in pixels: the screen density, a shared
 * outline paint and the tile dimensions. The density comes from the context of the first
 * getInstance call and stays fixed after that.
 */
package com.quavevan.app.domino.graphic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import geometry.Point;
import geometry.Size;

public class DominoMetrics
{
	/**
	 * Built on the first getInstance call; contexts passed later are ignored.
	 */
	private static DominoMetrics instance;

	public final float             density;
	final        Paint             paint;
	final        DominoDimensions dimensions;

	private DominoMetrics(float density)
	{
		this.density = density;
		this.paint = createPaint();
		this.dimensions = createDimensions();
	}

	private Paint createPaint()
	{
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.parseColor("#333333"));
		// The shadow has a 3 dp blur radius and a 2 dp offset right and down; at density 2 that is
		// 6 px and 4 px.
		p.setShadowLayer(3f * density, 2f * density, 2f * density, 0xFF000000);
		return p;
	}

	private DominoDimensions createDimensions()
	{
		return new DominoDimensions(density);
	}

	public static DominoMetrics getInstance(Context context)
	{
		if (instance == null)
		{
			float density = context.getResources().getDisplayMetrics().density;
			instance = new DominoMetrics(density);
		}
		return instance;
	}

	static class DominoDimensions
	{
		final Size  size;
		final Point margin;
		final Size  face;
		final Size  half;

		DominoDimensions(float density)
		{
			// Values are in dp times density. A 32 by 62 face sits 5 from the left and top of a 40
			// by 75 tile, and each half is half the face height, 31.
			this.size   = new Size(40  * density, 75  * density);
			this.margin = new Point(5  * density, 5   * density);
			this.face   = new Size(32  * density, 62  * density);
			this.half   = new Size(32  * density, 31  * density);
		}
	}
}
