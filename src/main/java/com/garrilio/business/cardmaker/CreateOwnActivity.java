/*
 * Runs the card editor screen, where a background card image or solid colour sits under a frame of
 * movable stickers, and a bar of tool buttons slides one panel open at a time with expand and
 * collapse. Every sticker is an AutofitCusTextView child of frame_output, and a sticker whose
 * border is visible counts as selected. The colour, font, nudge, tint and text-edit helpers each
 * walk the frame's children and change only the selected ones. Picking a logo, shape or icon, or
 * getting back a cropped gallery image through onActivityResult, puts a drawable in AppHelper.dra,
 * and AddImageSticker then turns it into a new sticker. Saving hides every border, draws
 * Mainrellayout into a bitmap, writes it as a PNG on a background task, records its path in
 * AppHelper.imgpath and opens FinalActivity.
 */
package com.garrilio.business.cardmaker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.business.cardmaker.MyStickerView.AutofitCusTextView;
import com.garrilio.business.cardmaker.MyStickerView.HelperImgFunctions;
import com.garrilio.business.cardmaker.MyStickerView.MainStickerView;
import com.garrilio.business.cardmaker.MyStickerView.TextStickerDetail;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Registers itself as the touch callback of each sticker it creates, so a touch on any sticker
 * reaches onTouchDown here. The static fields below hold the frame and the activity, so the static
 * helpers gettext, updatetxt and updateopendialog can run without an instance once onCreate has
 * set them.
 */
public class CreateOwnActivity extends AppCompatActivity implements AutofitCusTextView.TouchEventListener, MainStickerView.TouchEventListener {

    /**
     * Bottom layer of the card: its background is either a drawable from AppHelper.card_ or a
     * solid colour from the background colour picker, and each choice replaces the last.
     */
    ImageView custmocardimg;

    /**
     * Root of the saved image: onsave draws this view and all of its children, and a tap on it
     * deselects every sticker.
     */
    public static RelativeLayout Mainrellayout;
    /**
     * Set at the start of onCreate and passed to the consent flow in AdMobConsent.
     */
    public static Activity create_own_activity;

    /**
     * Offset between the finger's raw position and the joystick's margins, taken at ACTION_DOWN so
     * the control keeps the same grab point while it is dragged.
     */
    private int xDelta;
    private int yDelta;

    LinearLayout addlogogallery;

    AlertDialog alertDialog;
    ProgressDialog pDialog;
    Dialog dialog;
    Bitmap currentImage;
    /**
     * Save task started from DialogOpen once storage permission is granted.
     */
    SaveCardTask save_card_task;
    /**
     * Set by store and read back by the save task to build the saved file's full path.
     */
    String dirPath;
    File imgFile;
    String filenm;
    /**
     * Snapshot taken on the UI thread before the save task starts; the background thread only
     * compresses and writes it.
     */
    Bitmap drawing;
    RelativeLayout mainrel;

    /**
     * Container of every text and image sticker; each loop over children in this class walks this
     * view.
     */
    static RelativeLayout frame_output;
    static AutofitCusTextView rl;
    static String usttxt;
    /**
     * Mode flag for AddSticker and AddImageSticker: 0 adds a new sticker, 1 rewrites the info of
     * the frame's last child and then resets the flag to 0.
     */
    static int sticker_value;
    /**
     * Initial colour shown by both colour pickers; either picker writes the chosen colour back
     * here, so the next picker opens on it.
     */
    int select_color = Color.RED;

    /**
     * Read by AddTextScreen only when sticker_value is 1.
     */
    String sticker_text;

    /**
     * stringarray_fontlist holds bare file names from the font asset folder; stringarray_typeface
     * holds the same names at the same index with the folder prefix, ready for asset loading.
     */
    String[] stringarray_fontlist, stringarray_typeface;

    /**
     * Nudge buttons that shift selected text stickers by 2 pixels per tap.
     */
    RelativeLayout down, up, left, right;

    ColorSeekBar colorSeekbar_FillterColor;

    RecyclerView rv_font_list;
    FontAdapter fontAdapter;

    /**
     * Interstitial ad; it is only built when AdMobConsent gets past its removal check.
     */
    InterstitialAd fb_interstitialAd;

    /**
     * Tool buttons, the panels they open, the text tool's sub-buttons, the filter colour bar and
     * the font panel's close button.
     */
    RelativeLayout

            logobtn, shapebtn, bgbtn, bgcolor, textbtn, iconsbtn,
            logolayout, shapelayout, bglayout, iconslayout, donebtnrel, Fillterbtnrel,
            textleyout, addtxt, colortxt, styletxt,
            fontstyleleyout, rl_FillterColor, rltv_txttype_close;

    /**
     * Item lists inside the logo, shape, background and icon panels.
     */
    ListView logolist, shapelist, bglist, iconslist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_own);

        // Published before any listener is set up, so later callbacks and the consent flow always
        // find it.
        create_own_activity = this;

        frame_output = findViewById(R.id.frame_output);
        mainrel = findViewById(R.id.mainrel);
        Mainrellayout = findViewById(R.id.Mainrellayout);

        RelativeLayout joistickbtn = findViewById(R.id.joistickbtn);

        // A tap on empty card space deselects every sticker.
        Mainrellayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeImageViewControll();
            }
        });

        // The joystick view is dragged around the screen by changing its layout margins.
        joistickbtn.setOnTouchListener(onTouchListener());

        TextView logotxt = findViewById(R.id.logotxt);
        TextView shaptxt = findViewById(R.id.shaptxt);
        TextView bgtxt = findViewById(R.id.bgtxt);
        TextView icontxt = findViewById(R.id.icontxt);
        TextView texttxt = findViewById(R.id.texttxt);
        TextView donetxt = findViewById(R.id.donetxt);

        TextView addtxttxt = findViewById(R.id.addtxttxt);
        TextView textcolortxt = findViewById(R.id.textcolortxt);
        TextView fontstyletxt = findViewById(R.id.fontstyletxt);
        TextView backtxt = findViewById(R.id.backtxt);

        TextView bgcolortxt = findViewById(R.id.bgcolortxt);
        TextView gallerytxt = findViewById(R.id.gallerytxt);

        // One typeface is built once from the AppHelper.makefont asset and shared by every label;
        // createFromAsset throws if that path is not a readable font asset.
        Typeface plain_typeface = Typeface.createFromAsset(getAssets(), AppHelper.makefont);
        logotxt.setTypeface(plain_typeface);
        shaptxt.setTypeface(plain_typeface);
        bgtxt.setTypeface(plain_typeface);
        icontxt.setTypeface(plain_typeface);

        texttxt.setTypeface(plain_typeface);
        donetxt.setTypeface(plain_typeface);

        addtxttxt.setTypeface(plain_typeface);
        textcolortxt.setTypeface(plain_typeface);
        fontstyletxt.setTypeface(plain_typeface);
        backtxt.setTypeface(plain_typeface);
        bgcolortxt.setTypeface(plain_typeface);
        gallerytxt.setTypeface(plain_typeface);

        colorSeekbar_FillterColor = findViewById(R.id.colorSeekbar_FillterColor);

        up = findViewById(R.id.up);
        down = findViewById(R.id.down);
        left = findViewById(R.id.left);
        right = findViewById(R.id.right);

        // Y grows downward on Android, so up uses -2 and down uses +2; left and right work the
        // same way on X.
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sety(-2);
            }
        });

        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sety(2);
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setx(-2);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setx(2);
            }
        });

        custmocardimg = findViewById(R.id.custmocardimg);

        logolist = findViewById(R.id.logolist);
        shapelist = findViewById(R.id.shapelist);
        bglist = findViewById(R.id.bglist);
        iconslist = findViewById(R.id.iconslist);

        logobtn = findViewById(R.id.logobtn);
        shapebtn = findViewById(R.id.shapebtn);
        bgbtn = findViewById(R.id.bgbtn);
        iconsbtn = findViewById(R.id.iconsbtn);
        textbtn = findViewById(R.id.textbtn);

        textleyout = findViewById(R.id.textleyout);

        logolayout = findViewById(R.id.logolayout);
        shapelayout = findViewById(R.id.shapelayout);
        bglayout = findViewById(R.id.bglayout);
        iconslayout = findViewById(R.id.iconslayout);
        rl_FillterColor = findViewById(R.id.rl_FillterColor);

        bgcolor = findViewById(R.id.bgcolor);

        addtxt = findViewById(R.id.addtxt);
        colortxt = findViewById(R.id.colortxt);
        styletxt = findViewById(R.id.styletxt);

        donebtnrel = findViewById(R.id.donebtnrel);
        Fillterbtnrel = findViewById(R.id.Fillterbtnrel);
        addlogogallery = findViewById(R.id.addlogogallery);

        fontstyleleyout = findViewById(R.id.fontstyleleyout);
        rltv_txttype_close = findViewById(R.id.rltv_txttype_close);

        rv_font_list = findViewById(R.id.rv_font_list);

        // Shows the card chosen before this screen: AppHelper.cardnum indexes AppHelper.card_, so
        // a cardnum of 3 shows card_[3].
        custmocardimg.setBackgroundResource(AppHelper.card_[AppHelper.cardnum]);

        // The list shows thumbnails from AppHelper.sample_, but a click indexes AppHelper.card_,
        // so position i in sample_ has to match card_[i] and both arrays need the same length.
        BgCardListAdapter bgCardListAdapter = new BgCardListAdapter(this, AppHelper.sample_);
        bglist.setAdapter(bgCardListAdapter);

        LogoistAdapter logoistAdapter = new LogoistAdapter(this, AppHelper.logo_);
        logolist.setAdapter(logoistAdapter);

        ShapelistAdapter shapelistAdapter = new ShapelistAdapter(this, AppHelper.shape_);
        shapelist.setAdapter(shapelistAdapter);

        IconsListAdapter iconListAdapter = new IconsListAdapter(this, AppHelper.icons_);
        iconslist.setAdapter(iconListAdapter);

        // Needs rv_font_list, which was looked up above, and fills both font arrays before any
        // font pick can happen.
        openTextStyleLayout();

        // A background pick stores the index back in AppHelper.cardnum, so the choice stays there
        // for code that reads it later.
        bglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AppHelper.cardnum = i;
                custmocardimg.setBackgroundResource(AppHelper.card_[AppHelper.cardnum]);
            }
        });

        // Collapses every panel and shows the filter colour bar instead; the bar is switched by
        // visibility, not animated, so it appears at once.
        Fillterbtnrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse(logolayout);
                collapse(textleyout);
                collapse(shapelayout);
                collapse(bglayout);
                collapse(iconslayout);
                collapse(fontstyleleyout);
                collapse(bglayout);

                rl_FillterColor.setVisibility(View.VISIBLE);
            }
        });

        // Each tool button expands its own panel and collapses the others, so only one panel stays
        // open, and it also hides the filter colour bar.
        logobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand(logolayout);
                collapse(textleyout);
                collapse(shapelayout);
                collapse(bglayout);
                collapse(iconslayout);
                collapse(fontstyleleyout);
                collapse(bglayout);

                rl_FillterColor.setVisibility(View.GONE);
            }
        });


        shapebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand(shapelayout);
                collapse(logolayout);
                collapse(textleyout);
                collapse(bglayout);
                collapse(iconslayout);
                collapse(fontstyleleyout);
                collapse(bglayout);

                rl_FillterColor.setVisibility(View.GONE);
            }
        });


        bgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand(bglayout);
                collapse(logolayout);
                collapse(textleyout);
                collapse(shapelayout);
                collapse(iconslayout);
                collapse(fontstyleleyout);

                rl_FillterColor.setVisibility(View.GONE);
            }
        });

        // Replaces the card image with a flat colour, since setBackgroundColor swaps out the
        // drawable background set from card_.
        bgcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                        .setDialogTitle(0)
                        .setAllowPresets(true)
                        .setAllowCustom(true)
                        .setShowAlphaSlider(true)
                        .setShowColorShades(true)
                        .setColor(select_color)
                        .create();

                colorPickerDialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        select_color = color;
                        custmocardimg.setBackgroundColor(color);
                    }

                    @Override
                    public void onDialogDismissed(int dialogId) {

                    }
                });

                colorPickerDialog.show(getFragmentManager(), "default_color");
            }
        });

        // Same one-panel-open pattern as the other tool buttons, here for the icon panel.
        iconsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand(iconslayout);
                collapse(logolayout);
                collapse(textleyout);
                collapse(shapelayout);
                collapse(bglayout);
                collapse(fontstyleleyout);
                collapse(bglayout);

                rl_FillterColor.setVisibility(View.GONE);
            }
        });

        textbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand(textleyout);
                collapse(logolayout);
                collapse(shapelayout);
                collapse(bglayout);
                collapse(iconslayout);
                collapse(fontstyleleyout);
                collapse(bglayout);

                rl_FillterColor.setVisibility(View.GONE);
            }
        });

        // The tapped position indexes the same array the adapter was built from; the drawable goes
        // through AppHelper.dra, which AddImageSticker reads and then clears.
        logolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AppHelper.dra = ContextCompat.getDrawable(CreateOwnActivity.this, AppHelper.logo_[i]);
                AddImageSticker();
            }
        });

        shapelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AppHelper.dra = ContextCompat.getDrawable(CreateOwnActivity.this, AppHelper.shape_[i]);
                AddImageSticker();
            }
        });

        iconslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AppHelper.dra = ContextCompat.getDrawable(CreateOwnActivity.this, AppHelper.icons_[i]);
                AddImageSticker();
            }
        });

        // Forces add mode so the dialog's text becomes a new sticker rather than rewriting the
        // last one.
        addtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sticker_value = 0;
                AddTextScreen();
            }
        });

        // Same picker as for the background, but the chosen colour goes to the text of the
        // selected stickers instead of the card.
        colortxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                        .setDialogTitle(0)
                        .setAllowPresets(true)
                        .setAllowCustom(true)
                        .setShowAlphaSlider(true)
                        .setShowColorShades(true)
                        .setColor(select_color)
                        .create();

                colorPickerDialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        select_color = color;
                        updateColor(select_color);
                    }

                    @Override
                    public void onDialogDismissed(int dialogId) {

                    }
                });

                colorPickerDialog.show(getFragmentManager(), "default_color");
            }
        });

        // Opens the font list on top of the text panel without collapsing it; the close button
        // below collapses only the font list.
        styletxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand(fontstyleleyout);
            }
        });

        rltv_txttype_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse(fontstyleleyout);
            }
        });

        donebtnrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogOpen();
            }
        });

        // Deselects first so no border shows while the user leaves for the gallery and crop
        // screens.
        addlogogallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageViewControll();
                addImagelogo();
            }
        });

        // Runs last, after colorSeekbar_FillterColor has been looked up.
        setstickerfillter();
    }

    /**
     * Measures the view to get its full height, starts it at 1 pixel tall and visible, then grows
     * it in a straight line over 500 ms. For a target of 300 px, the height is 150 at
     * interpolatedTime 0.5. On the last frame the height switches to WRAP_CONTENT, so content
     * added later can still resize the panel.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Only the final frame, where interpolatedTime is exactly 1, gets WRAP_CONTENT;
                // every earlier frame gets a fixed pixel height.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its last measured height to zero over 500 ms and then sets it GONE.
     * From 300 px, interpolatedTime 0.25 gives 300 - 75 = 225. A view that was never measured
     * starts at 0 and just ends up GONE. The shrunken height stays in its layout params, and
     * expand sets it again before it is shown.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The view is hidden on the final frame instead of being set to height 0, so it
                // takes no space even if its parent ignores a zero height.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * In replace mode with an empty sticker_text this shows a warning toast, but the text dialog
     * opens in every case.
     */
    public void AddTextScreen() {
        if (sticker_value == 1) {
            if (sticker_text.equals("")) {
                MDToast.makeText(CreateOwnActivity.this, "Sorry no text", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
            }
        }

        opendialog();
    }

    /**
     * Builds a new dialog on each call; Done adds the typed text as a sticker through AddSticker,
     * which adds or replaces according to sticker_value. Empty input only shows an error, and the
     * dialog closes either way.
     */
    public void opendialog() {
        final Dialog dialog = new Dialog(CreateOwnActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.add_txt);

        TextView dialogtitletxt = dialog.findViewById(R.id.dialogtitletxt);
        final EditText Addtext = dialog.findViewById(R.id.Addtext);
        ImageView closebtn = dialog.findViewById(R.id.closebtn);
        ImageView donebtn = dialog.findViewById(R.id.donebtn);

        Typeface typeface = Typeface.createFromAsset(getAssets(), AppHelper.titlefont_path);
        dialogtitletxt.setTypeface(typeface);

        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        donebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add branch and the replace branch make the same call, because AddSticker
                // itself reads sticker_value to choose between adding and replacing.
                if (sticker_value == 0 && Addtext.getText().length() != 0) {
                    AddSticker(Addtext.getText().toString());
                } else if (sticker_value == 1 && Addtext.getText().length() != 0) {
                    AddSticker(Addtext.getText().toString());
                } else {
                    GarriLioClass.ShowErrorToast(CreateOwnActivity.this, "Please add text!");
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Static text editor for the selected text sticker. It is prefilled from gettext, and Done
     * writes the field back through updatetxt, even when it is empty. It uses the passed activity
     * for the dialog and assets, and it needs frame_output to be set by onCreate.
     */
    public static void updateopendialog(final Activity mActivity) {
        final Dialog dialog = new Dialog(mActivity, R.style.TransparentBackground);
        dialog.setContentView(R.layout.add_txt);

        final String getstickertxt = gettext();

        TextView dialogtitletxt = dialog.findViewById(R.id.dialogtitletxt);
        final EditText Addtext = dialog.findViewById(R.id.Addtext);
        ImageView closebtn = dialog.findViewById(R.id.closebtn);
        ImageView donebtn = dialog.findViewById(R.id.donebtn);

        if (!getstickertxt.equals("")) {
            Addtext.setText(getstickertxt);
            // Puts the cursor after the existing text so typing continues at the end.
            Addtext.setSelection(Addtext.getText().length());
        }

        Typeface typeface = Typeface.createFromAsset(mActivity.getAssets(), AppHelper.titlefont_path);
        dialogtitletxt.setTypeface(typeface);

        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        donebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The edited text is kept in the static usttxt as well as applied to the selected
                // stickers.
                usttxt = Addtext.getText().toString();
                updatetxt(usttxt);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Hooks the filter colour bar to the selection. If no text is selected, gettext returns an
     * empty string, and the selected sticker's background drawable is tinted with MULTIPLY. Each
     * colour channel is scaled by newColor/255, so white parts take the new colour and black parts
     * stay black. If text is selected, the text colour changes instead. Every exception is
     * swallowed, so a failed tint leaves the sticker as it was.
     */
    public void setstickerfillter() {
        try {
            colorSeekbar_FillterColor.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
                @Override
                public void onColorChangeListener(int i, int oldcolor, int newColor) {
                    try {
                        if (gettext().equals("")) {
                            // Loads the selected sticker's background drawable into AppHelper.dra;
                            // if nothing is selected, dra stays null and nothing is tinted.
                            AppHelper.dra = null;
                            getbitmapimg();
                            if (AppHelper.dra != null) {
                                AppHelper.dra.setColorFilter(new PorterDuffColorFilter(newColor, PorterDuff.Mode.MULTIPLY));
                                // Hands the tinted drawable back to the selected sticker.
                                setbitmapimg();
                            }

                        } else {
                            updateColor(newColor);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Lists the font asset folder, builds asset paths for the font list adapter, and applies a
     * tapped font to the selected text stickers.
     */
    public void openTextStyleLayout() {
        stringarray_fontlist = new String[30];
        AssetManager assetManager = getAssets();
        try {
            // The 30-slot array above is replaced by the listing when it succeeds;
            // AssetManager.list returns names relative to the folder.
            stringarray_fontlist = assetManager.list("font");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        stringarray_typeface = new String[stringarray_fontlist.length];
        for (int i = 0; i < stringarray_fontlist.length; i++) {
            // Turns each bare name into a full asset path, so an entry "x.ttf" becomes
            // "font/x.ttf", matching the index in stringarray_fontlist.
            stringarray_typeface[i] = "font/" + stringarray_fontlist[i];
        }

        rv_font_list.hasFixedSize();
        rv_font_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        fontAdapter = new FontAdapter(this, stringarray_typeface);
        rv_font_list.setAdapter(fontAdapter);

        rv_font_list.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_font_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Typeface.createFromAsset(getAssets(), stringarray_typeface[position]);
                // Only the asset path is passed on; each selected sticker applies the font itself.
                setTextFonts(stringarray_typeface[position]);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Lets the user choose between free crop (request 2) and shape crop (request 1). The dialog is
     * kept in a field so onActivityResult can dismiss it once a crop screen has been started.
     */
    public void addImagelogo() {
        dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.add_logo_image);

        LinearLayout freecropimg = dialog.findViewById(R.id.freecropimg);
        LinearLayout shapecropbtn = dialog.findViewById(R.id.shapecropbtn);

        freecropimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, 2);
            }
        });

        shapecropbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, 1);
            }
        });

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // RESULT_OK only arrives here from the gallery picks. The crop screens' results are
        // handled in the else branch below, so they reach this method with any other result code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri selectedImage = imageReturnedIntent.getData();

                if (selectedImage != null) {
                    try {
                        // The full picked image is decoded and passed to the shape crop screen
                        // through the static AppHelper.selected_image, not through the intent.
                        currentImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                        AppHelper.selected_image = currentImage;

                        Intent cropintent = new Intent(CreateOwnActivity.this, ShapeCropActivity.class);
                        startActivityForResult(cropintent, 201);

                        // The choice dialog closes only after the crop screen has started; a
                        // failed decode leaves it open.
                        dialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 2) {
                Uri selectedImage = imageReturnedIntent.getData();

                if (selectedImage != null) {
                    try {
                        currentImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                        // For free crop the bitmap goes through AppHelper.cropimg instead, and the
                        // result comes back under 202.
                        AppHelper.cropimg = currentImage;

                        Intent cropintent = new Intent(CreateOwnActivity.this, FreeCropActivity.class);
                        startActivityForResult(cropintent, 202);

                        dialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Crop screens leave their output in static AppHelper fields; a null field means no
            // crop was produced, and nothing is added.
            if (requestCode == 202) {
                if (AppHelper.freecrop != null) {
                    AppHelper.dra = AppHelper.freecrop;
                    AddImageSticker();
                    AppHelper.freecrop = null;
                }

            } else if (requestCode == 201) {
                if (AppHelper.shapecrop != null) {
                    AppHelper.dra = AppHelper.shapecrop;
                    AddImageSticker();

                    // Cleared after use, so a later return under 201 without a new crop adds
                    // nothing.
                    AppHelper.shapecrop = null;
                }
            }
        }
    }

    /**
     * Asks for confirmation, then for storage permissions. Only on a grant does it deselect
     * everything, so no sticker border ends up in the picture, take the snapshot and start the
     * save task. A denial does nothing.
     */
    public void DialogOpen() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage("Do you want to save this Card?");
        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        TedPermission.with(CreateOwnActivity.this)
                                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .setPermissionListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        removeImageViewControll();

                                        // The snapshot has to be taken here on the UI thread,
                                        // because views may only be drawn from that thread; the
                                        // task then only writes the bitmap out.
                                        drawing = onsave(Mainrellayout);

                                        save_card_task = new SaveCardTask();
                                        save_card_task.execute();
                                    }

                                    @Override
                                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                                    }

                                }).check();
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Makes a bitmap the same size as the view and draws the view and its children into it.
     * ARGB_8888 takes 4 bytes per pixel, so a 1080 by 1080 view needs 4,665,600 bytes.
     * createBitmap throws if the view has not been laid out and its width or height is 0.
     */
    private Bitmap onsave(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public void onTouchDown(View v) {
        removeImageViewControll();
    }

    @Override
    public void onTouchUp(View v) {

    }

    /**
     * Applies the font path to every selected text sticker; image stickers and unselected ones are
     * skipped.
     */
    private void setTextFonts(String fontname) {
        int getcount = frame_output.getChildCount();

        for (int i = 0; i < getcount; i++) {
            View getframelayout = frame_output.getChildAt(i);

            if (getframelayout instanceof AutofitCusTextView) {
                if (((AutofitCusTextView) getframelayout).getBorderVisibility() == true) {
                    ((AutofitCusTextView) getframelayout).setTextFont(fontname);
                }
            }
        }
    }

    /**
     * Moves each selected text sticker by dx pixels from its current X, so each nudge adds to the
     * last: five taps of 2 move it 10 pixels.
     */
    public void setx(float dx) {
        int getcount = frame_output.getChildCount();

        for (int i = 0; i < getcount; i++) {
            View getframelayout = frame_output.getChildAt(i);

            if (getframelayout instanceof AutofitCusTextView) {
                if (((AutofitCusTextView) getframelayout).getBorderVisibility() == true) {

                    getframelayout.setX(getframelayout.getX() + dx);
                }
            }
        }
    }

    public void sety(float dy) {
        int getcount = frame_output.getChildCount();

        for (int i = 0; i < getcount; i++) {
            View getframelayout = frame_output.getChildAt(i);

            if (getframelayout instanceof AutofitCusTextView) {
                if (((AutofitCusTextView) getframelayout).getBorderVisibility() == true) {

                    getframelayout.setY(getframelayout.getY() + dy);
                }
            }
        }
    }

    /**
     * Returns the text of the last selected text sticker in child order, or an empty string if
     * none is selected; callers use that empty string to mean no text is selected.
     */
    public static String gettext() {
        String gettext = "";
        int getcount = frame_output.getChildCount();

        for (int i = 0; i < getcount; i++) {
            View getframelayout = frame_output.getChildAt(i);

            if (getframelayout instanceof AutofitCusTextView) {
                if (((AutofitCusTextView) getframelayout).getBorderVisibility() == true) {
                    gettext = ((AutofitCusTextView) getframelayout).getText();
                }
            }
        }
        return gettext;
    }

    /**
     * Copies the selected sticker's background drawable into the shared AppHelper.dra, for the
     * tint step in the filter listener.
     */
    public void getbitmapimg() {
        int getcount = frame_output.getChildCount();

        for (int i = 0; i < getcount; i++) {
            View getframelayout = frame_output.getChildAt(i);

            if (getframelayout instanceof AutofitCusTextView) {
                if (((AutofitCusTextView) getframelayout).getBorderVisibility() == true) {
                    AppHelper.dra = ((AutofitCusTextView) getframelayout).getbgimg();
                }
            }
        }
    }

    /**
     * Counterpart of getbitmapimg: writes AppHelper.dra back to every selected sticker.
     */
    public void setbitmapimg() {
        int getcount = frame_output.getChildCount();

        for (int i = 0; i < getcount; i++) {
            View getframelayout = frame_output.getChildAt(i);

            if (getframelayout instanceof AutofitCusTextView) {
                if (((AutofitCusTextView) getframelayout).getBorderVisibility() == true) {
                    ((AutofitCusTextView) getframelayout).setbgimg(AppHelper.dra);
                }
            }
        }
    }

    /**
     * Recolours the text of every selected text sticker; the MainStickerView branch only reads its
     * border state and changes nothing.
     */
    private void updateColor(int newColor) {
        int getcount = frame_output.getChildCount();

        for (int i = 0; i < getcount; i++) {
            View getframelayout = frame_output.getChildAt(i);

            if (getframelayout instanceof AutofitCusTextView) {
                if (((AutofitCusTextView) getframelayout).getBorderVisibility() == true) {
                    ((AutofitCusTextView) getframelayout).setTextColor(newColor);
                }
            }

            if (getframelayout instanceof MainStickerView) {
                ((MainStickerView) getframelayout).getBorderVisibility();
            }
        }
    }

    /**
     * Static so updateopendialog can call it; it rewrites the text of every selected text sticker
     * and leaves the others as they are.
     */
    public static void updatetxt(String uptext) {
        int getcount = frame_output.getChildCount();

        for (int i = 0; i < getcount; i++) {
            View getframelayout = frame_output.getChildAt(i);

            if (getframelayout instanceof AutofitCusTextView) {
                if (((AutofitCusTextView) getframelayout).getBorderVisibility() == true) {
                    ((AutofitCusTextView) getframelayout).setText(uptext);
                }
            }

            if (getframelayout instanceof MainStickerView) {
                ((MainStickerView) getframelayout).getBorderVisibility();
            }
        }
    }

    /**
     * Deselects everything by hiding the border on every text and image sticker; it runs before
     * adding, picking from the gallery and saving.
     */
    public void removeImageViewControll() {
        Log.e("in", "removeImageViewControll");

        int getframecount = frame_output.getChildCount();

        for (int i = 0; i < getframecount; i++) {
            View getframelayout = frame_output.getChildAt(i);

            if (getframelayout instanceof AutofitCusTextView) {
                ((AutofitCusTextView) getframelayout).setBorderVisibility(false);
            }

            if (getframelayout instanceof MainStickerView) {
                ((MainStickerView) getframelayout).setBorderVisibility(false);
            }
        }
    }

    /**
     * Clears the selection and AppHelper.dra, so a new text sticker does not get an image left
     * from an earlier pick. It then builds sticker info from constructor defaults and overrides
     * position (0,0), a 200 dp square size, the text, font, white text colour and no background.
     * In replace mode the cast or an empty frame can throw, and the catch below leaves the frame
     * unchanged.
     */
    public void AddSticker(String txtpath) {
        try {
            removeImageViewControll();
            AppHelper.dra = null;

            TextStickerDetail mainStickerDetail = new TextStickerDetail(1, "", "",
                    Color.parseColor("#4149b6"), 100, Color.parseColor("#7641b6"), 5, "0", 0, 255,
                    0.0f, 0.0f, 200, 200, 0.0f, "", 1);
            mainStickerDetail.setPOS_X(0f);
            mainStickerDetail.setPOS_Y(0f);
            mainStickerDetail.setWIDTH(HelperImgFunctions.dpToPx(this, 200));
            mainStickerDetail.setHEIGHT(HelperImgFunctions.dpToPx(this, 200));

            mainStickerDetail.setTEXT(txtpath);
            mainStickerDetail.setFONT_NAME("textfont.ttf");
            mainStickerDetail.setTEXT_COLOR(Color.parseColor("#FFFFFF"));
            mainStickerDetail.setTEXT_ALPHA(100);

            mainStickerDetail.setSHADOW_COLOR(Color.parseColor("#7641b6"));
            mainStickerDetail.setSHADOW_PROG(1);

            mainStickerDetail.setBG_COLOR(0);
            mainStickerDetail.setBG_DRAWABLE("0");
            mainStickerDetail.setBG_ALPHA(255);

            mainStickerDetail.setROTATION(0.0f);

            if (sticker_value == 1) {
                int last = frame_output.getChildCount();
                ((AutofitCusTextView) frame_output.getChildAt(last - 1)).setTextInfo(mainStickerDetail);
                sticker_value = 0;
            } else {
                rl = new AutofitCusTextView(this);
                frame_output.addView(rl);
                rl.setTextInfo(mainStickerDetail);
                rl.setOnTouchCallbackListener(this);
                // A new sticker starts unselected, matching the deselect at the top of this
                // method.
                rl.setBorderVisibility(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an image sticker with the same defaults as AddSticker but empty text; it does not
     * clear AppHelper.dra first, because the caller has just put the chosen drawable there.
     */
    public void AddImageSticker() {
        try {
            removeImageViewControll();

            TextStickerDetail mainStickerDetail = new TextStickerDetail(1, "", "",
                    Color.parseColor("#4149b6"), 100, Color.parseColor("#7641b6"), 5, "0", 0, 255,
                    0.0f, 0.0f, 200, 200, 0.0f, "", 1);
            mainStickerDetail.setPOS_X(0f);
            mainStickerDetail.setPOS_Y(0f);
            mainStickerDetail.setWIDTH(HelperImgFunctions.dpToPx(this, 200));
            mainStickerDetail.setHEIGHT(HelperImgFunctions.dpToPx(this, 200));

            mainStickerDetail.setTEXT("");
            mainStickerDetail.setFONT_NAME("textfont.ttf");
            mainStickerDetail.setTEXT_COLOR(Color.parseColor("#FFFFFF"));
            mainStickerDetail.setTEXT_ALPHA(100);

            mainStickerDetail.setSHADOW_COLOR(Color.parseColor("#7641b6"));
            mainStickerDetail.setSHADOW_PROG(1);

            mainStickerDetail.setBG_COLOR(0);
            mainStickerDetail.setBG_DRAWABLE("0");
            mainStickerDetail.setBG_ALPHA(255);

            mainStickerDetail.setROTATION(0.0f);

            if (sticker_value == 1) {
                int last = frame_output.getChildCount();
                ((AutofitCusTextView) frame_output.getChildAt(last - 1)).setTextInfo(mainStickerDetail);
                sticker_value = 0;
            } else {
                rl = new AutofitCusTextView(this);
                frame_output.addView(rl);
                rl.setTextInfo(mainStickerDetail);
                rl.setOnTouchCallbackListener(this);
                rl.setBorderVisibility(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the try, whether building succeeded or failed, so the next pick always starts
        // from a null AppHelper.dra.
        AppHelper.dra = null;
    }

    /**
     * Writes the bitmap as PNG to the BusinessCardMaker folder on external storage, creating the
     * folder if it is missing. PNG is lossless, so the quality value 100 has no effect. Write
     * failures are printed and the partial file is removed.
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
     * Drags the view by its margins. At ACTION_DOWN it stores the finger-to-margin offset; on each
     * move it sets the margin to the raw position minus that offset. A touch at raw X 500 with
     * leftMargin 100 gives xDelta 400, and moving to X 560 sets leftMargin to 160.
     */
    private View.OnTouchListener onTouchListener() {
        return new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        xDelta = X - lParams.leftMargin;
                        yDelta = Y - lParams.topMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = X - xDelta;
                        layoutParams.topMargin = Y - yDelta;
                        // Right and bottom margins are zeroed so they do not pull against the left
                        // and top margins that set the position.
                        layoutParams.rightMargin = 0;
                        layoutParams.bottomMargin = 0;
                        view.setLayoutParams(layoutParams);
                        break;
                }
                mainrel.invalidate();
                // Returning true keeps the gesture on this view, so its later move events come
                // back here.
                return true;
            }
        };
    }

    @Override
    public void onDelete() {

    }

    @Override
    public void onEdit(View v, String check_view) {

    }

    @Override
    public void onDoubleTap() {

    }


    @Override
    public void onResume() {
        super.onResume();

        AdMobConsent();
    }

    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed, whatever the stored setting says
        final boolean REMOVE_ADS = true;

        // When ads are not removed and the device is online, users flagged in the EEA go through
        // the consent flow until consent is recorded; everyone else gets the interstitial loaded
        // at once.
        if (!REMOVE_ADS) {
            if (GarriLioClass.isOnline(this)) {
                boolean EEA_USER = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (EEA_USER) {
                    boolean ADS_CONSENT_SET = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ADS_CONSENT_SET) {
                        LoadFBInterstitialAd();
                    } else {
                        GarriLioClass.DoConsentProcess(this, create_own_activity);
                    }
                } else {
                    LoadFBInterstitialAd();
                }
            }
        }
    }

    /**
     * Loads the interstitial. The flow only goes on to the final screen from its dismiss callback;
     * load errors and other events are only logged.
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
        // The static views go with the screen that set them.
        if (create_own_activity == this) {
            create_own_activity = null;
            Mainrellayout = null;
            frame_output = null;
            rl = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        BackScreen();
    }

    /**
     * Shows the ad only if one is built and loaded; otherwise it goes straight to the final
     * screen, so the save flow always ends on FinalScreen.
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
     * Closes the card list screen through its static reference when one is set, opens
     * FinalActivity and finishes this editor, so Back from the final screen does not return to
     * either.
     */
    private void FinalScreen() {
        if (ListOfCardActivity.list_of_card_activity != null) {
            ListOfCardActivity.list_of_card_activity.finish();
        }

        Intent finalscreen = new Intent(this, FinalActivity.class);
        startActivity(finalscreen);
        finish();
    }

    /**
     * Save task: shows a blocking progress dialog, writes the snapshot off the UI thread, then
     * moves on to the final screen.
     */
    public class SaveCardTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(CreateOwnActivity.this);
            pDialog.setMessage("Wait for a second ...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot interrupt the dialog while the file is being
            // written.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The file is named by the current time in milliseconds, so a value of 123456789 gives
            // "123456789.png", and saves made at different milliseconds do not overwrite each
            // other.
            filenm = String.valueOf(Calendar.getInstance().getTimeInMillis());

            filenm = filenm + ".png";

            store(drawing, filenm);

            imgFile = new File(dirPath + "/" + filenm);
            // The saved file's full path is published in the static AppHelper.imgpath before the
            // task returns.
            AppHelper.imgpath = dirPath + "/" + filenm;

            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            // Ads are always treated as removed, whatever the stored setting says
            final boolean removeAd = true;

            // With removeAd fixed at true, a saved card always goes directly to FinalScreen.
            if (!imgFile.exists()) {
                GarriLioClass.ShowErrorToast(CreateOwnActivity.this, "Error! Card not saved!");
            } else if (!removeAd) {
                ShowInterstitialAd();
            } else {
                FinalScreen();
            }

            // Dismissed after FinalScreen has started the next activity; finish does not destroy
            // this one at once, so the dialog still has a window.
            pDialog.dismiss();
        }
    }
}
