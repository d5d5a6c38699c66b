/*
 * Pull-to-refresh container that decides interception itself. While the child cannot scroll up, it
 * records where the finger went down and claims the gesture once the finger has moved below that
 * point. Otherwise the child keeps every event. Touch handling stays with the parent class, and
 * its result is only logged.
 */
package com.velrotor.listplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class AlivcSwipeRefreshLayout extends SwipeRefreshLayout {
    public float startY;
    public boolean isDragging;

    public AlivcSwipeRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public AlivcSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Called so the base class still sees every event, but its return value is dropped; the
        // decision below replaces it.
        super.onInterceptTouchEvent(ev);
        if(!canChildScrollUp()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = ev.getY();
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float y = ev.getY();
                    // A positive value means the finger moved down from the start point.
                    final float yDiff = y - startY;
                    Log.e("test", "distanceY" + yDiff);
                    // For example, a press at y=300 moved to y=310 gives 10 and starts
                    // interception. Moving back above 300 does not clear the flag; only up or
                    // cancel does.
                    if (yDiff > 0) {
                        isDragging = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_UP:
                    isDragging = false;
                    break;
            }
            return isDragging;
        }
        // While the child can still scroll up, events always go to it, and startY and isDragging
        // keep their last values.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchEvent = super.onTouchEvent(event);
        Log.e("test", "onTouchEvent"+onTouchEvent);
        return onTouchEvent;
    }
}
