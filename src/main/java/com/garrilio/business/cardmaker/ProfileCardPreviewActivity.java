/*
 * Shows a preview of a business card built from one of 27 template layouts, filled with the user's
 * details and logo, and saves it as a PNG on request. onCreate picks the template and font from
 * AppHelper.card_num, adds the template to mainrel and fills its text fields from static AppHelper
 * values. Tapping save opens dialogopen, which asks for storage permission and then captures
 * mainrel into the drawing bitmap on the UI thread. SaveCardTask then writes that bitmap through
 * store on a background thread and opens FinalActivity once the file exists. The task sets shared
 * state that other screens may read: dirPath, filenm, the static imgFile and AppHelper.imgpath.
 */
package com.garrilio.business.cardmaker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.business.cardmaker.MyStickerView.AutofitCusTextView;
import com.garrilio.business.cardmaker.MyStickerView.MainStickerView;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class ProfileCardPreviewActivity extends AppCompatActivity {

    /**
     * frame_output is the container whose direct children removeImageViewControll scans, and
     * saverelbtn starts the save flow.
     */
    RelativeLayout saverelbtn, frame_output;
    ImageView cardimage;
    /**
     * Copied from AppHelper.card_num in onCreate; values 0 to 26 each select a template, and any
     * other value falls back to a default font with no template.
     */
    int listPosition = 0;

    TextView yName, postName, phonetxt, webtxt, mailtxt, addresstxt, CName, Cdesc;
    CircleImageView logoicon;
    AutofitCusTextView rl;
    /**
     * Holds the inflated template and is the view captured into the saved bitmap, so whatever is
     * drawn inside it ends up in the PNG.
     */
    ViewGroup mainrel;

    /**
     * Captured on the UI thread in the permission callback before SaveCardTask starts, then read
     * by the task on its background thread.
     */
    Bitmap drawing;
    /**
     * dirPath is assigned inside store, so it is only valid after store has run; the task builds
     * its paths from it afterwards.
     */
    String filenm, dirPath;
    /**
     * Static so other screens can reach the saved file; it is set by the task even when the write
     * fails, and onPostExecute checks exists() to tell the two cases apart.
     */
    public static File imgFile;
    SaveCardTask save_card_task;

    Animation objAnimation;

    /**
     * Static handle to the live instance so other screens and the consent helper can reach it;
     * onDestroy clears it.
     */
    public static Activity profile_card_preview_activity;
    AlertDialog alertDialog;
    InterstitialAd fb_interstitialAd;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_card_preview);

        profile_card_preview_activity = this;
        // Push animation played on the save button each time it is tapped.
        objAnimation = AnimationUtils.loadAnimation(ProfileCardPreviewActivity.this, R.anim.viewpush);
        frame_output = findViewById(R.id.frame_output);
        mainrel = findViewById(R.id.mainrel);
        cardimage = findViewById(R.id.cardimage);
        saverelbtn = findViewById(R.id.saverelbtn);
        // Tapping the card area hides the selection borders of stickers and text views.
        mainrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageViewControll();
            }
        });
        saverelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                dialogopen();
            }
        });

        Typeface card_typeface;

        listPosition = AppHelper.card_num;

        // Each index picks the matching font constant and layout, for example card_num 3 gives
        // card_4_font and new_card_4_layout. Inflating with attachToRoot false and then calling
        // addView applies mainrel's layout parameters and adds the view once.
        if (listPosition == 0) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_1_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_1_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 1) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_2_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_2_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 2) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_3_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_3_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 3) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_4_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_4_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 4) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_5_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_5_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 5) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_6_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_6_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 6) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_7_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_7_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 7) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_8_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_8_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 8) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_9_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_9_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 9) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_10_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_10_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 10) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_11_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_11_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 11) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_12_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_12_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 12) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_13_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_13_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 13) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_14_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_14_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 14) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_15_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_15_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 15) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_16_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_16_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 16) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_17_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_17_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 17) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_18_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_18_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 18) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_19_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_19_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 19) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_20_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_20_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 20) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_21_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_21_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 21) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_22_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_22_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 22) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_23_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_23_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 23) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_24_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_24_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 24) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_25_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_25_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 25) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_26_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_26_layout, mainrel, false);
            mainrel.addView(view);
        } else if (listPosition == 26) {
            card_typeface = Typeface.createFromAsset(getAssets(), AppHelper.card_27_font);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.new_card_27_layout, mainrel, false);
            mainrel.addView(view);
        } else {
            // No template is added in this branch, so the lookups below only succeed if the
            // activity layout itself contains those ids.
            card_typeface = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");
        }

        // These lookups must come after the template is added, because the ids live in the
        // inflated template and findViewById searches the whole view hierarchy.
        yName = findViewById(R.id.yName);
        postName = findViewById(R.id.postName);
        phonetxt = findViewById(R.id.phonetxt);
        webtxt = findViewById(R.id.webtxt);
        mailtxt = findViewById(R.id.mailtxt);
        addresstxt = findViewById(R.id.addresstxt);
        CName = findViewById(R.id.CName);
        Cdesc = findViewById(R.id.Cdesc);
        logoicon = findViewById(R.id.logoicon);

        // The same template font goes on all eight text fields; the logo view keeps no typeface.
        yName.setTypeface(card_typeface);
        postName.setTypeface(card_typeface);
        phonetxt.setTypeface(card_typeface);
        webtxt.setTypeface(card_typeface);
        mailtxt.setTypeface(card_typeface);
        addresstxt.setTypeface(card_typeface);
        CName.setTypeface(card_typeface);
        Cdesc.setTypeface(card_typeface);

        // Values come from static AppHelper fields, so the preview shows whatever the earlier
        // screens stored there.
        yName.setText(AppHelper.yourname);
        postName.setText(AppHelper.post);
        phonetxt.setText(AppHelper.phone);
        webtxt.setText(AppHelper.Bussiness_Web);
        mailtxt.setText(AppHelper.email);
        addresstxt.setText(AppHelper.Bussiness_Address);
        CName.setText(AppHelper.Bussiness_name);
        Cdesc.setText(AppHelper.Bussiness_Desc);

        // The logo is a Base64 string; an empty string means no logo, and the view then keeps its
        // layout default.
        if (!AppHelper.logoofcompeny.equals("")) {
            // StringToBitMap returns null on any decoding failure, and that null is what gets
            // passed on to Glide.
            Bitmap yourSelectedImage = StringToBitMap(AppHelper.logoofcompeny);
            Glide.with(this).load(yourSelectedImage).into(logoicon);
        }
    }

    /**
     * Decodes a Base64 image string and rescales it to a fixed width of 150 px. If the data is not
     * valid Base64 or not a decodable image, decodeByteArray returns null or an exception is
     * thrown. The getHeight call then fails, and the catch returns null.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            // Doubles avoid integer division in the scale factor; a 600 x 300 image gives 300 *
            // (150 / 600) = 75, so the result is 150 x 75.
            double myHeight = bitmap.getHeight();
            double myWidth = bitmap.getWidth();
            // Scale to a width of 150 px, keeping the aspect ratio
            int newHeight = (int) (myHeight * (150.0 / myWidth));
            return Bitmap.createScaledBitmap(bitmap, 150, newHeight, true);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Only direct children of frame_output are visited, so nested views keep their borders. Both
     * type checks run on every child, so a class matching both would have both setters called.
     */
    public void removeImageViewControll() {
        Log.e("in", "removeImageViewControll");
        for (int k = 0; k < frame_output.getChildCount(); k++) {
            View v = frame_output.getChildAt(k);
            if (v instanceof AutofitCusTextView) {
                ((AutofitCusTextView) v).setBorderVisibility(false);
            }
            if (v instanceof MainStickerView) {
                ((MainStickerView) v).setBorderVisibility(false);
            }
        }
    }

    /**
     * Yes leads to a runtime permission request and then the save; No only cancels the dialog.
     */
    public void dialogopen() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileCardPreviewActivity.this);
        builder.setMessage("Do you want to save this Card?");
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both storage permissions are requested together, and the save proceeds only from
                // onPermissionGranted; a denial does nothing, so the user stays on this screen.
                TedPermission.with(ProfileCardPreviewActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Earlier screens in the flow are finished through their static
                                // references, so the flow does not return to them after saving.
                                if (ProfileListActivity.profile_list_activity != null) {
                                    ProfileListActivity.profile_list_activity.finish();
                                }
                                if (ProfileCardListActivity.profile_card_list_activity != null) {
                                    ProfileCardListActivity.profile_card_list_activity.finish();
                                }
                                // The view is drawn here on the UI thread, because view drawing
                                // must happen there; the task then only compresses and writes the
                                // finished bitmap.
                                drawing = onsave(mainrel);
                                save_card_task = new SaveCardTask();
                                save_card_task.execute();
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            }
                        })
                        .check();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the view's current size. The view must already
     * be laid out, since Bitmap.createBitmap throws IllegalArgumentException for a width or height
     * of 0.
     */
    private Bitmap onsave(View linearLayout) {
        Bitmap bitmap = Bitmap.createBitmap(linearLayout.getWidth(), linearLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        linearLayout.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG under the external storage root, creating the folder when
     * missing. PNG is lossless, so the quality value of 100 is ignored. The try-with-resources
     * block closes the stream on every path, including the failure path that deletes the file.
     */
    public void store(Bitmap bm, String fileName) {
        dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BusinessCardMaker";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dirPath, fileName);
        // A failed write leaves no file behind, which the save task reports.
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            // compress reports failure by returning false rather than throwing, so it is turned
            // into an exception to reach the delete in the catch.
            if (!bm.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
                throw new IOException("PNG not written");
            }
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
    }

    /**
     * Runs the ad setup on every return to this screen, not only on first creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are disabled, so the consent and ad loading below never run
        if (1 == 0 && GarriLioClass.isOnline(this)) {
            // EEA users load an ad only once consent has been stored, and otherwise go through the
            // consent process; all other users load the ad directly.
            if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                    LoadFBInterstitialAd();
                } else {
                    GarriLioClass.DoConsentProcess(this, profile_card_preview_activity);
                }
            } else {
                LoadFBInterstitialAd();
            }
        }
    }

    /**
     * Builds a new interstitial with the id from GarriLioHelper on each call. Only dismissal moves
     * on to FinalScreen; the other callbacks just log, so a load error leaves the flow to
     * ShowInterstitialAd's fallback.
     */
    private void LoadFBInterstitialAd() {
        fb_interstitialAd = new InterstitialAd(this, GarriLioHelper.fb_interstitial_id);
        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Dismiss...");
                FinalScreen();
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
    protected void onDestroy() {
        // The check only clears the static reference while it still points to this instance, so a
        // newer instance's reference is kept.
        if (profile_card_preview_activity == this) {
            profile_card_preview_activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Shows the ad only when one exists and has finished loading. Otherwise it goes straight to
     * FinalScreen; when the ad is shown, FinalScreen runs from the dismissal callback.
     */
    private void ShowInterstitialAd() {
        if (fb_interstitialAd != null) {
            if (fb_interstitialAd.isAdLoaded()) {
                fb_interstitialAd.show();
            } else {
                FinalScreen();
            }
        } else {
            FinalScreen();
        }
    }

    private void BackScreen() {
        finish();
    }

    /**
     * Finishes the card list screen if its static reference is set, opens FinalActivity and
     * finishes this screen, so Back from the final screen does not return to the preview.
     */
    private void FinalScreen() {
        if (ListOfCardActivity.list_of_card_activity != null) {
            ListOfCardActivity.list_of_card_activity.finish();
        }
        startActivity(new Intent(ProfileCardPreviewActivity.this, FinalActivity.class));
        finish();
    }

    /**
     * The steps run in AsyncTask order: onPreExecute shows a modal progress dialog on the UI
     * thread, doInBackground writes the file, and onPostExecute reports the outcome and closes the
     * dialog.
     */
    public class SaveCardTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user cannot act on the screen while the file
            // is written.
            pDialog = new ProgressDialog(ProfileCardPreviewActivity.this);
            pDialog.setMessage("Wait for a second ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {

            // The name is the current time in milliseconds, so a time of 1234567 ms gives
            // 1234567.png.
            filenm = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".png";

            store(drawing, filenm);

            // Both paths are rebuilt from dirPath, which store has just assigned, so this line has
            // to follow the store call.
            imgFile = new File(dirPath + "/" + filenm);

            AppHelper.imgpath = dirPath + "/" + filenm;

            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            // Ads are disabled, so the final screen is opened directly on a saved card
            if (!imgFile.exists()) {
                // A missing file means store failed and deleted its output, so the user stays on
                // this screen and can try again.
                GarriLioClass.ShowErrorToast(ProfileCardPreviewActivity.this, "Error! Card not saved!");
            } else if (1 == 0) {
                ShowInterstitialAd();
            } else {
                FinalScreen();
            }
            // Dismissed after both branches, so the progress dialog closes whether the save
            // succeeded or failed.
            pDialog.dismiss();
        }
    }
}
