/*
 * Holds the settings of one text sticker as package-private fields, so code in the same package
 * can read and write them directly. The constructor fills all seventeen at once, and setters
 * replace fourteen of them one at a time. TEXT_ID, TYPE and ORDER have no setter, so through this
 * class they keep their constructor values. Nothing here checks ranges or nulls: each value is
 * stored exactly as given.
 */
package com.garrilio.business.cardmaker.MyStickerView;

/**
 * Everything a sticker is built from: its text and font, colours, place, size and rotation.
 */
public class TextStickerDetail {
    int TEXT_ID;
    String TEXT;
    String FONT_NAME;
    int TEXT_COLOR;
    /** Opacity of the text in percent. */
    int TEXT_ALPHA;
    int SHADOW_COLOR;
    /** Shadow radius in pixels. */
    int SHADOW_PROG;
    String BG_DRAWABLE;
    int BG_COLOR;
    int BG_ALPHA;
    float POS_X;
    float POS_Y;
    int WIDTH;
    int HEIGHT;
    float ROTATION;
    String TYPE;
    int ORDER;

    /**
     * Arguments are copied one-to-one in field order. Swapping two arguments of the same type,
     * such as POS_X and POS_Y or WIDTH and HEIGHT, still compiles and is stored unnoticed, so call
     * sites must keep this order.
     */
    public TextStickerDetail(int TEXT_ID, String TEXT, String FONT_NAME, int TEXT_COLOR, int TEXT_ALPHA,
                             int SHADOW_COLOR, int SHADOW_PROG, String BG_DRAWABLE, int BG_COLOR, int BG_ALPHA,
                             float POS_X, float POS_Y, int WIDTH, int HEIGHT, float ROTATION, String TYPE, int ORDER) {
        this.TEXT_ID = TEXT_ID;
        this.TEXT = TEXT;
        this.FONT_NAME = FONT_NAME;
        this.TEXT_COLOR = TEXT_COLOR;
        this.TEXT_ALPHA = TEXT_ALPHA;
        this.SHADOW_COLOR = SHADOW_COLOR;
        this.SHADOW_PROG = SHADOW_PROG;
        this.BG_DRAWABLE = BG_DRAWABLE;
        this.BG_COLOR = BG_COLOR;
        this.BG_ALPHA = BG_ALPHA;
        this.POS_X = POS_X;
        this.POS_Y = POS_Y;
        this.WIDTH = WIDTH;
        this.HEIGHT = HEIGHT;
        this.ROTATION = ROTATION;
        this.TYPE = TYPE;
        this.ORDER = ORDER;
    }

    /**
     * Each setter overwrites one field with no validation, so a null text or font name is stored
     * as given.
     */
    public void setTEXT(String TEXT) {
        this.TEXT = TEXT;
    }

    public void setFONT_NAME(String FONT_NAME) {
        this.FONT_NAME = FONT_NAME;
    }

    public void setTEXT_COLOR(int TEXT_COLOR) {
        this.TEXT_COLOR = TEXT_COLOR;
    }

    public void setTEXT_ALPHA(int TEXT_ALPHA) {
        this.TEXT_ALPHA = TEXT_ALPHA;
    }

    public void setSHADOW_COLOR(int SHADOW_COLOR) {
        this.SHADOW_COLOR = SHADOW_COLOR;
    }

    public void setSHADOW_PROG(int SHADOW_PROG) {
        this.SHADOW_PROG = SHADOW_PROG;
    }

    public void setBG_DRAWABLE(String BG_DRAWABLE) {
        this.BG_DRAWABLE = BG_DRAWABLE;
    }

    public void setBG_COLOR(int BG_COLOR) {
        this.BG_COLOR = BG_COLOR;
    }

    public void setBG_ALPHA(int BG_ALPHA) {
        this.BG_ALPHA = BG_ALPHA;
    }

    public void setPOS_X(float POS_X) {
        this.POS_X = POS_X;
    }

    public void setPOS_Y(float POS_Y) {
        this.POS_Y = POS_Y;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }
}
