/*
 * Turns finger drags, flings and programmatic scroll requests into pixel deltas passed to a
 * ScrollingListener. Drags report their deltas straight from onTouchEvent. Flings and
 * scroll(distance, time) drive an android Scroller whose progress a Handler polls, one message per
 * step. When a scroll run finishes, justify calls onJustify and starts a justify run, which keeps
 * polling the scroller and calls finishScrolling once it is finished. The isScrolling flag pairs
 * one onStarted with one onFinished per gesture.
 */
package com.torlera.android.common.wheelview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller class handles scrolling events and updates the wheel.
 */

public class WheelScroller {
    
    // Listener
    private ScrollingListener listener;

    // Context
    private Context context;
    
    // Scroller
    private Scroller scroller;
    
    /**
     * Scroller Y already reported. Each handler step reports lastScrollY minus the new Y, so it is
     * reset to 0 whenever a run starts at Y 0.
     */
    private int lastScrollY;
    
    /**
     * Updated only when a move yields a nonzero whole-pixel delta, so sub-pixel movements add up
     * across events instead of being lost.
     */
    private float lastTouchY;
    
    /**
     * Set by startScrolling and cleared by finishScrolling, so repeated calls do not fire
     * duplicate callbacks.
     */
    private boolean isScrolling;
    
    // Gesture
    private GestureDetector gestureDetector;

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Drag deltas are reported by the MOVE branch of onTouchEvent, not here.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The fling starts at 0 with limits of plus and minus Integer.MAX_VALUE, which makes
            // it effectively unbounded. Velocity is negated because the handler reports
            // lastScrollY minus currY, so a downward fling (positive velocityY) yields positive
            // deltas, the same sign as a downward drag.
            lastScrollY = 0;
            final int maxY = 0x7FFFFFFF;
            final int minY = -maxY;
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, minY, maxY);
            setNextMessage(messageScroll);
            return true;
        }

    };

    /**
     * The message code tells the handler which run is polling: a finished scroll run leads to
     * justify, and a finished justify run ends the gesture.
     */
    private final int messageScroll = 0;
    private final int messageJustify = 1;

    /**
     * Constructor
     * @param context the current context
     * @param listener the scrolling listener
     */
    public WheelScroller(Context context, ScrollingListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        
        scroller = new Scroller(context);
        
        this.listener = listener;
        this.context = context;
    }
    
    /**
     * Scrolling listener interface
     */
    public interface ScrollingListener {
        /**
         * Scrolling callback called when scrolling is performed.
         * @param distance the distance to scroll
         */
        void onScroll(int distance);
        
        /**
         * Starting callback called when scrolling is started
         */
        void onStarted();

        void onJustify();
        
        /**
         * Finishing callback called after justifying
         */
        void onFinished();
    }

    /**
     * Pending messages of both kinds are removed first, so only one polling loop is ever queued.
     */
    private void setNextMessage(int message) {
        clearMessages();
        scrollHandler.sendEmptyMessage(message);
    }
    
    private void clearMessages() {
        scrollHandler.removeMessages(messageScroll);
        scrollHandler.removeMessages(messageJustify);
    }

    // Handler
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();

            int delta = lastScrollY - currY;
            lastScrollY = currY;

            //滑动距离不为0，注意，滑动流程实际上还是在执行的
            if (delta != 0) {
                // Zero deltas are skipped, so the listener sees only actual movement even while
                // the scroller is still running.
                listener.onScroll(delta);
            }
            //滑速为0的情况下，找个终点，就停了
            if (Math.abs(currY - scroller.getFinalY()) < 1) {
                currY = scroller.getFinalY();
                scroller.forceFinished(true);
            }

            // The message reposts itself with the same code until the scroller reports finished.
            if (!scroller.isFinished()) {
                scrollHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == messageScroll) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };
    
    private void justify() {
        listener.onJustify();
        setNextMessage(messageJustify);
    }
    
    /**
     * The guard means repeated drag events and scroll calls send onStarted only once until
     * finishScrolling runs.
     */
    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            listener.onStarted();
        }
    }
    
    /**
     * Clearing the flag here lets the next drag or scroll call fire onStarted again.
     */
    void finishScrolling() {
        if (isScrolling) {
            listener.onFinished();
            isScrolling = false;
        }
    }

    /**
     * Set interpolator to scroller
     *
     * @param interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        // The running animation is stopped before the replacement, since the new Scroller starts
        // idle. A queued message then sees a finished scroller and moves on to justify or finish.
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * Stops scrolling
     */
    public void stopScrolling() {
        scroller.forceFinished(true);
    }

    /**
     * Starts scrolling
     */
    public void scroll(int distance, int time) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        // A time of 0 selects 400 ms. For example, scroll(-120, 0) moves Y from 0 to -120, and the
        // listener receives deltas that sum to +120.
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : 400);
        setNextMessage(messageScroll);
        startScrolling();
    }

    /**
     * Handles Touch event
     * @param event the motion event
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Touching down stops any fling and drops queued messages, so the finger takes over at
            // once. isScrolling is left as it was.
            lastTouchY = event.getY();
            scroller.forceFinished(true);
            clearMessages();
            break;
        
        case MotionEvent.ACTION_MOVE:
            // perform scrolling
            int distanceY = (int)(event.getY() - lastTouchY);
            if (distanceY != 0) {
                startScrolling();
                listener.onScroll(distanceY);
                lastTouchY = event.getY();
            }
            break;
        }
        
        // An ACTION_UP that the gesture detector does not handle, as when no fling is recognised,
        // aligns the wheel now. A recognised fling aligns later, when its scroll run finishes.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        // Returning true for every event keeps the whole gesture coming to this scroller.
        return true;
    }
}
