package com.garrilio.business.cardmaker;

import android.app.Activity;

/**
 * Shapes of the editor: one image a row, as CreatedCardListAdapter shows them.
 */
public class ShapelistAdapter extends CreatedCardListAdapter {
    public ShapelistAdapter(Activity activity, int[] drawables) {
        super(activity, drawables);
    }
}
