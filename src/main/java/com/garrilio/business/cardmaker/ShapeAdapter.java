/*
 * Supplies one square ImageView per bitmap in shapes, sized 64 dp with one-eighth padding on each
 * side and the bitmap fitted inside. Item ids are simply the positions. An ImageView passed back
 * for reuse is reconfigured rather than rebuilt.
 */
package com.garrilio.business.cardmaker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garrilio.business.cardmaker.MyStickerView.HelperImgFunctions;

/**
 * One image a shape for the shape crop's HorizontalView.
 */
public class ShapeAdapter extends BaseAdapter {
    private static final int ITEM_DP = 64;

    Context context;
    Activity activity;
    Bitmap[] shapes;

    public ShapeAdapter(Context context, Activity activity, Bitmap[] shapes) {
        this.context = context;
        this.activity = activity;
        this.shapes = shapes;
    }

    @Override
    public int getCount() {
        // An empty array gives no items.
        return shapes.length;
    }

    @Override
    public Object getItem(int position) {
        return shapes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView of any other type is ignored and a new ImageView is created.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = HelperImgFunctions.dpToPx(context, ITEM_DP);
        // At density 2, for example, 64 dp is 128 px, so each side gets 16 px of padding and the
        // image has a 96 px square.
        int padding = size / 8;
        image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        image.setPadding(padding, padding, padding, padding);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(shapes[position]);
        return image;
    }
}
