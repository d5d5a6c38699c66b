// Stand-in for the Aliyun player SDK (not served by any registry): the kinds of player error, by the media player's error codes.
package com.aliyun.player.bean;

import android.media.MediaPlayer;

public enum ErrorCode {
    ERROR_UNKNOWN(MediaPlayer.MEDIA_ERROR_UNKNOWN),
    ERROR_SERVER_DIED(MediaPlayer.MEDIA_ERROR_SERVER_DIED),
    ERROR_IO(MediaPlayer.MEDIA_ERROR_IO),
    ERROR_MALFORMED(MediaPlayer.MEDIA_ERROR_MALFORMED),
    ERROR_UNSUPPORTED(MediaPlayer.MEDIA_ERROR_UNSUPPORTED),
    ERROR_TIMED_OUT(MediaPlayer.MEDIA_ERROR_TIMED_OUT);

    private final int mValue;

    ErrorCode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static ErrorCode of(int value) {
        for (ErrorCode code : values()) {
            if (code.mValue == value) {
                return code;
            }
        }
        return ERROR_UNKNOWN;
    }
}
