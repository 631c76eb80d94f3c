/*
 * Lets the user lay one of 35 shapes over the photo in AppHelper.selected_image, then cuts the
 * photo to that shape and passes the result on through AppHelper.shapecrop. onCreate sizes the
 * photo view, the shape overlay and their container to the photo's pixel size. It also loads the
 * shape thumbnails from assets into the list. A tap on the list records the index in
 * shape_position and previews a border outline. Tapping done starts ShapeCropTask: onPreExecute
 * renders the chosen mask on the main thread, doInBackground combines it with the photo through
 * Shape and trims it with createTrimmedBitmap, and onPostExecute publishes the result and closes
 * the screen. The static shape_crop_activity field exposes the running instance and is cleared in
 * onDestroy only while it still points to that instance.
 */
package com.garrilio.business.cardmaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class ShapeCropActivity extends AppCompatActivity {

    /**
     * Scrolling list of shape thumbnails; its item click listener is what sets shape_position.
     */
    private HorizontalView listView;

    /**
     * Static handle to the running instance, set in onCreate and cleared in onDestroy, so other
     * code can reach this screen while it is open.
     */
    public static Activity shape_crop_activity;
    /**
     * Crop result, written by ShapeCropTask.doInBackground and read afterwards by onPostExecute.
     */
    Bitmap shape_crop_bitmap;
    boolean is_shape = true, is_feather = true;


    ImageView mask_image, shape_image, done;

    /**
     * select_shape keeps the last mask CaptureShapeMask decoded, so an index it does not match
     * reuses the previous mask. shape_list holds the thumbnails from assets; a slot stays null
     * when its asset failed to load.
     */
    Bitmap select_shape, shape_list[];
    ShapeAdapter shape_adapter;
    /**
     * Index of the last tapped list item; it starts at 0, so pressing done without a tap captures
     * the first shape's mask.
     */
    int shape_position;
    RelativeLayout mainr;
    RelativeLayout shape_layout_image;
    ProgressDialog pDialog;
    /**
     * Replaced on each tap of done, since an AsyncTask instance can be executed only once.
     */
    ShapeCropTask shape_crop_task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_crop);
        shape_crop_activity = this;

        mask_image = findViewById(R.id.crop_maige);
        shape_image = findViewById(R.id.shape_image);
        listView = findViewById(R.id.stickers_list);
        done = findViewById(R.id.done);

        mainr = findViewById(R.id.mainr);

        shape_layout_image = findViewById(R.id.shape_layout_image);

        // The photo is drawn under the overlay, so both appear in the container when it is
        // captured.
        mask_image.setImageBitmap(AppHelper.selected_image);

        shape_image.setOnTouchListener(new MultiTouch());

        // One pixel-sized params object is shared by the container, the photo view and the
        // overlay, so all three share the photo's width and height. The captured drawing cache
        // then has the photo's size, and Shape's scaling step leaves the photo as it is.
        RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(AppHelper.selected_image.getWidth(), AppHelper.selected_image.getHeight());

        mask_image.setLayoutParams(relativeParam);
        shape_layout_image.setLayoutParams(relativeParam);
        shape_image.setLayoutParams(relativeParam);

        // These flags start at true, true in their declarations and are set here to shape mode
        // without feathering. CaptureShapeMask only picks a mask while is_shape is true.
        is_shape = true;
        is_feather = false;

        listView.setVisibility(View.VISIBLE);
        done.setVisibility(View.VISIBLE);

        // 35 slots, matching the 35 preview branches and the 35 mask branches; for example i = 0
        // loads sharp_shapes/shape1.png and i = 34 loads sharp_shapes/shape35.png.
        shape_list = new Bitmap[35];
        for (int i = 0; i < shape_list.length; i++) {
            try {
                shape_list[i] = getBitmapFromAssets("sharp_shapes/shape" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        shape_adapter = new ShapeAdapter(this, ShapeCropActivity.this, shape_list);
        listView.setAdapter(shape_adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
                // The list position is stored for CaptureShapeMask, which maps the same index to its
                // own mask drawable. The preview shown here comes from border_shape resources, so
                // the two sets must keep the same order.
                shape_position = pos;

                // Each tap decodes a fresh preview bitmap; a position outside 0 to 34 matches no
                // branch and leaves the current preview in place.
                if (pos == 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape1);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape2);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 2) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape3);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 3) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape4);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 4) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape5);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 5) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape6);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 6) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape6);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 6) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape7);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 7) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape8);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 8) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape9);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 9) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape10);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 10) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape11);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 11) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape12);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 12) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape13);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 13) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape14);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 14) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape15);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 15) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape16);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 16) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape17);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 17) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape18);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 18) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape19);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 19) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape20);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 20) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape21);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 21) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape22);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 22) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape23);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 23) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape24);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 24) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape25);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 25) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape26);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 26) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape27);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 27) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape28);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 28) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape29);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 29) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape30);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 30) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape31);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 31) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape32);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 32) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape33);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 33) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape34);
                    shape_image.setImageBitmap(bitmap);
                }
                if (pos == 34) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_shape35);
                    shape_image.setImageBitmap(bitmap);
                }


            }
        });

        // Each tap creates and starts a new task. The mask is captured from the current
        // shape_position and overlay placement at that moment.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shape_crop_task = new ShapeCropTask();
                shape_crop_task.execute();

            }
        });


    }

    /**
     * An IOException from open reaches the caller, which in onCreate logs it; data that cannot be
     * decoded gives a null bitmap instead of an exception.
     */
    public Bitmap getBitmapFromAssets(String fileName) throws IOException {
        AssetManager assets = getAssets();
        InputStream is = assets.open(fileName);

        Bitmap bitmap = BitmapFactory.decodeStream(is);
        is.close();

        return bitmap;
    }

    /**
     * Runs the crop in three steps over the UI and background threads; the String type parameters
     * carry nothing, and doInBackground returns null.
     */
    public class ShapeCropTask extends AsyncTask<String, Void, String> {
        /**
         * Set in onPreExecute on the main thread and used in doInBackground, so it must be
         * captured before the background step starts.
         */
        Bitmap mask;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The mask is captured here, on the main thread, because capturing changes and draws
            // views.
            mask = CaptureShapeMask(shape_position);

            // The dialog cannot be cancelled, which keeps the user from interacting with the
            // screen while the background step reads the shared photo.
            pDialog = new ProgressDialog(ShapeCropActivity.this);
            pDialog.setMessage("Wait for a second ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The mask is applied to the photo, then the fully transparent border is cut away. The
            // result is kept in shape_crop_bitmap for onPostExecute; it is null when Shape fails or
            // nothing is left.
            shape_crop_bitmap = Shape(AppHelper.selected_image, mask);
            if (shape_crop_bitmap != null) {
                shape_crop_bitmap = createTrimmedBitmap(shape_crop_bitmap);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // The result is handed over through AppHelper.shapecrop before the activity finishes,
            // so the next screen can read it; with no result it stays null.
            if (shape_crop_bitmap != null) {
                // Wrapping the bitmap with this activity's resources gives the drawable the
                // screen's density for later display.
                AppHelper.shapecrop = new BitmapDrawable(getResources(), shape_crop_bitmap);
            }
            ShapeCropActivity.this.finish();
            // The dialog is dismissed after finish is requested; the activity is torn down later
            // by the framework, so the dismiss call still reaches a live window.
            pDialog.dismiss();
            finish();

        }
    }

    /**
     * Shows the mask for position in the overlay and returns the whole container rendered through
     * its drawing cache. The mask therefore comes back at the container's size, which is the
     * photo's size, with the overlay wherever it is placed. When is_shape is false, no new mask is
     * decoded and the last select_shape is rendered.
     */
    protected Bitmap CaptureShapeMask(int position) {

        if (is_shape) {
            // The index is one less than the drawable's number: position 0 gives shape1 and
            // position 34 gives shape35, in step with the thumbnail and preview order.
            if (position == 0) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape1);
            }
            if (position == 1) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape2);
            }
            if (position == 2) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape3);
            }
            if (position == 3) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape4);
            }
            if (position == 4) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape5);
            }
            if (position == 5) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape6);
            }
            if (position == 6) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape7);
            }
            if (position == 7) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape8);
            }
            if (position == 8) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape9);
            }
            if (position == 9) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape10);
            }
            if (position == 10) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape11);
            }
            if (position == 11) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape12);
            }
            if (position == 12) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape13);
            }
            if (position == 13) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape14);
            }
            if (position == 14) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape15);
            }
            if (position == 15) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape16);
            }
            if (position == 16) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape17);
            }
            if (position == 17) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape18);
            }
            if (position == 18) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape19);
            }
            if (position == 19) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape20);
            }
            if (position == 20) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape21);
            }
            if (position == 21) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape22);
            }
            if (position == 22) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape23);
            }
            if (position == 23) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape24);
            }
            if (position == 24) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape25);
            }
            if (position == 25) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape26);
            }
            if (position == 26) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape27);
            }
            if (position == 27) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape28);
            }
            if (position == 28) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape29);
            }
            if (position == 29) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape30);
            }
            if (position == 30) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape31);
            }
            if (position == 31) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape32);
            }
            if (position == 32) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape33);
            }
            if (position == 33) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape34);
            }
            if (position == 34) {
                select_shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape35);
            }

        }
        // The solid mask replaces the border preview in the overlay, so the captured image holds
        // the mask and not the outline.
        shape_image.setImageBitmap(select_shape);
        // The drawing cache bitmap belongs to the view and can be reused or recycled by it, and
        // getDrawingCache may return null when the view cannot be rendered. In that case Shape
        // catches the failure and returns null.
        shape_layout_image.setDrawingCacheEnabled(true);
        return shape_layout_image.getDrawingCache(true);

    }

    // Keeps only the parts of src covered by the mask's opaque pixels.
    public static Bitmap Shape(Bitmap src, Bitmap mask) {
        try {
            // Scales the photo to the mask's size so both bitmaps line up pixel for pixel. When
            // the mask comes from CaptureShapeMask it already has the photo's size, so this scaling
            // changes nothing.
            src = Bitmap.createScaledBitmap(src, mask.getWidth(),
                    mask.getHeight(), false);
            // A new ARGB_8888 bitmap starts fully transparent, so any pixel the mask does not
            // cover stays at alpha 0.
            Bitmap solution = Bitmap.createBitmap(
                    mask.getWidth(), mask.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(solution);
            Paint paint = new Paint();
            // With DST_IN, each pixel already on the canvas keeps its colour but is scaled by the
            // mask's alpha. For example, mask alpha 255 keeps the photo pixel, about 128 halves
            // its opacity, and 0 clears it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // The photo is drawn first with no paint, so it becomes the destination that the
            // masked draw then cuts.
            canvas.drawBitmap(src, 0f, 0f, null);
            canvas.drawBitmap(mask, 0f, 0f, paint);
            paint.setXfermode(null);
            return solution;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    // Crops away the fully transparent margins around the image; null when nothing is left.
    public static Bitmap createTrimmedBitmap(Bitmap bmp) {

        // Scans every pixel once with getPixel, so a large photo costs width times height calls on
        // the background thread.
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        // Both offsets are zero and are added to every coordinate, so they do not change the
        // bounds found.
        int smallX = 0;
        int smallY = 0;


        // Xmin and Ymin start at the size and shrink to the first non-empty column and row. Xmax
        // and Ymax store a distance from the far edge, size minus index, so their smallest value
        // marks the last non-empty column and row.
        int Ymin = imgHeight;
        int Ymax = imgHeight;
        int Xmin = imgWidth;
        int Xmax = imgWidth;
        // The scan goes column by column. The result does not depend on the order, because each
        // bound only keeps its minimum.
        for (int x = 0; x < imgWidth; x++) {
            for (int y = 0; y < imgHeight; y++) {
                // Only a packed ARGB value of exactly 0 counts as empty, so a pixel with zero
                // alpha but some colour bits set still widens the bounds.
                if (bmp.getPixel(x, y) != 0) {

                    if ((x + smallX) < Xmin)
                        Xmin = x + smallX;                  //Xmin

                    if ((imgWidth - x) < Xmax)
                        Xmax = imgWidth - x;                //Xmax

                    if ((y + smallY) < Ymin)
                        Ymin = y + smallY;                  //Ymin

                    if ((imgHeight - y) < Ymax)
                        Ymax = imgHeight - y;               //Ymax

                }


            }
        }

        // No non-zero pixel: nothing is left to cut out.
        if (Xmin == imgWidth) {
            // Xmin keeps its start value only when no pixel matched, because any match has x below
            // imgWidth. A zero-width bitmap also lands here, since the loop never runs.
            return null;
        }

        int rectX = Xmin;
        int rectY = Ymin;
        // Example: in a 100-pixel-wide bitmap whose non-zero columns run from 10 to 89, Xmin is 10
        // and Xmax is 100 - 89 = 11, so width is 100 - 11 - 10 + 1 = 80, starting at x = 10.
        int width = imgWidth - Xmax - Xmin + 1;
        // Example: in a 50-pixel-tall bitmap whose non-zero rows run from 5 to 44, Ymin is 5 and
        // Ymax is 50 - 44 = 6, so height is 50 - 6 - 5 + 1 = 40.
        int height = imgHeight - Ymax - Ymin + 1;

        // The rectangle always fits, because rectX + width works out to the last non-empty column
        // plus one, which is at most imgWidth; the same holds for the rows.
        bmp = Bitmap.createBitmap(bmp, rectX, rectY, width, height);
        return bmp;
    }

    @Override
    protected void onDestroy() {
        // The check keeps an older instance being destroyed from clearing the handle after a newer
        // instance has already stored itself there.
        if (shape_crop_activity == this) {
            shape_crop_activity = null;
        }
        super.onDestroy();
    }
}
