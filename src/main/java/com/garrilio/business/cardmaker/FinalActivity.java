/*
 * Displays the saved card image and routes the user onward through one shared click listener.
 * Every navigation path first calls FinishAllActivity, which closes each screen that publishes
 * itself in a static field, and then finishes this one. onResume runs the ad setup, which reads
 * FastSave flags. When ads are switched off it only hides the ad area. Otherwise it loads a
 * Facebook native ad and an AdMob interstitial, and closing the interstitial also leads to
 * StartScreen.
 */
package com.garrilio.business.cardmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Final screen after a card is saved: shows the image at AppHelper.imgpath and offers home, share,
 * open-folder or delete. The static final_activity lets other screens finish or reference this
 * one until it is destroyed.
 */
public class FinalActivity extends Activity {
    /**
     * Set in onCreate and passed to the consent process; onDestroy clears it only while it still
     * refers to this instance.
     */
    public static Activity final_activity;
    /**
     * Rebuilt from AppHelper.imgpath on every share, so it follows the current path rather than
     * the one seen at creation.
     */
    public File imgFile;
    /**
     * Loaded once in onCreate and started on whichever button is clicked, on top of the
     * PushDownAnim scaling.
     */
    Animation objAnimation;
    ImageView imageView;
    LinearLayout img_home, img_share, img_folder, img_delete;

    /////////// ADMOB ///////////////
    InterstitialAd ad_mob_interstitial;
    /**
     * Built in LoadAd with or without the non-personalised extras bundle, then handed to the
     * interstitial's loadAd.
     */
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to run before setContentView or Android throws; the
            // fullscreen flag then hides the status bar.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_final);
            final_activity = this;
            objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            imageView = findViewById(R.id.squreImageView);
            // BitmapFactory.decodeFile returns null when the path cannot be read or decoded, which
            // leaves the image view empty.
            imageView.setImageBitmap(BitmapFactory.decodeFile(AppHelper.imgpath));
            img_home = findViewById(R.id.img_home);
            img_share = findViewById(R.id.img_share);
            img_folder = findViewById(R.id.img_folder);
            img_delete = findViewById(R.id.img_delete);

            // A value of 1 shows Delete in place of the folder button; resetting it to 0 means the
            // next visit shows the folder button unless the flag is set again first.
            if(AppHelper.mywork==1){
                img_delete.setVisibility(View.VISIBLE);
                img_folder.setVisibility(View.GONE);
                AppHelper.mywork=0;
            } else{
                img_delete.setVisibility(View.GONE);
                img_folder.setVisibility(View.VISIBLE);
            }

            // A single listener serves all four buttons and branches on the clicked view's id;
            // PushDownAnim supplies the press scaling with a 50 ms push and a 125 ms release.
            PushDownAnim.setPushDownAnimTo(img_home, img_share, img_folder, img_delete)
                    .setScale(1, 10.0f)
                    .setDurationPush(50)
                    .setDurationRelease(125)
                    .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            v.startAnimation(objAnimation);
                            if(v.getId()==R.id.img_home){
                                boolean removeAdStatus = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                                // adStatus starts as the inverse of REMOVE_ADS but is then forced
                                // to false, so Home always goes straight to StartScreen without
                                // showing an interstitial.
                                boolean adStatus = (!removeAdStatus) ? true : false;
                                // PAYMENT CODE OFF
                                adStatus = false;
                                if(adStatus){
                                    ShowInterstitialAd();
                                } else {
                                    StartScreen();
                                }

                            } else if(v.getId()==R.id.img_share){
                                // Sharing leaves this screen open; only Home, the folder button
                                // and a confirmed delete navigate away.
                                onShare();
                            } else if(v.getId()==R.id.img_folder){
                                MyWorkScreen();
                            } else if(v.getId()==R.id.img_delete){
                                // Delete only opens the confirmation; nothing is removed until the
                                // user taps Yes.
                                showAlertDialog();
                            }

                        }
                    });

        } catch (Exception e) {
            e.toString();
        }
    }

    public void onShare() {
        imgFile = new File(AppHelper.imgpath);
        Uri uriForFile = Uri.fromFile(imgFile);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        try {
            // The chooser wraps the send intent; if no activity can handle it,
            // ActivityNotFoundException is caught and a toast is shown instead.
            startActivity(Intent.createChooser(intent, "Share Image"));
        } catch (ActivityNotFoundException e) {

            GarriLioClass.ShowErrorToast(this, "No App Available!");

        }
    }

    /**
     * Confirmation dialog for removing the saved image; back press or tapping outside also closes
     * it, because it is cancelable.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(FinalActivity.this);

        builder.setMessage("Do you want to delete this image?");

        builder.setCancelable(true);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The path is read again when Yes is tapped, so the deleted file is
                        // whatever AppHelper.imgpath holds at that moment.
                        File file = new File(AppHelper.imgpath);
                        file.delete();
                        dialog.cancel();
                        // MyWorkScreen finishes the old saved-work screen and starts a new one
                        // after the file is gone.
                        MyWorkScreen();
                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen repeats the ad setup whenever ads are
        // enabled.
        AdMobConsent();
    }

    /**
     * Decides whether to load ads. The ad area is hidden when ads are off or the device is
     * offline. EEA users without a recorded consent go to DoConsentProcess, and all other cases
     * load both the native ad and the interstitial.
     */
    private void AdMobConsent() {

        boolean removeAdStatus = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        boolean adStatus = (!removeAdStatus) ? true : false;

        // PAYMENT CODE OFF
        adStatus = false;
        // Because adStatus is forced to false just above, this branch is the one taken and only
        // ad_layout is hidden.
        if (!adStatus) {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        } else {
            // CHECK FOR INTERNET CONNECTIVITY
            boolean CheckForConnectivity = true;
            if (CheckForConnectivity) {
                if (GarriLioClass.isOnline(this)) {
                    // EEA users must have ADS_CONSENT_SET before any ad request is made here;
                    // until then only the consent process is started.
                    boolean userInEEA = FastSave.getInstance().getBoolean("EEA_USER", false);
                    if (userInEEA) {
                        boolean consentSet = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                        if (consentSet) {
                            // PERSONALISED OR NON PESRONALISED - FB AUDIENCE NETWORK
                            LoadFBNativeAd();
                            LoadAd();
                        } else {
                            GarriLioClass.DoConsentProcess(this, final_activity);
                        }
                    } else {
                        // FACEBOOK AUDIENCE NETWORK NATIVE ADS
                        LoadFBNativeAd();
                        LoadAd();
                    }
                } else {
                    // Offline devices get the ad area hidden instead of a request that cannot
                    // load.
                    fb_ad_layout = findViewById(R.id.ad_layout);
                    fb_ad_layout.setVisibility(View.GONE);
                }
            } else {
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        }
    }

    // FB AD VARIABLES
    NativeAd nativeAd;
    LinearLayout fb_adView, fb_ad_layout;
    LayoutInflater fb_inflater;

    /**
     * Clears ad_layout, inflates fb_native_ad_unit into it and keeps it hidden until onAdLoaded
     * shows it. It then requests an ad with MediaCacheFlag.NONE, so no media is cached up front.
     */
    private void LoadFBNativeAd() {

        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();
        fb_inflater = getLayoutInflater();
        // Inflating with attachToRoot false and adding the view explicitly applies the parent's
        // layout params without attaching the view twice.
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);


        // Every call replaces nativeAd, which is why the callbacks compare the ad they receive
        // with this field.
        nativeAd = new NativeAd(this, GarriLioHelper.fb_native_id);

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                if (nativeAd != ad) {
                    return;
                }
                Log.e("Home:", "Facebook Native Ad Media Download!");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.e("Home:", "Facebook Native Ad Loaded!");

                // The container is made visible before the stale-ad checks, so it shows even when
                // the callback returns early below.
                fb_ad_layout.setVisibility(View.VISIBLE);
                // Race condition, load() called again before last ad was displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (fb_adView == null) {
                    return;
                }

                // Unregister last ad
                nativeAd.unregisterView();

                // Add the AdOptionsView
                adChoicesContainer = findViewById(R.id.ad_choices_container);
                // The AdChoices view is created at most once per activity, and later loads reuse
                // the existing one.
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(FinalActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                // The AdChoices container is hidden right after being filled, so only the inflated
                // ad unit is visible.
                adChoicesContainer.setVisibility(View.GONE);

                // Fills the inflated unit and registers it with the SDK; this must follow
                // unregisterView so the previous registration is dropped first.
                FBInflateAd(nativeAd, fb_adView, FinalActivity.this);

                // Only ACTION_DOWN on native_ad_title is inspected, and returning false never
                // consumes the touch, so the SDK's own click handling still runs.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {
                                case R.id.native_ad_title:
                                    break;
                            }
                        }

                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad was clicked
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }

        });


        // Request an ad
        nativeAd.loadAd(NativeAd.MediaCacheFlag.NONE);

    }

    @Nullable
    private AdChoicesView adChoicesView;
    LinearLayout adChoicesContainer;

    /**
     * Copies the ad's text into the views inside adView and sets their visibility. It registers
     * adView with its media and icon views, using the call-to-action button as the only clickable
     * view, and tags each component with its role for the SDK.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context context) {

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);

        // The media listener only logs playback and fullscreen events and does not change any
        // views.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {
                Log.e(this.toString(), "MediaViewEvent: Volume " + v);
            }

            /**
             * Callback indicating that the video is paused by user.
             *
             * @param mediaView reference to media view
             */
            @Override
            public void onPause(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Paused");
            }

            /**
             * Callback indicating that the video is playing by user request.
             *
             * @param mediaView reference to media view
             */
            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Play");
            }

            /**
             * Callback indicating that the video is entered Full Screen Mode on background (without exiting from application).
             *
             * @param mediaView reference to media view
             */
            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenBackground");
            }

            /**
             * Callback indicating that the video is entered Full Screen Mode.
             *
             * @param mediaView reference to media view
             */
            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenForeground");
            }

            /**
             * Callback indicating that the video is exited Full Screen Mode.
             *
             * @param mediaView reference to media view
             */
            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: ExitFullscreen");
            }

            /**
             * Callback indicating that the video is entered Full Screen Mode.
             *
             * @param mediaView reference to media view
             */
            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: EnterFullscreen");
            }

            /**
             * Callback indicating that the video is playback completed.
             *
             * @param mediaView reference to media view
             */
            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Completed");
            }
        });

        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        // Setting the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set above but kept hidden, and it is still tagged as AD_BODY below.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Passing only the call-to-action button as clickable means taps on the title, body or
        // media do not open the ad.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Tag the ad components
        NativeAd.NativeComponentTag.tagView(nativeAdIcon, NativeAd.NativeComponentTag.AD_ICON);
        NativeAd.NativeComponentTag.tagView(nativeAdTitle, NativeAd.NativeComponentTag.AD_TITLE);
        NativeAd.NativeComponentTag.tagView(nativeAdBody, NativeAd.NativeComponentTag.AD_BODY);
        NativeAd.NativeComponentTag.tagView(nativeAdSocialContext, NativeAd.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAd.NativeComponentTag.tagView(nativeAdCallToAction, NativeAd.NativeComponentTag.AD_CALL_TO_ACTION);

    }


    @Override
    protected void onDestroy() {
        // unregisterView detaches the ad from its views before destroy releases the SDK's
        // resources.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        // The identity check stops an older instance that is destroyed late from clearing the
        // reference to a newer one.
        if (final_activity == this) {
            final_activity = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the AdMob request and starts loading an interstitial. Any exception is printed rather
     * than thrown, leaving ad_mob_interstitial either unset or not loaded, and ShowInterstitialAd
     * then falls back to StartScreen.
     */
    private void LoadAd() {
        try {

            Bundle extras = new Bundle();
            // The npa=1 network extra asks AdMob for non-personalised ads; it is attached only
            // when SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");

            boolean show_NPA = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (show_NPA) {

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            // INTERSTITIAL INITIALIZE
            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(GarriLioHelper.ad_mob_interstitial_id);

            // INTERSTITIAL AD LOAD
            ad_mob_interstitial.loadAd(interstitial_adRequest);

            // INTERSTITIAL LISTENER
            ad_mob_interstitial.setAdListener(new AdListener() {


                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the interstitial ends the flow exactly as Home does when no ad is
                    // shown.
                    StartScreen();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the interstitial only if it exists and has finished loading; otherwise the user goes
     * straight to StartScreen, so Home never stalls.
     */
    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                StartScreen();
            }
        } else {
            StartScreen();
        }
    }

    private void MyWorkScreen(){
        // The old saved-work screen is finished through its static field before the new one
        // starts, so only the new instance remains.
        FinishAllActivity();
        Intent intent = new Intent(FinalActivity.this, MyWorkActivity.class);
        startActivity(intent);
        // This screen finishes itself after launching the new one, so Back from there does not
        // return here.
        finish();
    }

    private void StartScreen() {
        // Closes every tracked screen and then this one; FinishAllActivity never finishes
        // FinalActivity itself.
        FinishAllActivity();
        finish();
    }

    /**
     * Each static reference is checked for null before finish is called, so screens that were
     * never opened or were already cleared are skipped.
     */
    private void FinishAllActivity() {
        if (HomeActivity.home_activity != null) {
            HomeActivity.home_activity.finish();
        }
        if (ProfileListActivity.profile_list_activity != null) {
            ProfileListActivity.profile_list_activity.finish();
        }
        if (EnterProfileActivity.enter_profile_activity != null) {
            EnterProfileActivity.enter_profile_activity.finish();
        }
        if (CreateOwnActivity.create_own_activity != null) {
            CreateOwnActivity.create_own_activity.finish();
        }
        if (CropImgActivity.cropImgActivity != null) {
            CropImgActivity.cropImgActivity.finish();
        }
        if (ListOfCardActivity.list_of_card_activity != null) {
            ListOfCardActivity.list_of_card_activity.finish();
        }
        if (ShapeCropActivity.shape_crop_activity != null) {
            ShapeCropActivity.shape_crop_activity.finish();
        }
        if (FreeCropActivity.free_crop_activity != null) {
            FreeCropActivity.free_crop_activity.finish();
        }
        if (ProfileCardPreviewActivity.profile_card_preview_activity != null) {
            ProfileCardPreviewActivity.profile_card_preview_activity.finish();
        }
        if (ProfileCardListActivity.profile_card_list_activity != null) {
            ProfileCardListActivity.profile_card_list_activity.finish();
        }
        if (InfoActivity.info_activity != null) {
            InfoActivity.info_activity.finish();
        }
        if (MyWorkActivity.my_work_activity != null) {
            MyWorkActivity.my_work_activity.finish();
        }
    }
}
