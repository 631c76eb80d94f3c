/*
 * Lets the user trace a freehand outline over an image and cut it out. onCreate takes the shared
 * AppHelper.cropimg, scales it to fit the screen and hands it to a FreeCropView, whose static
 * point list and crop flag hold the traced outline. On done, ImageCrop turns that outline into a
 * feathered mask and keeps either the inside or the outside of the image, writing the result back
 * to AppHelper.cropimg. SaveImage then trims its transparent borders, publishes it as
 * AppHelper.freecrop and closes the screen. Rotate and reset rebuild the crop view from the
 * current bitmap.
 */
package com.garrilio.business.cardmaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilio.business.cardmaker.freecrop.FreeCropView;

public class FreeCropActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Size of the scaled bitmap, taken from the source bitmap in onCreate and then changed only by
     * the fit loops below.
     */
    private int bit_height, bit_width;
    Animation objAnimation;
    private RelativeLayout closeView, crop_it, rootRelative;
    private LinearLayout reset, done, rotate;
    private ImageView CloseView;
    private Bitmap mBitmap;
    private FreeCropView freeCropView;
    private int display_height, display_width;
    private ImageView main_image;
    /**
     * Static reference to the live activity, assigned in onCreate and cleared in onDestroy.
     */
    public static Activity free_crop_activity;
    private TextView tv_reset, tv_done, tv_rotate;
    private ImageView iv_reset,iv_done,iv_rotate;
    /**
     * Only ever set to 90 in the rotate branch, so each tap turns the current bitmap a further
     * quarter turn clockwise.
     */
    int angle = 0;
    private ProgressDialog mProgressview;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_free_crop);
        free_crop_activity = this;
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        // mBitmap must be non-null here, because getWidth below is called on it without a check.
        mBitmap = AppHelper.cropimg;
        setview();
        bit_width = mBitmap.getWidth();
        bit_height = mBitmap.getHeight();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        display_width = displayMetrics.widthPixels;
        display_height = displayMetrics.heightPixels;

        float density = getResources().getDisplayMetrics().density;
        // At density 3, a 1080x1920 screen gives an area of 1077 by 1740 pixels.
        int mImageWidth = display_width - (int) (1.0f * density);
        int mImageHeight = display_height - (int) (60.0f * density);
        // Fits the bitmap to the screen area less a 60dp strip. A small image grows by 10% per
        // step while the next step stays within the width, less 20px of slack, and the height. A
        // large image shrinks by 10% per step until both sides fit. For example, 2000x1000 into
        // 1080x1800 goes 1800, 1620, 1458, 1312, 1180, 1062 wide.
        if (bit_width < mImageWidth && bit_height < mImageHeight) {
            while (bit_width * 1.1 < (mImageWidth-20) && bit_height * 1.1 < mImageHeight) {
                bit_width = (int) (bit_width * 1.1);
                bit_height = (int) (bit_height * 1.1);
                System.out.println("mImageWidth" + bit_width + "mImageHeight" + bit_height);
            }

            // The scaled copy replaces mBitmap only; AppHelper.cropimg keeps the original size
            // until ImageCrop overwrites it.
            mBitmap = Bitmap.createScaledBitmap(mBitmap, bit_width, bit_height, true);
            System.out.println("mImageWidth" + bit_width + "mImageHeight" + bit_height);
        } else {
            while (bit_width > mImageWidth || bit_height > mImageHeight) {
                bit_width = (int) (bit_width * 0.9);
                bit_height = (int) (bit_height * 0.9);
                System.out.println("mImageWidth" + bit_width + "mImageHeight" + bit_height);
            }
            mBitmap = Bitmap.createScaledBitmap(mBitmap, bit_width, bit_height, true);
            System.out.println("mImageWidth" + bit_width + "mImageHeight" + bit_height);
        }

        // Called after scaling so the crop view and its container take the fitted size.
        resetLayout();

    }

    /**
     * Binds the views. Only reset, done, closeView and rotate get click handlers; the other views
     * are kept for recolouring or display.
     */
    private void setview() {
        crop_it = findViewById(R.id.crop_it);

        reset = findViewById(R.id.reset);
        reset.setOnClickListener(this);

        done = findViewById(R.id.done);
        done.setOnClickListener(this);

        closeView = findViewById(R.id.closeView);
        closeView.setOnClickListener(this);

        CloseView = findViewById(R.id.CloseView);

        main_image = findViewById(R.id.main_image);

        rotate = findViewById(R.id.rotate);
        rotate.setOnClickListener(this);

        rootRelative = findViewById(R.id.rootRelative);
        rootRelative.setVisibility(View.VISIBLE);

        tv_reset = findViewById(R.id.tv_reset);
        iv_reset = findViewById(R.id.iv_reset);

        tv_done = findViewById(R.id.tv_done);
        iv_done = findViewById(R.id.iv_done);

        tv_rotate = findViewById(R.id.tv_rotate);
        iv_rotate = findViewById(R.id.iv_rotate);

        reset();
    }

    /**
     * Restores each button's icon tint and label colour. Every button tap except closeView calls
     * it, so the three buttons return to the same resting look.
     */
    private void reset(){
        iv_reset.setColorFilter(getResources().getColor(R.color.textcolor));
        tv_reset.setTextColor(getResources().getColor(R.color.white));

        iv_rotate.setColorFilter(getResources().getColor(R.color.textcolor));
        tv_rotate.setTextColor(getResources().getColor(R.color.white));

        iv_done.setColorFilter(getResources().getColor(R.color.textcolor));
        tv_done.setTextColor(getResources().getColor(R.color.white));
    }
    @Override
    public void onClick(View views) {
        // Each case except closeView replays the push animation and restores the button colours
        // before doing its own work.
        switch (views.getId()) {
            case R.id.closeView:
                closeView.setVisibility(View.GONE);
                break;
            case R.id.done:
                views.startAnimation(objAnimation);
                reset();
                rootRelative.setVisibility(View.VISIBLE);
                // ImageCrop reads point 0 without a check, so the crop runs only when the outline
                // has at least one point.
                if (FreeCropView.mPoint.size() == 0) {
                    GarriLioClass.ShowErrorToast(this, "Please crop image first!");
                } else {
                    // The flag picks which side of the outline ImageCrop keeps.
                    boolean is_crop = FreeCropView.isCrop();
                    System.out.println("is_crop" + is_crop);
                    // ImageCrop must run first, because SaveImage trims the bitmap that ImageCrop
                    // stores in AppHelper.cropimg.
                    ImageCrop(is_crop);
                    SaveImage();
                }
                break;
            case R.id.rotate:
                views.startAnimation(objAnimation);
                reset();
                angle = 90;
                // The rotated bitmap replaces mBitmap, so rotations add up and width and height
                // swap each time. The crop view below is then rebuilt at the new size.
                mBitmap = rotateBitmap(mBitmap, angle);
                main_image.setImageBitmap(null);
                resetLayout();
                break;
            case R.id.reset:
                views.startAnimation(objAnimation);
                reset();
                // Reset keeps any rotation already applied, since it rebuilds the crop view from
                // the current mBitmap.
                main_image.setImageBitmap(null);
                resetLayout();
                break;
        }
    }

    private void SaveImage() {

        mProgressview = ProgressDialog.show(FreeCropActivity.this, "Please Wait", "Image is saving");

        // The trimming runs on the main thread after 100 ms, giving the progress dialog a chance
        // to appear first. The dialog is dismissed and the screen finished only after the result
        // is stored.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {

                        AppHelper.cropimg = createTrimmedBitmap(AppHelper.cropimg);
                        // An outline with no area leaves nothing, and no crop is handed over.
                        if (AppHelper.cropimg != null) {
                            AppHelper.freecrop = new BitmapDrawable(getResources(), AppHelper.cropimg);
                        }
                        main_image.setImageBitmap(null);
                        resetLayout();
                        mProgressview.dismiss();
                        finish();
                    }
                },
                100);

    }

    /**
     * Builds a mask from the traced points and composites mBitmap through it. The points are used
     * directly as bitmap pixel coordinates, which holds because resetLayout sizes the crop view to
     * the bitmap.
     */
    public void ImageCrop(boolean is_crop) {
        System.out.println("ImageCrop=-=-=-=-=-");
        Bitmap bitmap = Bitmap.createBitmap(mBitmap.getWidth(),
                mBitmap.getHeight(), mBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The 40 px blur feathers the mask, so pixels near the outline come out partly transparent
        // instead of having a hard edge.
        paint.setMaskFilter(new BlurMaskFilter(40.0f, BlurMaskFilter.Blur.NORMAL));

        paint.setAntiAlias(true);
        // create your complex path
        Path path = new Path();
        // The first traced point starts the path.
        path.moveTo(FreeCropView.mPoint.get(0).x, FreeCropView.mPoint.get(0).y);
        int i = 0;
        // The loop starts at index 0, so the first point is repeated. Filling the path joins the
        // last point back to the first, so no close call is needed.
        while (i < FreeCropView.mPoint.size()) {
            path.lineTo(FreeCropView.mPoint.get(i).x,
                    FreeCropView.mPoint.get(i).y);
            i++;
        }
        System.out.println("points" + FreeCropView.mPoint.size());
        // draw the path as the crop mask
        canvas.drawPath(path, paint);

        // SRC_IN keeps image pixels where the mask was drawn, the inside of the outline, and
        // SRC_OUT keeps them where it is empty, the outside. Either way the mask's partial alpha
        // carries over to the edge pixels.
        if (is_crop) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }

        canvas.drawBitmap(mBitmap, 0.0f, 0.0f, paint);

        FreeCropActivity.this.main_image.setImageBitmap(bitmap);
        // The composite replaces the shared bitmap, and SaveImage trims it afterwards.
        AppHelper.cropimg = bitmap;
    }

    /**
     * Returns a new filtered bitmap. For 90 degrees a 400x300 input comes back 300x400.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    /**
     * Sizes the crop container to mBitmap exactly, so touch positions in the crop view line up
     * with bitmap pixels. A fresh FreeCropView built on that bitmap is then swapped in.
     */
    private void resetLayout() {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) crop_it
                .getLayoutParams();
        layoutParams.height = mBitmap.getHeight();
        layoutParams.width = mBitmap.getWidth();
        crop_it.setLayoutParams(layoutParams);

        // The previous crop view goes, so only the new one holds a bitmap and takes touches.
        crop_it.removeView(freeCropView);
        freeCropView = new FreeCropView(this, mBitmap);
        crop_it.addView(freeCropView);

    }

    /**
     * Trims away fully transparent borders. A pixel counts as kept when it is not exactly
     * Color.TRANSPARENT, so partly transparent edge pixels from the blurred mask widen the box.
     * Every pixel is read with getPixel, so cost grows with width times height. Returns null when
     * no pixel is kept.
     */
    public static Bitmap createTrimmedBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        int smallX = 0;
        int smallY = 0;

        // margins: left, right, top and bottom
        int firstX = imgWidth;
        int lastX = imgWidth;
        int firstY = imgHeight;
        int lastY = imgHeight;

        //first discover the pixels that are really needed
        for (int y = smallY; y < imgHeight; y++) {
            for (int x = smallX; x < imgWidth; x++) {
                if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                    if (x < firstX)
                        firstX = x;

                    if (y < firstY)
                        firstY = y;

                    // A kept pixel at x 89 in a width of 100 sets lastX to 11.
                    if ((imgWidth - x) < lastX)
                        lastX = (imgWidth - x);

                    if ((imgHeight - y) < lastY)
                        lastY = (imgHeight - y);
                }
            }
        }

        // Any kept x is below the width, so firstX stays at imgWidth only when the scan found no
        // kept pixel.
        if (firstX == imgWidth) {
            return null;
        }

        // The crop width is imgWidth minus both margins, plus the last kept column. For example,
        // width 100 with firstX 10 and lastX 11 gives 80.
        return Bitmap.createBitmap(bmp, firstX, firstY, imgWidth - firstX - lastX + 1, imgHeight - firstY - lastY + 1);
    }

    @Override
    protected void onDestroy() {
        // The check keeps an older instance's late destroy from wiping a newer instance's
        // reference.
        if (free_crop_activity == this) {
            free_crop_activity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }
}
