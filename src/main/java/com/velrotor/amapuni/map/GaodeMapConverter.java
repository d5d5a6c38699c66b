package com.velrotor.amapuni.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.TypedValue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.velrotor.amapuni.util.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between the map SDK's types and the JSON that JS sends and gets: positions as
 * {latitude, longitude}, images as {image (base64), width, height (dp), cornerRadius (dp)}.
 */
public class GaodeMapConverter {

    /**
     * A null position gives an empty object, as in the trace module.
     */
    public static JSONObject convertLatLng(LatLng latLng) {
        JSONObject result = new JSONObject();
        if (latLng != null) {
            result.put("latitude", latLng.latitude);
            result.put("longitude", latLng.longitude);
        }
        return result;
    }

    public static JSONArray convertLatLngs(List<LatLng> latLngs) {
        JSONArray result = new JSONArray();
        if (latLngs != null) {
            for (LatLng latLng : latLngs) {
                result.add(convertLatLng(latLng));
            }
        }
        return result;
    }

    /**
     * Missing keys read as 0.0, so {} becomes the position (0, 0).
     */
    public static LatLng convertToLatLng(JSONObject option) {
        if (option == null) {
            return null;
        }
        return new LatLng(option.getDoubleValue("latitude"), option.getDoubleValue("longitude"));
    }

    public static List<LatLng> convertToLatLngs(JSONArray options) {
        List<LatLng> result = new ArrayList<>();
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                // A null element gives a null entry, so indexes still match the input.
                result.add(convertToLatLng(options.getJSONObject(i)));
            }
        }
        return result;
    }

    public static BitmapDescriptor convertToBitmapDescriptor(JSONObject option) {
        return convertToBitmapDescriptor(option, 0);
    }

    /**
     * The image is stretched to width x height when both are above 0, rounded by cornerRadius,
     * then turned by rotate degrees (the polyline texture is drawn turned by 180). Null when the
     * option holds no image.
     */
    public static BitmapDescriptor convertToBitmapDescriptor(JSONObject option, int rotate) {
        if (option == null) {
            return null;
        }
        Bitmap bitmap = ConvertUtil.convertToBitmap(option.getString("image"));
        if (bitmap == null) {
            return null;
        }
        // Both must be above 0. getIntValue truncates, so a width of 0.5 counts as 0 and the image
        // keeps its own size.
        if (option.getIntValue("width") > 0 && option.getIntValue("height") > 0) {
            // Sizes are in dp. At density 2.0, a width of 24 dp becomes 48 px.
            bitmap = ConvertUtil.imageScale(bitmap, dp2px(option.getFloatValue("width")), dp2px(option.getFloatValue("height")));
        }
        if (option.containsKey("cornerRadius")) {
            bitmap = ConvertUtil.imageRoundCorner(bitmap, dp2px(option.getFloatValue("cornerRadius")));
        }
        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // A 90-degree turn swaps the width and height of the result; a 180-degree turn keeps
            // them.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public static ArrayList<BitmapDescriptor> convertToBitmapDescriptors(JSONArray options) {
        ArrayList<BitmapDescriptor> result = new ArrayList<>();
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                // An entry without an image adds null, so positions still match the input.
                result.add(convertToBitmapDescriptor(options.getJSONObject(i)));
            }
        }
        return result;
    }

    /**
     * Truncates toward zero, as GaodeCustomView's dp2px does, at the system density.
     */
    private static int dp2px(float dp) {
        // This uses the system density, not the app's. For example, 10.5 dp at density 3 gives
        // 31.5, which becomes 31.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
