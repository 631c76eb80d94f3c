/*
 * Shows the home screen with three tiles that open the profile list, the card list or the saved
 * work, each only after storage read and write permission is granted through TedPermission. A tap
 * records its destination in action_name and then either opens the screen at once or shows an
 * AdMob interstitial, whose close or absence goes through NextScreen, which reads action_name.
 * With the local REMOVE_ADS fixed to true, the direct path is always taken and onResume only hides
 * the ad container. The other branch runs the consent check, loads a Facebook native ad into that
 * container and prepares a new interstitial. The static home_activity reference is set in onCreate
 * and cleared in onDestroy.
 */
package com.garrilio.business.cardmaker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {

    /**
     * Of these labels, only txtProfile, custometext and mycreation get the asset typeface;
     * titletxt is looked up but left in its layout style.
     */
    TextView titletxt,txtProfile,custometext,mycreation;
    LinearLayout setprofilerel,makecustomerel,mycreationrel;
    /**
     * action_name holds the pending destination, starting as BACK; NextScreen compares it
     * case-insensitively against the four constants, so it must be set before any interstitial is
     * shown.
     */
    String action_name = "back", BACK = "back", PROFILE_LIST = "profile_list",
            LIST_OF_CARD = "list_of_card", MY_WORK = "my_work";
    //Facebook Ad
    LayoutInflater fb_inflater;
    /**
     * Container R.id.ad_layout; it is hidden on every AdMobConsent path that loads no ad, and
     * hidden again in LoadFBNativeAd until onAdLoaded shows it.
     */
    LinearLayout fb_ad_layout;
    LinearLayout fb_adView;
    /**
     * The Facebook native ad currently loading or shown; callbacks for any other Ad instance are
     * ignored, and onDestroy unregisters and destroys it.
     */
    com.facebook.ads.NativeAd nativeAd;
    /**
     * Created at most once per activity, the first time an ad loads and the choices container
     * exists.
     */
    @Nullable
    private AdChoicesView adChoicesView;
    /**
     * Static handle to the live home screen, passed to GarriLioClass.DoConsentProcess; onDestroy
     * clears it only if it still points at this instance, so a newer HomeActivity keeps its own
     * reference.
     */
    public static Activity home_activity;
    LinearLayout adChoicesContainer;

    //AdMob Interstitial Ad
    InterstitialAd ad_mob_interstitial;
    /**
     * Both are rebuilt on every LoadAd call, replacing any earlier interstitial.
     */
    AdRequest interstitial_adRequest;

    /**
     * Binds the views, applies the font and wires the three tiles; no ad is loaded here, since
     * that happens in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        home_activity = HomeActivity.this;

        titletxt = findViewById(R.id.titletxt);
        txtProfile = findViewById(R.id.txtProfile);
        custometext = findViewById(R.id.custometext);
        mycreation = findViewById(R.id.mycreation);
        setprofilerel = findViewById(R.id.setprofilerel);
        makecustomerel = findViewById(R.id.makecustomerel);
        mycreationrel = findViewById(R.id.mycreationrel);

        // The font path comes from AppHelper.makefont and is loaded once, then shared by the three
        // tile labels.
        Typeface tf = Typeface.createFromAsset(getAssets(), AppHelper.makefont);
        txtProfile.setTypeface(tf);
        custometext.setTypeface(tf);
        mycreation.setTypeface(tf);

        // Each tile repeats one pattern: request READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE,
        // and only in onPermissionGranted set action_name and move on.
        setprofilerel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TedPermission.with(HomeActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            public void onPermissionGranted() {
                                action_name = PROFILE_LIST;
                                FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                                // Ads are disabled; the stored flag is read but not used
                                boolean REMOVE_ADS = true;
                                // With REMOVE_ADS fixed to true, the profile list opens straight
                                // away; the stored FastSave value on the line above has no effect.
                                if (REMOVE_ADS) {
                                    ProfileListScreen();
                                } else {
                                    // ShowInterstitialAd either shows the ad, with NextScreen
                                    // running on close, or calls NextScreen at once; LoadAd then
                                    // prepares a fresh interstitial for the next tap.
                                    ShowInterstitialAd();
                                    LoadAd();
                                }
                            }

                            // Denial leaves the user on the home screen with nothing shown.
                            public void onPermissionDenied(ArrayList<String> arrayList) {
                            }
                        })
                        .check();
            }
        });
        makecustomerel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TedPermission.with(HomeActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            public void onPermissionGranted() {
                                // Set before the branch so that NextScreen, reached after an
                                // interstitial, opens ListOfCardActivity.
                                action_name = LIST_OF_CARD;
                                FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                                // Ads are disabled; the stored flag is read but not used
                                boolean REMOVE_ADS = true;
                                if (REMOVE_ADS) {
                                    ListOfCardScreen();
                                } else {
                                    ShowInterstitialAd();
                                    LoadAd();
                                }
                            }

                            public void onPermissionDenied(ArrayList<String> arrayList) {
                            }
                        })
                        .check();
            }
        });
        mycreationrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TedPermission.with(HomeActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            public void onPermissionGranted() {
                                // Set before the branch so that NextScreen, reached after an
                                // interstitial, opens MyWorkActivity.
                                action_name = MY_WORK;
                                FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                                // Ads are disabled; the stored flag is read but not used
                                boolean REMOVE_ADS = true;
                                if (REMOVE_ADS) {
                                    MyWorkScreen();
                                } else {
                                    ShowInterstitialAd();
                                    LoadAd();
                                }
                            }

                            public void onPermissionDenied(ArrayList<String> arrayList) {
                            }
                        })
                        .check();
            }
        });
    }

    /**
     * Runs the ad decision each time the screen comes to the foreground, so any ad loading repeats
     * on every return from a child screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }
    //Doing AdMob Consent
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are disabled; the stored flag is read but not used
        boolean REMOVE_ADS = true;
        if (!REMOVE_ADS) {
            if (GarriLioClass.isOnline(HomeActivity.this)) {
                boolean EEA_USER = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (EEA_USER) {
                    boolean ADS_CONSENT_SET = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ADS_CONSENT_SET) {
                        LoadFBNativeAd();
                        LoadAd();
                    } else {
                        // Hands over both this context and the static reference; no ad is loaded
                        // on this pass, so ads appear on a later resume once consent is saved.
                        GarriLioClass.DoConsentProcess(HomeActivity.this, home_activity);
                    }
                } else {
                    LoadFBNativeAd();
                    LoadAd();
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

    //Loading Facebook Native Ad
    private void LoadFBNativeAd() {
        // The container is hidden and emptied first so a previous ad view is not stacked under the
        // new one; the unit is inflated with attachToRoot false and then added explicitly.
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();
        fb_inflater = HomeActivity.this.getLayoutInflater();
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // The placement id comes from GarriLioHelper.fb_native_id; each call creates a new
        // NativeAd and overwrites the field.
        nativeAd = new com.facebook.ads.NativeAd(this, GarriLioHelper.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Home:","Facebook Native Ad Loaded!");
                // The container is made visible before the guards below, so it shows even when the
                // callback is then ignored.
                fb_ad_layout.setVisibility(View.VISIBLE);
                // Drops callbacks from an ad that has since been replaced, because a later
                // LoadFBNativeAd reassigns nativeAd.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (fb_adView == null) {
                    return;
                }
                // Clears any earlier registration before FBInflateAd registers fb_adView again.
                nativeAd.unregisterView();
                adChoicesContainer = findViewById(R.id.ad_choices_container);
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(HomeActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }
                // The AdChoices view is added but its container is kept hidden; this line assumes
                // ad_choices_container exists in the layout.
                adChoicesContainer.setVisibility(View.GONE);
                FBInflateAd(nativeAd, fb_adView, HomeActivity.this);
                // Returning false means the touch is never consumed, so the ad's own click
                // handling still receives it.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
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
            public void onError(Ad ad, AdError adError) {
                Log.e("Home:","Facebook Native Ad Error!");
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                if (nativeAd == ad) {
                    Log.e("Home:","Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Home:","Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Home:","Facebook Native Ad Logging Impression!");
            }
        });
        // MediaCacheFlag.NONE asks for no media precaching; onMediaDownloaded only logs for the
        // current ad.
        nativeAd.loadAd(com.facebook.ads.NativeAdBase.MediaCacheFlag.NONE);
    }
    /**
     * Fills the views inside fb_adView, found by id, from the ad's fields, registers the view for
     * clicks and tags each component; it is static and touches no activity state.
     */
    public static void FBInflateAd(com.facebook.ads.NativeAd nativeAd, View fb_adView, Context context) {
        AdIconView nativeAdIcon = fb_adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = fb_adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = fb_adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = fb_adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = fb_adView.findViewById(R.id.native_ad_sponsored_label);
        // The media listener only logs playback and fullscreen events.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {
                Log.e(this.toString(), "MediaViewEvent: Volume " + v);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Completed");
            }
        });
        // Setting the Text.
        TextView nativeAdSocialContext = fb_adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = fb_adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set but hidden, so only title, social context, sponsored label and
        // media are visible.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);
        // Only the call-to-action button is listed as clickable; the media view and icon are
        // passed separately to registerViewForInteraction.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                fb_adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
        // Tag the native ad view's components
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }
    @Override
    protected void onDestroy() {
        // Unregistering before destroy detaches the ad from fb_adView; the null check covers
        // screens where no ad was ever created.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if (home_activity == this) {
            home_activity = null;
        }
        super.onDestroy();
    }

    //Loading AdMob InterstitialAd Ad
    private void LoadAd() {
        // The npa = "1" extra is attached only when SHOW_NON_PERSONALIZE_ADS is stored true;
        // otherwise a plain request is built.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        boolean SHOW_NON_PERSONALIZE_ADS = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (SHOW_NON_PERSONALIZE_ADS) {
            interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            interstitial_adRequest = new AdRequest.Builder().build();
        }
        ad_mob_interstitial = new InterstitialAd(HomeActivity.this);
        // The ad unit id comes from GarriLioHelper.ad_mob_interstitial_id.
        ad_mob_interstitial.setAdUnitId(GarriLioHelper.ad_mob_interstitial_id);
        ad_mob_interstitial.loadAd(interstitial_adRequest);

        ad_mob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("AdMob", "Ad Loaded...");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("AdMob", "Ad Failed to Load...");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the interstitial continues to whatever screen action_name names, so the
                // ad sits between the tap and navigation.
                NextScreen();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Records BACK so that, when an interstitial is shown first, NextScreen finishes the
        // activity after it closes.
        super.onBackPressed();
        action_name = BACK;
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are disabled; the stored flag is read but not used
        boolean REMOVE_ADS = true;
        if (REMOVE_ADS) {
            BackScreen();
        } else {
            ShowInterstitialAd();
        }
    }

    /**
     * Navigation waits on the ad only when one is loaded; with no interstitial created yet, or
     * still loading, NextScreen runs immediately.
     */
    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * Dispatches on action_name; for example "my_work" matches MY_WORK and opens MyWorkActivity,
     * while a value matching no constant does nothing.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else if (action_name.equalsIgnoreCase(PROFILE_LIST)) {
            ProfileListScreen();
        } else if (action_name.equalsIgnoreCase(LIST_OF_CARD)) {
           ListOfCardScreen();
        } else if (action_name.equalsIgnoreCase(MY_WORK)) {
            MyWorkScreen();
        }
    }

    private void BackScreen() {
        finish();
    }

    private void ProfileListScreen() {
        startActivity(new Intent(this, ProfileListActivity.class));
    }

    private void ListOfCardScreen() {
        startActivity(new Intent(this, ListOfCardActivity.class));
    }

    private void MyWorkScreen() {
        // The shared GarriLioHelper.is_come_from_start flag is set to false before MyWorkActivity
        // starts, so that screen reads false when opened from here.
        GarriLioHelper.is_come_from_start = false;
        startActivity(new Intent(this, MyWorkActivity.class));
    }
}
