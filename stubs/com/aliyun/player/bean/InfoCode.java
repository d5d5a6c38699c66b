// Stand-in for the Aliyun player SDK (not served by any registry): the kinds of player information.
package com.aliyun.player.bean;

public enum InfoCode {
    CurrentPosition(2);

    private final int mValue;

    InfoCode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
