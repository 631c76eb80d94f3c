package com.garrilio.business.cardmaker;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Shared state that the screens hand to each other: asset paths of the fonts, the chosen profile,
 * the chosen card design or background, the drawable lists of the editor and the images passed
 * between the editor, the crop screens and the final screen.
 */
public class AppHelper {
    public static String makefont = "font/OpenSans-Light.ttf";
    public static String titlefont_path = "font/LiberationSans-BoldItalic.ttf";
    public static String card_1_font = "font/OpenSans-Light.ttf";
    public static String card_2_font = "font/LiberationSerif-Regular.ttf";
    public static String card_3_font = "font/LiberationMono-Regular.ttf";
    public static String card_4_font = "font/LiberationSans-BoldItalic.ttf";
    public static String card_5_font = "font/Roboto-Regular.ttf";
    public static String card_6_font = "font/OpenSans-Light.ttf";
    public static String card_7_font = "font/LiberationSerif-Regular.ttf";
    public static String card_8_font = "font/LiberationMono-Regular.ttf";
    public static String card_9_font = "font/LiberationSans-BoldItalic.ttf";
    public static String card_10_font = "font/Roboto-Regular.ttf";
    public static String card_11_font = "font/OpenSans-Light.ttf";
    public static String card_12_font = "font/LiberationSerif-Regular.ttf";
    public static String card_13_font = "font/LiberationMono-Regular.ttf";
    public static String card_14_font = "font/LiberationSans-BoldItalic.ttf";
    public static String card_15_font = "font/Roboto-Regular.ttf";
    public static String card_16_font = "font/OpenSans-Light.ttf";
    public static String card_17_font = "font/LiberationSerif-Regular.ttf";
    public static String card_18_font = "font/LiberationMono-Regular.ttf";
    public static String card_19_font = "font/LiberationSans-BoldItalic.ttf";
    public static String card_20_font = "font/Roboto-Regular.ttf";
    public static String card_21_font = "font/OpenSans-Light.ttf";
    public static String card_22_font = "font/LiberationSerif-Regular.ttf";
    public static String card_23_font = "font/LiberationMono-Regular.ttf";
    public static String card_24_font = "font/LiberationSans-BoldItalic.ttf";
    public static String card_25_font = "font/Roboto-Regular.ttf";
    public static String card_26_font = "font/OpenSans-Light.ttf";
    public static String card_27_font = "font/LiberationSerif-Regular.ttf";

    // The profile chosen in the profile grid.
    public static String rawid = "";
    public static String yourname = "";
    public static String logoofcompeny = "";
    public static String post = "";
    public static String phone = "";
    public static String email = "";
    public static String Bussiness_name = "";
    public static String Bussiness_Desc = "";
    public static String Bussiness_Web = "";
    public static String Bussiness_Address = "";

    /** Design row chosen in ProfileCardListActivity. */
    public static int card_num;
    /** Index into card_ of the editor's background. */
    public static int cardnum;
    /** 1 when FinalActivity is opened from My work. */
    public static int mywork;

    /** Editor backgrounds; sample_[i] is the thumbnail of card_[i]. */
    public static int[] card_ = {R.drawable.card1, R.drawable.card2, R.drawable.card3, R.drawable.card4};
    public static int[] sample_ = {R.drawable.card1, R.drawable.card2, R.drawable.card3, R.drawable.card4};
    public static int[] logo_ = {R.drawable.logo1, R.drawable.logo2, R.drawable.logo3};
    public static int[] shape_ = {R.drawable.shape1, R.drawable.shape2, R.drawable.shape3, R.drawable.shape4};
    public static int[] icons_ = {R.drawable.icon1, R.drawable.icon2, R.drawable.icon3};

    /** Image of the next image sticker, or of the selected one while it is tinted. */
    public static Drawable dra;
    public static Drawable freecrop;
    public static Drawable shapecrop;
    public static Bitmap selected_image;
    public static Bitmap cropimg;
    /** Path of the saved card that FinalActivity shows. */
    public static String imgpath = "";
}
