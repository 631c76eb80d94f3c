/*
 * Collects a person's and a business's details plus a logo for a card profile, then either inserts
 * a new row or updates an existing one through DBHelper. onCreate fills the form from
 * ProfileListAdapter's static fields when that adapter's editpro flag is 1 and records the row id
 * in rawid; otherwise rawid stays "no" and Done inserts. The logo is held in public static Bitmap
 * fields while CropImgActivity is opened to pick it, and it is stored as Base64 PNG text by
 * BitMapToString, which StringToBitMap reverses. onActivityResult copies contact and
 * account-picker results into the name, phone and email fields, and onResume decides whether the
 * banner ad layout is shown.
 */
package com.garrilio.business.cardmaker;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.valdesekamdem.library.mdtoast.MDToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class EnterProfileActivity extends AppCompatActivity{

    /**
     * Request code that onActivityResult treats as a pick where only the contact's phone number is
     * copied and the name field is left untouched.
     */
    private static final int CONTACT_PHONE_NUMBER_ONLY_PICKER_RESULT = 644;
    EditText yournameedt,postedt,phoneedt,emailedt,businessnameedt,businessdescedt,websiteedt,addressedt;
    /**
     * bmp is the newly chosen logo and bnmap is the logo loaded from an existing profile. Both are
     * static so CropImgActivity can set them; each new instance of this screen starts them empty.
     */
    public static Bitmap bmp,bnmap;
    /**
     * Static so other screens can reach the logo view; onDestroy clears it only in the instance
     * still stored in enter_profile_activity.
     */
    public static CircleImageView profile_image;
    ImageView donebtn;

    Animation objAnimation;
    String name,email,phone,post,businessname,businessdesc,website,address;
    /**
     * Request code for an account-picker result whose account name is written into the email
     * field.
     */
    private static final int REQUEST_CODE_EMAIL = 101;
    DBHelper db;
    /**
     * Set to 1 each time the logo is tapped, just before CropImgActivity opens; nothing in this
     * class sets it back to 0.
     */
    public static int cropcircle = 0;
    /**
     * Points at the live instance so static code can use it, such as the consent process that
     * AdMobConsent passes it to; set in onCreate and cleared in onDestroy.
     */
    public static Activity enter_profile_activity;

    /**
     * The value "no" means a new profile, so Done inserts; any other value is the row id taken
     * from the list and must parse as an int when Done updates.
     */
    String rawid = "no";
    /**
     * Base64 text of the logo; an empty string means no logo and fails Done's validation.
     */
    String logoimg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_profile);
        enter_profile_activity = this;
        bmp = null;
        bnmap = null;

        // Push animation played on the Done button each time it is tapped, whether or not
        // validation passes.
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        db = new DBHelper(this);

        TextView titletxt = findViewById(R.id.titletxt);
        TextView titleyname = findViewById(R.id.titleyname);
        TextView titlepost = findViewById(R.id.titlepost);
        TextView titlephone = findViewById(R.id.titlephone);
        TextView titleemail = findViewById(R.id.titleemail);
        TextView titlepersonal = findViewById(R.id.titlepersonal);
        TextView titlelogo = findViewById(R.id.titlelogo);
        TextView titlecompny = findViewById(R.id.titlecompny);
        TextView titledesc = findViewById(R.id.titledesc);
        TextView titlewebsit = findViewById(R.id.titlewebsit);
        TextView titleaddress = findViewById(R.id.titleaddress);
        TextView titlebusiness = findViewById(R.id.titlebusiness);

        yournameedt = findViewById(R.id.yournameedt);
        postedt = findViewById(R.id.postedt);
        phoneedt = findViewById(R.id.phoneedt);
        emailedt = findViewById(R.id.emailedt);
        businessnameedt = findViewById(R.id.businessnameedt);
        businessdescedt = findViewById(R.id.businessdescedt);
        websiteedt = findViewById(R.id.websiteedt);
        addressedt = findViewById(R.id.addressedt);
        donebtn = findViewById(R.id.donebtn);
        profile_image = findViewById(R.id.profile_image);

        // The screen title and every input use makefont, while the section labels use
        // card_20_font; both are loaded from assets each time the screen is created.
        Typeface custom_font1_typeface = Typeface.createFromAsset(getAssets(), AppHelper.makefont);
        Typeface custom_font_title_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_20_font);

        titletxt.setTypeface(custom_font1_typeface);
        titleyname.setTypeface(custom_font_title_typeface);
        titlepost.setTypeface(custom_font_title_typeface);
        titlephone.setTypeface(custom_font_title_typeface);
        titleemail.setTypeface(custom_font_title_typeface);
        titlepersonal.setTypeface(custom_font_title_typeface);
        titlelogo.setTypeface(custom_font_title_typeface);
        titlecompny.setTypeface(custom_font_title_typeface);
        titledesc.setTypeface(custom_font_title_typeface);
        titlewebsit.setTypeface(custom_font_title_typeface);
        titleaddress.setTypeface(custom_font_title_typeface);
        titlebusiness.setTypeface(custom_font_title_typeface);
        yournameedt.setTypeface(custom_font1_typeface);
        postedt.setTypeface(custom_font1_typeface);
        phoneedt.setTypeface(custom_font1_typeface);
        emailedt.setTypeface(custom_font1_typeface);
        businessnameedt.setTypeface(custom_font1_typeface);
        businessdescedt.setTypeface(custom_font1_typeface);
        websiteedt.setTypeface(custom_font1_typeface);
        addressedt.setTypeface(custom_font1_typeface);



        // Edit mode is signalled through ProfileListAdapter's static fields, which also carry the
        // profile's values and its row id.
        if (ProfileListAdapter.editpro == 1)
        {
            // Cleared at once so that a later opening of this screen without a new edit request
            // starts as a blank new profile.
            ProfileListAdapter.editpro = 0;

            rawid = ProfileListAdapter.idnum;

            yournameedt.setText(ProfileListAdapter.sname);
            postedt.setText(ProfileListAdapter.spost);
            phoneedt.setText(ProfileListAdapter.sphone);
            emailedt.setText(ProfileListAdapter.semail);
            businessnameedt.setText(ProfileListAdapter.sbname);
            businessdescedt.setText(ProfileListAdapter.sbdesc);
            websiteedt.setText(ProfileListAdapter.swebsite);
            addressedt.setText(ProfileListAdapter.saddress);

            // An empty stored logo shows the add-button image instead; bmp and bnmap then stay
            // null, so Done will ask for a logo.
            if (!ProfileListAdapter.logo.equals(""))
            {
                logoimg = ProfileListAdapter.logo;
                // If the stored text can't be decoded, StringToBitMap returns null, so bmp is null
                // as well and Done treats the profile as having no logo.
                bnmap = StringToBitMap(ProfileListAdapter.logo);
                // Done checks bmp for a logo, so the profile's own logo counts as chosen.
                bmp = bnmap;
                profile_image.setImageBitmap(bnmap);
            }
            else
            {
                profile_image.setImageResource(R.drawable.add_btn);
            }
        }

        donebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                name = yournameedt.getText().toString();


                // Validation below checks this value, which comes from bmp. In edit mode bmp
                // starts as the loaded logo, so an unchanged logo passes too.
                if (bmp != null)
                {
                    logoimg = BitMapToString(bmp);
                }
                else
                {
                    logoimg = "";
                }

                post = postedt.getText().toString();
                phone = phoneedt.getText().toString();
                email = emailedt.getText().toString();
                businessname = businessnameedt.getText().toString();
                businessdesc = businessdescedt.getText().toString();
                website = websiteedt.getText().toString();
                address = addressedt.getText().toString();

                // Checks run in a fixed order and stop at the first empty field, so each tap shows
                // one error toast; for example a name of "Ann" with an empty post shows only the
                // post message, even if every later field is empty too. Only exact empty strings
                // fail, so a field holding just spaces passes.
                if (name.equals(""))
                {
                    MDToast mdToast = MDToast.makeText(EnterProfileActivity.this, "Please Enter Your Name First",MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR);
                    mdToast.show();
                }
                else if (post.equals(""))
                {
                    MDToast mdToast = MDToast.makeText(EnterProfileActivity.this, "Please Enter Your Post",MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR);
                    mdToast.show();
                }
                else if(phone.equals(""))
                {
                    MDToast mdToast = MDToast.makeText(EnterProfileActivity.this, "Please Enter Your Phone",MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR);
                    mdToast.show();
                }
                else if(email.equals(""))
                {
                    MDToast mdToast = MDToast.makeText(EnterProfileActivity.this, "Please Enter Your Email Address",MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR);
                    mdToast.show();
                }
                else if(logoimg.equals(""))
                {
                    MDToast mdToast = MDToast.makeText(EnterProfileActivity.this, "Please Choose Your Logo",MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR);
                    mdToast.show();
                }
                else if(businessname.equals(""))
                {
                    MDToast mdToast = MDToast.makeText(EnterProfileActivity.this, "Please Enter Your Company Name",MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR);
                    mdToast.show();
                }
                else if(businessdesc.equals(""))
                {
                    MDToast mdToast = MDToast.makeText(EnterProfileActivity.this, "Please Enter Your Business Description",MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR);
                    mdToast.show();
                }
                else if(website.equals(""))
                {
                    MDToast mdToast = MDToast.makeText(EnterProfileActivity.this, "Please Enter Your Company Website",MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR);
                    mdToast.show();
                }
                else if(address.equals(""))
                {
                    MDToast mdToast = MDToast.makeText(EnterProfileActivity.this, "Please Enter Company Address ",MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR);
                    mdToast.show();
                }
                else
                {
                    // In insert mode the list screen is restarted through its static instance so
                    // it shows the new row, and this screen then finishes.
                    if (rawid.equals("no"))
                    {
                        db.addDataItem(name, logoimg, post, phone, email, businessname, businessdesc, website, address);
                        ProfileListActivity.restartActivity(ProfileListActivity.profile_list_activity);
                        finish();
                    }
                    else
                    {
                        // In edit mode the saved logo is re-encoded from bnmap, which holds the
                        // loaded logo or the one picked while editing.
                        if (bnmap != null)
                        {
                            logoimg = BitMapToString(bnmap);
                        }
                        else
                        {
                            logoimg = "";
                        }

                        // Throws NumberFormatException, which nothing here catches, if the id
                        // staged by the adapter isn't a decimal integer.
                        int rid = Integer.parseInt(rawid);

                        db.UpdateDATAItem(rid,name, logoimg, post, phone, email, businessname, businessdesc, website, address);
                        // Same restart-and-finish step as the insert path, reached through
                        // PreviousScreen.
                        PreviousScreen();
                    }
                }

            }
        });

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                cropcircle = 1;
                Intent cropimg = new Intent(EnterProfileActivity.this, CropImgActivity.class);
                // Started without a request code, so no result comes back to onActivityResult; the
                // chosen image can reach this screen only through the static bitmap fields and
                // profile_image.
                startActivity(cropimg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The account branch returns only when reading the extra throws; on success it falls
        // through to the contact block below, where an intent without a contact URI throws and the
        // generic catch ignores it.
        if (requestCode == REQUEST_CODE_EMAIL && resultCode == RESULT_OK) {
            try {
                String authAccount = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                emailedt.setText(authAccount);
            } catch (Exception localException) {
                localException.toString();
                return;
            }
        }

        // Any RESULT_OK reaches this block. The contact id is the last path segment of the
        // returned URI, and it selects that contact's rows in the phone table.
        if (resultCode == RESULT_OK)
        {
            Cursor cursorPhones = null;
            try
            {
                Uri uriContact = intent.getData();
                cursorPhones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                        new String[]{uriContact.getLastPathSegment()}, null);

                // On an empty cursor moveToFirst returns false and the next getString throws
                // CursorIndexOutOfBoundsException, which the handler below turns into an error
                // toast.
                cursorPhones.moveToFirst();

                // The phone-only request code copies just the number, while request code 1 copies
                // both display name and number; either way the values come from the contact's
                // first phone row.
                if (requestCode ==  CONTACT_PHONE_NUMBER_ONLY_PICKER_RESULT)
                {

                    String vnum = cursorPhones.getString(cursorPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    phoneedt.setText(vnum);
                }
                else if (requestCode == 1)
                {
                    String vname = cursorPhones.getString(cursorPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    yournameedt.setText(vname);

                    String vnum = cursorPhones.getString(cursorPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    phoneedt.setText(vnum);
                }
            }
            catch (CursorIndexOutOfBoundsException n)
            {
                GarriLioClass.ShowErrorToast(this, getResources().getString(R.string.contact_picker_failed));
                GarriLioClass.ShowErrorToast(this, getResources().getString(R.string.contact_picker_failed));
            }
            catch (Exception ex)
            {
                ex.toString();
            }
            finally
            {
                // Closing in finally releases the cursor on success and on every caught failure;
                // it is still null if the query call itself threw.
                if (cursorPhones != null)
                {
                    cursorPhones.close();
                }
            }
        }
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect. Base64.DEFAULT wraps the output
     * in lines, and this text is what addDataItem and UpdateDATAItem receive. The bitmap must not
     * be null; both callers check for that first.
     */
    public String BitMapToString(Bitmap bitmap)
    {
        ByteArrayOutputStream baos=new  ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte [] b=baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
    /**
     * Returns null when the text isn't valid Base64, because decode throws and the catch handles
     * it, or when the bytes aren't a decodable image, because decodeByteArray returns null.
     */
    public   Bitmap StringToBitMap(String encodedString)
    {
        try
        {
            byte [] encodeByte=Base64.decode(encodedString,Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);

        }catch(Exception e)
        {
            e.getMessage();
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the ad layout's visibility is checked again whenever the screen
        // comes back from CropImgActivity or a picker.
        AdMobConsent();
    }

    private void AdMobConsent()
    {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are disabled: the ad layout is always hidden
        boolean removed_ads = true;
        if (removed_ads)
        {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
        else
        {
            if (GarriLioClass.isOnline(this))
            {
                boolean isUserinEUEAArea = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (isUserinEUEAArea)
                {
                    boolean admob_consent_setted = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (admob_consent_setted)
                    {
                        LoadFBNativeBannerAd();
                    }
                    else
                    {
                        GarriLioClass.DoConsentProcess(this, enter_profile_activity);
                    }
                }
                else
                {
                    LoadFBNativeBannerAd();
                }
            }
            else
            {
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ad state shared with LoadFBNativeBannerAd's listener: isAdViewAdded keeps the inflated unit
     * from being added to the layout twice, and mAdChoicesView is built at most once per instance.
     */
    private boolean isAdViewAdded;
    private @Nullable NativeBannerAd fb_banner_ad_view;
    private RelativeLayout fb_ad_layout;
    LayoutInflater fb_inflater;
    private LinearLayout mAdView;
    private RelativeLayout mAdChoicesContainer;
    private @Nullable AdChoicesView mAdChoicesView;

    /**
     * Shows the ad container, inflates the banner unit without attaching it, and starts an
     * asynchronous load; the unit joins the layout only in onAdLoaded.
     */
    private void LoadFBNativeBannerAd()
    {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);

        fb_inflater = (LayoutInflater)  this.getSystemService(LAYOUT_INFLATER_SERVICE);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        fb_banner_ad_view = new NativeBannerAd(EnterProfileActivity.this, GarriLioHelper.fb_native_banner_id);
        // Create a NativeAdListener
        NativeAdListener fb_adListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignore callbacks for any ad other than the current one
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }

                if (!isAdViewAdded)
                {
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }

                // Removes any earlier registration before NativeBannerInflateAd registers the
                // views again, so a repeated load callback leaves a single registration.
                fb_banner_ad_view.unregisterView();

                if (mAdChoicesView == null)
                {
                    mAdChoicesView = new AdChoicesView(EnterProfileActivity.this, fb_banner_ad_view, true);
                    // Inserted at index 0 so it comes before the container's other children; the
                    // container is hidden right after, so the choices icon doesn't show.
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }

                mAdChoicesContainer.setVisibility(View.GONE);

                // Renders native ads onto the view
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, EnterProfileActivity.this);

                // Returns false so the touch isn't consumed and the ad's own click handling still
                // runs.
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            view.getId();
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
        };
        fb_banner_ad_view.setAdListener(fb_adListener);

        // load the ad
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Copies the advertiser name, social context, sponsored label and call-to-action text into the
     * unit's views. It then registers the whole unit, with the icon view for the ad icon and only
     * the button as clickable.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context mContext) {

        NativeBannerAd fb_banner_ad_view = nativeBannerAd;
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row doesn't shift when an ad
        // has no call to action.
        nativeAdCallToAction.setVisibility(fb_banner_ad_view.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the call-to-action button as clickable
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        fb_banner_ad_view.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    @Override
    protected void onDestroy() {
        // Only the instance that is still registered clears the statics, so a newer instance
        // created before this one is destroyed keeps its references.
        if (enter_profile_activity == this) {
            enter_profile_activity = null;
            profile_image = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Drops any pending edit request so the next opening of this screen starts as a new
        // profile.
        ProfileListAdapter.editpro = 0;
        finish();
    }

    /**
     * Used after an update: restarts the list screen so it picks up the changed row, then closes
     * this one.
     */
    private void PreviousScreen()
    {
        ProfileListActivity.restartActivity(ProfileListActivity.profile_list_activity);
        finish();
    }
}
