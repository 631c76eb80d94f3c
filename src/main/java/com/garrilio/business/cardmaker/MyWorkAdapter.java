/*
 * Supplies the grid with one image cell per bitmap in the list the activity passes in, drawing
 * each bitmap as the background of the cell's image view. Cells are inflated once and reused, with
 * a ViewHolder kept in each view's tag. The list is stored by reference, so getCount reports its
 * size at the moment of each call.
 */
package com.garrilio.business.cardmaker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class MyWorkAdapter extends BaseAdapter {

    /**
     * The inflater of the activity this adapter was built for.
     */
    LayoutInflater mLayoutInflater;
    Activity activity;
    ArrayList<Bitmap> btnimg;

    public MyWorkAdapter(Activity mActivity, ArrayList<Bitmap> btnimg) {
        activity = mActivity;
        this.btnimg = btnimg;
        mLayoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return btnimg.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the bitmap; the item id is the position
        // as well.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder itemViewHolder = null;

        // A null convertView means no recycled cell is available, so one is inflated and its image
        // view is cached in a new holder.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.mywork_images_row, parent, false);

            itemViewHolder = new ViewHolder();
            itemViewHolder.img_main = convertView
                    .findViewById(R.id.mywork_row_image);

            convertView.setTag(itemViewHolder);

        } else {
            itemViewHolder = (ViewHolder) convertView.getTag();
        }

        // A new BitmapDrawable is made on every call, including for recycled cells, replacing
        // whatever background the cell showed before.
        BitmapDrawable background = new BitmapDrawable(activity.getResources(), btnimg.get(position));
        itemViewHolder.img_main.setBackground(background);


        return convertView;
    }

    /**
     * Caches the image view lookup so a recycled cell skips findViewById.
     */
    static class ViewHolder {
        ImageView img_main;
        RelativeLayout rel_main_layout;
    }
}
