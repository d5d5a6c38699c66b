/*
 * Builds a tree of text, image and nested layer views from JSON descriptions and routes their
 * clicks to a shared manager. Each description is matched by its id. An unknown id creates and
 * adds a view, and every call then re-applies whatever attributes the description carries to the
 * mapped view. The constructor binds the manager's view list at once, so position and data are set
 * afterwards and travel with each click or long-click event the manager receives.
 */
package com.velrotor.listplayer.view;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.velrotor.listplayer.manager.ListPlayerManager;
import com.velrotor.listplayer.transform.RoundedCornerTransform;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VelrotorCustomView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Keyed by each description's id, with nested layers sharing the same map. An id gets one view
     * for the life of this object, so a later description with that id restyles the existing view
     * instead of adding another.
     */
    public Map<String, View> views = new HashMap<>();
    /**
     * Stays -1 until setPosition is called; it is sent with each dispatched event.
     */
    public int position = -1;
    /**
     * Attached unchanged to each dispatched event under the key "data".
     */
    public JSONObject data;

    public VelrotorCustomView(@NonNull Context context) {
        this(context, null);
    }

    public VelrotorCustomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VelrotorCustomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every instance starts from the manager's current view list, before any position or data
        // is set.
        setViews(ListPlayerManager.getInstance().getViews());
    }

    /**
     * Codes 1 to 7 map in order from FIT_XY to CENTER_INSIDE. Any other value, including 0,
     * negatives and 8, falls through to MATRIX. For example, 6 gives CENTER_CROP.
     */
    public static ImageView.ScaleType toScaleType(int scaleType){
        if(scaleType == 1){
            return ImageView.ScaleType.FIT_XY;
        }else if(scaleType == 2){
            return ImageView.ScaleType.FIT_START;
        }else if(scaleType == 3){
            return ImageView.ScaleType.FIT_CENTER;
        }else if(scaleType == 4){
            return ImageView.ScaleType.FIT_END;
        }else if(scaleType == 5){
            return ImageView.ScaleType.CENTER;
        }else if(scaleType == 6){
            return ImageView.ScaleType.CENTER_CROP;
        }else if(scaleType == 7){
            return ImageView.ScaleType.CENTER_INSIDE;
        }else{
            return ImageView.ScaleType.MATRIX;
        }
    }

    /**
     * The cast truncates toward zero. For example, 10 dp at a density of 2.75 is 27.5 px, which
     * becomes 27.
     */
    public int dpToPx(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics());
    }

    /**
     * The view must already sit in a FrameLayout, so its layout params cast to
     * FrameLayout.LayoutParams. Only keys present in the description are touched; absent keys keep
     * the view's current values, so repeated binds build on each other.
     */
    public void applyViewAttributes(View view, JSONObject view_attributes){
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if(view_attributes.containsKey("width")){
            int width = view_attributes.getIntValue("width");
            // Negative values pass through raw, so -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) keep
            // their meaning. Other values are treated as dp, e.g. 100 at density 2 gives 200 px.
            layoutParams.width = width<0?width:dpToPx(view_attributes.getFloatValue("width"));
        }
        if(view_attributes.containsKey("height")){
            int height = view_attributes.getIntValue("height");
            layoutParams.height = height<0?height:dpToPx(view_attributes.getFloatValue("height"));
        }
        if(view_attributes.containsKey("layoutGravity")){
            // Taken as a raw android.view.Gravity bit mask, not a name.
            layoutParams.gravity = view_attributes.getIntValue("layoutGravity");
        }
        if(view_attributes.containsKey("marginLeft")){
            layoutParams.leftMargin = dpToPx(view_attributes.getFloatValue("marginLeft"));
        }
        if(view_attributes.containsKey("marginTop")){
            layoutParams.topMargin = dpToPx(view_attributes.getFloatValue("marginTop"));
        }
        if(view_attributes.containsKey("marginRight")){
            layoutParams.rightMargin = dpToPx(view_attributes.getFloatValue("marginRight"));
        }
        if(view_attributes.containsKey("marginBottom")){
            layoutParams.bottomMargin = dpToPx(view_attributes.getFloatValue("marginBottom"));
        }
        view.setLayoutParams(layoutParams);
        // Each missing padding key keeps that side's current padding; present keys are in dp.
        view.setPadding(
                view_attributes.containsKey("paddingLeft")?dpToPx(view_attributes.getFloatValue("paddingLeft")):view.getPaddingLeft(),
                view_attributes.containsKey("paddingTop")?dpToPx(view_attributes.getFloatValue("paddingTop")):view.getPaddingTop(),
                view_attributes.containsKey("paddingRight")?dpToPx(view_attributes.getFloatValue("paddingRight")):view.getPaddingRight(),
                view_attributes.containsKey("paddingBottom")?dpToPx(view_attributes.getFloatValue("paddingBottom")):view.getPaddingBottom()
        );
        if(view_attributes.containsKey("visible")){
            // false gives INVISIBLE, which still reserves the view's space in the layout.
            view.setVisibility(view_attributes.getBooleanValue("visible")?View.VISIBLE:View.INVISIBLE);
        }
        if(view_attributes.containsKey("alpha")){
            view.setAlpha(view_attributes.getFloatValue("alpha"));
        }
        // A background is built only when backgroundColor is present. cornerRadius and border keys
        // alone change nothing, and the stroke needs both borderColor and borderWidth.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if(view_attributes.containsKey("backgroundColor")){
            GradientDrawable gd = new GradientDrawable();
            if(view_attributes.containsKey("cornerRadius")){
                gd.setCornerRadius(dpToPx(view_attributes.getFloatValue("cornerRadius")));
            }
            if(view_attributes.containsKey("borderColor") && view_attributes.containsKey("borderWidth")){
                gd.setStroke(dpToPx(view_attributes.getFloatValue("borderWidth")),Color.parseColor(view_attributes.getString("borderColor")));
            }
            gd.setColor(Color.parseColor(view_attributes.getString("backgroundColor")));
            view.setBackground(gd);
        }
        if(view_attributes.containsKey("rotation")){
            view.setRotation(view_attributes.getFloatValue("rotation"));
        }
        if(view_attributes.containsKey("rotationX")){
            view.setRotationX(view_attributes.getFloatValue("rotationX"));
        }
        if(view_attributes.containsKey("rotationY")){
            view.setRotationY(view_attributes.getFloatValue("rotationY"));
        }
        if(view_attributes.containsKey("clickable")){
            boolean clickable = view_attributes.getBooleanValue("clickable");
            view.setClickable(clickable);
            // Registers this object as the click listener, so a click on the view reaches onClick
            // below.
            view.setOnClickListener(clickable?this:null);
        }
        if(view_attributes.containsKey("longClickable")){
            boolean longClickable = view_attributes.getBooleanValue("longClickable");
            view.setLongClickable(longClickable);
            view.setOnLongClickListener(longClickable?this:null);
        }
    }

    /**
     * Does nothing for a null or id-less description. A new view is created only for an unseen id
     * whose type is text, image or layer, compared without case; any other type creates nothing,
     * so nothing is applied. Example: {id:"title",type:"text",text:"Hi"} adds a TextView, and a
     * later {id:"title",text:"Bye"} only changes its text.
     */
    public void bindView(FrameLayout content, JSONObject view_attributes){
        if(view_attributes==null || !view_attributes.containsKey("id")){
            return;
        }
        String view_id = view_attributes.getString("id");
        if(!views.containsKey(view_id)){
            String view_type = view_attributes.getString("type");
            if("text".equalsIgnoreCase(view_type)){
                TextView textView = new TextView(getContext());
                textView.setTag(view_id);
                // Adding to the FrameLayout first gives the view FrameLayout layout params, which
                // the cast in applyViewAttributes needs.
                content.addView(textView);
                views.put(view_id,textView);
            }else if("image".equalsIgnoreCase(view_type)){
                ImageView imageView = new ImageView(getContext());
                content.addView(imageView);
                views.put(view_id,imageView);
            }else if("layer".equalsIgnoreCase(view_type)){
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setTag(view_id);
                content.addView(frameLayout);
                views.put(view_id,frameLayout);
            }
        }
        if(views.containsKey(view_id)){
            View view = views.get(view_id);
            if(view instanceof TextView){
                TextView text = (TextView) view;
                if(text!=null){
                    applyViewAttributes(text,view_attributes);
                    // Reset on every bind, so a description without a gravity key returns the text
                    // to CENTER_VERTICAL, while a gravity key below overrides it.
                    text.setGravity(Gravity.CENTER_VERTICAL);
                    if(view_attributes.containsKey("text")){
                        // The text is parsed as HTML only when html is present and true; otherwise
                        // it is set as plain text.
                        text.setText(view_attributes.containsKey("html") && view_attributes.getBooleanValue("html") ?Html.fromHtml(view_attributes.getString("text")):view_attributes.getString("text"));
                    }
                    if(view_attributes.containsKey("textSize")){
                        // TextView.setTextSize(float) reads the value as sp.
                        text.setTextSize(view_attributes.getFloatValue("textSize"));
                    }
                    if(view_attributes.containsKey("textColor")){
                        text.setTextColor(Color.parseColor(view_attributes.getString("textColor")));
                    }
                    if(view_attributes.containsKey("textStyle")){
                        String textStyle = view_attributes.getString("textStyle");
                        // Any style other than bold, italic or bold_italic resets the text to
                        // normal.
                        Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                        if("bold".equalsIgnoreCase(textStyle)){
                            typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                        }else if("italic".equalsIgnoreCase(textStyle)){
                            typeface = Typeface.defaultFromStyle(Typeface.ITALIC);
                        }else if("bold_italic".equalsIgnoreCase(textStyle)){
                            typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                        }
                        text.setTypeface(typeface);
                    }
                    if(view_attributes.containsKey("textAlignment")){
                        String textAlignment = view_attributes.getString("textAlignment");
                        // Anything other than center or right gives start alignment; right maps to
                        // text end.
                        int alignment = View.TEXT_ALIGNMENT_TEXT_START;
                        if("center".equalsIgnoreCase(textAlignment)){
                            alignment = View.TEXT_ALIGNMENT_CENTER;
                        }else if("right".equalsIgnoreCase(textAlignment)){
                            alignment = View.TEXT_ALIGNMENT_TEXT_END;
                        }
                        text.setTextAlignment(alignment);
                    }
                    if(view_attributes.containsKey("ellipsize")){
                        String ellipsize = view_attributes.getString("ellipsize");
                        // An unrecognized value truncates at the end.
                        TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
                        if("start".equalsIgnoreCase(ellipsize)){
                            truncateAt = TextUtils.TruncateAt.START;
                        }else if("middle".equalsIgnoreCase(ellipsize)){
                            truncateAt = TextUtils.TruncateAt.MIDDLE;
                        }else if("marquee".equalsIgnoreCase(ellipsize)){
                            truncateAt = TextUtils.TruncateAt.MARQUEE;
                        }
                        text.setEllipsize(truncateAt);
                    }
                    if(view_attributes.containsKey("lines")){
                        // setLines fixes both the minimum and maximum, so minLines and maxLines
                        // below, applied after it, override one side.
                        text.setLines(view_attributes.getIntValue("lines"));
                    }
                    if(view_attributes.containsKey("minLines")){
                        text.setMinLines(view_attributes.getIntValue("minLines"));
                    }
                    if(view_attributes.containsKey("maxLines")){
                        text.setMaxLines(view_attributes.getIntValue("maxLines"));
                    }
                    if(view_attributes.containsKey("gravity")){
                        text.setGravity(view_attributes.getIntValue("gravity"));
                    }
                }
            }else if(view instanceof ImageView){
                ImageView imageView = (ImageView) view;
                if(imageView!=null){
                    applyViewAttributes(imageView,view_attributes);
                    if(view_attributes.containsKey("src")){
                        String src = view_attributes.getString("src");
                        // circle takes precedence over cornerRadius. Without either, the image is
                        // center-cropped. Glide loads asynchronously, so the bitmap appears after
                        // this method returns.
                        if(view_attributes.containsKey("circle") && view_attributes.getBooleanValue("circle")){
                            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
                            Glide.with(getContext()).load(src).apply(requestOptions).into(imageView);
                        }else if(view_attributes.containsKey("cornerRadius")){
                            // The radius is given in dp, converted to px, and applied to all four
                            // corners.
                            int cornerRadius = dpToPx(view_attributes.getFloatValue("cornerRadius"));
                            RoundedCornerTransform roundedCornerTransform = new RoundedCornerTransform(cornerRadius);
                            roundedCornerTransform.roundTopLeft = true;
                            roundedCornerTransform.roundTopRight = true;
                            roundedCornerTransform.roundBottomLeft = true;
                            roundedCornerTransform.roundBottomRight = true;
                            RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCornerTransform);
                            Glide.with(getContext()).load(src).apply(requestOptions).into(imageView);
                        }else{
                            Glide.with(getContext()).load(src).centerCrop().into(imageView);
                        }
                    }
                    if(view_attributes.containsKey("color")){
                        // Tints the whole image with the parsed color through a color filter.
                        imageView.setColorFilter(Color.parseColor(view_attributes.getString("color")));
                    }
                    if(view_attributes.containsKey("imageAlpha")){
                        // ImageView takes image alpha as an int from 0 (transparent) to 255
                        // (opaque).
                        imageView.setImageAlpha(view_attributes.getIntValue("imageAlpha"));
                    }
                    if(view_attributes.containsKey("scaleType")){
                        imageView.setScaleType(toScaleType(view_attributes.getIntValue("scaleType")));
                    }
                }
            }else if(view instanceof FrameLayout){
                FrameLayout frameLayout = (FrameLayout) view;
                // A layer applies its own attributes and then binds its child descriptions into
                // itself.
                applyLayerAttributes(frameLayout,view_attributes);
            }
        }
    }

    /**
     * Children are bound in array order after the layer's own attributes. Their ids go into the
     * same map as top-level views, so a child cannot reuse an id already taken elsewhere without
     * rebinding that existing view.
     */
    public void applyLayerAttributes(FrameLayout view, JSONObject view_attributes){
        if(view!=null){
            applyViewAttributes(view,view_attributes);
            if(view_attributes.containsKey("views")){
                JSONArray views = view_attributes.getJSONArray("views");
                if(views!=null&&views.size()>0){
                    for(int i=0; i<views.size(); i++){
                        bindView(view,views.getJSONObject(i));
                    }
                }
            }
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * Finds the clicked view's id by scanning the map with reference equality. A view not in the
     * map sends nothing. The event is named onClick and carries the id, the position and the bound
     * data.
     */
    @Override
    public void onClick(View v) {
        String viewId = null;
        Iterator<String> iterator = views.keySet().iterator();
        while(iterator.hasNext()){
            String key = iterator.next();
            if(v==views.get(key)){
                viewId = key;
                break;
            }
        }
        if(viewId!=null){
            JSONObject data = new JSONObject();
            data.put("id",viewId);
            data.put("position",position);
            data.put("data",this.data);
            ListPlayerManager.getInstance().dispatchEvent("onClick",data);
        }
    }

    /**
     * Same lookup and payload as onClick, but the event is named onLongClick.
     */
    @Override
    public boolean onLongClick(View v) {
        String viewId = null;
        Iterator<String> iterator = views.keySet().iterator();
        while(iterator.hasNext()){
            String key = iterator.next();
            if(v==views.get(key)){
                viewId = key;
                break;
            }
        }
        if(viewId!=null){
            JSONObject data = new JSONObject();
            data.put("id",viewId);
            data.put("position",position);
            data.put("data",this.data);
            ListPlayerManager.getInstance().dispatchEvent("onLongClick",data);
        }
        // Returning false leaves the long press unconsumed, so the framework may still deliver
        // onClick when the finger lifts.
        return false;
    }

    /**
     * Only stores the reference for later events; no view is rebound.
     */
    public void setData(JSONObject data) {
        this.data=data;
    }

    public void setPosition(int position) {
        this.position=position;
    }

    /**
     * Binds a single description at the top level of this view.
     */
    public void setView(JSONObject view_attributes){
        bindView(this,view_attributes);
    }

    /**
     * A null or empty array does nothing. Entries are bound in order, so a later entry with the
     * same id restyles the view an earlier one created.
     */
    public void setViews(JSONArray views){
        if(views!=null&&views.size()>0){
            for(int i=0; i<views.size(); i++){
                bindView(this,views.getJSONObject(i));
            }
        }
    }
}
