/*
 * Shows a list of card templates and, when a row is tapped, stores its position in the shared
 * AppHelper.cardnum field and opens CreateOwnActivity. Each time the screen resumes, AdMobConsent
 * decides what to do with the ad area; with the ads_disabled flag set to true it only hides that
 * area. The other branch loads a native banner and an interstitial ad from Facebook Audience
 * Network, or first runs the consent step for EEA users who have not yet given consent. A back
 * press leaves through BackScreen, either at once or, on the ad branch, after a loaded
 * interstitial is dismissed.
 */
package com.garrilio.business.cardmaker;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.List;

public class ListOfCardActivity extends AppCompatActivity {
    public static Activity list_of_card_activity;
    ListView createdcardlist;
    Animation objAnimation;

    private RelativeLayout fb_ad_layout;
    private LinearLayout mAdView;
    /**
     * Makes sure the inflated banner view is added to the ad layout only once, even if onAdLoaded
     * fires again for the same screen.
     */
    private boolean isAdViewAdded;
    LayoutInflater fb_inflater;
    private RelativeLayout mAdChoicesContainer;
    /**
     * Created on the first successful banner load and reused on later loads, so the AdChoices
     * container never gets a second copy.
     */
    @Nullable private AdChoicesView mAdChoicesView;
    @Nullable private NativeBannerAd fb_banner_ad_view;
    InterstitialAd fb_interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listof_card);

        // A static reference to the live activity, passed to the consent process; it is cleared
        // in onDestroy.
        list_of_card_activity = this;

        // Played on the tapped row as visual feedback before the next screen opens.
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        TextView title = findViewById(R.id.titletxt);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), AppHelper.makefont);
        title.setTypeface(custom_font);

        createdcardlist= findViewById(R.id.createdcardlist);
        CreatedCardListAdapter adapter = new CreatedCardListAdapter(ListOfCardActivity.this, AppHelper.sample_);
        createdcardlist.setAdapter(adapter);

        createdcardlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int cardnum, long id) {
                view.startAnimation(objAnimation);
                AppHelper.cardnum = cardnum;
                Intent intent = new Intent(ListOfCardActivity.this, CreateOwnActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    // Ads are switched off: the stored REMOVE_ADS flag is read, but the ad layout is always hidden
    private void AdMobConsent() {
        // The stored value is read but its result is discarded, so it has no effect on the branch
        // taken below.
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        boolean ads_disabled = true;
        if (ads_disabled) {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(RelativeLayout.GONE);
        } else {
            // The consent state is only checked when the device is online; offline, the ad area is
            // hidden instead.
            boolean check_internet = GarriLioClass.isOnline(ListOfCardActivity.this);
            if (check_internet) {
                boolean eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (eea_user) {
                    // An EEA user gets ads only after consent has been stored; otherwise the
                    // consent process runs first with this activity's static reference.
                    boolean consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (consent_set) {
                        LoadFBNativeBannerAd();
                        LoadFBInterstitialAd();
                    } else {
                        GarriLioClass.DoConsentProcess(ListOfCardActivity.this, list_of_card_activity);
                    }
                } else {
                    LoadFBNativeBannerAd();
                    LoadFBInterstitialAd();
                }
            }  else {
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(RelativeLayout.GONE);
            }
        }
    }

    /**
     * Shows the ad container and inflates the banner layout without attaching it (attachToRoot is
     * false), so the view joins the container only once an ad has actually loaded.
     */
    private void LoadFBNativeBannerAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(RelativeLayout.VISIBLE);
        fb_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        fb_banner_ad_view = new NativeBannerAd(this, GarriLioHelper.fb_native_banner_id);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) { }

            @Override
            public void onError(Ad ad, AdError adError) { }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad object other than the current banner, for example
                // one replaced by a later call to this method.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }
                // Clears any earlier view registration before NativeBannerInflateAd registers the
                // views again.
                fb_banner_ad_view.unregisterView();

                if (mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(ListOfCardActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                // The AdChoices view is inserted at index 0 but its container is kept hidden.
                mAdChoicesContainer.setVisibility(RelativeLayout.GONE);
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, ListOfCardActivity.this);
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false means the touch is never consumed, so the ad's own click
                        // handling still receives it.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) v.getId();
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
        };
        fb_banner_ad_view.setAdListener(nativeAdListener);
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Fills the banner's title, social context, sponsored label and call-to-action text from the
     * loaded ad. It then registers the layout with the icon view; only the call-to-action button
     * is passed as clickable.
     */
    private void NativeBannerInflateAd(NativeBannerAd fb_banner_ad, View fb_ad_view, Context context) {
        TextView nativeAdTitle = fb_ad_view.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = fb_ad_view.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = fb_ad_view.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = fb_ad_view.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = fb_ad_view.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(fb_banner_ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the banner layout does not shift
        // when there is no call to action.
        nativeAdCallToAction.setVisibility(fb_banner_ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(fb_banner_ad.getAdvertiserName());
        nativeAdSocialContext.setText(fb_banner_ad.getAdSocialContext());
        sponsoredLabel.setText(fb_banner_ad.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        fb_banner_ad.registerViewForInteraction(fb_ad_view, nativeAdIconView, clickableViews);
    }

    /**
     * Starts loading an interstitial ahead of time so it can be shown on back press; the listener
     * only logs events, apart from dismissal.
     */
    private void LoadFBInterstitialAd() {
        fb_interstitialAd = new InterstitialAd(this, GarriLioHelper.fb_interstitial_id);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Dismiss...");
                // Closing the interstitial finishes this screen, so the ad stands between the back
                // press and leaving.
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
        };
        fb_interstitialAd.setAdListener(interstitialAdListener);
        fb_interstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        // Only clears the static reference when it still points to this instance, so a newer
        // instance's reference survives when an older one is destroyed.
        if (list_of_card_activity == this) {
            list_of_card_activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; BackScreen then calls finish as well.
        super.onBackPressed();
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        boolean ads_disabled = true;
        if (ads_disabled) {
            BackScreen();
        } else {
            ShowInterstitialAd();
        }
    }

    private void ShowInterstitialAd() {
        // Falls back to finishing directly when the interstitial was never created or has not
        // finished loading, so a back press always leaves the screen.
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

    private void BackScreen() {
        finish();
    }
}
