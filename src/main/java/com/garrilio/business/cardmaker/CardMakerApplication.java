package com.garrilio.business.cardmaker;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Starts FastSave before any screen reads it.
 */
public class CardMakerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
    }
}
