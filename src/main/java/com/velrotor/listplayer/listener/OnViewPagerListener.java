package com.velrotor.listplayer.listener;

import android.view.View;

/**
 * Callbacks fired as a paged list settles on or leaves a page.
 */
public interface OnViewPagerListener {

    /**
     * 初始化完成　
     */
    void onInitComplete();

    /**
     *选中page
     * @param position　位置
     * @param isBottom  是否滑动到底部
     * @param view      当前播放的View
     * */
    void onPageSelected(int position, boolean isBottom,View view);

    /**
     * 释放page
     * @param isNext    是否是下一个
     * @param position　位置
     * @param view      当前播放的View
     * */
    void onPageRelease(boolean isNext, int position,View view);
}
