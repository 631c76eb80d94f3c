package com.garrilio.business.cardmaker;

import android.app.Activity;

/**
 * Only its static info_activity is read, by FinalActivity when it closes the flow; nothing opens
 * this screen.
 */
public class InfoActivity extends Activity {
    public static Activity info_activity;
}
