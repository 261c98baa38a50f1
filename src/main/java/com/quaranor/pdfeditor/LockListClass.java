/*
 * A plain holder of the two values that LockListAdapter reads to draw one row.
 */
package com.quaranor.pdfeditor;

import android.graphics.drawable.Drawable;

/**
 * One placed sticker in the editor's sticker list: its key text, and its image for image stickers.
 */
public class LockListClass {
    public String stickertext;
    public Drawable icon;
}
