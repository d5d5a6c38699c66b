/*
 * Binds a fastjson array of item objects to inflated list rows for a paged player list. For each
 * row it applies an optional thumbnail scale type, loads the cover image with Glide in the mode
 * the item selects, and passes the item's views and the whole object to the row's custom view. It
 * then gives the listener the row's frame layout and position so the caller can place its own
 * content there. The items array is public and getItemCount reads it directly, so callers change
 * it and then notify the adapter.
 */
package com.velrotor.listplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daldatix.listplayer.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.velrotor.listplayer.view.VelrotorCustomView;

public class AliyunRecyclerViewAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Each element must be a JSON object; binding reads the keys scaleType, coverUrl, scaleMode
     * and views.
     */
    public JSONArray items = new JSONArray();

    public OnItemListener itemListener = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The position is set before the activity check, so a row skipped while the activity is
        // finishing still knows its index.
        itemViewHolder.customView.setPosition(position);
        // Item data is only bound while the hosting activity is alive; the listener is notified regardless
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            JSONObject data = items.getJSONObject(position);
            if (data.containsKey("scaleType")) {
                itemViewHolder.thumb.setScaleType(VelrotorCustomView.toScaleType(data.getIntValue("scaleType")));
            }
            if (data.containsKey("coverUrl")) {
                String coverUrl = data.getString("coverUrl");
                // scaleMode defaults to 1 (centerInside). 2 means centerCrop, and any other value,
                // for example 0, loads the image with no explicit fit.
                int scaleMode = 1;
                if (data.containsKey("scaleMode")) {
                    scaleMode = data.getIntValue("scaleMode");
                }
                RequestBuilder rb = null;
                if (scaleMode == 1) {
                    rb = Glide.with(context).load(coverUrl).centerInside();
                } else if (scaleMode == 2) {
                    rb = Glide.with(context).load(coverUrl).centerCrop();
                } else {
                    rb = Glide.with(context).load(coverUrl);
                }
                rb.into(itemViewHolder.thumb);
            }
            if (data.containsKey("views")) {
                itemViewHolder.customView.setViews(data.getJSONArray("views"));
            }
            // The full item object goes to the custom view after its views array, whatever keys
            // the item has.
            itemViewHolder.customView.setData(data);
        }
        if (itemListener != null) {
            itemListener.onItemUniView(itemViewHolder.uniViewLayout, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's, and does not attach
        // the view, as RecyclerView requires.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_list_player_recyclerview_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * The context serves inflation, Glide loading and the alive check; a context that is not an
     * Activity means item data is never bound.
     */
    public AliyunRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's four child views by id, so each bind avoids repeated lookups.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public FrameLayout playerRoot;
        public VelrotorCustomView customView;
        public FrameLayout uniViewLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.thumb = itemView.findViewById(R.id.img_thumb);
            this.playerRoot = itemView.findViewById(R.id.list_player_root);
            this.customView = itemView.findViewById(R.id.customView);
            uniViewLayout = itemView.findViewById(R.id.uniview_layout);
        }
    }

    public interface OnItemListener {
        void onItemUniView(FrameLayout uniViewLayout, int position);
    }
}
