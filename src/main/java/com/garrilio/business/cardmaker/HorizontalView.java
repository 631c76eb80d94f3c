/*
 * A one-row scrolling strip for adapter items. populate builds a child for every item whenever the
 * adapter is set or reports a change, onLayout measures the children and places them side by side
 * shifted left by scrollOffset, and onTouchEvent moves scrollOffset on drags and turns a tap into
 * performItemClick. Because the view intercepts every touch, its children never receive touches
 * themselves.
 */
package com.garrilio.business.cardmaker;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays its items out in one row, scrolls them sideways with the finger and
 * reports a tap on an item to its OnItemClickListener.
 */
public class HorizontalView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels the row is shifted left, kept between 0 and contentWidth minus the view's width.
     */
    private int scrollOffset;
    /**
     * Total width of all children at the last layout; it bounds scrolling.
     */
    private int contentWidth;
    private float downX, lastX;
    private boolean dragging;
    private final int touchSlop;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollOffset = 0;
        populate();
    }

    private void populate() {
        // Rows are rebuilt rather than recycled: getView gets a null convertView, so every item
        // gets a fresh row.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // addViewInLayout skips a layout request for each child; the one requestLayout
                // after the loop lays them all out.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A child with a fixed pixel width gets exactly that width; WRAP_CONTENT and
            // MATCH_PARENT are negative constants and measure at natural width; every child is
            // forced to the view's full height.
            int widthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x - scrollOffset, 0, x - scrollOffset + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        contentWidth = x;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Example: 900 px of content in a 400 px view allows offsets 0 to 500, and
                    // moving the finger 30 px left adds 30; content narrower than the view cannot
                    // scroll.
                    int max = Math.max(0, contentWidth - getWidth());
                    scrollOffset = Math.max(0, Math.min(max, scrollOffset + (int) (lastX - event.getX())));
                    requestLayout();
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that passed the touch slop is a drag, not a tap; children's left and
                // right already include the scroll shift, so view-local x finds the child where it
                // is drawn.
                if (!dragging) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                break;
        }
        return true;
    }
}
