/*
 * Robolectric tests of the editor's two photo crops, free outline and shape mask, followed from
 * the gallery dialog through to the sticker the editor adds. Each test resets AppHelper's static
 * card number and crop results, then opens CreateOwnActivity. chooseCrop clicks the gallery button
 * and the chosen crop, picks a single-colour photo through Screens, and captures the intent the
 * editor started for a result. The crop activity is built from that intent and driven with
 * synthetic touches. Its output is read from AppHelper's static fields before a result is handed
 * back to the editor.
 */
package com.garrilio.business.cardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrilio.business.cardmaker.MyStickerView.AutofitCusTextView;
import com.garrilio.business.cardmaker.freecrop.FreeCropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Screens.Gallery.class)
public class CropTest {
    private CreateOwnActivity editor;
    private ViewGroup frame;

    @Before
    public void openEditor() {
        // These fields are static and shared with the activities, so each test sets them to a
        // known start before opening the editor.
        AppHelper.cardnum = 0;
        AppHelper.freecrop = null;
        AppHelper.shapecrop = null;
        editor = Robolectric.buildActivity(CreateOwnActivity.class).setup().get();
        frame = editor.findViewById(R.id.frame_output);
    }

    /** Chooses a crop in the editor's gallery dialog, picks a photo and returns the crop screen's intent. */
    private Intent chooseCrop(int button) {
        return chooseCrop(button, 200, 150);
    }

    private Intent chooseCrop(int button, int width, int height) {
        editor.findViewById(R.id.addlogogallery).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(button).performClick();
        // The photo is solid blue, so any pixel inside a cut-out can later be checked against
        // Color.BLUE.
        Screens.pickPhoto(editor, width, height, Color.BLUE);
        // Robolectric does not launch started activities. The intent is taken from the shadow
        // queue so the test can build the crop screen itself and later return a result for it.
        return shadowOf(editor).getNextStartedActivityForResult().intent;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event times are the same instant. x and y are in the receiving view's own
        // coordinates, and the event goes through dispatchTouchEvent so the view's listeners run
        // as they would for a real touch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static FreeCropView cropView(Activity crop) {
        ViewGroup cropIt = crop.findViewById(R.id.crop_it);
        // The crop view is taken to be the last child of crop_it.
        return (FreeCropView) cropIt.getChildAt(cropIt.getChildCount() - 1);
    }

    @Test
    public void freeCropCutsTheOutlineAndTheEditorAddsIt() {
        Intent intent = chooseCrop(R.id.freecropimg);
        assertEquals(FreeCropActivity.class.getName(), intent.getComponent().getClassName());
        FreeCropActivity crop = Robolectric.buildActivity(FreeCropActivity.class, intent).setup().get();

        crop.findViewById(R.id.done).performClick();
        // Done with no outline traced is refused with this toast.
        assertEquals("Please crop image first!", ShadowToast.getTextOfLatestToast());

        ViewGroup.LayoutParams size = crop.findViewById(R.id.crop_it).getLayoutParams();
        int width = size.width, height = size.height;
        // Rotating swaps the crop area's layout width and height.
        crop.findViewById(R.id.rotate).performClick();
        assertEquals(height, crop.findViewById(R.id.crop_it).getLayoutParams().width);
        assertEquals(width, crop.findViewById(R.id.crop_it).getLayoutParams().height);

        FreeCropView view = cropView(crop);
        // Traces a rectangle: down, two moves, then up. Each event adds one point, giving 4, and
        // an up with more than two points marks the outline closed.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 160, 100);
        touch(view, MotionEvent.ACTION_MOVE, 160, 150);
        touch(view, MotionEvent.ACTION_UP, 100, 150);
        assertEquals(4, FreeCropView.mPoint.size());
        assertTrue(FreeCropView.isCrop());
        // Reset empties the shared static point list.
        crop.findViewById(R.id.reset).performClick();
        assertEquals(0, FreeCropView.mPoint.size());

        // The view is looked up again after reset rather than reusing the earlier reference.
        view = cropView(crop);
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 160, 100);
        touch(view, MotionEvent.ACTION_MOVE, 160, 150);
        touch(view, MotionEvent.ACTION_UP, 100, 150);
        crop.findViewById(R.id.done).performClick();
        // The main looper idles for 200 ms so work posted by done can run before the screen is
        // checked as finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(crop.isFinishing());

        // The finger lifts away from where the trace began; the cut-out spans the 60 x 50 outline
        // plus the feathered edge of the mask's 40 px blur (under 60 px a side), and no wedge runs
        // to the photo's corner.
        Bitmap cut = ((BitmapDrawable) AppHelper.freecrop).getBitmap();
        // The upper bound allows the outline plus 60 px of feathering on each of the two sides,
        // that is 120 px per axis.
        assertTrue(cut.getWidth() >= 60 && cut.getWidth() <= 60 + 120);
        assertTrue(cut.getHeight() >= 50 && cut.getHeight() <= 50 + 120);
        // OR-ing in full alpha ignores any softening of the centre pixel's alpha and compares only
        // its colour.
        assertEquals(Color.BLUE, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2) | 0xFF000000);

        Object cutOut = AppHelper.freecrop;
        // Even with RESULT_CANCELED, the editor adds exactly one sticker, and that sticker holds
        // the very drawable that was in AppHelper.freecrop.
        shadowOf(editor).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, frame.getChildCount());
        assertSame(cutOut, ((AutofitCusTextView) frame.getChildAt(0)).getbgimg());

        // Backing out of a second free crop adds nothing.
        intent = chooseCrop(R.id.freecropimg);
        // Returning a result without ever building the crop screen must not add a second sticker.
        shadowOf(editor).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void freeCropFitsTheScreenAndAnOutlineWithNoAreaGivesNothing() {
        // One more 10% step would take this photo past the screen's width.
        FreeCropActivity crop = Robolectric.buildActivity(FreeCropActivity.class,
                chooseCrop(R.id.freecropimg, 295, 100)).setup().get();
        // This reads the layout params the activity set, not a measured size, so the limit applies
        // to the size the activity chose.
        assertTrue(crop.findViewById(R.id.crop_it).getLayoutParams().width
                <= crop.getResources().getDisplayMetrics().widthPixels);

        FreeCropView view = cropView(crop);
        // Three events at one point add three points, which is enough to count as closed even
        // though the outline encloses no area.
        touch(view, MotionEvent.ACTION_DOWN, 100, 50);
        touch(view, MotionEvent.ACTION_MOVE, 100, 50);
        touch(view, MotionEvent.ACTION_UP, 100, 50);
        assertTrue(FreeCropView.isCrop());
        crop.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(crop.isFinishing());
        // An outline with no area still lets the screen finish, but it leaves no crop result.
        assertNull(AppHelper.freecrop);
    }

    @Test
    public void shapeCropMasksThePhotoWithTheChosenShape() throws Exception {
        Intent intent = chooseCrop(R.id.shapecropbtn);
        assertEquals(ShapeCropActivity.class.getName(), intent.getComponent().getClassName());
        ShapeCropActivity crop = Robolectric.buildActivity(ShapeCropActivity.class, intent).setup().get();
        // Runs pending main-thread work before the shape list is inspected.
        Screens.idle();

        HorizontalView shapes = crop.findViewById(R.id.stickers_list);
        assertEquals(35, shapes.getChildCount());
        View circle = shapes.getChildAt(0);
        // A tap 5 px inside the first item's left edge, in the list's coordinates, selects the
        // first shape. The shape view must then show the border_shape1 bitmap, compared pixel by
        // pixel with sameAs.
        touch(shapes, MotionEvent.ACTION_DOWN, circle.getLeft() + 5, 5);
        touch(shapes, MotionEvent.ACTION_UP, circle.getLeft() + 5, 5);
        ImageView shape = crop.findViewById(R.id.shape_image);
        assertTrue(BitmapFactory.decodeResource(crop.getResources(), R.drawable.border_shape1)
                .sameAs(((BitmapDrawable) shape.getDrawable()).getBitmap()));

        // The shape follows one finger (MultiTouch).
        float[] before = new float[9], after = new float[9];
        // Only the translation entries of the image matrix are compared across a one-finger drag
        // of (+20, +10).
        shape.getImageMatrix().getValues(before);
        touch(shape, MotionEvent.ACTION_DOWN, 50, 50);
        touch(shape, MotionEvent.ACTION_MOVE, 70, 60);
        touch(shape, MotionEvent.ACTION_UP, 70, 60);
        shape.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 20, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 10, after[Matrix.MTRANS_Y], 0.01);

        crop.findViewById(R.id.done).performClick();
        // The masked result is read only after Screens.finish returns for the activity's
        // shape_crop_task.
        Screens.finish(crop.shape_crop_task);
        assertTrue(crop.isFinishing());
        Bitmap masked = ((BitmapDrawable) AppHelper.shapecrop).getBitmap();
        assertEquals(Color.BLUE, masked.getPixel(masked.getWidth() / 2, masked.getHeight() / 2));
        // The centre keeps the photo's blue, while the mask must leave the region checked by
        // Screens.opaque(masked, 2, 2) not opaque.
        assertFalse(Screens.opaque(masked, 2, 2));

        shadowOf(editor).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, frame.getChildCount());
        // Receiving the result adds one sticker and leaves AppHelper.shapecrop null.
        assertNull(AppHelper.shapecrop);
    }

    @Test
    public void shapeCropWithNoShapeTappedUsesTheFirstAndGivesNothingWhenTheShapeMissesIt() throws Exception {
        // Done with no shape tapped takes the first.
        ShapeCropActivity crop = Robolectric.buildActivity(ShapeCropActivity.class,
                chooseCrop(R.id.shapecropbtn)).setup().get();
        Screens.idle();
        crop.findViewById(R.id.done).performClick();
        Screens.finish(crop.shape_crop_task);
        Bitmap masked = ((BitmapDrawable) AppHelper.shapecrop).getBitmap();
        assertEquals(Color.BLUE, masked.getPixel(masked.getWidth() / 2, masked.getHeight() / 2));

        // Cleared by hand so the null check at the end reflects only the second crop.
        AppHelper.shapecrop = null;
        crop = Robolectric.buildActivity(ShapeCropActivity.class, chooseCrop(R.id.shapecropbtn)).setup().get();
        Screens.idle();
        View shape = crop.findViewById(R.id.shape_image);
        touch(shape, MotionEvent.ACTION_DOWN, 50, 50);
        // Dragging the shape 1000 px to the right moves it off the photo, so the mask keeps
        // nothing and done gives no crop.
        touch(shape, MotionEvent.ACTION_MOVE, 1050, 50);
        touch(shape, MotionEvent.ACTION_UP, 1050, 50);
        crop.findViewById(R.id.done).performClick();
        Screens.finish(crop.shape_crop_task);
        assertTrue(crop.isFinishing());
        assertNull(AppHelper.shapecrop);
    }
}
