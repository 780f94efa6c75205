/*
 * ViewPager that advances itself on a timer and pauses while touched. A main-thread Handler runs
 * scrollTask, which moves to the next page (wrapping to the first after the last) and posts itself
 * again while isAutoScroll is set. dispatchTouchEvent stops the timer on touch-down and restarts
 * it on release, but only if it was running. At construction the pager's internal Scroller is
 * swapped by reflection for one that scales animation time, so manual swipes and auto scrolls can
 * use different speeds.
 */
package com.raldazo.jnlibs.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的ViewPager，手指按住时暂停轮播
 */
public class JnAutoViewPager extends ViewPager {

    /**
     * Delay between pages in milliseconds. It is 0 until setInterval is called, so the interval
     * should be set before startAutoScroll.
     */
    private long interval;//轮播间隔（毫秒）
    private double swipeScrollFactor = 1.0;//手动滑动时滚动时长倍数
    private double autoScrollFactor = 1.0;//自动轮播时滚动时长倍数
    private boolean isAutoScroll = false;
    /**
     * Set only when a touch paused a running auto scroll, so release restarts scrolling only if it
     * was running before the touch.
     */
    private boolean isStopByTouch = false;
    /**
     * Stays null if the reflection in initScroller fails; the factor setters then have no effect
     * and the pager keeps its default scroll timing.
     */
    private DurationScroller scroller;
    /**
     * Bound to the main looper, so scrollTask and its setCurrentItem call always run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Checking the flag after scrolling lets stopAutoScroll, called in between, end the
            // chain without another post.
            if (isAutoScroll) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public JnAutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    //替换ViewPager的Scroller以便调整滚动时长
    private void initScroller() {
        try {
            // mScroller and sInterpolator are private ViewPager fields; the interpolator is read
            // so the new Scroller eases the same way as the default one.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) interpolator.get(null));
            // Swipe timing is the default factor; scrollOnce swaps in the auto factor only around
            // its own setCurrentItem.
            scroller.factor = swipeScrollFactor;
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    /**
     * 开始自动轮播，间隔为interval
     */
    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing pending callbacks first keeps repeated start calls from posting two chains that
        // would scroll twice per interval.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    /**
     * 停止自动轮播
     */
    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    //滚动到下一页，最后一页之后回到第一页
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With zero or one page there is nothing to rotate to, so the tick does nothing; the chain
        // still reposts.
        if (count <= 1) {
            return;
        }
        // The modulo wraps: with 3 pages and current item 2, next is (2+1)%3 = 0.
        int next = (getCurrentItem() + 1) % count;
        if (scroller != null) {
            scroller.factor = autoScrollFactor;
        }
        setCurrentItem(next, true);
        if (scroller != null) {
            // The swipe factor is restored at once, because the Scroller has already read the auto
            // factor when setCurrentItem started the animation.
            scroller.factor = swipeScrollFactor;
        }
    }

    public void setInterval(long interval) {
        // Takes effect from the next post; a delay already queued keeps its old value.
        this.interval = interval;
    }

    public void setSwipeScrollDurationFactor(double swipeScrollFactor) {
        this.swipeScrollFactor = swipeScrollFactor;
        if (scroller != null) {
            // The swipe factor is pushed to the live Scroller at once, while the auto factor is
            // read only during scrollOnce.
            scroller.factor = swipeScrollFactor;
        }
    }

    public void setAutoScrollDurationFactor(double autoScrollFactor) {
        this.autoScrollFactor = autoScrollFactor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // A touch-down during auto scroll stops the timer so the page does not change under the
        // finger.
        if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
            isStopByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
            isStopByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isAutoScroll survives detaching, so a pager that was scrolling resumes when it is
        // attached again.
        if (isAutoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback before detaching stops the handler from scrolling a view that is
        // off screen.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    //可调整滚动时长的Scroller
    private static class DurationScroller extends Scroller {
        /**
         * Multiplies every requested duration: a 600ms scroll with factor 1.5 runs 900ms, and with
         * factor 0.5 it runs 300ms.
         */
        double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Only the overload that takes an explicit duration is scaled; the cast to int drops
            // any fraction of a millisecond.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
