/*
 * RecyclerView adapter that shows one row per entry of font_list_array, drawing each row's text in
 * the font loaded from that asset path.
 */
package com.quaranor.pdfeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ItemViewHolder> {

    public String[] font_list_array;
    Context context;

    String fontName;
    Typeface typeface;
    public FontAdapter(Context context, String[] font_list_array) {

        this.font_list_array = font_list_array;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // One row per font asset path.
        return font_list_array.length;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        // The font is read from the assets on every bind; fontName and typeface keep only the last
        // bound value.
        fontName = font_list_array[position];
        typeface = Typeface.createFromAsset(context.getAssets(),fontName);

        holder.txt_font_type.setTypeface(typeface);

    }




    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView txt_font_type;

        public ItemViewHolder(View itemView) {
            super(itemView);

            txt_font_type = itemView.findViewById(R.id.txt_font_type);

        }
    }
}
