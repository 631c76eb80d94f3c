/*
 * Holds one item's integer type code, together with a free text value and an integer data value.
 * The constants CARD_0 to CARD_26 give names to the 27 type codes 0 through 26, each equal to its
 * own suffix.
 */
package com.garrilio.business.cardmaker;

public class Model {
    public int type;

    public static final int CARD_0 = 0;
    public static final int CARD_1 = 1;
    public static final int CARD_2 = 2;
    public static final int CARD_3 = 3;
    public static final int CARD_4 = 4;
    public static final int CARD_5 = 5;
    public static final int CARD_6 = 6;
    public static final int CARD_7 = 7;
    public static final int CARD_8 = 8;
    public static final int CARD_9 = 9;
    public static final int CARD_10 = 10;
    public static final int CARD_11 = 11;
    public static final int CARD_12 = 12;
    public static final int CARD_13 = 13;
    public static final int CARD_14 = 14;
    public static final int CARD_15 = 15;
    public static final int CARD_16 = 16;
    public static final int CARD_17 = 17;
    public static final int CARD_18 = 18;
    public static final int CARD_19 = 19;
    public static final int CARD_20 = 20;
    public static final int CARD_21 = 21;
    public static final int CARD_22 = 22;
    public static final int CARD_23 = 23;
    public static final int CARD_24 = 24;
    public static final int CARD_25 = 25;
    public static final int CARD_26 = 26;

    /**
     * The type is set at construction; text and data start as null and 0 until assigned.
     */
    public Model(int type) {
        this.type = type;
    }

    /**
     * Public and mutable, so any holder of the object can change text and data after construction.
     */
    public String text;
    public int data;
}
