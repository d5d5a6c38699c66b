/*
 * Callback contract with two no-argument hooks: one to refresh, one to load more.
 */
package com.velrotor.listplayer.listener;

public interface OnRefreshDataListener {

    void onRefresh();

    void onLoadMore();
}
