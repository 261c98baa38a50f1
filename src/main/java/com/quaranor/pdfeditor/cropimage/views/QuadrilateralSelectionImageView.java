/*
 * Keeps four corners in bitmap pixels and maps them to view coordinates for drawing and hit tests.
 * The mapping goes from bitmap pixels to drawable units, then through the image matrix, then
 * shifts by the padding. A touch down picks the nearest corner within twice the handle radius.
 * Moves map the finger back through the inverse matrix and clamp it to the bitmap. setPoints must
 * be called before anything is drawn, since an empty list draws nothing.
 */
package com.quaranor.pdfeditor.cropimage.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an image with four corners over it, joined as a quadrilateral. Each corner can be dragged;
 * the points are kept in the image's own pixels.
 */
public class QuadrilateralSelectionImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<PointF> points = new ArrayList<>();
    /**
     * 16 dp. Handles are drawn with radius / 2 and lines with a stroke of radius / 4.
     */
    private final float radius;
    /**
     * The index of the corner being dragged, or -1 when none is.
     */
    private int dragged = -1;

    public QuadrilateralSelectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 16 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.CYAN);
        paint.setStrokeWidth(radius / 4);
    }

    /** Four points in image pixels; null puts them at the image's corners. */
    public void setPoints(List<PointF> pointFs) {
        points.clear();
        if (pointFs != null) {
            // Copies are stored, so later changes to the caller's points do not move the corners.
            for (PointF p : pointFs) points.add(new PointF(p.x, p.y));
        } else {
            Bitmap b = bitmap();
            // With no bitmap, all four corners fall at 0,0.
            float w = b == null ? 0 : b.getWidth(), h = b == null ? 0 : b.getHeight();
            // The order is top-left, top-right, bottom-right, bottom-left. onDraw joins each point
            // to the next and the last to the first.
            points.add(new PointF(0, 0));
            points.add(new PointF(w, 0));
            points.add(new PointF(w, h));
            points.add(new PointF(0, h));
        }
        invalidate();
    }

    public List<PointF> getPoints() {
        List<PointF> copy = new ArrayList<>();
        for (PointF p : points) copy.add(new PointF(p.x, p.y));
        return copy;
    }

    private Bitmap bitmap() {
        Drawable d = getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Maps bitmap pixels to view coordinates. */
    private Matrix toView() {
        Matrix m = new Matrix();
        Bitmap b = bitmap();
        if (b != null) {
            // Bitmap pixels and the drawable's intrinsic size differ when the bitmap's density
            // differs from the screen's. For example, 2000 pixels with an intrinsic width of 1000
            // scales by 0.5.
            m.setScale(getDrawable().getIntrinsicWidth() / (float) b.getWidth(), getDrawable().getIntrinsicHeight() / (float) b.getHeight());
        }
        m.postConcat(getImageMatrix());
        // The image matrix works inside the padding, so the padding is added last to reach view
        // coordinates.
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    /** The corners in view coordinates, as x0, y0, x1, y1, ... */
    private float[] viewPoints() {
        float[] pts = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            pts[2 * i] = points.get(i).x;
            pts[2 * i + 1] = points.get(i).y;
        }
        // mapPoints changes the array in place.
        toView().mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] p = viewPoints();
        int n = p.length / 2;
        for (int i = 0; i < n; i++) {
            // For the last corner, j wraps to 0, which closes the shape.
            int j = (i + 1) % n;
            canvas.drawLine(p[2 * i], p[2 * i + 1], p[2 * j], p[2 * j + 1], paint);
            canvas.drawCircle(p[2 * i], p[2 * i + 1], radius / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = viewPoints();
                dragged = -1;
                // The starting limit is (2 * radius) squared, so only touches within twice the
                // radius pick a corner, and the nearest one wins.
                float best = radius * radius * 4;
                for (int i = 0; i < p.length / 2; i++) {
                    float dx = p[2 * i] - event.getX(), dy = p[2 * i + 1] - event.getY();
                    if (dx * dx + dy * dy < best) {
                        best = dx * dx + dy * dy;
                        dragged = i;
                    }
                }
                // When no corner is near, false is returned, and this view gets no more events
                // from the gesture.
                return dragged >= 0;
            case MotionEvent.ACTION_MOVE:
                Bitmap b = bitmap();
                if (dragged >= 0 && b != null) {
                    Matrix inverse = new Matrix();
                    toView().invert(inverse);
                    float[] pt = {event.getX(), event.getY()};
                    inverse.mapPoints(pt);
                    // Each corner is clamped to 0..width and 0..height, so it never leaves the
                    // image.
                    points.get(dragged).set(Math.max(0, Math.min(b.getWidth(), pt[0])),
                            Math.max(0, Math.min(b.getHeight(), pt[1])));
                    invalidate();
                }
                return true;
            // getAction is not masked. Up, cancel and second-finger events all land here and end
            // the drag.
            default:
                dragged = -1;
                return true;
        }
    }
}
