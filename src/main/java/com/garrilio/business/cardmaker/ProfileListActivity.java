/*
 * Shows the saved profiles in a grid: it loads them from DBHelper, reverses their order and hands
 * them to a ProfileListAdapter. The grid, the list and the running activity sit in static fields,
 * so the adapter's delete dialog can call restartActivity to rebuild the grid after a row is
 * removed. onCreate must have run first, or profilelist is still null when restartActivity uses
 * it. Each onResume decides again whether the ad container is shown. onBackPressed closes the
 * screen either at once or after an interstitial is dismissed.
 */
package com.garrilio.business.cardmaker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProfileListActivity extends AppCompatActivity {
    Animation objAnimation;
    /**
     * Static so that restartActivity, which has no instance, can swap the adapter; it is assigned
     * in onCreate.
     */
    public static GridView profilelist;
    /**
     * The adapter built from this list holds the same reference, so clearing the list also empties
     * that adapter's data until a new adapter is set.
     */
    public static ArrayList<ProfileListClass> profile = new ArrayList<ProfileListClass>();
    /**
     * Kept so the adapter can pass this activity to restartActivity from its delete dialog.
     */
    public static Activity profile_list_activity;

    //facebook banner,interstitial ads
    private RelativeLayout fb_ad_layout;
    LayoutInflater fb_inflater;
    private LinearLayout mAdView;
    private RelativeLayout mAdChoicesContainer;
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    @Nullable private AdChoicesView mAdChoicesView;
    /**
     * Becomes true after the first successful banner load, so mAdView is added to fb_ad_layout
     * only once, even when later onResume calls start more loads.
     */
    private boolean isAdViewAdded;
    InterstitialAd fb_interstitialAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_list);
        // Set before anything else so the adapter's dialog can reach this instance.
        profile_list_activity=this;

        objAnimation = AnimationUtils.loadAnimation(ProfileListActivity.this,
                R.anim.viewpush);

        profilelist= findViewById(R.id.profilelist);

        TextView titletxt= findViewById(R.id.titletxt);
        Typeface MyFont=Typeface.createFromAsset(getAssets(), AppHelper.makefont);
        titletxt.setTypeface(MyFont);

        DBHelper myDB = new DBHelper(ProfileListActivity.this);
        // Empties the list the previous adapter may still hold, then replaces it with a fresh list
        // read from the database.
        profile.clear();
        profile = myDB.getFavList();
        // Reverses the order getFavList returns; a result of A, B, C is shown as C, B, A.
        Collections.reverse(profile);
        ProfileListAdapter adapter = new ProfileListAdapter(ProfileListActivity.this, profile);
        profilelist.setAdapter(adapter);
    }

    // Reloads the saved profiles into the grid
    public static void restartActivity(Activity act){
        // Repeats the loading steps of onCreate. A new adapter is set rather than notifying the
        // old one, because profile now points to a different list object.
        DBHelper myDB = new DBHelper(act);
        profile.clear();
        profile = myDB.getFavList();
        Collections.reverse(profile);
        ProfileListAdapter adapter = new ProfileListAdapter(act, profile);
        profilelist.setAdapter(adapter);
    }



    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the ad container's visibility is worked out again each time the
        // screen comes back to the front.
        AdMobConsent();

    }

    /*----------------------Admob Consent---------------------*/
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (1 == 0) {
            boolean check_internet_connection = GarriLioClass.isOnline(ProfileListActivity.this);
            if (check_internet_connection) {
                // A user flagged as EEA gets ads only once consent has been recorded; otherwise
                // the consent flow runs instead.
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    boolean check_eea_gdpr = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (check_eea_gdpr) {
                        LoadFBNativeBannerAd();
                        LoadFBInterstitialAd();
                    } else {
                        GarriLioClass.DoConsentProcess(ProfileListActivity.this, profile_list_activity);
                    }
                } else {
                    LoadFBNativeBannerAd();
                    LoadFBInterstitialAd();
                }

            } else {
                // With no connection the ad container is hidden and takes no space.
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        } else {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }
    /*----------------------Facebook Native Banner Ads---------------------*/
    private void LoadFBNativeBannerAd(){
        // Makes the container visible before the ad arrives; the inflated unit is attached only in
        // onAdLoaded.
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);
        fb_inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false so it can be added to the container later, once the ad
        // has loaded.
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        fb_banner_ad_view = new NativeBannerAd(this, GarriLioHelper.fb_native_banner_id);
        fb_banner_ad_view.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a callback for any ad other than the current fb_banner_ad_view, for
                // example one replaced by a later load.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }
                // Clears any earlier registration before NativeBannerInflateAd registers mAdView
                // again.
                fb_banner_ad_view.unregisterView();
                // The AdChoices view is made once and then reused, and its container is hidden
                // right after.
                if (mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(ProfileListActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                mAdChoicesContainer.setVisibility(View.GONE);
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, ProfileListActivity.this);
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if(motionEvent.getAction()==MotionEvent.ACTION_DOWN)
                        {
                            switch(view.getId()){
                                default:
                                    break;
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

        // The load runs asynchronously; its result comes back through the listener set above.
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Fills the inflated unit's text views from the loaded ad and registers it for interaction.
     * The icon view is passed as the ad icon, and only the call-to-action button is in the
     * clickable list.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context mContext) {
        TextView nativeAdTitle= adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext= adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel= adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon= adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction= adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon,clickableViews);


    }

    /*----------------------Facebook Interstitial Ads---------------------*/
    private void LoadFBInterstitialAd(){
        // Each call creates a new interstitial and replaces the previous reference.
        fb_interstitialAd = new com.facebook.ads.InterstitialAd(ProfileListActivity.this, GarriLioHelper.fb_interstitial_id);
        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Display...");

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Dismiss...");
                // Closing the ad also closes this screen, so going back finishes once the ad is
                // gone.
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
        // Loading runs asynchronously; ShowInterstitialAd checks isAdLoaded before it shows
        // anything.
        fb_interstitialAd.loadAd();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (1 == 0) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Finishes at once when no ad was created or it has not finished loading, so going back never
     * waits on the network; otherwise finish happens when the ad is dismissed.
     */
    private void ShowInterstitialAd(){
        if(fb_interstitialAd!=null){
            if(fb_interstitialAd.isAdLoaded()){
                fb_interstitialAd.show();
            }else{
                BackScreen();
            }
        }else{
            BackScreen();
        }
    }

    private void BackScreen(){
        finish();
    }

}
