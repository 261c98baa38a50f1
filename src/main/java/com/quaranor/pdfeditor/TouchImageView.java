/*
 * Pinch zoom switches the view to MATRIX scale type the first time and starts from the fitted
 * image's matrix. Each pinch step scales that matrix around the focus point. Returning to 1x
 * switches back to FIT_CENTER, so the next pinch starts fresh from the fitted image.
 */
package com.quaranor.pdfeditor;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms its image with two fingers, from its fitted size up to five times,
 * around the point between the fingers.
 */
public class TouchImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    /**
     * The zoom relative to the fitted image, always kept between 1 and 5.
     */
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                if (getScaleType() != ScaleType.MATRIX) {
                    // start from the fitted image as it is drawn now
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                float next = Math.max(1f, Math.min(5f, scale * d.getScaleFactor()));
                // The matrix is scaled only by the step from the old zoom to the new one. For
                // example, zoom 4 with a factor of 1.5 asks for 6 and clamps to 5, so f is 1.25.
                float f = next / scale;
                scale = next;
                matrix.postScale(f, f, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                if (scale == 1f) {
                    // FIT_CENTER sets the image matrix again from the view's size and drops any
                    // offset from pinching at other focus points.
                    setScaleType(ScaleType.FIT_CENTER);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Every touch is consumed, so one-finger touches do nothing and do not reach a parent.
        return true;
    }
}
