/*
 * Turns each LockListClass into one row: an image when the item has an icon, otherwise its trimmed
 * text, never both. The row whose untrimmed stickertext equals AppHelper.select_txt gets a light
 * grey background, and the others get white.
 */
package com.quaranor.pdfeditor;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the editor's sticker list: the sticker's image, or its text when it has none. The row
 * of AppHelper.select_txt is highlighted.
 */
public class LockListAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<LockListClass> lock_list;

    public LockListAdapter(Activity activity, ArrayList<LockListClass> lock_list) {
        this.activity = activity;
        this.lock_list = lock_list;
    }

    @Override
    public int getCount() {
        return lock_list.size();
    }

    @Override
    public Object getItem(int position) {
        return lock_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when the caller gives none to reuse. Every field is then set
            // again below, so a reused row keeps nothing from its earlier item.
            convertView = activity.getLayoutInflater().inflate(R.layout.lock_list_item, parent, false);
        }
        LockListClass item = lock_list.get(position);
        ImageView lock_icon = convertView.findViewById(R.id.lock_icon);
        TextView lock_txt = convertView.findViewById(R.id.lock_txt);
        lock_icon.setImageDrawable(item.icon);
        lock_icon.setVisibility(item.icon == null ? View.GONE : View.VISIBLE);
        // stickertext must not be null, since trim and equals are called on it. The text is
        // trimmed only for display. The match below uses the untrimmed value.
        lock_txt.setText(item.stickertext.trim());
        lock_txt.setVisibility(item.icon == null ? View.VISIBLE : View.GONE);
        convertView.setBackgroundColor(item.stickertext.equals(AppHelper.select_txt) ? Color.LTGRAY : Color.WHITE);
        return convertView;
    }
}
