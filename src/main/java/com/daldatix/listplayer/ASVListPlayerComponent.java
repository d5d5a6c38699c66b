/*
 * Exposes ASVListPlayerView to uni-app pages as a component, and its JavaScript methods mostly
 * pass straight through to the host view or to the AliListPlayer it holds. initListPlayer puts the
 * JavaScript callback and the item view templates into the shared ListPlayerManager singleton. It
 * also gives page size and STS credentials to the view. After creation, the view finishes its
 * setup and an onViewCreated event is fired after a delay, and when the activity is destroyed the
 * view is torn down. Methods that need the AliListPlayer do nothing, or report 0, while the view
 * has none.
 */
package com.daldatix.listplayer;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliListPlayer;
import com.aliyun.player.source.StsInfo;
import com.velrotor.listplayer.manager.ListPlayerManager;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniVContainer;

public class ASVListPlayerComponent extends UniVContainer<ASVListPlayerView> {

   public ASVListPlayerComponent(UniSDKInstance instance, AbsVContainer absVContainer, AbsComponentData data) {
       super(instance, absVContainer, data);
   }

   @Override
    public void createViewImpl() {
       super.createViewImpl();
       // Posting to the host view's queue 500 ms later means handleUniView has always run before
       // the page receives onViewCreated.
       getHostView().postDelayed(new Runnable() {
           @Override
           public void run() {
               getHostView().handleUniView();
               fireEvent("onViewCreated");
           }
       }, 500);
    }

   @Override
   public ASVListPlayerView initComponentHostView(Context context) {
       ASVListPlayerView playerView = new ASVListPlayerView(context);
       // MATCH_PARENT on both sides lets the player fill whatever frame the component is given.
       FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams
               (FrameLayout.LayoutParams.MATCH_PARENT,
               FrameLayout.LayoutParams.MATCH_PARENT);
       playerView.setLayoutParams(fParams);
       return playerView;
   }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The view is destroyed only after the superclass has handled the activity's destruction.
        getHostView().destroy();
    }

    @UniJSMethod()
    public void initListPlayer(JSONObject options, UniJSCallback callback){
        // ListPlayerManager is a singleton, so a second component calling initListPlayer
        // overwrites the callback and views stored by the first.
        ListPlayerManager.getInstance().callback = callback;
        getHostView().setEventCallback(callback);
        // With null options only the callback is set, and page size, views and STS info keep
        // whatever values they had before.
        if(options != null){
            if(options.containsKey("views")){
                JSONArray views = options.getJSONArray("views");
                ListPlayerManager.getInstance().views = views;
            }
            if(options.containsKey("pageSize")){
                // fastjson's getIntValue gives 0 when the key is present but its value is null, so
                // the view then receives a page size of 0.
                int pageSize = options.getIntValue("pageSize");
                getHostView().setPageSize(pageSize);
            }
            if(options.containsKey("stsInfo")){
                JSONObject stsObj = options.getJSONObject("stsInfo");
                // Fields are copied onto StsInfo by matching names, and keys that match nothing
                // are ignored.
                StsInfo stsInfo = JSON.toJavaObject(stsObj, StsInfo.class);
                getHostView().setStsInfo(stsInfo);
            }
        }
    }
    @UniJSMethod()
    public void loadDatas(JSONArray datas){
        getHostView().loadDatas(datas);
    }

    @UniJSMethod()
    public void setLoop(boolean loop){
        AliListPlayer aliListPlayer = getHostView().getAliListPlayer();
        // Before the view has a player, the loop setting is dropped rather than stored for later.
        if(aliListPlayer != null) aliListPlayer.setLoop(loop);
    }

    @UniJSMethod()
    public void setSpeed(float speed){
        getHostView().setSpeed(speed);
    }

    @UniJSMethod()
    public void showRefresh(){
        getHostView().showRefresh();
    }

    /**
     * 切换显示模式
     * @param scaleMode
     */
    @UniJSMethod()
    public void setScaleMode(int scaleMode){
        getHostView().setScaleMode(scaleMode);
    }

    @UniJSMethod()
    public void getDuration(UniJSCallback callback){
        AliListPlayer aliListPlayer = getHostView().getAliListPlayer();
        // A missing player is reported as a duration of 0, so callers cannot tell it apart from an
        // empty video.
        long duration = aliListPlayer == null ? 0 : aliListPlayer.getDuration();
        // Without a callback the duration is read but never sent back.
        if(callback != null) callback.invoke(duration);
    }

    @UniJSMethod()
    public void setOnBackground(boolean onBackground){
        getHostView().setOnBackground(onBackground);
    }

    /**
     * 设置视频的index
     * @param index
     */
    @UniJSMethod()
    public void moveTo(int index){
        getHostView().moveTo(index);
    }

    @UniJSMethod()
    public void moveToPrev(){
        getHostView().moveToPrev();
    }

    @UniJSMethod()
    public void moveToNext(){
        getHostView().moveToNext();
    }

    @UniJSMethod()
    public void hideRefresh(){
        getHostView().hideRefresh();
    }

    @UniJSMethod()
    public void pausePlay(){
        getHostView().pausePlay();
    }

    @UniJSMethod()
    public void seekTo(long seekPosition){
        getHostView().seekTo(seekPosition);
    }

    @UniJSMethod()
    public void resumePlay(){
        getHostView().resumePlay();
    }

    @UniJSMethod()
    public void stopPlay(){
        getHostView().stopPlay();
    }

    @UniJSMethod()
    public void setStsInfo(JSONObject stsJson){
        StsInfo stsInfo = JSON.toJavaObject(stsJson, StsInfo.class);
        getHostView().setStsInfo(stsInfo);
    }

    @UniJSMethod()
    public void setPreloadCount(int count){
        AliListPlayer listPlayer = getHostView().getAliListPlayer();
        // As with setLoop, the count is lost if no player exists yet.
        if(listPlayer != null) listPlayer.setPreloadCount(count);
    }

    @UniJSMethod()
    public void setItemData(int index, JSONObject data){
        getHostView().setItemData(index, data);
    }

    @UniJSMethod()
    public void setItemView(int index, JSONObject viewJson){
        // Wrapping the single view in a one-element array lets setItemView share the setItemViews
        // path.
        JSONArray viewArr = new JSONArray();
        viewArr.add(viewJson);
        getHostView().setItemViews(index, viewArr);
    }

    @UniJSMethod()
    public void setItemViews(int index, JSONArray viewArr){
        getHostView().setItemViews(index, viewArr);
    }

    @UniJSMethod()
    public void setPageSize(int pageSize){
       getHostView().setPageSize(pageSize);
    }

    @UniJSMethod()
    public void loadMoreDatas(JSONArray datas){
        getHostView().loadMoreDatas(datas);
    }
}
