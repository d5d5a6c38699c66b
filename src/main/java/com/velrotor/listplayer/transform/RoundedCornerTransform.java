/*
 * A Glide bitmap transformation that center-crops an image to the target size and then masks it to
 * a rounded rectangle. Any corner whose flag is false is painted square again. The radius is given
 * in dp and converted to pixels with the system display density. equals, hashCode and the disk
 * cache key all depend only on a constant built from the class name, so Glide treats any two
 * instances as the same transformation.
 */
package com.velrotor.listplayer.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * A Transformation that uses {@link TransformationUtils#centerCrop(BitmapPool, Bitmap, int, int)}
 * to transform the central inner region of an image of the given width and height into the given
 * dimensions and then applies a rounded rectangle mask of the radius configured in the
 * constructor.
 */
public class RoundedCornerTransform extends BitmapTransformation {

    /**
     * The class name with "1" appended; its bytes feed the disk cache key.
     */
    public static final String CACHE_ID = RoundedCornerTransform.class.getName() + 1;
    public static final byte[] CACHE_ID_BYTES = CACHE_ID.getBytes(CHARSET);

    /**
     * The corner radius in pixels, already scaled by density.
     */
    public float radius = 0f;

    /**
     * Public flags, all true by default, that may be changed after construction to keep individual
     * corners square.
     */
    public boolean roundTopLeft = true;
    public boolean roundTopRight = true;
    public boolean roundBottomRight = true;
    public boolean roundBottomLeft = true;

    /**
     * The radius is in dp; 8 on a display with density 2.0 gives 16 pixels.
     */
    public RoundedCornerTransform(int radius) {
        super();
        float scale = Resources.getSystem().getDisplayMetrics().density;
        this.radius = scale * radius;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap toReuse = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        if (toReuse == null) {
            return null;
        }

        // Reuses a pooled ARGB_8888 bitmap of the cropped size when one exists, and allocates a
        // new one otherwise.
        Bitmap transformed = pool.get(toReuse.getWidth(), toReuse.getHeight(), Bitmap.Config.ARGB_8888);
        if (transformed == null) {
            transformed = Bitmap.createBitmap(toReuse.getWidth(), toReuse.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(transformed);
        Paint paint = new Paint();
        // The clamped shader maps the cropped pixels to the same canvas coordinates, so any shape
        // drawn with this paint copies the matching part of the image.
        BitmapShader shader = new BitmapShader(toReuse, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, toReuse.getWidth(), toReuse.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // Redrawing a radius-sized square over the corner with the same shader restores the image
        // pixels cut by the rounded mask; a 16 px radius repaints a 16 by 16 corner.
        if (!this.roundTopLeft) {
            canvas.drawRect(0, 0, this.radius, this.radius, paint);
        }

        if (!this.roundTopRight) {
            canvas.drawRect(canvas.getWidth() - this.radius, 0, canvas.getWidth(), this.radius, paint);
        }

        if (!this.roundBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - this.radius, this.radius, canvas.getHeight(), paint);
        }

        if (!this.roundBottomRight) {
            canvas.drawRect(canvas.getWidth() - this.radius, canvas.getHeight() - this.radius, canvas.getWidth(), canvas.getHeight(), paint);
        }
        return transformed;
    }

    /**
     * Any RoundedCornerTransform equals any other, whatever its radius or corner flags.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerTransform;
    }

    @Override
    public int hashCode() {
        return CACHE_ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(CACHE_ID_BYTES);
    }
}
