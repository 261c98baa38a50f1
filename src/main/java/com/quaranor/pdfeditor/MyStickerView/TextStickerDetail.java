/*
 * Holds every setting of one sticker in package-private fields that AutofitCusTextView reads
 * directly, as it sits in the same package. The setters only store values; a view changes only
 * when setTextInfo is called again with the object.
 */
package com.quaranor.pdfeditor.MyStickerView;

/**
 * Settings of one text or image sticker, handed to AutofitCusTextView.setTextInfo.
 */
public class TextStickerDetail {
    int TEXT_ID;
    String TEXT;
    String FONT_NAME;
    /**
     * An ARGB colour. Its alpha is scaled by TEXT_ALPHA when drawn.
     */
    int TEXT_COLOR;
    int TEXT_ALPHA;
    int SHADOW_COLOR;
    int SHADOW_PROG;
    String BG_DRAWABLE;
    int BG_COLOR;
    int BG_ALPHA;
    /**
     * Applied through setX and setY, so POS_X and POS_Y are the view's position inside its parent,
     * in pixels.
     */
    float POS_X;
    float POS_Y;
    /**
     * The layout size in pixels. The text size is derived from these values when drawn.
     */
    int WIDTH;
    int HEIGHT;
    /**
     * Degrees, passed to setRotation around the view's centre.
     */
    float ROTATION;
    String TYPE;
    int ORDER;

    /**
     * Assigns every argument as given, with no range checks. The ranges in the setter comments are
     * not enforced.
     */
    public TextStickerDetail(int TEXT_ID, String TEXT, String FONT_NAME, int TEXT_COLOR, int TEXT_ALPHA, int SHADOW_COLOR,
                             int SHADOW_PROG, String BG_DRAWABLE, int BG_COLOR, int BG_ALPHA, float POS_X, float POS_Y,
                             int WIDTH, int HEIGHT, float ROTATION, String TYPE, int ORDER) {
        this.TEXT_ID = TEXT_ID;
        this.TEXT = TEXT;
        this.FONT_NAME = FONT_NAME;
        this.TEXT_COLOR = TEXT_COLOR;
        this.TEXT_ALPHA = TEXT_ALPHA;
        this.SHADOW_COLOR = SHADOW_COLOR;
        this.SHADOW_PROG = SHADOW_PROG;
        this.BG_DRAWABLE = BG_DRAWABLE;
        this.BG_COLOR = BG_COLOR;
        this.BG_ALPHA = BG_ALPHA;
        this.POS_X = POS_X;
        this.POS_Y = POS_Y;
        this.WIDTH = WIDTH;
        this.HEIGHT = HEIGHT;
        this.ROTATION = ROTATION;
        this.TYPE = TYPE;
        this.ORDER = ORDER;
    }

    public void setTEXT(String TEXT) {
        this.TEXT = TEXT;
    }

    public void setFONT_NAME(String FONT_NAME) {
        this.FONT_NAME = FONT_NAME;
    }

    public void setTEXT_COLOR(int TEXT_COLOR) {
        this.TEXT_COLOR = TEXT_COLOR;
    }

    /** Opacity of the text in percent, 0..100. */
    public void setTEXT_ALPHA(int TEXT_ALPHA) {
        this.TEXT_ALPHA = TEXT_ALPHA;
    }

    public void setSHADOW_COLOR(int SHADOW_COLOR) {
        this.SHADOW_COLOR = SHADOW_COLOR;
    }

    /** Shadow blur radius in pixels; 0 draws no shadow. */
    public void setSHADOW_PROG(int SHADOW_PROG) {
        this.SHADOW_PROG = SHADOW_PROG;
    }

    public void setBG_DRAWABLE(String BG_DRAWABLE) {
        this.BG_DRAWABLE = BG_DRAWABLE;
    }

    /** Fill colour behind the text; 0 leaves it transparent. */
    public void setBG_COLOR(int BG_COLOR) {
        this.BG_COLOR = BG_COLOR;
    }

    /** Opacity of the background drawable, 0..255. */
    public void setBG_ALPHA(int BG_ALPHA) {
        this.BG_ALPHA = BG_ALPHA;
    }

    public void setPOS_X(float POS_X) {
        this.POS_X = POS_X;
    }

    public void setPOS_Y(float POS_Y) {
        this.POS_Y = POS_Y;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }
}
