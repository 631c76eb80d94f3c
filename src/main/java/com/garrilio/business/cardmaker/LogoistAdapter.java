package com.garrilio.business.cardmaker;

import android.app.Activity;

/**
 * Logos of the editor: one image a row, as CreatedCardListAdapter shows them.
 */
public class LogoistAdapter extends CreatedCardListAdapter {
    public LogoistAdapter(Activity activity, int[] drawables) {
        super(activity, drawables);
    }
}
