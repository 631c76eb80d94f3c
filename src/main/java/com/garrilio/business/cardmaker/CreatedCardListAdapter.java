/*
 * Backs a list or HorizontalView with drawable resource ids: the count is the array length, each
 * item is its id, and each row's id is its position.
 */
package com.garrilio.business.cardmaker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * List adapter over an array of drawable ids; each row shows its image.
 */
public class CreatedCardListAdapter extends BaseAdapter {
    Activity activity;
    int[] drawables;

    public CreatedCardListAdapter(Activity activity, int[] drawables) {
        this.activity = activity;
        this.drawables = drawables;
    }

    @Override
    public int getCount() {
        return drawables.length;
    }

    @Override
    public Object getItem(int position) {
        return drawables[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout and only has its image swapped; a null
        // convertView, which HorizontalView always passes, gets a newly inflated row.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.image_list_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.item_image)).setImageResource(drawables[position]);
        return convertView;
    }
}
