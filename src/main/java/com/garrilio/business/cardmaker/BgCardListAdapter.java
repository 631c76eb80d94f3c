package com.garrilio.business.cardmaker;

import android.app.Activity;

/**
 * Background thumbnails of the editor: one image a row, as CreatedCardListAdapter shows them.
 */
public class BgCardListAdapter extends CreatedCardListAdapter {
    public BgCardListAdapter(Activity activity, int[] drawables) {
        super(activity, drawables);
    }
}
