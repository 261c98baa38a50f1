/*
 * Pinch scaling is applied only to the first child, and the child's scaleX serves as the current
 * zoom. Touches with more than one finger are intercepted from the child.
 */
package com.quaranor.pdfeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Scales its child with a two-finger pinch, between 1 and 4 times. One-finger touches go on to
 * the child.
 */
public class ZoomLayout extends FrameLayout {

    private final ScaleGestureDetector detector;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                View child = getChildAt(0);
                if (child != null) {
                    // Scaling uses the view's default pivot at the child's centre. For example,
                    // 3.5 times a factor of 1.2 asks for 4.2 and clamps to 4.
                    float scale = Math.max(1f, Math.min(4f, child.getScaleX() * d.getScaleFactor()));
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        // The detector sees every event, even one-finger ones. The layout takes over only once a
        // second finger is down.
        return ev.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After interception, this gets the rest of the pinch. Returning true keeps the gesture
        // coming here.
        detector.onTouchEvent(ev);
        return true;
    }
}
