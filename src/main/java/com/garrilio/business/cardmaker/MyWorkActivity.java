/*
 * Shows the images saved in the BusinessCardMaker folder on external storage as a grid, newest
 * first, and opens the tapped one in FinalActivity. onCreate lists the folder, decodes each file
 * into bitmapArray and records its path in FilePathStrings at the same index, so one grid position
 * selects both the thumbnail and the path. It hands that path over through AppHelper. The grid,
 * adapter, empty-state view and activity are held in static fields that onCreate sets and
 * onDestroy clears. onResume either sets up ads or hides the ad area, and a back press ends by
 * finishing the screen, directly or after an interstitial is dismissed.
 */
package com.garrilio.business.cardmaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MyWorkActivity extends AppCompatActivity {
    static GridView gvimage;
    private LinearLayout mAdView;
    static MyWorkAdapter adapter;
    /**
     * Stays null when external storage is not mounted, and the listing step then leaves listFile
     * as the empty array it starts with.
     */
    File destination;

    TextView title_txt;
    LayoutInflater fb_inflater;
    Animation objAnimation;

    private String[] FileNameStrings;
    /**
     * Parallel to listFile and bitmapArray, so index i in each refers to the same file. Stays null
     * when destination is not a directory, but then the grid has no items, so no click can read
     * it.
     */
    private String[] FilePathStrings;
    /**
     * Starts as an empty array, so the length check after the listing step works even when the
     * folder was never listed.
     */
    private File[] listFile = new File[0];
    /**
     * A file that BitmapFactory cannot decode yields null, and that null is still added, which
     * keeps positions in step with FilePathStrings.
     */
    ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
    static LinearLayout txt_nofav;

    private RelativeLayout fb_ad_layout;

    @Nullable
    private AdChoicesView mAdChoicesView;
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    /**
     * Makes sure the inflated ad layout is added to ad_layout only once, even if onAdLoaded fires
     * again.
     */
    private boolean isAdViewAdded;
    private RelativeLayout mAdChoicesContainer;

    /**
     * Passed to the consent process and compared in onDestroy to tell whether the static fields
     * belong to this instance.
     */
    public static Activity my_work_activity;

    InterstitialAd fb_interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);

        // A VM policy built with no detections replaces the current one, turning off every
        // VM-level StrictMode check for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        my_work_activity = this;

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        title_txt = findViewById(R.id.title_txt);
        txt_nofav = findViewById(R.id.ll_nofav);

        String state = Environment.getExternalStorageState();

        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            GarriLioClass.ShowErrorToast(this, "Error! No SDCARD Found!");
        } else {
            // For a primary storage root such as /storage/emulated/0 this gives
            // /storage/emulated/0/BusinessCardMaker. mkdirs returns false when the folder already
            // exists, so its result is not a failure signal; the isDirectory check below covers a
            // folder that could not be made.
            String FinalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BusinessCardMaker";
            destination = new File(FinalPath);
            destination.mkdirs();
        }

        if (destination != null && destination.isDirectory()) {
            // listFiles returns null if the directory cannot be read; that counts as empty.
            listFile = destination.listFiles();
            if (listFile == null) {
                listFile = new File[0];
            }

            // Newest files first
            Arrays.sort(listFile, new Comparator<File>() {
                // Sorts by descending modification time. For times 200 and 100 it returns -1, so
                // the file at 200 comes first; equal times return 0 and keep their listing order,
                // since Arrays.sort on objects is stable.
                public int compare(File o1, File o2) {
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return +1;
                    } else {
                        return 0;
                    }
                }

            });

            FilePathStrings = new String[listFile.length];
            FileNameStrings = new String[listFile.length];

            // Every file is decoded at full size here, before the grid is set up, so the time to
            // open this screen grows with the folder's contents.
            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
                FileNameStrings[i] = listFile[i].getName();

                Bitmap mybitmap = BitmapFactory.decodeFile(listFile[i].getAbsolutePath());
                bitmapArray.add(mybitmap);
            }
        }

        // Also true when storage is missing or the folder could not be listed, so those cases show
        // the same empty-state view.
        if (listFile.length == 0) {
            SetTEXTNOFAV();
        }

        gvimage = findViewById(R.id.gridviewimage);
        adapter = new MyWorkAdapter(this, bitmapArray);
        gvimage.setAdapter(adapter);

        gvimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Plays the push animation on the tapped cell while FinalActivity starts.
                view.startAnimation(objAnimation);

                // The choice travels through static AppHelper fields, not Intent extras. The
                // position indexes FilePathStrings, which was filled in the same order as the
                // adapter's bitmaps.
                AppHelper.mywork = 1;
                AppHelper.imgpath = FilePathStrings[position];

                Intent i = new Intent(MyWorkActivity.this,
                        FinalActivity.class);
                startActivity(i);
            }

        });

    }

    /**
     * Works through the static txt_nofav, so it needs a screen that has run onCreate and not yet
     * been destroyed, since onDestroy sets it to null.
     */
    public static void SetTEXTNOFAV() {
        txt_nofav.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the ad decision and any ad loading repeat each
        // time.
        AdMobConsent();
    }

    /**
     * Decides the ad path. Offline hides the ad area. A user marked as in the EEA without stored
     * consent goes to the consent process. Anyone else loads both the native banner and the
     * interstitial.
     */
    private void AdMobConsent() {
        Boolean is_remove_add = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads stay switched off whatever the stored setting says
        is_remove_add = true;
        if (!is_remove_add) {
            if (GarriLioClass.isOnline(this)) {
                Boolean is_user_in_eeagreen = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (is_user_in_eeagreen) {
                    Boolean is_ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (is_ads_consent_set) {
                        LoadFBNativeBannerAd();
                        LoadFBInterstitialAd();
                    } else {
                        GarriLioClass.DoConsentProcess(this, my_work_activity);
                    }
                } else {
                    LoadFBNativeBannerAd();
                    LoadFBInterstitialAd();
                }
            } else {
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        } else {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The banner layout is inflated without attaching it to ad_layout; it is only added once an ad
     * has loaded.
     */
    private void LoadFBNativeBannerAd() {
        fb_inflater = getLayoutInflater();
        fb_ad_layout = findViewById(R.id.ad_layout);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);

        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        fb_banner_ad_view = new NativeBannerAd(MyWorkActivity.this, GarriLioHelper.fb_native_banner_id);
        fb_banner_ad_view.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for an ad object that has since been replaced or set to null
                // in onDestroy.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }

                // Unregister last ad
                fb_banner_ad_view.unregisterView();

                // Add the AdChoices icon
                if (mAdChoicesView == null) {
                    // Built once and put at index 0 of its container; later loads reuse it.
                    mAdChoicesView = new AdChoicesView(MyWorkActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }

                // Inflating Native Ad into Container
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, MyWorkActivity.this);
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {
                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }


    /**
     * Fills the title, social context and sponsored label from the ad. The call-to-action button
     * is INVISIBLE rather than GONE when the ad has none, so the layout keeps its space, and it is
     * the only view registered for clicks.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context cst) {
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        if (nativeBannerAd.hasCallToAction()) {
            nativeAdCallToAction.setVisibility(View.VISIBLE);
        } else {
            nativeAdCallToAction.setVisibility(View.INVISIBLE);
        }
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    @Override
    protected void onDestroy() {
        // Unregistering and clearing the ad here makes a late onAdLoaded for it return early.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view = null;
        }
        // The static views and adapter go with the screen that set them.
        if (my_work_activity == this) {
            my_work_activity = null;
            gvimage = null;
            adapter = null;
            txt_nofav = null;
        }
        super.onDestroy();
    }

    /**
     * The interstitial is loaded ahead of time so it can be ready at a back press. Its dismissal
     * finishes the screen through BackScreen.
     */
    private void LoadFBInterstitialAd() {
        fb_interstitialAd = new InterstitialAd(MyWorkActivity.this, GarriLioHelper.fb_interstitial_id);
        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Dismiss...");
                BackScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB Interstitial:", "Interstitial Error...");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Loaded...");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Click...");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Logging...");
            }
        });

        fb_interstitialAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, before any of the branches below.
        super.onBackPressed();
        // Only a screen reached with is_come_from_start set can go through the interstitial path;
        // any other falls straight to BackScreen.
        if (GarriLioHelper.is_come_from_start) {
            Boolean is_remove_add = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            // Ads stay switched off whatever the stored setting says
            is_remove_add = true;
            if (!is_remove_add) {
                ShowInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Falls back to finishing when no interstitial exists or it has not loaded yet, so a back
     * press never waits on the ad.
     */
    private void ShowInterstitialAd() {
        if (fb_interstitialAd != null) {
            if (fb_interstitialAd.isAdLoaded()) {
                fb_interstitialAd.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Each exit path, direct or after the interstitial is dismissed, ends here.
     */
    private void BackScreen() {
        finish();
    }

}
