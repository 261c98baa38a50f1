/*
 * Draws a sticker in layers: an optional fill colour, the shared background drawable stretched to
 * the view, the text sized to fit and centred, and a blue border when selected. setTextInfo copies
 * every setting from a TextStickerDetail and places the view, so the caller sets AppHelper.dra
 * first. A touch down tells the listener, selects the sticker and brings it to the front. Moves
 * then drag it by raw screen deltas, and a touch up tells the listener again.
 */
package com.quaranor.pdfeditor.MyStickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quaranor.pdfeditor.AppHelper;

/**
 * A sticker placed over a page: its background drawable, with its text drawn on top and sized to
 * fit the box. It is moved by dragging, and shows a border only while selected.
 */
public class AutofitCusTextView extends View {

    public interface TouchEventListener {
        void onTouchDown(View view);

        void onTouchUp(View view);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint();
    private String text = "";
    /**
     * textAlpha is a percentage, 0..100, multiplied into the colour's own alpha in onDraw. The
     * default of 100 keeps the colour's alpha.
     */
    private int textColor, textAlpha = 100, bgColor;
    private Drawable bgimg;
    private boolean borderVisible;
    private TouchEventListener listener;
    /**
     * Raw screen coordinates of the last touch. The view's own movement and rotation therefore do
     * not change the next delta.
     */
    private float lastX, lastY;

    public AutofitCusTextView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(HelperImgFunctions.dpToPx(context, 2));
        borderPaint.setColor(Color.BLUE);
    }

    public void setTextInfo(TextStickerDetail info) {
        text = info.TEXT;
        textColor = info.TEXT_COLOR;
        textAlpha = info.TEXT_ALPHA;
        bgColor = info.BG_COLOR;
        textPaint.setShadowLayer(info.SHADOW_PROG, 0, 0, info.SHADOW_COLOR);
        // FONT_NAME is a file name under the assets "font/" folder. createFromAsset throws if that
        // file is missing.
        setTextFont("font/" + info.FONT_NAME);
        // The background comes from the shared AppHelper.dra, not from the detail's BG_DRAWABLE,
        // so it must be set before this call.
        bgimg = AppHelper.dra;
        if (bgimg != null) {
            // mutate gives this view its own drawable state, so setAlpha does not change other
            // drawables loaded from the same resource.
            bgimg = bgimg.mutate();
            bgimg.setAlpha(info.BG_ALPHA);
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A view not yet added to a parent has no layout params, so new ones are made. Otherwise
        // the existing params, of the parent's type, are resized.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(info.WIDTH, info.HEIGHT);
        }
        lp.width = info.WIDTH;
        lp.height = info.HEIGHT;
        setLayoutParams(lp);
        setX(info.POS_X);
        setY(info.POS_Y);
        setRotation(info.ROTATION);
        invalidate();
    }

    /** path is the font's path in the assets, such as "font/textfont.ttf". */
    public void setTextFont(String path) {
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), path));
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public Drawable getbgimg() {
        return bgimg;
    }

    public void setbgimg(Drawable drawable) {
        bgimg = drawable;
        invalidate();
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (bgColor != 0) {
            canvas.drawColor(bgColor);
        }
        if (bgimg != null) {
            bgimg.setBounds(0, 0, w, h);
            bgimg.draw(canvas);
        }
        textPaint.setColor(textColor);
        // Example: a colour alpha of 255 and a textAlpha of 40 give 255 * 40 / 100 = 102 in
        // integer arithmetic.
        textPaint.setAlpha(Color.alpha(textColor) * textAlpha / 100);
        // The text is measured at size 100 to learn its width per 100 units of size. The final
        // size is the smaller of 80% of the height and the size that fills 90% of the width. For
        // example, w=400, h=100 and a width of 500 at size 100 give min(80, 100*400*0.9/500 = 72)
        // = 72.
        textPaint.setTextSize(100);
        float textWidth = textPaint.measureText(text);
        float size = h * 0.8f;
        // Empty text measures 0. The width limit is then skipped to avoid dividing by zero, and
        // the size stays at 80% of the height.
        if (textWidth > 0) {
            size = Math.min(size, 100 * w * 0.9f / textWidth);
        }
        textPaint.setTextSize(size);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so (h - ascent - descent) / 2 puts the middle of the glyph box at h
        // / 2. The x value centres the measured width.
        canvas.drawText(text, (w - textPaint.measureText(text)) / 2, (h - fm.ascent - fm.descent) / 2, textPaint);
        if (borderVisible) {
            canvas.drawRect(0, 0, w, h, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchDown(this);
                }
                // A touch only turns the border on. Turning it off is left to whoever handles the
                // listener's calls.
                setBorderVisibility(true);
                bringToFront();
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the finger's raw delta since the last event, so the sticker follows the
                // finger.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp(this);
                }
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }
}
