/*
 * Builds Glide requests from a URL with one of three transforms, none, circle crop or rounded
 * corners, and ends each either in an ImageView or in a bitmap target. preloadImage chooses the
 * transform from a JSON option, turning its dp radius into pixels at the context's density. Each
 * listener overload funnels through one private target that hands the finished bitmap to the
 * listener.
 */
package com.velrotor.amapuni.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads images with Glide, plain, circle-cropped or with rounded corners, into an ImageView or as
 * a bitmap for a listener (called on the main thread once the image is ready).
 */
public class GlideImageUtil {

    public static void loadImage(Context context, String url, ImageView view) {
        // Glide.with(context) ties the request to that context's lifecycle, so an Activity context
        // stops the load when the activity is destroyed.
        Glide.with(context).load(url).into(view);
    }

    public static void loadCircleImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }

    /**
     * radius is in pixels.
     */
    public static void loadRoundImage(Context context, String url, ImageView view, int radius) {
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(view);
    }

    /**
     * asBitmap() makes the request decode to a Bitmap so the target below can receive it; without
     * it the request would produce a Drawable.
     */
    public static void loadImage(Context context, String url, OnGlideImageListener listener) {
        into(Glide.with(context).asBitmap().load(url), listener);
    }

    public static void loadCircleImage(Context context, String url, OnGlideImageListener listener) {
        into(Glide.with(context).asBitmap().load(url).apply(RequestOptions.circleCropTransform()), listener);
    }

    public static void loadRoundImage(Context context, String url, int radius, OnGlideImageListener listener) {
        into(Glide.with(context).asBitmap().load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))), listener);
    }

    /**
     * Reads the option as GaodeCustomView reads an image view's "src": "circle" wins over
     * "cornerRadius" (in dp); without either the image is loaded plain.
     */
    public static void preloadImage(Context context, JSONObject option, OnGlideImageListener listener) {
        String url = option.getString("src");
        // A "circle" of false falls through to cornerRadius, so {circle:false, cornerRadius:8}
        // gives rounded corners.
        if (option.containsKey("circle") && option.getBooleanValue("circle")) {
            loadCircleImage(context, url, listener);
        } else if (option.containsKey("cornerRadius")) {
            // Converted at the context's density and truncated: 8 dp at density 2.0 gives 16 px;
            // 2.7 dp at 1.5 gives 4.05, truncated to 4.
            int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, option.getFloatValue("cornerRadius"),
                    context.getResources().getDisplayMetrics());
            loadRoundImage(context, url, radius, listener);
        } else {
            loadImage(context, url, listener);
        }
    }

    private static void into(RequestBuilder<Bitmap> request, OnGlideImageListener listener) {
        // The no-argument CustomTarget asks for SIZE_ORIGINAL, so the bitmap arrives at the
        // image's own size after the transform.
        request.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // A null listener still lets the load run; only the delivery is skipped.
                if (listener != null) {
                    listener.onGlideImage(resource);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    /**
     * Receives the loaded, transformed bitmap; a failed load does not call it, since the target
     * does not override onLoadFailed.
     */
    public interface OnGlideImageListener {
        void onGlideImage(Bitmap bitmap);
    }
}
