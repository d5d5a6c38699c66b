// Stand-in for the Aliyun player SDK (not served by any registry): a list player that keeps its
// sources by uid and hands the playing of the current one on to android.media.MediaPlayer, whose
// events fire the listeners.
package com.aliyun.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.StsInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AliListPlayer implements IPlayer {
    /** How often the position is reported while playing, in ms. */
    private static final int POSITION_INTERVAL = 500;

    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** uid to what the media player opens: a URL, or a vid under its vid. */
    private final Map<String, String> mSources = new HashMap<>();
    private String mCurrentUid;
    private StsInfo mStsInfo;
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mLoop;
    private float mSpeed = 1f;
    private int mPreloadCount;
    private ScaleMode mScaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private PlayerConfig mConfig = new PlayerConfig();
    private Surface mSurface;

    private OnPreparedListener mOnPreparedListener;
    private OnRenderingStartListener mOnRenderingStartListener;
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;
    private OnCompletionListener mOnCompletionListener;
    private OnLoadingStatusListener mOnLoadingStatusListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    private final Runnable mPositionReporter = new Runnable() {
        @Override
        public void run() {
            if (mStarted) {
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, mMediaPlayer.getCurrentPosition(), null));
                }
                mHandler.postDelayed(this, POSITION_INTERVAL);
            }
        }
    };

    AliListPlayer() {
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mOnPreparedListener != null) mOnPreparedListener.onPrepared();
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            mStarted = false;
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion();
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            mPrepared = false;
            mStarted = false;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(new ErrorInfo(ErrorCode.of(what), "media player error " + what, String.valueOf(extra)));
            }
            return true;
        });
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mOnRenderingStartListener != null) {
                mOnRenderingStartListener.onRenderingStart();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mOnLoadingStatusListener != null) {
                mOnLoadingStatusListener.onLoadingBegin();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mOnLoadingStatusListener != null) {
                mOnLoadingStatusListener.onLoadingEnd();
            }
            return true;
        });
        mMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            // Net speed is a fixed 0 in this stub, unlike the Aliyun SDK, which passes the
            // measured download speed along with the percent.
            if (mOnLoadingStatusListener != null) mOnLoadingStatusListener.onLoadingProgress(percent, 0f);
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (mOnVideoSizeChangedListener != null) mOnVideoSizeChangedListener.onVideoSizeChanged(width, height);
        });
    }

    public void addUrl(String url, String uid) {
        mSources.put(uid, url);
    }

    public void addVid(String vid, String uid) {
        // The vid is stored and later opened by MediaPlayer as if it were a URL or path; the
        // Aliyun SDK instead resolves a vid to play info through its VOD service using the STS
        // info, which moveTo only keeps in this stub.
        mSources.put(uid, vid);
    }

    public void clear() {
        mSources.clear();
    }

    public void moveTo(String uid) {
        moveTo(uid, null);
    }

    /** Switches to the source of uid and prepares it; an unknown uid changes nothing. */
    public void moveTo(String uid, StsInfo stsInfo) {
        String source = mSources.get(uid);
        if (source == null) {
            return;
        }
        mCurrentUid = uid;
        mStsInfo = stsInfo;
        stop();
        mMediaPlayer.reset();
        mMediaPlayer.setSurface(mSurface);
        mMediaPlayer.setLooping(mLoop);
        try {
            mMediaPlayer.setDataSource(source);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            if (mOnErrorListener != null) mOnErrorListener.onError(new ErrorInfo(ErrorCode.ERROR_IO, e.getMessage(), source));
        }
    }

    public String getCurrentUid() {
        return mCurrentUid;
    }

    /** The STS info that moveTo kept with the current source. */
    public StsInfo getStsInfo() {
        return mStsInfo;
    }

    /** Starts a prepared source; before it is prepared this does nothing. */
    public void start() {
        if (mPrepared && !mStarted) {
            mMediaPlayer.start();
            mStarted = true;
            setSpeed(mSpeed);
            mHandler.post(mPositionReporter);
        }
    }

    public void pause() {
        if (mStarted) {
            mMediaPlayer.pause();
            mStarted = false;
            mHandler.removeCallbacks(mPositionReporter);
        }
    }

    public void stop() {
        if (mPrepared) {
            mMediaPlayer.stop();
        }
        mPrepared = false;
        mStarted = false;
        mHandler.removeCallbacks(mPositionReporter);
    }

    public boolean isPlaying() {
        return mStarted;
    }

    public void release() {
        stop();
        mMediaPlayer.release();
    }

    public void seekTo(long position) {
        if (mPrepared) {
            mMediaPlayer.seekTo((int) position);
        }
    }

    public long getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    /** Kept, and handed to the media player while it plays (a speed set there would start it). */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mStarted) {
            mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        mMediaPlayer.setLooping(loop);
    }

    public boolean isLoop() {
        return mLoop;
    }

    /** The media player loads only the current source, so the count is only kept. */
    public void setPreloadCount(int count) {
        mPreloadCount = count;
    }

    public int getPreloadCount() {
        return mPreloadCount;
    }

    /** Kept for the view that shows the video; the media player draws into the whole surface. */
    public void setScaleMode(ScaleMode scaleMode) {
        mScaleMode = scaleMode;
    }

    public ScaleMode getScaleMode() {
        return mScaleMode;
    }

    public PlayerConfig getConfig() {
        return mConfig;
    }

    public void setConfig(PlayerConfig config) {
        mConfig = config;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
        mMediaPlayer.setSurface(surface);
    }

    /** The media player redraws its surface by itself. */
    public void redraw() {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        mOnRenderingStartListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        mOnLoadingStatusListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }
}
