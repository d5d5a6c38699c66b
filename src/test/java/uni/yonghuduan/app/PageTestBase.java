package uni.yonghuduan.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A page of the app as the host opens it, after app start from the manifest. */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTestBase {
    protected ActivityController<PandoraEntryActivity> controller;
    protected PandoraEntryActivity activity;
    protected UniSDKInstance page;

    @Before
    public void openPage() {
        // setup runs the activity through create, start and resume, so the page exists before any
        // test body runs.
        controller = Robolectric.buildActivity(PandoraEntryActivity.class).setup();
        activity = controller.get();
        page = activity.getUniSDKInstance();
    }

    /** A module call as the page's script makes it; the main looper then runs. */
    protected Object call(String module, String method, Object... args) {
        Object result = page.callModuleMethod(module, method, args);
        idle();
        return result;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Advances the looper's clock, so delayed posts, animations and timed reports run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while Glide works on its own threads. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of about 10 ms each. If the condition never holds, this returns
        // quietly and the caller's asserts fail.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
    }

    protected static JSONObject json(String text) {
        return JSONObject.parseObject(text);
    }

    /** A solid PNG file of the given size, for images loaded by path. */
    protected String pngFile(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // A file of the same name in the cache dir is overwritten.
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** A script function that records what it is called with. */
    public static class Recorder implements UniJSCallback {
        public final List<Object> values = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            // Both kinds of call are recorded alike, so a test cannot tell a kept-alive callback
            // from a one-shot one.
            values.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            values.add(data);
        }

        /** The types of the {type, data} results, in order. */
        public List<String> types() {
            List<String> types = new ArrayList<>();
            for (Object value : values) {
                // Every recorded value has to be a JSONObject, or this throws ClassCastException.
                types.add(((JSONObject) value).getString("type"));
            }
            return types;
        }

        /** The data of the last result of that type, or null. */
        public Object last(String type) {
            // Walks from the end so the latest result of the type wins.
            for (int i = values.size() - 1; i >= 0; i--) {
                JSONObject value = (JSONObject) values.get(i);
                if (type.equals(value.getString("type"))) {
                    return value.get("data");
                }
            }
            return null;
        }
    }
}
