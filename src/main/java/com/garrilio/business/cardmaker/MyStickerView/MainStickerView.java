package com.garrilio.business.cardmaker.MyStickerView;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A sticker frame whose border marks it as selected. The editor only clears and reads that
 * border; the stickers it creates are AutofitCusTextView.
 */
public class MainStickerView extends RelativeLayout {
    private boolean borderVisible;

    /** The same callbacks as the stickers the editor creates. */
    public interface TouchEventListener extends AutofitCusTextView.TouchEventListener {
    }

    public MainStickerView(Context context) {
        super(context);
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }
}
