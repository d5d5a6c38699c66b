// The start: the uni-app host's part, run under Robolectric by `mvn -q -B -Pstart test` (see
// README). The app starts from its manifest, a page opens with a map and the list player, and
// the page's script calls the plug-ins by their registered names; every call, event and returned
// value is printed, then what the page shows.
package uni.yonghuduan.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Runs under Robolectric so framework calls, the main looper and the media player shadows work in
 * the JVM; the one test prints its trace and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * The page taken from the launched activity; start() sets it before any call or callTag, and
     * both dereference it.
     */
    private UniSDKInstance page;

    /** A script function that prints what it gets. */
    private static UniJSCallback printer(String name) {
        // Both invoke paths print the same line, so a one-shot and a kept-alive callback look
        // alike in the output.
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("  <- " + name + ": " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    /** The script's call; the host's main loop then runs for the given time. */
    private Object call(String module, String method, long runMillis, Object... args) {
        // The arguments print as a JSON array before the call, so the output reads as the script's
        // call followed by what it caused.
        System.out.println(module + "." + method + JSON.toJSONString(args));
        Object result = page.callModuleMethod(module, method, args);
        // Idling the main looper after the call lets posted work such as animations, player
        // callbacks and events run before the result is printed; with 0 ms only work already due
        // runs.
        run(runMillis);
        if (result != null) {
            System.out.println("  = " + JSON.toJSONString(result));
        }
        return result;
    }

    /**
     * Component methods return nothing here, so results reach the script only through callbacks
     * passed in args, such as getDuration's printer.
     */
    private void callTag(AbsVContainer<?> tag, String method, long runMillis, Object... args) {
        System.out.println("asv_list_player." + method + JSON.toJSONString(args));
        page.callComponentMethod(tag, method, args);
        run(runMillis);
    }

    private static void run(long millis) {
        // Advances the main looper's clock by millis and runs the tasks falling due, so timed work
        // such as the moving marker progresses without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void start() {
        System.out.println("== app started from the manifest: DCloudApplication ran the hooks of assets/dcloud_uniplugins.json");
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // the page is read from it.
        PandoraEntryActivity activity = Robolectric.buildActivity(PandoraEntryActivity.class).setup().get();
        page = activity.getUniSDKInstance();
        // Set before the components are created, so page events raised from here on, including any
        // while they open, are printed.
        page.setEventListener(printer("page event"));
        System.out.println("== page opened with <map id=\"map1\"> and <asv_list_player id=\"player\">");
        page.createComponent("map", JSONObject.parseObject("{id:'map1'}"), null);
        // The player container is kept: its component methods are called on it, and its host view
        // is searched for the list at the end.
        AbsVContainer<?> player = page.createComponent("asv_list_player", JSONObject.parseObject("{id:'player'}"), null);
        // 600 ms lets work the components post on creation run before the script's first call.
        run(600);

        JSONArray items = new JSONArray();
        for (int i = 0; i < 3; i++) {
            // .invalid is a reserved domain that never resolves, so playback relies on the media
            // info registered for each URL.
            String url = "https://video.invalid/clip" + i + ".mp4";
            // Media info of the video URLs: the device's part.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(15000 + i * 1000, 100));
            // Each item carries uuid, videoUrl and title plus one white text overlay view whose
            // text matches the title; with the durations above, clip0 lasts 15000 ms, clip1 16000
            // and clip2 17000.
            items.add(JSONObject.parseObject("{uuid:'v" + i + "', videoUrl:'" + url + "', title:'clip " + i + "',"
                    + " views:[{id:'title', type:'text', text:'clip " + i + "', textColor:'#FFFFFF'}]}"));
        }
        // initListPlayer comes first: it takes the options and the callback that prints player
        // events; pageSize 3 matches the three items loaded next.
        callTag(player, "initListPlayer", 0, JSONObject.parseObject("{pageSize:3}"), printer("player event"));
        // 700 ms covers the 100 ms preparation delay given to each clip above.
        callTag(player, "loadDatas", 700, items);
        // Moves the list one page on; the pause, resume and duration calls that follow act on what
        // plays then.
        callTag(player, "moveToNext", 700);
        callTag(player, "pausePlay", 100);
        callTag(player, "resumePlay", 100);
        // getDuration answers through its callback rather than a return value, hence its own
        // printer.
        callTag(player, "getDuration", 0, printer("getDuration"));

        // Module calls go through the names registered at app start, such as "AMap"; the marker
        // and polyline calls name the map by the id "map1" given at creation.
        call("AMap", "setTerrainEnable", 0, true);
        call("AMap-Marker", "addMarker", 0, "map1", "car", JSONObject.parseObject("{latitude:39.908, longitude:116.397}"));
        call("AMap-Marker", "setTitle", 0, "car", "Car");
        call("AMap-Marker", "getPosition", 0, "car");
        JSONArray route = JSONArray.parseArray("[{latitude:39.908, longitude:116.397}, {latitude:39.912, longitude:116.397},"
                + " {latitude:39.912, longitude:116.405}]");
        call("AMap-Polyline", "addPolyline", 0, "map1", "route", route);
        call("AMap-Polyline", "getPoints", 0, "route");
        // The car marker gets the three route points and 2 as a further argument; startMoveMarker
        // then idles 2500 ms so the move can progress before getPosition reads the marker again.
        call("AMap-MoveMarker", "setMoveMarkerPoints", 0, "car", route, 2);
        call("AMap-MoveMarker", "startMoveMarker", 2500, "car");
        call("AMap-Marker", "getPosition", 0, "car");
        // Four points 30000 apart in time, the first two at the same place; the processed result
        // comes back through the printer callback.
        JSONArray trace = JSONArray.parseArray("[{latitude:39.908, longitude:116.397, time:0},"
                + " {latitude:39.908, longitude:116.397, time:30000}, {latitude:39.910, longitude:116.397, time:60000},"
                + " {latitude:39.912, longitude:116.397, time:90000}]");
        call("AMap-Trace", "queryProcessedTrace", 0, 1, trace, 1, printer("queryProcessedTrace"));

        System.out.println("== the page shows:");
        // Walks down from the page's container view, so both components' views show with their
        // sizes after layout.
        print(page.getContainerView(), "  ");
        // R is the list player library's resource class, where the recycler view's id is defined.
        RecyclerView list = player.getHostView().findViewById(com.daldatix.listplayer.R.id.list_player_recyclerview);
        // Gives the index of the page wholly filling the list, counted from 0, or -1
        // (RecyclerView.NO_POSITION) when none is completely visible.
        System.out.println("current page of the list player: "
                + ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }

    /** The visible views, one a line, with their ids and sizes. */
    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print no "#" part; getResourceEntryName gives the bare name, e.g.
        // "list_player_recyclerview".
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        // Text views, including subclasses such as buttons, also print their text in quotes.
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        // Sizes are the laid-out pixel sizes, 0x0 for a view not yet laid out.
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            // Children print two spaces deeper, in child index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
