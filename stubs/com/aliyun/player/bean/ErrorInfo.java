// Stand-in for the Aliyun player SDK (not served by any registry): one player error.
package com.aliyun.player.bean;

public class ErrorInfo {
    private final ErrorCode mCode;
    private final String mMsg;
    private final String mExtra;

    public ErrorInfo(ErrorCode code, String msg, String extra) {
        mCode = code;
        mMsg = msg;
        mExtra = extra;
    }

    public ErrorCode getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getExtra() {
        return mExtra;
    }
}
