package com.garrilio.business.cardmaker;

import android.app.Activity;

/**
 * Icons of the editor: one image a row, as CreatedCardListAdapter shows them.
 */
public class IconsListAdapter extends CreatedCardListAdapter {
    public IconsListAdapter(Activity activity, int[] drawables) {
        super(activity, drawables);
    }
}
