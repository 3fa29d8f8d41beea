/*
 * A WebView that joins AndroidX nested scrolling as a child, so a scrolling parent can react to
 * vertical drags inside the page. Every NestedScrollingChild method delegates to a
 * NestedScrollingChildHelper created in the constructor. On each move, onTouchEvent offers the
 * vertical distance to the parent first, passes the rest to the WebView's own scrolling, then
 * reports what is left to the parent. A running Y offset keeps the touch coordinates the WebView
 * sees consistent with how far the view itself has moved on screen.
 */
package info.valtelin.common.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * Nestedスクロール可能なWebView
 */
public class NestedWebView  extends WebView implements NestedScrollingChild {
    /**
     * Total vertical distance the parent has moved this view during the current gesture. It is
     * reset on each ACTION_DOWN and added to every copied event.
     */
    private int nestedYOffset;
    /**
     * Last touch Y, adjusted for movement of the view, used to compute each move's dy.
     */
    private int lastY;
    /**
     * Reused out-parameters for the helper; only index 1, the Y value, is read.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    private NestedScrollingChildHelper helper;

    public NestedWebView(Context context, AttributeSet attrs) {
        // Passes the platform webViewStyle attribute so inflation from XML gets normal WebView
        // styling.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        // Must be created before setNestedScrollingEnabled, which delegates to the helper.
        helper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    // Nested Scroll implements
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        helper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return helper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return helper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        helper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return helper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return helper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return helper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return helper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return helper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean result = false;
        // Works on a copy so that shifting its location leaves the caller's event unchanged.
        MotionEvent trackedEvent = MotionEvent.obtain(event);
        final int actionMasked = MotionEventCompat.getActionMasked(trackedEvent);

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            // Resetting on down, before the offset is applied below, makes each gesture start from
            // the raw touch position.
            nestedYOffset = 0;
        }

        // y is read before the offset is applied, so dy is measured in the view's own coordinates.
        int y = (int) trackedEvent.getY();
        trackedEvent.offsetLocation(0, nestedYOffset);

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                result = super.onTouchEvent(trackedEvent);
                lastY = y;
                // Announces a vertical nested scroll so a parent can accept it before any move
                // arrives.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;

            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves up: lastY 300 and y 280 give dy 20, which
                // scrolls toward later content.
                int dy = lastY - y;

                // The parent gets first claim on dy. scrollConsumed[1] reports how much it took,
                // and scrollOffset[1] reports how far this view moved on screen as a result.
                if (dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset)) {
                    // Nestedスクロールを考慮して残ったdyを取り出す
                    dy -= scrollConsumed[1];

                    // Shifting the event by the view's own movement keeps the WebView from
                    // treating that movement as finger motion.
                    trackedEvent.offsetLocation(0f, -scrollOffset[1]);

                    // オフセットを累積する
                    nestedYOffset += scrollOffset[1];
                }
                // ウィンドウ上の移動量を反映する(親が何も消費しなかった場合も)
                lastY = y - scrollOffset[1];

                // The WebView scrolls its content using the adjusted event.
                result = super.onTouchEvent(trackedEvent);

                // Passes the pre-scroll window offset as the consumed amount and the remaining dy
                // as unconsumed; scrollOffset is then overwritten with the movement from this
                // step.
                if (dispatchNestedScroll(0, scrollOffset[1], 0, dy, scrollOffset)) {
                    // イベントオフセットの調整
                    trackedEvent.offsetLocation(0, scrollOffset[1]);
                    nestedYOffset += scrollOffset[1];
                    lastY -= scrollOffset[1];
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                result = super.onTouchEvent(trackedEvent);
                // The nested scroll ends on both lift and cancel, so the parent is not left
                // partway through a scroll.
                stopNestedScroll();
                break;
        }

        // The result is the WebView's own handling; any action other than down, move, up or cancel
        // returns false.
        return result;
    }
}
