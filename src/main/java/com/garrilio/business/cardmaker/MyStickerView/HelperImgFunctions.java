/*
 * Converts dp to screen pixels by scaling with display density and rounding.
 */
package com.garrilio.business.cardmaker.MyStickerView;

import android.content.Context;

public class HelperImgFunctions {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
