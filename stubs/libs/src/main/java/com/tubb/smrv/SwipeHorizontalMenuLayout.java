// Stand-in for TUBB SwipeMenu (not served by any registry): only the members this app calls.
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Hosts a content view with a menu beside it (right, and optionally left) that a horizontal
 * swipe reveals. The children are found by the ids smContentView / smMenuViewRight /
 * smMenuViewLeft, else the first child is the content and the second the right menu.
 */
public class SwipeHorizontalMenuLayout extends FrameLayout {
    private static final int DEFAULT_DURATION = 250;
    private final OverScroller scroller;
    private final int touchSlop;
    private View contentView;
    private View rightMenu;
    private View leftMenu;
    private boolean swipeEnable = true;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private boolean swallowing;

    public SwipeHorizontalMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View childByName(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private void findViews() {
        contentView = childByName("smContentView");
        rightMenu = childByName("smMenuViewRight");
        leftMenu = childByName("smMenuViewLeft");
        if (contentView == null && getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        if (rightMenu == null && leftMenu == null && getChildCount() > 1) {
            rightMenu = getChildAt(1);
        }
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public void smoothCloseMenu() {
        smoothCloseMenu(DEFAULT_DURATION);
    }

    public void smoothCloseMenu(int duration) {
        scrollSmoothly(0, duration);
    }

    private void scrollSmoothly(int targetX, int duration) {
        scroller.abortAnimation();
        if (duration <= 0) {
            scrollTo(targetX, 0);
        } else {
            scroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, duration);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    private int width(View menu) {
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        findViews();
        int l = getPaddingLeft();
        int t = getPaddingTop();
        int contentWidth = 0;
        int contentHeight = 0;
        if (contentView != null) {
            contentWidth = contentView.getMeasuredWidth();
            contentHeight = contentView.getMeasuredHeight();
            contentView.layout(l, t, l + contentWidth, t + contentHeight);
        }
        if (rightMenu != null) {
            rightMenu.layout(l + contentWidth, t, l + contentWidth + width(rightMenu), t + contentHeight);
        }
        if (leftMenu != null) {
            leftMenu.layout(l - width(leftMenu), t, l, t + contentHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                scroller.abortAnimation();
                if (getScrollX() != 0 && contentView != null
                        && downX + getScrollX() >= contentView.getLeft() && downX + getScrollX() < contentView.getRight()) {
                    smoothCloseMenu();
                    swallowing = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (swipeEnable && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            default:
                break;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (swallowing) {
            swallowing = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && !dragging && swipeEnable && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!dragging) {
            super.onTouchEvent(ev);
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            int x = getScrollX() + (int) (lastX - ev.getX());
            scrollTo(Math.max(-width(leftMenu), Math.min(width(rightMenu), x)), 0);
            lastX = ev.getX();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            int x = getScrollX();
            // Decides only by whether the menu is more than half shown; the library also opens or
            // closes on a fast fling, which this stub ignores.
            if (x > width(rightMenu) / 2) {
                scrollSmoothly(width(rightMenu), DEFAULT_DURATION);
            } else if (x < -width(leftMenu) / 2) {
                scrollSmoothly(-width(leftMenu), DEFAULT_DURATION);
            } else {
                smoothCloseMenu();
            }
        }
        return true;
    }
}
