/*
 * Lets the row adapter ask its host to start dragging a given row.
 */
package com.quaranor.pdfeditor.movablerecyclerview;

import androidx.recyclerview.widget.RecyclerView;

public interface StartDragListener {
    void requestDrag(RecyclerView.ViewHolder viewHolder);
}
