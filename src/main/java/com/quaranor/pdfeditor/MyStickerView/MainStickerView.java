/*
 * Declares a callback interface for delete, edit and double tap. The view itself stores only a
 * border flag that setBorderVisibility changes, followed by a redraw.
 */
package com.quaranor.pdfeditor.MyStickerView;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Image sticker type the editor checks for beside AutofitCusTextView; it only keeps its
 * selection state.
 */
public class MainStickerView extends FrameLayout {

    public interface TouchEventListener {
        void onDelete();

        void onEdit(View view, String text);

        void onDoubleTap();
    }

    /**
     * Kept only as a field here; onDraw is not overridden.
     */
    private boolean borderVisible;

    public MainStickerView(Context context) {
        super(context);
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }
}
