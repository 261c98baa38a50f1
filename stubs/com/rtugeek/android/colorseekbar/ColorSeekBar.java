package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the ColorSeekBar library (not served): a horizontal bar of colours; touching or
 * dragging picks the colour under the finger (position 0..100 along the bar, no alpha bar) and
 * reports it to the listener. Only the members the app calls.
 */
public class ColorSeekBar extends View {
    private static final int[] COLORS = {0xFF000000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00,
            0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFFFFFF};
    private final Paint paint = new Paint();
    private OnColorChangeListener listener;

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener l) {
        listener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        paint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the gradient is drawn; the library also draws a thumb at the picked place.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float p = Math.max(0f, Math.min(1f, e.getX() / Math.max(1, getWidth())));
        float s = p * (COLORS.length - 1);
        int i = Math.min((int) s, COLORS.length - 2);
        float t = s - i;
        int a = COLORS[i], b = COLORS[i + 1], color = 0xFF000000;
        // blend the two neighbouring colours channel by channel, as the gradient is drawn
        for (int sh = 0; sh < 24; sh += 8) {
            int ca = (a >> sh) & 0xFF, cb = (b >> sh) & 0xFF;
            color |= Math.round(ca + (cb - ca) * t) << sh;
        }
        if (listener != null) {
            listener.onColorChangeListener(Math.round(p * 100), 0, color);
        }
        return true;
    }
}
