/* Stand-in for the SeekView library: a horizontal slider drawn as a bar and a thumb; dragging
 * reports the thumb's place to an SVRangeMapCallback, releasing it calls end(). */
package org.ithot.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.ithot.android.view.listener.SVRangeMapCallback;

public class SeekView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction;
    private SVRangeMapCallback callback;

    public SeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the thumb at progress within min..max. */
    public void init(int progress, int min, int max) {
        fraction = (progress - min) / (float) (max - min);
        invalidate();
    }

    public void setSVCallback(SVRangeMapCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f, x = r + fraction * (getWidth() - 2 * r);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(r, r - 3, getWidth() - r, r + 3, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(x, r, r * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = getHeight() / 2f;
        fraction = Math.max(0, Math.min(1, (event.getX() - r) / (getWidth() - 2 * r)));
        invalidate();
        if (callback != null) {
            callback.onFraction(fraction);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                callback.end();
            }
        }
        return true;
    }
}
