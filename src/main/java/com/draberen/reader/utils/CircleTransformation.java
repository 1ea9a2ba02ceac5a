package com.draberen.reader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Draws the bitmap as a circle whose diameter is min(outWidth, outHeight).
 */
public class CircleTransformation extends BitmapTransformation {

    public CircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool bitmapPool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(bitmapPool, toTransform, outWidth, outHeight);
    }

    private static Bitmap circleCrop(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null) {
            return null;
        }

        final int sourceWidth = source.getWidth();
        final int sourceHeight = source.getHeight();
        // take the largest possible square in the middle of the view
        final int size = Math.min(sourceWidth, sourceHeight);
        // resize based on the smallest of the incoming sizes.
        final int minSize = Math.min(outWidth, outHeight);

        // First crop the source.
        Bitmap image;
        // Source 300x200 with out 200x200: size 200 equals minSize, so the centered square
        // starting at x = 50, y = 0 is cropped.
        if (size == minSize) {
            image = Bitmap.createBitmap(source, (sourceWidth - size) / 2, (sourceHeight - size) / 2, size, size);
        } else {
            // When the sizes differ, the centered square is cropped first and then scaled to a
            // minSize square.
            image = Bitmap.createScaledBitmap(Bitmap.createBitmap(source, (sourceWidth - size) / 2,
                    (sourceHeight - size) / 2, size, size), minSize, minSize, false /*filter*/);
        }

        // A pooled bitmap is reused when the pool has one; otherwise a new one is allocated.
        Bitmap bitmap = pool.get(minSize, minSize, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888);
        }

        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        final BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        final float radius = minSize / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        return bitmap;
    }

    @Override
    public String getId() {
        // Every instance shares one cache key. It names the centre crop, so stretched results
        // cached by older builds are not reused.
        return getClass().getName() + ".centerCrop";
    }
}
