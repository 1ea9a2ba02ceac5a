/*
 * A Glide transformation that draws the source into a same-sized ARGB_8888 bitmap clipped to a
 * rounded rectangle. The constructor argument is multiplied by the system display density, so 8
 * becomes 24 on a screen with density 3.0. getId puts the rounded radius into the cache key, so
 * transformations with different radii are cached separately.
 */
package com.draberen.reader.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Per instance, so each transformation keeps the radius it was constructed with.
     */
    private float radius = 0f;

    public RoundedCornersTransformation(Context context, int px) {
        super(context);
        // The density comes from the system resources, not from the passed context.
        radius = px * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool bitmapPool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the output always has the source's own size.
        return roundCorners(bitmapPool, toTransform);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        // The shader maps the source pixel for pixel, because the target has the same size; CLAMP
        // only matters at the edges.
        final BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        final RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        // A radius of 24.0 gives the class name followed by "24"; because of rounding, radii of
        // 24.0 and 24.4 share a cache entry.
        return getClass().getName() + Math.round(radius);
    }
}
