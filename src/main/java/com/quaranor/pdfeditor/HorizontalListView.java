/*
 * Builds one child for every adapter row on each layout pass and puts them side by side, each as
 * wide as it measures and as tall as the list. Dragging moves the scroll offset within the
 * content's width, and a tap is mapped through that offset to the row under the finger. All
 * touches go to one GestureDetector, so taps are reported only through performItemClick.
 */
package com.quaranor.pdfeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right, scrolled by dragging. A tap on a row calls the item click
 * listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final GestureDetector detector;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here lets the detector go on to report the scroll and tap events
                // of the same gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                int max = 0;
                if (getChildCount() > 0) {
                    // max is how far the content reaches past the right edge. For example, a last
                    // child ending at 900 in a view 600 wide gives 300, and content narrower than
                    // the view gives 0.
                    max = Math.max(0, getChildAt(getChildCount() - 1).getRight() - getWidth());
                }
                // dx is positive when the finger moves left, so the content scrolls right, clamped
                // to 0..max.
                scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) dx)), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Child bounds are in content coordinates, so the scroll offset is added to the
                // tap's view x.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index equals the adapter position because onLayout adds every
                        // row in order from 0.
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Drops the old rows and the old scroll offset, so a shorter new list is not shown
        // scrolled past its end.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        requestLayout();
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
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // Every layout pass throws away all rows and asks the adapter for new views with no view
        // to reuse. The cost grows with the number of rows, and all rows exist at once.
        removeAllViewsInLayout();
        int height = bottom - top, x = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
            // An UNSPECIFIED width lets a row take its natural width, and an EXACTLY height forces
            // it to the list's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event is consumed here and super is not called, so child views never receive
        // touches themselves.
        detector.onTouchEvent(ev);
        return true;
    }
}
