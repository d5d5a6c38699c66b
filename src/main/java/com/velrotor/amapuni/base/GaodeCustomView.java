/*
 * Builds and restyles a tree of text, image and nested frame views inside this FrameLayout from
 * fastjson configs. Each config carries an "id": the first config with a new id creates a child of
 * the given "type" and records it in a map shared by every nesting level, and any later config
 * with that id only restyles the existing view. Every kind goes through setViewLayoutParams for
 * size, margins, padding, visibility, background and rotation, then through its own setter. Sizes
 * are in dp and pass through dp2px. Because the map is flat, ids must be unique across the whole
 * tree.
 */
package com.velrotor.amapuni.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrotor.amapuni.util.ConvertUtil;
import com.velrotor.amapuni.util.GlideImageUtil;

import java.util.HashMap;
import java.util.Map;

public class GaodeCustomView extends FrameLayout {

    /**
     * Maps config id to the view created for it, at any depth. It decides between creating and
     * updating, and a view is never created twice for one id.
     */
    protected Map<String, View> mViewsMap = new HashMap<>();

    public GaodeCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GaodeCustomView(Context context) {
        this(context, null);
    }

    public GaodeCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置展示的页面参数
     */
    public void setViews(JSONArray views) {
        // A null or empty array does nothing. Elements are applied in order as direct children of
        // this view, and a null element is dropped by setView's null check.
        if (null != views && views.size() > 0) {
            for (int i = 0; i < views.size(); i++) {
                setView(this, views.getJSONObject(i));
            }
        }
    }

    /**
     * 设置展示的页面参数
     */
    public void setView(JSONObject config) {
        // Applies a single config at the top level, with the same create-or-update rule as
        // setViews.
        setView(this, config);
    }

    /**
     * 设置展示的页面参数
     */
    protected void setView(FrameLayout view, JSONObject view_config) {
        // Configs without an "id" are ignored entirely.
        if (null != view_config && view_config.containsKey("id")) {

            String id = view_config.getString("id");
            // "type" is read only when the id is new, so a later config with another type cannot
            // change the kind of view. An unknown type creates nothing, and the check below then
            // skips the config.
            if (!mViewsMap.containsKey(id)) {
                String view_config_type = view_config.getString("type");
                if ("text".equalsIgnoreCase(view_config_type)) {
                    TextView textView = new TextView(getContext());
                    // Text and layer views get the id as their tag; image views do not.
                    textView.setTag(id);
                    // Added without LayoutParams, so FrameLayout supplies default
                    // FrameLayout.LayoutParams. setViewLayoutParams relies on that when it casts.
                    view.addView(textView);
                    mViewsMap.put(id, textView);
                } else if ("image".equalsIgnoreCase(view_config_type)) {
                    ImageView imageView = new ImageView(getContext());
                    view.addView(imageView);
                    mViewsMap.put(id, imageView);
                } else if ("layer".equalsIgnoreCase(view_config_type)) {
                    FrameLayout layout = new FrameLayout(getContext());
                    layout.setTag(id);
                    view.addView(layout);
                    mViewsMap.put(id, layout);
                }
            }
            // Runs for new and existing ids alike. An existing view stays under the parent it was
            // first added to, even if a different parent is passed now.
            if (mViewsMap.containsKey(id)) {
                View innerView = mViewsMap.get(id);

                if (innerView instanceof TextView) {
                    setTextView((TextView) innerView, view_config);
                } else if (innerView instanceof ImageView) {
                    setImageView((ImageView) innerView, view_config);
                } else if (innerView instanceof FrameLayout) {
                    setFrameLayout((FrameLayout) innerView, view_config);
                }
            }
        }
    }

    /**
     * 设置TextView的参数
     */
    protected void setTextView(TextView view, JSONObject config) {
        // Layout is applied before the text attributes. Each call resets gravity to
        // CENTER_VERTICAL, and a "gravity" key set later overrides it.
        if (null != view && null != config) {
            // 设置位置
            setViewLayoutParams(view, config);
            // 设置文字相关信息
            view.setGravity(Gravity.CENTER_VERTICAL);
            if (config.containsKey("text")) {
                // HTML is parsed only when "html" is present and true; otherwise the text is set
                // literally.
                if (config.containsKey("html") && config.getBooleanValue("html")) {
                    view.setText(Html.fromHtml(config.getString("text")));
                } else {
                    view.setText(config.getString("text"));
                }
            }
            if (config.containsKey("textSize")) {
                view.setTextSize(config.getFloatValue("textSize"));
            }
            if (config.containsKey("textColor")) {
                // Color.parseColor throws IllegalArgumentException for strings it cannot parse,
                // such as a missing "#".
                view.setTextColor(Color.parseColor(config.getString("textColor")));
            }
            if (config.containsKey("textStyle")) {
                view.setTypeface(convertTypeface(config.getString("textStyle")));
            }
            if (config.containsKey("textAlignment")) {
                view.setTextAlignment(convertTextAlignment(config.getString("textAlignment")));
            }
            if (config.containsKey("ellipsize")) {
                view.setEllipsize(convertTruncateAt(config.getString("ellipsize")));
            }
            if (config.containsKey("lines")) {
                view.setLines(config.getIntValue("lines"));
            }
            if (config.containsKey("minLines")) {
                view.setMinLines(config.getIntValue("minLines"));
            }
            if (config.containsKey("maxLines")) {
                view.setMaxLines(config.getIntValue("maxLines"));
            }
            // A raw android.view.Gravity int, applied last so it wins over the CENTER_VERTICAL
            // default.
            if (config.containsKey("gravity")) {
                view.setGravity(config.getIntValue("gravity"));
            }
        }
    }

    /**
     * 设置ImageView的参数
     */
    protected void setImageView(ImageView view, JSONObject config) {
        // "src" is loaded by URL and "image" is decoded from a string. Both run if both are
        // present, then an optional tint and image alpha are applied.
        if (null != view && null != config) {
            // 设置位置
            setViewLayoutParams(view, config);
            if (config.containsKey("src")) {
                String url = config.getString("src");
                // Circle wins over corner radius: with circle true and cornerRadius 8, the
                // circular loader is used and the radius is ignored here.
                if (config.containsKey("circle") && config.getBooleanValue("circle")) {
                    // 加载圆形图片
                    GlideImageUtil.loadCircleImage(getContext(), url, view);
                } else if (config.containsKey("cornerRadius")) {
                    // 加载圆角图片
                    int cornerRadius = dp2px(config.getFloatValue("cornerRadius"));
                    GlideImageUtil.loadRoundImage(getContext(), url, view, cornerRadius);
                } else {
                    GlideImageUtil.loadImage(getContext(), url, view);
                }
            }
            if (config.containsKey("image")) {
                // 加载图片
                Bitmap bitmap = ConvertUtil.convertToBitmap(config.getString("image"));
                // Scaling happens only when both sizes read as ints are above zero. For example,
                // width 120 and height 80 at density 2 scale the bitmap to 240×160 px, while width
                // 0 or -1 leaves it unscaled.
                if (config.containsKey("width") && config.containsKey("height")
                        && config.getIntValue("width") > 0 && config.getIntValue("height") > 0) {
                    // 定义了宽和高，则对图片进行拉伸
                    int width = dp2px(config.getFloatValue("width"));
                    int height = dp2px(config.getFloatValue("height"));
                    // The corners are rounded after scaling, so the radius applies to the scaled
                    // pixels.
                    if (config.containsKey("cornerRadius")) {
                        // 图片圆角处理
                        float roundPx = dp2px(config.getFloatValue("cornerRadius"));
                        view.setImageBitmap(ConvertUtil.imageRoundCorner(ConvertUtil.imageScale(bitmap, width, height), roundPx));
                    } else {
                        view.setImageBitmap(ConvertUtil.imageScale(bitmap, width, height));
                    }
                } else {
                    // 未定义宽和高，则不对图片进行拉伸
                    if (config.containsKey("cornerRadius")) {
                        // 图片圆角处理
                        float roundPx = dp2px(config.getFloatValue("cornerRadius"));
                        view.setImageBitmap(ConvertUtil.imageRoundCorner(bitmap, roundPx));
                    } else {
                        view.setImageBitmap(bitmap);
                    }
                }
            }
            if (config.containsKey("color")) {
                // Tints the image with a colour filter; this is separate from "backgroundColor".
                view.setColorFilter(Color.parseColor(config.getString("color")));
            }
            if (config.containsKey("imageAlpha")) {
                // An int from 0 to 255 on the drawable only, unlike "alpha", which is a float from
                // 0 to 1 on the whole view.
                view.setImageAlpha(config.getIntValue("imageAlpha"));
            }
        }
    }

    /**
     * 设置FrameLayout的参数
     */
    protected void setFrameLayout(FrameLayout layout, JSONObject config) {
        // Nested "views" are added inside this layout through setView, which recurses for further
        // layers but still uses the one shared id map.
        if (null != layout && null != config) {
            setViewLayoutParams(layout, config);
            if (config.containsKey("views")) {
                JSONArray configViews = config.getJSONArray("views");
                if (null != configViews && configViews.size() > 0) {
                    for (int i = 0; i < configViews.size(); i++) {
                        setView(layout, configViews.getJSONObject(i));
                    }
                }
            }
        }
    }

    /**
     * 调整View的LayoutParams
     */
    protected void setViewLayoutParams(View view, JSONObject config) {
        // The cast below requires the view to be a child of a FrameLayout, which holds for every
        // view created by setView.
        if (null != view && null != config) {
            // 设置位置
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            // 宽度
            if (config.containsKey("width")) {
                // The sign is tested on the int value, but a non-negative size is converted from
                // the float: 100.5 reads 100, so dp2px(100.5) is used. Negative values pass
                // through as raw LayoutParams values, -1 for MATCH_PARENT and -2 for WRAP_CONTENT.
                int width = config.getIntValue("width");
                if (width >= 0) {
                    // 单位为dp，需要转换为px
                    layoutParams.width = dp2px(config.getFloatValue("width"));
                } else {
                    // 可能是-1或-2
                    layoutParams.width = width;
                }
            }
            // 高度
            if (config.containsKey("height")) {
                int height = config.getIntValue("height");
                if (height >= 0) {
                    // 单位为dp，需要转换为px
                    layoutParams.height = dp2px(config.getFloatValue("height"));
                } else {
                    // 可能是-1或-2
                    layoutParams.height = height;
                }
            }
            // gravity
            if (config.containsKey("layoutGravity")) {
                // A raw android.view.Gravity int that places the view inside its parent, unlike
                // the text "gravity".
                layoutParams.gravity = config.getIntValue("layoutGravity");
            }
            // margin
            if (config.containsKey("marginLeft")) {
                // Margins are in dp, and each side is changed only when its key is present.
                layoutParams.leftMargin = dp2px(config.getFloatValue("marginLeft"));
            }
            if (config.containsKey("marginTop")) {
                layoutParams.topMargin = dp2px(config.getFloatValue("marginTop"));
            }
            if (config.containsKey("marginRight")) {
                layoutParams.rightMargin = dp2px(config.getFloatValue("marginRight"));
            }
            if (config.containsKey("marginBottom")) {
                layoutParams.bottomMargin = dp2px(config.getFloatValue("marginBottom"));
            }
            // 应用布局参数
            view.setLayoutParams(layoutParams);

            // 内边距
            view.setPadding(config.containsKey("paddingLeft") ? dp2px(config.getFloatValue("paddingLeft")) : view.getPaddingLeft(),
                    config.containsKey("paddingTop") ? dp2px(config.getFloatValue("paddingTop")) : view.getPaddingTop(),
                    config.containsKey("paddingRight") ? dp2px(config.getFloatValue("paddingRight")) : view.getPaddingRight(),
                    config.containsKey("paddingBottom") ? dp2px(config.getFloatValue("paddingBottom")) : view.getPaddingBottom());

            // visible
            if (config.containsKey("visible")) {
                // false gives INVISIBLE, not GONE, so the view keeps its space in the layout.
                view.setVisibility(config.getBooleanValue("visible") ? VISIBLE : INVISIBLE);
            }

            // alpha
            if (config.containsKey("alpha")) {
                view.setAlpha(config.getFloatValue("alpha"));
            }

            // A new background drawable is built on each call, and only when "backgroundColor" is
            // present. cornerRadius and the border affect the background only alongside it.
            if (config.containsKey("backgroundColor")) {
                GradientDrawable drawable = new GradientDrawable();
                if (config.containsKey("cornerRadius")) {
                    // 背景圆角处理
                    drawable.setCornerRadius(dp2px(config.getFloatValue("cornerRadius")));
                }
                // A stroke needs both "borderColor" and "borderWidth", and the width is in dp.
                if (config.containsKey("borderColor") && config.containsKey("borderWidth")) {
                    drawable.setStroke(dp2px(config.getFloatValue("borderWidth")), Color.parseColor(config.getString("borderColor")));
                }
                drawable.setColor(Color.parseColor(config.getString("backgroundColor")));
                view.setBackground(drawable);
            }
            // Rotations are in degrees, applied through View's rotation properties.
            if (config.containsKey("rotation")) {
                view.setRotation(config.getFloatValue("rotation"));
            }
            if (config.containsKey("rotationX")) {
                view.setRotationX(config.getFloatValue("rotationX"));
            }
            if (config.containsKey("rotationY")) {
                view.setRotationY(config.getFloatValue("rotationY"));
            }
        }
    }

    /**
     * dp转px
     */
    protected int dp2px(float dp) {
        // applyDimension multiplies by the screen density, then the cast truncates toward zero.
        // For example, 10.5 dp at density 2.75 gives 28.875, which becomes 28 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * 字体样式转换
     */
    protected Typeface convertTypeface(String textStyle) {
        // Matching ignores case. Null or any other value gives the normal style.
        if ("bold".equalsIgnoreCase(textStyle)) {
            return Typeface.defaultFromStyle(Typeface.BOLD);
        } else if ("italic".equalsIgnoreCase(textStyle)) {
            return Typeface.defaultFromStyle(Typeface.ITALIC);
        } else if ("bold_italic".equalsIgnoreCase(textStyle)) {
            return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
        }
        return Typeface.defaultFromStyle(Typeface.NORMAL);
    }

    /**
     * 文本对齐方式转换
     */
    protected int convertTextAlignment(String textAlignment) {
        // "right" maps to TEXT_END, which follows the layout direction. "left", null and anything
        // else give TEXT_START.
        if ("center".equalsIgnoreCase(textAlignment)) {
            return View.TEXT_ALIGNMENT_CENTER;
        } else if ("right".equalsIgnoreCase(textAlignment)) {
            return View.TEXT_ALIGNMENT_TEXT_END;
        } else {
            return View.TEXT_ALIGNMENT_TEXT_START;
        }
    }

    /**
     * 文本省略方式转换
     */
    protected TextUtils.TruncateAt convertTruncateAt(String ellipsize) {
        // Anything other than "start", "middle" or "marquee", including null, truncates at the
        // end.
        if ("start".equalsIgnoreCase(ellipsize)) {
            return TextUtils.TruncateAt.START;
        } else if ("middle".equalsIgnoreCase(ellipsize)) {
            return TextUtils.TruncateAt.MIDDLE;
        } else if ("marquee".equalsIgnoreCase(ellipsize)) {
            return TextUtils.TruncateAt.MARQUEE;
        }
        return TextUtils.TruncateAt.END;
    }
}
