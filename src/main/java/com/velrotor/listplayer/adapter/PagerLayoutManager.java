/*
 * A LinearLayoutManager that snaps one page at a time with a PagerSnapHelper and turns
 * RecyclerView events into page callbacks. When attached to a window it registers child-attach,
 * scroll and touch listeners, and it removes the first two when detached. The first child attached
 * reports that setup is complete. A scroll that settles to idle reports the snapped page as
 * selected, with a flag for the last page, and a child that leaves the window reports a release
 * whose direction is the sign of the last scroll delta. The dy and scrollDistance fields carry the
 * scroll deltas from the scroll callbacks to the touch and detach handlers.
 */
package com.velrotor.listplayer.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.listplayer.listener.OnViewPagerListener;

public class PagerLayoutManager extends LinearLayoutManager implements View.OnTouchListener {

    public PagerSnapHelper snapHelper;
    public OnViewPagerListener pageListener;
    /**
     * The last vertical delta seen by onScrolled, read when a touch ends.
     */
    public int dy;
    /**
     * The last delta handed to scrollHorizontallyBy or scrollVerticallyBy; negative means the list
     * moved backward.
     */
    public int scrollDistance;
    /**
     * The latest scroll state from onScrollStateChanged.
     */
    public int scrollState;
    public RecyclerView.OnScrollListener scrollListener;

    public PagerLayoutManager(Context context) {
        super(context);
        initSnapHelper();
    }

    public final void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // A RecyclerView accepts only one fling listener, and attaching the snap helper while
        // another is set throws, so the helper is attached only when the slot is free.
        if (view.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(view);
        }
        view.addOnChildAttachStateChangeListener(childAttachListener);
        // The touch handler always returns false, so scrolling and clicks still receive every
        // event.
        view.setOnTouchListener(this);

        view.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                scrollState = state;
                // On idle, the snapped view defines the selected page; with 10 items, settling on
                // position 9 reports isLast true.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    View viewIdle = snapHelper.findSnapView(PagerLayoutManager.this);
                    if (viewIdle == null) {
                        return;
                    }
                    int positionIdle = getPosition(viewIdle);
                    if (pageListener != null) {
                        pageListener.onPageSelected(positionIdle, positionIdle == PagerLayoutManager.this.getItemCount() - 1, viewIdle);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dxScrolled, int dyScrolled) {
                super.onScrolled(recyclerView, dxScrolled, dyScrolled);
                dy = dyScrolled;
            }
        });

    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Attaching again adds the listeners again, so they go with the window.
        view.removeOnChildAttachStateChangeListener(childAttachListener);
        view.removeOnScrollListener(scrollListener);
    }

    public RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // A child count of one means the first page has just been laid out into an empty list.
            if (pageListener != null && getChildCount() == 1) {
                pageListener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // Zero or a positive delta counts as moving forward, so a release with no scroll is
            // reported as forward.
            if (scrollDistance >= 0) {
                if (pageListener != null) {
                    pageListener.onPageRelease(true, getPosition(view), view);
                }
            } else {
                if (pageListener != null) {
                    pageListener.onPageRelease(false, getPosition(view), view);
                }
            }
        }
    };

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When a finger lifts on page 0 after a backward scroll with only that page shown, page 0
        // is reported as selected again.
        if (event.getAction() == MotionEvent.ACTION_UP && snapHelper != null) {
            View view = snapHelper.findSnapView(this);
            if (view == null) {
                return false;
            }
            int position = getPosition(view);
            if (position == 0 && dy < 0) {
                if (pageListener != null && getChildCount() == 1) {
                    pageListener.onPageSelected(position, false, view);
                }
            }
        }
        return false;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Records the requested delta before scrolling, for the release direction in
        // onChildViewDetachedFromWindow.
        scrollDistance = dx;

        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDistance = dy;

        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
