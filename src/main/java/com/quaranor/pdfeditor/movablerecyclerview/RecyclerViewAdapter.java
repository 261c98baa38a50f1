/*
 * Binds a list of bitmaps owned by the caller to item_pick_image rows, one thumbnail per row. A
 * row tap publishes the bitmap and its position through AppHelper's static fields and then starts
 * FilterImageActivity. A touch on a row's handle asks the StartDragListener to begin a drag.
 * ItemMoveCallback then reports each step to onRowMoved, which reorders that same list in place,
 * so the caller sees the new order.
 */
package com.quaranor.pdfeditor.movablerecyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.pdfeditor.AppHelper;
import com.quaranor.pdfeditor.FilterImageActivity;
import com.quaranor.pdfeditor.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Rows of the picked bitmaps, each with a drag handle. A tap opens the row's image in
 * FilterImageActivity; a move swaps the bitmaps in the list it was given.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

    /**
     * The caller's own list, held by reference; onRowMoved reorders it in place.
     */
    private final ArrayList<Bitmap> data;
    private final Context context;
    private final StartDragListener mStartDragListener;

    public RecyclerViewAdapter(ArrayList<Bitmap> data, Context context, StartDragListener startDragListener) {
        this.data = data;
        this.context = context;
        mStartDragListener = startDragListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_pick, img_drag;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_pick = itemView.findViewById(R.id.img_pick);
            img_drag = itemView.findViewById(R.id.img_drag);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pick_image, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.img_pick.setImageBitmap(data.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from onBindViewHolder, because
                // rows may have moved since they were bound.
                int pos = holder.getAdapterPosition();
                AppHelper.editimage = data.get(pos);
                AppHelper.update_img_pos = pos;
                context.startActivity(new Intent(context, FilterImageActivity.class));
            }
        });
        holder.img_drag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the touch-down starts a drag; returning false leaves the event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mStartDragListener.requestDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Moves the item one slot at a time, so every row between the two positions shifts by one. For
     * example, 0 to 2 on [A,B,C] swaps 0/1, then 1/2, giving [B,C,A]. Equal positions run neither
     * loop.
     */
    public void onRowMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        // A single move notification lets RecyclerView animate the row rather than redraw the
        // whole list.
        notifyItemMoved(fromPosition, toPosition);
    }
}
