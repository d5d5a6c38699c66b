package com.velrotor.amapuni.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Converts images between base64 strings and bitmaps, and scales and rounds bitmaps.
 */
public class ConvertUtil {

    /**
     * Takes plain base64 or a data URL ("data:image/png;base64,..."); returns null for null or
     * data that is no image.
     */
    public static Bitmap convertToBitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        // Without a comma, indexOf gives -1 and the whole string is decoded. Bad base64 makes
        // Base64.decode throw IllegalArgumentException. Base64 that holds no image gives null.
        byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Stretches the bitmap to width x height pixels.
     */
    public static Bitmap imageScale(Bitmap bitmap, int width, int height) {
        // Both sizes must be above 0, or createScaledBitmap throws.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Rounds the corners with a radius of roundPx pixels; outside them the bitmap is transparent.
     */
    public static Bitmap imageRoundCorner(Bitmap bitmap, float roundPx) {
        if (bitmap == null) {
            return null;
        }
        // This is a new ARGB_8888 bitmap, so the corners outside the rounded rectangle stay
        // transparent whatever the source format is.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), roundPx, roundPx, paint);
        return output;
    }

    /**
     * JPEG base64, without line breaks; JPEG has no alpha, so transparent parts turn black.
     */
    public static String convertBitmap(Bitmap bitmap) {
        return compress(bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * PNG base64, without line breaks, keeping transparency.
     */
    public static String convertPNGBitmap(Bitmap bitmap) {
        return compress(bitmap, Bitmap.CompressFormat.PNG);
    }

    private static String compress(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 matters for JPEG only; PNG ignores it.
        bitmap.compress(format, 100, out);
        // NO_WRAP leaves out the line breaks that DEFAULT puts in every 76 characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
