/*
 * A ViewPager that reports a leftward swipe made while it can no longer scroll forward. Both the
 * intercept path and the touch path record the DOWN point. On each MOVE they call the listener if
 * the pager cannot scroll right and the finger has moved left past a 15 dp slop by more than it
 * moved vertically. This can fire on several MOVE events of one gesture. The touch path also calls
 * PluginRely to turn off scrolling to the left and right on every MOVE.
 */
package com.torbedor.k12.evaluate.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.k12.evaluate.util.CommonUtils;

public class EvaluateViewPager extends ZYViewPager {
    /**
     * 最小滑动距离
     */
    private float touchSlop;

    /**
     * 上一次记录的触摸坐标
     */
    private float touchDownX;
    private float touchDownY;

    /**
     * 左滑到底时的监听
     */
    private OnEvaluateScrollEndListener scrollEndListener;

    public EvaluateViewPager(Context context) {
        super(context);
        touchSlop = CommonUtils.dipToPixel(PluginRely.getAppContext(), 15);
        setIntercept(false);
    }

    public EvaluateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = CommonUtils.dipToPixel(PluginRely.getAppContext(), 15);
        setIntercept(false);
    }

    public interface OnEvaluateScrollEndListener {
        void onEvaluateScrollEnd();
    }

    public void setOnEvaluateScrollEndListener(OnEvaluateScrollEndListener scrollEndListener) {
        this.scrollEndListener = scrollEndListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //当前触摸位置
        float currentX = ev.getX();
        float currentY = ev.getY();

        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // canScrollHorizontally(1) is false only when no content lies further right, so
                // the callback is limited to swipes made on the final page.
                boolean canScroll = !canScrollHorizontally(1) && isSwipeLeft(currentX, currentY);
                if (null != scrollEndListener && canScroll) {
                    scrollEndListener.onEvaluateScrollEnd();
                }
                // These run on every MOVE seen here, whether or not the end was reached.
                PluginRely.setEnableScrollToLeft(false);
                PluginRely.setEnableScrollToRight(false);
                break;
            }
        }
        // Only DOWN is recorded, here and on the intercept path, so isSwipeLeft compares against
        // the gesture start.
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownX = currentX;
            touchDownY = currentY;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //当前触摸位置
        float currentX = ev.getX();
        float currentY = ev.getY();

        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = currentX;
                touchDownY = currentY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                boolean canScroll = !canScrollHorizontally(1) && isSwipeLeft(currentX, currentY);
                if (null != scrollEndListener && canScroll) {
                    scrollEndListener.onEvaluateScrollEnd();
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 是否是左滑操作
     */
    private boolean isSwipeLeft(float currentX, float currentY) {
        boolean swipeLeft = false;
        // A move of zero or to the right is never a left swipe.
        if (currentX - touchDownX >= 0)
            return swipeLeft;

        float xDiff = Math.abs(currentX - touchDownX);
        float yDiff = Math.abs(currentY - touchDownY);
        // With a down point at (300, 100), a move to (250, 120) and a slop of 45 px, xDiff 50
        // beats both yDiff 20 and 45, so the result is true.
        if (xDiff > yDiff && xDiff > touchSlop) {
            swipeLeft = true;
        }
        return swipeLeft;
    }

}
