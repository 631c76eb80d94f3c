package com.garrilio.business.cardmaker;

/**
 * Ad unit ids and other app-wide settings.
 */
public class GarriLioHelper {
    public static String fb_native_id = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String fb_native_banner_id = "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID";
    public static String fb_interstitial_id = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String ad_mob_interstitial_id = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

    public static String roboto_font_path = "font/Roboto-Regular.ttf";

    /** True when My work was opened from the start of the app rather than from a later screen. */
    public static boolean is_come_from_start = false;
}
