/*
 * Drives the list player component through the same page bridge a script uses: setup creates
 * asv_list_player on the page, and each test calls its methods by name, idles the main looper,
 * then inspects the recorded events, the Aliyun list player behind the view and the recycler's
 * rows. Options and items go in as JSON, the shape a script sends, and items() registers shadow
 * media info for each video URL before the items are sent. Events are read by type, either as the
 * latest value or as the sequence of types seen.
 */
package com.daldatix.listplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliListPlayer;
import com.aliyun.player.IPlayer;
import com.velrotor.listplayer.adapter.AliyunRecyclerViewAdapter;

import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import uni.yonghuduan.app.PageTestBase;

import java.lang.reflect.Method;
import java.util.Collections;

public class ListPlayerTest extends PageTestBase {
    /**
     * One recorder per test receives the player events given to initListPlayer; tests clear its
     * values to look only at what follows.
     */
    private final Recorder events = new Recorder();
    private AbsVContainer<?> player;
    private ASVListPlayerView view;
    /**
     * Path of a 40x30 PNG written at setup, used as each item's cover URL.
     */
    private String cover;

    @Before
    public void openPlayer() throws Exception {
        cover = pngFile("cover.png", 40, 30, 0xFF3366CC);
        player = page.createComponent("asv_list_player", json("{id:'player'}"), null);
        // The host view is cast so tests can reach the player and the subviews directly.
        view = (ASVListPlayerView) player.getHostView();
    }

    /** Items u<from>..; their media info is the device's part. */
    private JSONArray items(int from, int count) {
        JSONArray items = new JSONArray();
        for (int i = from; i < from + count; i++) {
            String url = "https://video.invalid/" + i + ".mp4";
            // Each clip lasts 10000 ms and takes 50 ms to prepare, with the rendering-start info
            // scheduled 100 ms into playback; the getDuration check relies on the 10000.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 50);
            info.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
            items.add(json("{uuid:'u" + i + "', videoUrl:'" + url + "', coverUrl:'" + cover + "', title:'t" + i + "'}"));
        }
        return items;
    }

    private void js(String method, Object... args) {
        // Each call idles 1000 ms afterwards, so preparation, scrolling and the events they cause
        // have happened before the test looks.
        page.callComponentMethod(player, method, args);
        idleFor(1000);
    }

    private void init(String options) {
        js("initListPlayer", json(options), events);
    }

    private AliListPlayer aliPlayer() {
        return view.getAliListPlayer();
    }

    private RecyclerView recycler() {
        return view.findViewById(R.id.list_player_recyclerview);
    }

    private AliyunRecyclerViewAdapter.ItemViewHolder holder(int position) {
        return (AliyunRecyclerViewAdapter.ItemViewHolder) recycler().findViewHolderForLayoutPosition(position);
    }

    private int playedPosition() {
        return ((JSONObject) events.last("onPlayItem")).getIntValue("position");
    }

    @Test
    public void initAndLoadDatasPlayTheFirstPage() throws Exception {
        // The div is created as a child of the player before init; the parent check below finds
        // its host view inside the first row's uniViewLayout.
        AbsVContainer<?> uniView = page.createComponent("div", json("{id:'uv1'}"), player);
        // One overlay view template, pageSize and STS credentials; the asserts then find the
        // template on row 0 and the token and region on the player.
        init("{views:[{id:'like', type:'text', text:'Like'}], pageSize:3,"
                + " stsInfo:{accessKeyId:'key', accessKeySecret:'secret', securityToken:'token', region:'cn-shanghai'}}");
        js("loadDatas", items(0, 3));

        assertTrue(events.types().contains("onPrepared"));
        assertEquals(0, playedPosition());
        assertEquals("u0", aliPlayer().getCurrentUid());
        assertTrue(aliPlayer().isPlaying());
        assertEquals("token", aliPlayer().getStsInfo().getSecurityToken());
        assertEquals("cn-shanghai", aliPlayer().getStsInfo().getRegion());
        AliyunRecyclerViewAdapter.ItemViewHolder first = holder(0);
        assertEquals("Like", ((TextView) first.customView.views.get("like")).getText().toString());
        assertEquals("t0", first.customView.data.getString("title"));
        assertEquals("uv1", ((JSONObject) events.last("onUpdateItemView")).getString("viewId"));
        assertEquals(first.uniViewLayout, uniView.getHostView().getParent());
        // The cover loads asynchronously, so the looper runs until the drawable arrives.
        idleUntil(() -> first.thumb.getDrawable() != null);
        assertNotNull(first.thumb.getDrawable());
        // The cover gives way once the video's first frame renders.
        assertTrue(events.types().contains("onRenderingStart"));
        assertEquals(View.GONE, first.thumb.getVisibility());
        // Clearing and idling again shows progress events still coming after start, with a
        // position above 0.
        events.values.clear();
        idleFor(1000);
        assertTrue(((JSONObject) events.last("onCurrentPositionChanged")).getLongValue("position") > 0);
    }

    @Test
    public void loadMoreUntilTheEndOfTheList() {
        init("{pageSize:3}");
        js("loadDatas", items(0, 3));
        // Fewer than five items after the first visible one: the page asks for more.
        assertTrue(events.types().contains("onLoadMore"));
        js("loadMoreDatas", items(3, 2));
        assertEquals(5, recycler().getAdapter().getItemCount());
        js("moveTo", 3);
        assertEquals(3, playedPosition());
        js("moveToNext");
        assertEquals(4, playedPosition());
        // Position 4 is the last of the five rows, so moving onto it shows the last-video toast.
        assertEquals(activity.getString(R.string.alivc_player_tip_last_video), ShadowToast.getTextOfLatestToast());
        // A short page ended the list: more items are refused.
        js("loadMoreDatas", items(5, 3));
        // Still 5: none of the three items of the refused page was appended.
        assertEquals(5, recycler().getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshAsksJsAndShowHideRefresh() throws Exception {
        init("{}");
        js("loadDatas", items(0, 2));
        SwipeRefreshLayout refresh = view.findViewById(R.id.refresh_view);
        long t = SystemClock.uptimeMillis();
        // A downward drag from y 10 to 600 in 20 px steps pulls far enough that lifting the finger
        // starts the refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(refresh.isRefreshing());
        // The spinner's animation ends as the last drawn frame would end it (nothing draws here).
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i).getAnimation() != null) {
                // onAnimationEnd is protected on View, hence the reflection; only children with an
                // animation get the call.
                onAnimationEnd.invoke(refresh.getChildAt(i));
            }
        }
        assertTrue(events.types().contains("onRefresh"));
        js("hideRefresh");
        // JS can stop and restart the spinner whatever started it.
        assertFalse(refresh.isRefreshing());
        js("showRefresh");
        assertTrue(refresh.isRefreshing());
        // New data ends the refresh.
        js("loadDatas", items(0, 2));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void movesBetweenPagesAndStopsAtTheEnds() {
        init("{}");
        js("loadDatas", items(0, 3));
        // At the first row moveToPrev stays put, so position 0 is still the last one played.
        js("moveToPrev");
        assertEquals(0, playedPosition());
        js("moveToNext");
        assertEquals(1, playedPosition());
        assertEquals("u1", aliPlayer().getCurrentUid());
        assertTrue(aliPlayer().isPlaying());
        events.values.clear();
        // Events were cleared first, so the position read next comes from this move.
        js("moveTo", 2);
        assertEquals(2, playedPosition());
        js("moveToNext");
        // Past the last row, 2, neither moveToNext nor moveTo 7 plays anything new, so the last
        // played position stays 2.
        js("moveTo", 7);
        assertEquals(2, playedPosition());
        js("moveToPrev");
        assertEquals(1, playedPosition());
    }

    @Test
    public void reattachedListPlaysEachPageOnce() {
        init("{}");
        js("loadDatas", items(0, 3));
        // The list is taken off the window and put back, as a reused view is.
        ViewGroup parent = (ViewGroup) view.getParent();
        // Removing and re-adding detaches the view from the window and attaches it again;
        // afterwards one move must raise exactly one onPlayItem.
        parent.removeView(view);
        parent.addView(view);
        idleFor(1000);
        events.values.clear();
        js("moveTo", 2);
        assertEquals(1, Collections.frequency(events.types(), "onPlayItem"));
        js("moveToPrev");
        assertEquals(1, playedPosition());
    }

    @Test
    public void tapPausesAndResumesAndDoubleTapIsReported() {
        init("{}");
        js("loadDatas", items(0, 2));
        // Taps go to the parent of the texture view.
        View container = (View) view.findViewById(R.id.list_player_textureview).getParent();
        tap(container, 0);
        // 500 ms passes Android's 300 ms double-tap timeout, so the single tap is reported as a
        // pause.
        idleFor(500);
        assertEquals("u0", ((JSONObject) events.last("onClickPausePlay")).getJSONObject("data").getString("uuid"));
        assertFalse(aliPlayer().isPlaying());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_play_icon).getVisibility());
        tap(container, 0);
        idleFor(500);
        assertEquals(0, ((JSONObject) events.last("onClickResumePlay")).getIntValue("position"));
        assertTrue(aliPlayer().isPlaying());
        events.values.clear();
        // Two taps 100 ms apart fall within the 300 ms double-tap timeout, so they report
        // onDoubleTap and neither pauses.
        tap(container, 0);
        tap(container, 100);
        idleFor(500);
        assertTrue(events.types().contains("onDoubleTap"));
        assertFalse(events.types().contains("onClickPausePlay"));
        assertTrue(aliPlayer().isPlaying());
    }

    /**
     * A down and an up 20 ms later at (50, 50), starting offset ms from now.
     */
    private void tap(View target, long offset) {
        long t = SystemClock.uptimeMillis() + offset;
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    @Test
    public void playerControlsReachThePlayer() {
        init("{}");
        js("loadDatas", items(0, 2));
        js("pausePlay");
        assertFalse(aliPlayer().isPlaying());
        js("resumePlay");
        assertTrue(aliPlayer().isPlaying());
        // Seeks to 6000 ms of the 10000 ms clip; after clearing and 600 ms more, progress events
        // report at least 6000.
        js("seekTo", 6000L);
        events.values.clear();
        idleFor(600);
        assertTrue(((JSONObject) events.last("onCurrentPositionChanged")).getLongValue("position") >= 6000);
        js("setSpeed", 1.5f);
        assertEquals(1.5f, aliPlayer().getSpeed(), 0f);
        js("setLoop", false);
        assertFalse(aliPlayer().isLoop());
        // Mode 2 gives SCALE_ASPECT_FILL and mode 0 gives SCALE_TO_FILL.
        js("setScaleMode", 2);
        assertEquals(IPlayer.ScaleMode.SCALE_ASPECT_FILL, aliPlayer().getScaleMode());
        js("setScaleMode", 0);
        assertEquals(IPlayer.ScaleMode.SCALE_TO_FILL, aliPlayer().getScaleMode());
        js("setPreloadCount", 2);
        assertEquals(2, aliPlayer().getPreloadCount());
        Recorder duration = new Recorder();
        js("getDuration", duration);
        // getDuration answers through the callback with the 10000 ms registered in items().
        assertEquals(10000L, duration.values.get(0));
        js("stopPlay");
        assertFalse(aliPlayer().isPlaying());
    }

    @Test
    public void backgroundPausesAndForegroundResumes() {
        init("{}");
        js("loadDatas", items(0, 3));
        // The user's pause comes before going to the background, so the return to the foreground
        // can be seen to override it.
        js("pausePlay");
        js("setOnBackground", true);
        assertFalse(aliPlayer().isPlaying());
        // Back in the foreground it plays, even after the user's pause.
        js("setOnBackground", false);
        assertTrue(aliPlayer().isPlaying());
        // In the background no page switches the source.
        js("setOnBackground", true);
        // The move while in the background leaves u0 as the source and raises no new onPlayItem.
        js("moveToNext");
        assertEquals(0, playedPosition());
        assertEquals("u0", aliPlayer().getCurrentUid());
    }

    @Test
    public void stsInfoAndPageSizeApplyToLaterCalls() {
        init("{}");
        js("loadDatas", items(0, 3));
        // Without stsInfo in the init options the player has none until setStsInfo.
        assertNull(aliPlayer().getStsInfo());
        js("setStsInfo", json("{accessKeyId:'key2', accessKeySecret:'s2', securityToken:'token2', region:'cn-beijing'}"));
        // The check is made after moveToNext, once the next source has been set.
        js("moveToNext");
        assertEquals("key2", aliPlayer().getStsInfo().getAccessKeyId());
        // With pageSize 2: loading 2 is a full page, then 1 is short and ends the list, so the
        // last single item is refused: 3 + 2 + 1 = 6 rows.
        js("setPageSize", 2);
        js("loadMoreDatas", items(3, 2));
        js("loadMoreDatas", items(5, 1));
        js("loadMoreDatas", items(6, 1));
        assertEquals(6, recycler().getAdapter().getItemCount());
    }

    @Test
    public void itemDataAndViewsUpdateTheRow() {
        init("{}");
        JSONArray items = items(0, 2);
        items.getJSONObject(0).put("views", JSONArray.parseArray("[{id:'like', type:'text', text:'Like'}]"));
        js("loadDatas", items);
        // Updates the overlay view with id "like" on row 0, here only its text.
        js("setItemView", 0, json("{id:'like', text:'Liked'}"));
        AliyunRecyclerViewAdapter.ItemViewHolder first = holder(0);
        assertEquals("Liked", ((TextView) first.customView.views.get("like")).getText().toString());
        // An id that the row does not have is dropped.
        js("setItemViews", 0, JSONArray.parseArray("[{id:'share', type:'text', text:'Share'}]"));
        assertNull(first.customView.views.get("share"));
        js("setItemData", 0, json("{uuid:'u0', title:'new title'}"));
        assertEquals("new title", first.customView.data.getString("title"));
        // There is no row 5 with two rows loaded; the call leaves the count at 2.
        js("setItemData", 5, json("{uuid:'u5'}"));
        assertEquals(2, recycler().getAdapter().getItemCount());
    }

    @Test
    public void overlayViewClicksReachJs() {
        // clickable and longClickable make the overlay's clicks reach JS as onClick and
        // onLongClick, with the view id, row position and row data.
        init("{views:[{id:'like', type:'text', text:'Like', clickable:true, longClickable:true}]}");
        js("loadDatas", items(0, 2));
        View like = holder(0).customView.views.get("like");
        like.performClick();
        JSONObject click = (JSONObject) events.last("onClick");
        assertEquals("like", click.getString("id"));
        assertEquals(0, click.getIntValue("position"));
        assertEquals("t0", click.getJSONObject("data").getString("title"));
        like.performLongClick();
        assertEquals("like", ((JSONObject) events.last("onLongClick")).getString("id"));
    }

    @Test
    public void itemsWithoutUuidAreShownButNotPlayed() {
        init("{}");
        // The one item has a cover and title but no uuid or videoUrl.
        js("loadDatas", JSONArray.parseArray("[{coverUrl:'" + cover + "', title:'ad'}]"));
        assertEquals(1, recycler().getAdapter().getItemCount());
        assertNotNull(holder(0));
        assertFalse(events.types().contains("onPlayItem"));
        assertFalse(aliPlayer().isPlaying());
    }

    @Test
    public void eventsAreDroppedAfterDestroy() {
        init("{}");
        js("loadDatas", items(0, 2));
        // The controller is taken through pause, stop and destroy; a pause triggered on the view
        // afterwards adds no event.
        controller.pause().stop().destroy();
        int before = events.values.size();
        view.onPauseClick();
        idleFor(1000);
        assertEquals(before, events.values.size());
    }

    @Test
    public void viewCreatedEventFollowsTheHostView() {
        Recorder pageEvents = new Recorder();
        // The listener is set after setup already created the component; after idling, the first
        // page event recorded is still onViewCreated.
        page.setEventListener(pageEvents);
        idleFor(600);
        assertEquals("onViewCreated", ((JSONObject) pageEvents.values.get(0)).getString("type"));
    }
}
