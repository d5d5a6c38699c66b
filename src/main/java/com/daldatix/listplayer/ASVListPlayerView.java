/*
 * Hosts a full-screen, page-by-page vertical video feed where one shared AliListPlayer and one
 * video container are moved into whichever RecyclerView page is selected. The host feeds JSON
 * items through loadDatas and loadMoreDatas; each item with a "uuid" is registered with the player
 * as a URL or VID source under that key, and startPlay later switches to it with moveTo(uuid).
 * Page callbacks from PagerLayoutManager drive startPlay, stopPlay and load-more requests, with
 * mCurrentPosition, mLastStopPosition, mIsLoadingData and isEnd as the shared state. Player,
 * gesture and refresh events all go out through onEventNotify to a single UniJSCallback as {type,
 * data} objects. The constructor must run initPagerLayoutManager before initRecyclerView, because
 * the latter installs mPagerLayoutManager on the list.
 */
package com.daldatix.listplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.StsInfo;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXFrameLayout;
import com.velrotor.listplayer.adapter.AliyunRecyclerViewAdapter;
import com.velrotor.listplayer.adapter.PagerLayoutManager;
import com.velrotor.listplayer.listener.OnViewPagerListener;
import com.velrotor.listplayer.view.AlivcSwipeRefreshLayout;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's item listener so that each bound page can be filled with a registered
 * uni view (see addUniView).
 */
public class ASVListPlayerView extends FrameLayout implements AliyunRecyclerViewAdapter.OnItemListener {

    /**
     * 默认预加载数据条数
     */
    private static final int DEFAULT_PRELOAD_NUMBER = 5;

    /**
     * 阿里云播放器实例
     */
    private AliListPlayer mAliListPlayer;

    /**
     * 列表Recycler View
     */
    private RecyclerView mListPlayerRecyclerView;

    /**
     * 手指滑动帮助类
     */
    private PagerLayoutManager mPagerLayoutManager;

    /**
     * 视频View
     */
    private TextureView mListPlayerTextureView;
    /**
     * Surface currently handed to the player; it is replaced and released whenever the TextureView
     * supplies a new SurfaceTexture.
     */
    private Surface mSurface;

    /**
     * 列表播放器的全屏ViewGroup
     */
    private ViewGroup mListPlayerContainer;

    /**
     * 列表适配器
     */
    private AliyunRecyclerViewAdapter mRecyclerViewAdapter;

    /**
     * 当前滑动位置
     */
    private int mCurrentPosition = 0;

    /**
     * 上次停止位置
     */
    private int mLastStopPosition = -1;

    /**
     * 是否正在加载数据
     */
    private boolean mIsLoadingData = false;

    /**
     * 每页加载数据条数
     */
    private int mPageSize = 10;

    /**
     * 是否是最后一页
     */
    private boolean isEnd;

    /**
     * sts信息
     */
    private StsInfo mStsInfo;

    /**
     * 播放按钮
     */
    private ImageView mPlayIconImageView;

    /**
     * True while the host reports the page as hidden; it blocks auto-start in onPrepared and
     * source switching in startPlay.
     */
    private boolean mIsOnBackground;
    private AlivcSwipeRefreshLayout mRefreshView;

    /**
     * Single sink for every event this view emits; null until setEventCallback and again after
     * destroy, and events are dropped while it is null.
     */
    private UniJSCallback mEventCallback = null;
    private GestureDetector mGestureDetector;

    /**
     * Pause state chosen by the user or by setOnBackground; onPrepared will not auto-start while
     * it is set.
     */
    private boolean mIsPause;
    /**
     * Registered uni views keyed by their "id" attribute, together with the ids in registration
     * order; the list order and length drive the rotation in addUniView.
     */
    private Map<String, WXFrameLayout> mUniViews = new HashMap<>();
    private List<String> mUniViewIds = new ArrayList<>();

    public ASVListPlayerView(Context context) {
        this(context, null);
    }

    public ASVListPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The init order matters: the player must exist before the texture listener can use it, and
     * the pager layout manager must exist before initRecyclerView installs it.
     */
    public ASVListPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListPlayer();
        initListPlayerView();
        initPagerLayoutManager();
        initRecyclerView();
    }

    /**
     * Returns {position, data} for the selected page, or null when the list is empty or the index
     * is out of range, so event consumers must accept null data.
     */
    private JSONObject getCurrentItem(){
        if (mCurrentPosition >= 0 && mCurrentPosition < mRecyclerViewAdapter.items.size()){
            JSONObject ret = new JSONObject();
            JSONObject currentItem = mRecyclerViewAdapter.items.getJSONObject(mCurrentPosition);
            ret.put("position",mCurrentPosition);
            ret.put("data",currentItem);

            return ret;
        }
        return null;
    }

    /**
     * When the page frame already holds a view, that view's id is reported; otherwise a registered
     * view is borrowed in round-robin order and the "onUpdateItemView" event tells the script
     * which view now belongs to which position.
     */
    private void addUniView(FrameLayout view,int position){
        JSONObject data = new JSONObject();
        data.put("position",position);
        if (view.getChildCount()>0){
            WXFrameLayout frameLayout = (WXFrameLayout)view.getChildAt(0);
            String viewId = getNvueViewId(frameLayout);
            data.put("viewId",viewId);
        }else {
            int count = mUniViewIds.size();
            if (count > 0) {
                // 复用已登记的视图，按位置循环分配
                int index = position % count;
                String viewId = mUniViewIds.get(index);
                WXFrameLayout uniView = mUniViews.get(viewId);
                if (uniView != null) {
                    // An Android view can have only one parent, so the view is detached from its
                    // previous page or from this layout before it is added here.
                    if (uniView.getParent() != null) {
                        ((ViewGroup)uniView.getParent()).removeView(uniView);
                    }
                    view.addView(uniView);
                }
                // The id is reported even when no view is registered under it; with no registered
                // ids at all, the event carries only the position.
                data.put("viewId",viewId);
            }
        }
        onEventNotify("onUpdateItemView",data);


    }

    /**
     * Reads the "id" attribute of the component behind the frame; returns null when the frame, its
     * component or its data is missing.
     */
    private String getNvueViewId(WXFrameLayout frameLayout){
        String ret = null;
        if (frameLayout != null && frameLayout.getComponent()!= null){
            BasicComponentData componentData = frameLayout.getComponent().getBasicComponentData();
            if (componentData != null){
                ret =(String) componentData.getAttrs().get("id");
            }
        }
        return ret;
    }

    /**
     * Creates the single list player and wires every player callback to a script event; the
     * preload count of 5 matches the load-more threshold used by the pager listener.
     */
    private void initListPlayer() {
        mAliListPlayer = AliPlayerFactory.createAliListPlayer(getContext());

        mAliListPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        mAliListPlayer.setLoop(true);
        mAliListPlayer.setPreloadCount(DEFAULT_PRELOAD_NUMBER);

        PlayerConfig playerConfig = mAliListPlayer.getConfig();
        // Clearing the frame on stop keeps the last picture of the previous video from showing on
        // the next page before it renders.
        playerConfig.mClearFrameWhenStop = true;
        mAliListPlayer.setConfig(playerConfig);
        mAliListPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Preparation always emits "onPrepared", but playback starts only when neither the
                // user nor the background state has paused it.
                if (!mIsPause && !mIsOnBackground){
                    mAliListPlayer.start();
                }
                onEventNotify("onPrepared",null);

            }
        });

        mAliListPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                // The first frame of the current page is now visible, so that page's thumbnail
                // cover is hidden; it is shown again in onPageRelease.
                if (mListPlayerRecyclerView != null) {
                    AliyunRecyclerViewAdapter.ItemViewHolder viewHolder = (AliyunRecyclerViewAdapter.ItemViewHolder) mListPlayerRecyclerView.findViewHolderForLayoutPosition(mCurrentPosition);
                    if (viewHolder != null) {
                        viewHolder.thumb.setVisibility(View.GONE);
                    }

                    onEventNotify("onRenderingStart",null);
                }
            }
        });
        mAliListPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                if (infoBean != null){
                    // Playback progress gets its own event and carries the duration; every other
                    // info code is forwarded generically with its numeric value and extras.
                    if (infoBean.getCode() == InfoCode.CurrentPosition){
                        JSONObject data = new JSONObject();
                        data.put("position",infoBean.getExtraValue());
                        data.put("duration",mAliListPlayer.getDuration());

                        onEventNotify("onCurrentPositionChanged",data);
                    }else {
                        JSONObject data = new JSONObject();
                        data.put("code",infoBean.getCode().getValue());
                        data.put("extraValue",infoBean.getExtraValue());
                        data.put("extraMsg",infoBean.getExtraMsg());

                        onEventNotify("onInfo",data);
                    }

                }
            }
        });
        mAliListPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                if (errorInfo != null){
                    JSONObject data = new JSONObject();
                    data.put("code",errorInfo.getCode().getValue());
                    data.put("msg",errorInfo.getMsg());
                    data.put("extra",errorInfo.getExtra());

                    onEventNotify("onError",data);
                }
            }
        });
        mAliListPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                onEventNotify("onCompletion",null);
            }
        });
        mAliListPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                onEventNotify("onLoadingBegin",null);
            }

            @Override
            public void onLoadingProgress(int percent, float netSpeed) {
                // Only the percentage is forwarded; the network speed is not passed on.
                onEventNotify("onLoadingProgress",percent);
            }

            @Override
            public void onLoadingEnd() {
                onEventNotify("onLoadingEnd",null);
            }
        });

        mAliListPlayer.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                JSONObject data = new JSONObject();
                data.put("width",width);
                data.put("height",height);

                onEventNotify("onVideoSizeChanged",data);
            }
        });
    }

    private void initListPlayerView() {
        // The container is inflated without a parent because startPlay and stopPlay move it
        // between page holders.
        mListPlayerContainer = (ViewGroup) View.inflate(getContext(), R.layout.layout_list_player_view, null);
        mPlayIconImageView = mListPlayerContainer.findViewById(R.id.iv_play_icon);
        mListPlayerTextureView = mListPlayerContainer.findViewById(R.id.list_player_textureview);
        mListPlayerTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The player draws into a fresh Surface each time the texture becomes available;
                // after a stop the surface is detached again (see stopPlay). The previous Surface
                // is released once the player holds the new one.
                Surface surface = new Surface(surfaceTexture);
                if (mAliListPlayer != null) {
                    mAliListPlayer.setSurface(surface);
                    mAliListPlayer.redraw();
                }
                if (mSurface != null) {
                    mSurface.release();
                }
                mSurface = surface;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                if (mAliListPlayer != null) {
                    mAliListPlayer.redraw();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets the TextureView release the SurfaceTexture itself; a new one
                // arrives through onSurfaceTextureAvailable when the container is attached again.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

        // A single tap toggles pause and resume, and a double tap only reports the current item.
        mGestureDetector = new GestureDetector(getContext(),new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onEventNotify("onDoubleTap",getCurrentItem());
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return super.onDoubleTapEvent(e);
            }

            // Returning true from onDown is required for the detector to keep receiving the rest
            // of the gesture, so taps and double taps can be recognized.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // Fires only once the detector has ruled out a double tap, so a double tap never also
            // toggles pause.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onPauseClick();
                return true;
            }
        });
        mListPlayerContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });

    }

    /**
     * The null checks keep an existing manager and listener, so a second call changes nothing.
     */
    private void initPagerLayoutManager() {
        if (mPagerLayoutManager == null) {
            mPagerLayoutManager = new PagerLayoutManager(getContext());
            mPagerLayoutManager.setItemPrefetchEnabled(true);
        }
        if (mPagerLayoutManager.pageListener == null) {
            mPagerLayoutManager.pageListener = new OnViewPagerListener() {
                @Override
                public void onInitComplete() {
                    // Runs after the first layout and after moveTo's jump; the first visible page
                    // becomes current when one exists, otherwise mCurrentPosition keeps the value
                    // moveTo set.
                    int firstViewPosition = mPagerLayoutManager.findFirstVisibleItemPosition();
                    if (firstViewPosition != RecyclerView.NO_POSITION) {
                        mCurrentPosition = firstViewPosition;
                    }
                    // Worked example: with 12 items and the first page at 8, 12 - 8 = 4 < 5, so
                    // more data is requested; mIsLoadingData stays true until loadDatas or
                    // loadMoreDatas clears it, which blocks duplicate requests.
                    if (mRecyclerViewAdapter.items.size() - firstViewPosition < DEFAULT_PRELOAD_NUMBER && !mIsLoadingData && !isEnd) {
                        mIsLoadingData = true;
                        loadMore();
                    }
                    startPlay(mCurrentPosition);
                    // Starting fresh clears the stopped marker, so the next selection of the same
                    // page is again treated as a duplicate.
                    mLastStopPosition = -1;

                }

                @Override
                public void onPageRelease(boolean isNext, int position, View itemView) {
                    // 当前选中的页被释放时停止播放并显示封面
                    if (mCurrentPosition == position) {
                        // Recording the stopped page lets onPageSelected replay it when the user
                        // swipes away and snaps back to the same page.
                        mLastStopPosition = position;
                        stopPlay();
                        AliyunRecyclerViewAdapter.ItemViewHolder viewHolder = (AliyunRecyclerViewAdapter.ItemViewHolder) mListPlayerRecyclerView.findViewHolderForLayoutPosition(position);
                        if (viewHolder != null) {
                            viewHolder.thumb.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onPageSelected(int position, boolean isBottom, View itemView) {

                    // 滑到同一页且该页未被停止过时，不重复播放
                    if (mCurrentPosition == position && mLastStopPosition != position) {
                        return;
                    }
                    int totalItemCount = mRecyclerViewAdapter.items.size();
                    // 滑到最后一条提示
                    if (totalItemCount == position + 1 && isEnd) {
                        Toast.makeText(getContext(), R.string.alivc_player_tip_last_video, Toast.LENGTH_SHORT).show();
                    }
                    // Worked example: with 10 items, selecting position 6 gives 10 - 6 = 4 < 5 and
                    // triggers one load-more request, unless one is already pending or the last
                    // page has arrived.
                    if (totalItemCount - position < DEFAULT_PRELOAD_NUMBER && !mIsLoadingData && !isEnd) {
                        mIsLoadingData = true;
                        loadMore();
                    }
                    // The position is played first and recorded as current after, so startPlay
                    // reads the new index while mCurrentPosition still holds the old one.
                    startPlay(position);
                    mCurrentPosition = position;
                }
            };
        }
    }

    private void initRecyclerView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates the list layout directly into this view.
        View view = inflater.inflate(R.layout.layout_list_player_recyclerview, this, true);
        mListPlayerRecyclerView = view.findViewById(R.id.list_player_recyclerview);
        mRefreshView = view.findViewById(R.id.refresh_view);
        mRefreshView.setColorSchemeColors(Color.GREEN,Color.BLUE,Color.RED);
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks loading so that swipes during a refresh cannot also request more data;
                // loadDatas clears the flag when the refreshed list arrives.
                mIsLoadingData = true;
                onEventNotify("onRefresh",null);
            }
        });

        mListPlayerRecyclerView.setHasFixedSize(true);
        mListPlayerRecyclerView.setLayoutManager(mPagerLayoutManager);

        mRecyclerViewAdapter = new AliyunRecyclerViewAdapter(getContext());
        mRecyclerViewAdapter.itemListener = this;
        mListPlayerRecyclerView.setAdapter(mRecyclerViewAdapter);
    }

    /**
     * 开始播放
     */
    private void startPlay(final int position) {
        if (position < 0 || position >= mRecyclerViewAdapter.items.size()) {
            return;
        }
        mPlayIconImageView.setVisibility(View.GONE);

        final AliyunRecyclerViewAdapter.ItemViewHolder viewHolder = (AliyunRecyclerViewAdapter.ItemViewHolder) mListPlayerRecyclerView.findViewHolderForLayoutPosition(position);

        // The container is detached from its previous page first, because adding a view that still
        // has a parent is not allowed.
        ViewParent parent = mListPlayerContainer.getParent();
        if (parent instanceof FrameLayout) {
            ((ViewGroup) parent).removeView(mListPlayerContainer);
        }
        // Index 0 puts the video beneath the page's other children, so the cover and overlays stay
        // on top; when the holder is not laid out yet, the container stays detached.
        if (viewHolder != null) {
            viewHolder.playerRoot.addView(mListPlayerContainer, 0);
        }

        // In the background the source is not switched and no event is sent; items without "uuid"
        // get the container but no playback or event.
        if(!mIsOnBackground) {
            JSONObject jsonObject = mRecyclerViewAdapter.items.getJSONObject(position);
            if (jsonObject.containsKey("uuid")) {
                String uuid = jsonObject.getString("uuid");
                // The STS credentials, when set, apply to every move; otherwise the source's own
                // data is used.
                if (mStsInfo != null) {
                    mAliListPlayer.moveTo(uuid, mStsInfo);
                } else {
                    mAliListPlayer.moveTo(uuid);
                }
                JSONObject data = new JSONObject();
                data.put("position",position);
                data.put("data",jsonObject);

                onEventNotify("onPlayItem",data);
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        ViewParent parent = mListPlayerContainer.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(mListPlayerContainer);
        }

        mAliListPlayer.stop();
        mAliListPlayer.setSurface(null);
    }

    /**
     * 重置播放器并加载数据
     */
    public void loadDatas(JSONArray datas) {
        isEnd = false;
        mIsLoadingData = false;
        if (mRefreshView != null && mRefreshView.isRefreshing()){
            mRefreshView.setRefreshing(false);
        }
        if (mAliListPlayer != null) {
            mAliListPlayer.clear();
        }
        if (mRecyclerViewAdapter != null) {
            if (datas != null && datas.size() > 0){
                for (int i=0; i < datas.size(); i++){
                    JSONObject data = datas.getJSONObject(i);
                    // Only items with "uuid" are registered, and "videoUrl" takes precedence over
                    // "videoId"; items without either remain in the list as pages that never play.
                    if (data.containsKey("uuid")) {
                        String uuid = data.getString("uuid");
                        if (data.containsKey("videoUrl")) {
                            addUrl(data.getString("videoUrl"), uuid);
                        } else if (data.containsKey("videoId")) {
                            addVid(data.getString("videoId"), uuid);
                        }
                    }
                }

            }
            // The adapter list is replaced even when datas is null or empty, which leaves an empty
            // feed.
            mRecyclerViewAdapter.items.clear();
            if (datas != null) {
                mRecyclerViewAdapter.items.addAll(datas);
            }
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载更多数据
     */
    public void loadMoreDatas(JSONArray datas) {
        if(isEnd){
            return;
        }
        if (datas != null) {
            // A page shorter than the page size marks the end: with a page size of 10, a page of 7
            // items sets isEnd, while a page of exactly 10 keeps loading enabled.
            if (datas.size() < mPageSize) {
                isEnd = true;
            }
            // A null page changes nothing, so mIsLoadingData stays true and no further load-more
            // requests are sent.
            mIsLoadingData = false;
            if (mRecyclerViewAdapter != null) {
                for (int i=0; i < datas.size(); i++){
                    JSONObject data = datas.getJSONObject(i);
                    if (data.containsKey("uuid")) {
                        String uuid = data.getString("uuid");
                        if (data.containsKey("videoUrl")) {
                            addUrl(data.getString("videoUrl"), uuid);
                        } else if (data.containsKey("videoId")) {
                            addVid(data.getString("videoId"), uuid);
                        }
                    }
                }
                mRecyclerViewAdapter.items.addAll(datas);
                // Worked example: 20 existing items plus 7 new ones gives a list of 27 and an
                // insertion from index 20 with a count of 7.
                mRecyclerViewAdapter.notifyItemRangeInserted(mRecyclerViewAdapter.items.size() - datas.size(), datas.size());
            }
            hideRefresh();
        }
    }

    /**
     * 添加addUrl方式，可以用于预加载
     *
     * @param url
     * @param uuid
     */
    public void addUrl(String url, String uuid) {
        if (mAliListPlayer != null) {
            mAliListPlayer.addUrl(url, uuid);
        }
    }

    /**
     * 添加addVid的形式，可以用于预加载的调用
     *
     * @param vid
     * @param uuid
     */
    public void addVid(String vid, String uuid) {
        if (mAliListPlayer != null) {
            mAliListPlayer.addVid(vid, uuid);
        }
    }

    /**
     * 播放到某条数据的位置
     *
     */
    public void moveTo(final int position) {
        if (mListPlayerRecyclerView != null && mCurrentPosition != position && position >= 0 && position < mRecyclerViewAdapter.items.size()){
           postDelayed(new Runnable() {
               @Override
               public void run() {
                   // The jump lays the new page out as the only child, so onInitComplete plays
                   // mCurrentPosition: it must already be the new page.
                   mCurrentPosition = position;
                   mListPlayerRecyclerView.scrollToPosition(position);
               }
           },500);
        }
    }

    /**
     * 播放下一个视频
     */
    public void moveToNext() {
        if (mListPlayerRecyclerView != null ) {
            if ((mCurrentPosition + 1) < mRecyclerViewAdapter.items.size()) {
                mListPlayerRecyclerView.smoothScrollToPosition(mCurrentPosition + 1);
            }
        }
    }

    /**
     * 播放上一个视频
     */
    public void moveToPrev() {

        if (mListPlayerRecyclerView != null) {
            int previous = mCurrentPosition - 1;
            if (previous >= 0) {
                mListPlayerRecyclerView.smoothScrollToPosition(previous);
            }

        }
    }

    /**
     * Replaces the whole item and notifies with the new object as payload, so the page can update
     * without a full rebind; the player source registered for the old uuid is not changed.
     */
    public void setItemData(int position,JSONObject datas){
        if (mRecyclerViewAdapter != null){
            if (position >= 0 && position < mRecyclerViewAdapter.items.size() && datas != null) {
                mRecyclerViewAdapter.items.set(position, datas);
                mRecyclerViewAdapter.notifyItemChanged(position, datas);
            }
        }
    }

    /**
     * Merges view attributes into the item's "views" array in place, or sets the array when the
     * item has none.
     */
    public void setItemViews(int position,JSONArray views){
        if (mRecyclerViewAdapter!= null){
            if (position >= 0 && position < mRecyclerViewAdapter.items.size() && views != null) {
                JSONObject item = mRecyclerViewAdapter.items.getJSONObject(position);
                JSONArray itemViews = item.getJSONArray("views");
                if (itemViews != null && itemViews.size() > 0) {
                    // 按id合并新视图属性到已有视图
                    for (int i = 0; i < views.size(); i++) {
                        JSONObject newView = views.getJSONObject(i);
                        String viewId = newView.getString("id");
                        // Entries without an id are skipped, ids are matched case-insensitively,
                        // only the first match is updated, and entries whose id matches nothing
                        // are dropped.
                        if (!TextUtils.isEmpty(viewId)) {
                            for (int j = 0; j < itemViews.size(); j++) {
                                JSONObject oldView = itemViews.getJSONObject(j);
                                if (viewId.equalsIgnoreCase(oldView.getString("id"))) {
                                    for (String key : newView.keySet()) {
                                        oldView.put(key, newView.get(key));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    item.put("views", views);
                }
                mRecyclerViewAdapter.notifyItemChanged(position, item);
            }
        }
    }


    /**
     * Toggles on mIsPause and reports the current item, which may be null, with the action taken.
     */
    public void onPauseClick(){
        JSONObject data;
        if (mIsPause){
            resumePlay();
            data = getCurrentItem();
            onEventNotify("onClickResumePlay",data);
        }else {
            pausePlay();
            data = getCurrentItem();
            onEventNotify("onClickPausePlay",data);
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        mIsPause = true;
        mPlayIconImageView.setVisibility(View.VISIBLE);
        mAliListPlayer.pause();
    }

    /**
     * 恢复播放
     */
    public void resumePlay() {
        mIsPause = false;
        mPlayIconImageView.setVisibility(View.GONE);
        mAliListPlayer.start();
    }


    /**
     * 切换播放模式
     */
    public void setScaleMode(int mode) {
        // Mode 1 fits the video inside the view, mode 2 fills it with cropping, and any other
        // value stretches it to the view's size.
        if (mAliListPlayer != null) {
            mAliListPlayer.setScaleMode((mode ==1) ? IPlayer.ScaleMode.SCALE_ASPECT_FIT : (mode ==2) ? IPlayer.ScaleMode.SCALE_ASPECT_FILL : IPlayer.ScaleMode.SCALE_TO_FILL);
        }
    }

    /**
     * 播放速度
     */
    public void setSpeed(float speed) {
        if (mAliListPlayer != null) {
            mAliListPlayer.setSpeed(speed);
        }
    }

    /**
     * seek操作
     *
     * @param seekPosition 指定seek位置
     */
    public void seekTo(long seekPosition) {
        if (mAliListPlayer != null) {
            mAliListPlayer.seekTo(seekPosition);
        }
    }

    /**
     * Exposes the shared player instance so callers can configure it directly.
     */
    public AliListPlayer getAliListPlayer(){
        return mAliListPlayer;
    }

    private void loadMore() {
        onEventNotify("onLoadMore",null);
    }

    @Override
    public void onItemUniView(FrameLayout layout,int position) {
        addUniView(layout,position);
    }

    /**
     * Registers every direct child of this layout that is a uni frame with a non-empty id, for
     * page reuse in addUniView; each call appends again, so repeated ids lengthen the rotation
     * list while the map keeps a single entry per id.
     */
    public void handleUniView() {
        for (int i=0; i < getChildCount(); i++){
            View view = getChildAt(i);
            if (view != null && view instanceof WXFrameLayout){
                WXFrameLayout frameLayout = (WXFrameLayout)view;
                String viewId = getNvueViewId(frameLayout);
                if (!TextUtils.isEmpty(viewId)){
                    mUniViews.put(viewId,frameLayout);
                    mUniViewIds.add(viewId);
                }
            }
        }
    }

    public void setEventCallback(UniJSCallback eventCallback){
        this.mEventCallback = eventCallback;
    }

    /**
     * 销毁
     */
    public void destroy() {
        if (mAliListPlayer != null) {
            mAliListPlayer.stop();
            mAliListPlayer.release();
        }
        mEventCallback = null;
    }

    /**
     * Wraps each event as {type, data}; invokeAndKeepAlive keeps the callback usable for every
     * later event instead of just one.
     */
    private void onEventNotify(String type,Object data){
        if (mEventCallback != null){
            JSONObject result = new JSONObject();
            result.put("type",type);
            result.put("data",data);

            mEventCallback.invokeAndKeepAlive(result);
        }
    }

    /**
     * Coming back to the foreground always resumes and clears mIsPause, even when the user had
     * paused before the page was hidden.
     */
    public void setOnBackground(boolean onBackground) {
        this.mIsOnBackground = onBackground;
        if (mIsOnBackground){
            pausePlay();
        }else {
            resumePlay();
        }
    }

    /**
     * Read by startPlay on every page switch, so new credentials take effect on the next move.
     */
    public void setStsInfo(StsInfo stsInfo) {
        this.mStsInfo = stsInfo;
    }

    /**
     * Sets the threshold loadMoreDatas compares each page against to detect the last page; it
     * defaults to 10.
     */
    public void setPageSize(int pageSize){
        this.mPageSize = pageSize;
    }

    public void showRefresh(){
        if (mRefreshView != null){
            mRefreshView.setRefreshing(true);
        }
    }

    public void hideRefresh(){
        if (mRefreshView != null){
            mRefreshView.setRefreshing(false);
        }
    }

}
