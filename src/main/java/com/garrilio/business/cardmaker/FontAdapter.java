/*
 * Supplies RecyclerView rows that each render a font entry. Each entry of font_list_array is an
 * asset path, and onBindViewHolder loads that typeface and applies it to the row's text view.
 */
package com.garrilio.business.cardmaker;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ItemViewHolder> {

    public String[] font_list_array;
    Context context;
    String fontName;
    Typeface typeface;

    public FontAdapter(Context context, String font_list_array[]) {
        this.font_list_array = font_list_array;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // One row per array entry; an empty array gives an empty list.
        return font_list_array.length;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.font_item_layout, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        fontName = font_list_array[position];
        // A typeface is created from assets on every bind, and fontName and typeface are
        // overwritten each time, so they only hold the most recently bound row.
        typeface = Typeface.createFromAsset(context.getAssets(), fontName);
        holder.txt_font_type.setTypeface(typeface);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txt_font_type;

        public ItemViewHolder(View itemView) {

            super(itemView);
            // Cached once per holder so that binding does not need to search the layout again.
            txt_font_type = itemView.findViewById(R.id.txt_font_type);
        }
    }
}
