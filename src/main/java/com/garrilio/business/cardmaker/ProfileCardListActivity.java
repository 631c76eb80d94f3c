/*
 * Shows a vertical list of 27 profile card templates and opens ProfileCardPreviewActivity for the
 * one the user taps, first storing the tapped position in AppHelper.card_num. Each resume runs
 * AdMobConsent, whose constant condition always takes the branch that hides the ad area. The other
 * branch checks connectivity and the stored EEA_USER and ADS_CONSENT_SET flags, then either starts
 * the consent flow or loads a native banner into the ad area along with an interstitial. The tap
 * handler's unused branch, ShowInterstitialAd, shows that interstitial when it is ready; closing
 * it opens the preview, and otherwise the preview opens at once.
 */
package com.garrilio.business.cardmaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class ProfileCardListActivity extends AppCompatActivity {

    /**
     * Push animation loaded once in onCreate and replayed on whichever row is tapped or
     * long-pressed.
     */
    Animation objAnimation;
    /**
     * Created only by LoadAd, so this stays null until an ad load has run; ShowInterstitialAd
     * checks for that null.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;


    LayoutInflater fb_inflater;
    /**
     * Set the first time an ad loads, so the inflated mAdView is attached to fb_ad_layout only
     * once, even if onAdLoaded fires again.
     */
    private boolean isAdViewAdded;
    private RelativeLayout mAdChoicesContainer;
    /**
     * Created lazily in onAdLoaded and reused afterwards, so the container never gets a second
     * choices view.
     */
    @Nullable private AdChoicesView mAdChoicesView;
    @Nullable private NativeBannerAd fb_banner_ad_view;
    private LinearLayout mAdView;
    private RelativeLayout fb_ad_layout;

    /**
     * Static so it can be handed to the consent flow from outside an instance context; onDestroy
     * clears it.
     */
    public static Activity profile_card_list_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_card_list);

        // A static reference to this activity is kept so it can be passed to the consent flow; it
        // is cleared in onDestroy.
        profile_card_list_activity = ProfileCardListActivity.this;

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        TextView tv = findViewById(R.id.titletxt);
        // The typeface is read from the asset path in AppHelper.makefont every time the screen is
        // created.
        Typeface font = Typeface.createFromAsset(getAssets(),AppHelper.makefont );
        tv.setTypeface(font);

        // Rows are added in CARD_0 to CARD_26 order, so an adapter position equals the N of
        // CARD_N; tapping the sixth row gives position 5, which is CARD_5.
        ArrayList<Model> list = new ArrayList<>();
        list.add(new Model(Model.CARD_0));
        list.add(new Model(Model.CARD_1));
        list.add(new Model(Model.CARD_2));
        list.add(new Model(Model.CARD_3));
        list.add(new Model(Model.CARD_4));
        list.add(new Model(Model.CARD_5));
        list.add(new Model(Model.CARD_6));
        list.add(new Model(Model.CARD_7));
        list.add(new Model(Model.CARD_8));
        list.add(new Model(Model.CARD_9));
        list.add(new Model(Model.CARD_10));
        list.add(new Model(Model.CARD_11));
        list.add(new Model(Model.CARD_12));
        list.add(new Model(Model.CARD_13));
        list.add(new Model(Model.CARD_14));
        list.add(new Model(Model.CARD_15));
        list.add(new Model(Model.CARD_16));
        list.add(new Model(Model.CARD_17));
        list.add(new Model(Model.CARD_18));
        list.add(new Model(Model.CARD_19));
        list.add(new Model(Model.CARD_20));
        list.add(new Model(Model.CARD_21));
        list.add(new Model(Model.CARD_22));
        list.add(new Model(Model.CARD_23));
        list.add(new Model(Model.CARD_24));
        list.add(new Model(Model.CARD_25));
        list.add(new Model(Model.CARD_26));

        // The adapter gets the model list plus this activity as its context.
        MultiViewTypeAdapter adapter = new MultiViewTypeAdapter(list,ProfileCardListActivity.this);

        final LinearLayoutManager layoutManager= new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        RecyclerView my_recycler_view = findViewById(R.id.recyclerView);
        my_recycler_view.setLayoutManager(layoutManager);
        my_recycler_view.setItemAnimator(new DefaultItemAnimator());
        my_recycler_view.setAdapter(adapter);

        // The listener is given the RecyclerView itself so it can resolve a touch to a row view
        // and its position.
        my_recycler_view.addOnItemTouchListener(
                new RecyclerItemClickListener(ProfileCardListActivity.this, my_recycler_view ,new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {

                        view.startAnimation(objAnimation);

                        // This is written before the preview starts; the intent built in
                        // ProfileCardPreviewScreen carries no extras.
                        AppHelper.card_num = position;

                        FastSave.getInstance().getBoolean("REMOVE_ADS", false);

                    // Ads are switched off, so the preview always opens directly
                    if(true){

                        ProfileCardPreviewScreen();

                    }else{

                        // Falls back to opening the preview directly if no interstitial has been
                        // created or loaded.
                        ShowInterstitialAd();

                    }
                    }
                    @Override public void onItemLongClick(View view, int position) {
                        view.startAnimation(objAnimation);
                    }
                })
        );

    }

    @Override
    public void onResume() {
        super.onResume();

        // Running this on every resume, not only in onCreate, means the ad state is checked again
        // after the user comes back from another screen or dialog.
        AdMobConsent();
    }

    private void AdMobConsent(){
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are switched off, so the ad layout is always hidden
        if(false) {
            // With no connection the ad area is hidden and nothing is requested.
            if (GarriLioClass.isOnline(ProfileCardListActivity.this)){

                // Both flags are read with a false default, so a user never marked as EEA gets ads
                // loaded with no consent step.
                final boolean EEA_USER = FastSave.getInstance().getBoolean("EEA_USER", false);
                if(EEA_USER){

                    final boolean ADS_CONSENT_SET = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if(ADS_CONSENT_SET){

                        LoadFBNativeBannerAd();
                        LoadAd();

                    }else{

                        // Both arguments refer to this same instance while it is alive, since the
                        // static field is set in onCreate.
                        GarriLioClass.DoConsentProcess(ProfileCardListActivity.this, profile_card_list_activity);

                    }
                }else{

                    LoadFBNativeBannerAd();
                    LoadAd();

                }
            }else{

                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);

            }
        }else{

            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);

        }
    }

    /**
     * The ad area is made visible, and the ad unit is inflated against it without being attached
     * (attachToRoot false), so the view is added only once an ad has actually loaded.
     */
    private void LoadFBNativeBannerAd() {

        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);

        fb_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        fb_banner_ad_view = new NativeBannerAd(ProfileCardListActivity.this, GarriLioHelper.fb_native_banner_id);

        fb_banner_ad_view.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }
            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load

            }
            @Override
            public void onAdLoaded(Ad ad) {

                // Identity check: callbacks from any NativeBannerAd other than the one now held in
                // the field are ignored.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    // Ignore any ad other than the current one
                    return;
                }

                if (!isAdViewAdded) { isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }

                // Clears any previous registration before NativeBannerInflateAd registers the view
                // again for this ad.
                fb_banner_ad_view.unregisterView();

                if (mAdChoicesView == null)
                {
                    mAdChoicesView = new AdChoicesView(ProfileCardListActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }

                // The choices view is built and inserted at index 0, but its container is then
                // hidden.
                mAdChoicesContainer.setVisibility(View.GONE);

                NativeBannerInflateAd(fb_banner_ad_view, mAdView, ProfileCardListActivity.this);

                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();

                        int viewId = v.getId();
                        if (action == MotionEvent.ACTION_DOWN) {
                            switch (viewId) {
                                case R.id.native_ad_call_to_action:
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Returning false leaves the touch unconsumed, so normal click handling
                        // still gets the event.
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        // MediaCacheFlag.ALL asks the SDK to cache all of the ad's media before onAdLoaded is
        // reported.
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Copies the ad's text fields into the inflated unit and registers it with the icon view and
     * only the call-to-action button as clickable views.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {
        TextView nativeAdTitle =  adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext =  adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel =  adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction =  adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // The call-to-action button is the clickable area.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        // Register the ad view for interaction.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

    }

    private void LoadAd() {
        try {

            Bundle extras = new Bundle();
            // The npa=1 extras reach the request only when SHOW_NON_PERSONALIZE_ADS is stored as
            // true; otherwise a plain request is built.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(GarriLioHelper.ad_mob_interstitial_id);


            ad_mob_interstitial.loadAd(interstitial_adRequest);

            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                    // Called when an ad opens an overlay that
                    // covers the screen.
                    super.onAdOpened();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Called when an ad request fails.
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // A shown interstitial delays navigation: the preview opens only once the user
                    // closes the ad.
                    ProfileCardPreviewScreen();
                }
            });

        } catch (Exception e) {
            // Any exception here is only printed, which can leave ad_mob_interstitial null;
            // ShowInterstitialAd then opens the preview directly.
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points to this instance, so a newer instance
        // created before this one is destroyed keeps its reference.
        if (profile_card_list_activity == this) {
            profile_card_list_activity = null;
        }
        super.onDestroy();
    }

    public void onBackPressed() {
        super.onBackPressed();
        // The framework's back handling runs first, and then the activity is finished explicitly.
        BackScreen();
    }

    /**
     * Three cases: no interstitial object, one not yet loaded, or one ready; only the last shows
     * an ad, and the first two open the preview at once.
     */
    private void ShowInterstitialAd(){

        if (ad_mob_interstitial != null) {

            if (ad_mob_interstitial.isLoaded()) {

                ad_mob_interstitial.show();

            } else {

                ProfileCardPreviewScreen();

            }

        } else {

            ProfileCardPreviewScreen();
        }

    }

    private void BackScreen(){
        ProfileCardListActivity.this.finish();
    }

    private void ProfileCardPreviewScreen(){

        // Explicit intent with no extras; the list activity stays on the back stack beneath the
        // preview.
        Intent intent = new Intent(ProfileCardListActivity.this, ProfileCardPreviewActivity.class);
        startActivity(intent);

    }


}
