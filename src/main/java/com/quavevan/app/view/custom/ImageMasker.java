/*
 * Builds a new ARGB_8888 bitmap the size of original, draws original into it, then draws mask at
 * offset in DST_IN mode to cut the image to the mask's alpha, and shows the result in imageView.
 */
package com.quavevan.app.view.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

import geometry.Point;

public class ImageMasker {
    public static void applyMask(Bitmap original, Bitmap mask, Point offset, ImageView imageView) {
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(result);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        canvas.drawBitmap(original, 0, 0, paint);
        // DST_IN keeps the existing pixels inside the mask's rectangle only as opaque as the mask
        // is there.
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint.setXfermode(mode);
        canvas.drawBitmap(mask, offset.x, offset.y, paint);
        paint.setXfermode(null);
        imageView.setImageBitmap(result);
    }
}
