/*
 * Lists signature images in a RecyclerView, one row per file path in the array given to the
 * constructor, each labelled by its 1-based position. On each bind the file is decoded into a
 * Bitmap, which Glide places in the row's image view. Row taps pass through the ViewHolder to the
 * optional ItemClickListener set with setClickListener. The listener receives the tapped position,
 * so the caller can index the same path array.
 */
package com.quaranor.pdfeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class DialogImageListAdapter extends RecyclerView.Adapter<DialogImageListAdapter.ViewHolder> {

    /**
     * Static, so all adapter instances share it; constructing a new adapter replaces the paths
     * that older ones read.
     */
    public static String[] FilePathStrings;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context mctx;

    // data is passed into the constructor
    DialogImageListAdapter(Context context, String[] filepath) {
        this.mInflater = LayoutInflater.from(context);
        FilePathStrings = filepath;
        this.mctx = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public DialogImageListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.dialog_signature_image_row, parent, false);
        return new DialogImageListAdapter.ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder( final DialogImageListAdapter.ViewHolder holder, final int position) {

        // Both visibilities are set on every bind because holders are recycled. Each row therefore
        // shows the signature layout and never the new-signature layout.
        holder.set_Signature.setVisibility(View.VISIBLE);
        holder.new_signature.setVisibility(View.GONE);

        // The file is decoded at full size on the binding thread every time the row is bound.
        Bitmap bitmap = BitmapFactory.decodeFile(FilePathStrings[position]);

        // Position 0 shows "Signature : 1".
        holder.image_name.setText("Signature : " + (position + 1));
        Glide.with(mctx).load(bitmap).into(holder.main_img);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The row count equals the number of paths, so the array must be set before the list is
        // laid out.
        return FilePathStrings.length;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView image_name;
        ImageView main_img;
        LinearLayout new_signature;
        RelativeLayout set_Signature;

        ViewHolder(View itemView) {
            super(itemView);

            image_name = itemView.findViewById(R.id.image_name);
            main_img = itemView.findViewById(R.id.main_img);
            set_Signature = itemView.findViewById(R.id.set_Signature);
            new_signature = itemView.findViewById(R.id.new_signature);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, taps are ignored. getAdapterPosition gives the row's current
            // position, or RecyclerView.NO_POSITION (-1) if it is no longer bound.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public interface ItemClickListener {

        void onItemClick(View view, int position);
    }



    // allows clicks events to be caught
    void setClickListener( final DialogImageListAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }



}
