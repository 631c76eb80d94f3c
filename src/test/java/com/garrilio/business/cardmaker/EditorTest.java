/*
 * Robolectric tests that drive CreateOwnActivity the way a user would. Each test opens the
 * background list, taps its second row and takes the editor that the list started. It then works
 * the editor's panels, text and image stickers, colour pickers and save flow. Helpers dispatch
 * synthetic touches on a clock that advances 100 ms per event, click ListView rows by adapter
 * position, press the colour picker's positive button, and find sticker controls by content
 * description. Results are checked on views and on AppHelper's static fields, such as the chosen
 * card number and the saved image path.
 */
package com.garrilio.business.cardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilio.business.cardmaker.MyStickerView.AutofitCusTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private CreateOwnActivity editor;
    private RelativeLayout frame;

    @Before
    public void openEditorFromTheBackgroundList() {
        ListOfCardActivity list = Robolectric.buildActivity(ListOfCardActivity.class).setup().get();
        ListView cards = list.findViewById(R.id.createdcardlist);
        assertEquals(AppHelper.sample_.length, cards.getAdapter().getCount());
        Screens.idle();
        // Row 1 is the second card, so the editor is expected to open with AppHelper.cardnum set
        // to 1.
        clickItem(cards, 1);
        editor = Screens.openNext(list, CreateOwnActivity.class);
        frame = editor.findViewById(R.id.frame_output);
        Screens.idle();
    }

    private static void clickItem(ListView list, int position) {
        // getChildAt needs an index among the visible rows, so the first visible position is
        // subtracted. An index outside the visible rows gives a null view.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /**
     * A clock shared by all touches in every test. It only moves forward, so each event is stamped
     * after the one before it.
     */
    private static long time = SystemClock.uptimeMillis();

    private static void touch(View view, int action, float x, float y) {
        // With 100 ms steps, a down-up-down-up sequence puts the second down 200 ms after the
        // first. That is how the double tap on the selected text is produced.
        time += 100;
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
    }

    private static int pixel(View view) {
        // Samples pixel (1, 1) of the view's bitmap background. This throws ClassCastException
        // once the background is no longer a BitmapDrawable, as after a solid colour is set.
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(1, 1);
    }

    private void waitForAnimations() {
        // Idling the main looper for a full second lets panel animations end before visibility is
        // asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private AutofitCusTextView addText(String text) {
        editor.findViewById(R.id.addtxt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.Addtext)).setText(text);
        dialog.findViewById(R.id.donebtn).performClick();
        Screens.idle();
        // The new sticker is taken to be the frame's last child, so this relies on the editor
        // appending it.
        return (AutofitCusTextView) frame.getChildAt(frame.getChildCount() - 1);
    }

    private void pickColor(int buttonId) {
        editor.findViewById(buttonId).performClick();
        Screens.idle();
        // The picker is found by its fragment tag, and button1 is the dialog's positive button.
        // Pressing it without choosing applies the picker's starting colour, which the tests
        // expect to be Color.RED.
        DialogFragment picker = (DialogFragment) editor.getFragmentManager().findFragmentByTag("default_color");
        picker.getDialog().findViewById(android.R.id.button1).performClick();
        Screens.idle();
    }

    private static View control(View sticker, String name) {
        ArrayList<View> found = new ArrayList<>();
        // Controls are matched on content description. found.get(0) throws
        // IndexOutOfBoundsException when nothing matches.
        sticker.findViewsWithText(found, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    private static TextView textOf(AutofitCusTextView sticker) {
        // The sticker's first child is taken to be its TextView.
        return (TextView) sticker.getChildAt(0);
    }

    @Test
    public void panelsBackgroundsAndSolidColour() {
        View custom = editor.findViewById(R.id.custmocardimg);
        assertEquals(1, AppHelper.cardnum);
        int first = pixel(custom);
        // The background must match AppHelper.card_[1] decoded from resources, compared at pixel
        // (1, 1).
        assertEquals(BitmapFactory.decodeResource(editor.getResources(), AppHelper.card_[1]).getPixel(1, 1), first);

        editor.findViewById(R.id.logobtn).performClick();
        waitForAnimations();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.logolayout).getVisibility());
        editor.findViewById(R.id.bgbtn).performClick();
        waitForAnimations();
        // Each panel button shows its own panel and hides the one that was open before.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bglayout).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.logolayout).getVisibility());
        editor.findViewById(R.id.Fillterbtnrel).performClick();
        waitForAnimations();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_FillterColor).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.bglayout).getVisibility());

        ListView backgrounds = editor.findViewById(R.id.bglist);
        // The background panel is reopened, because the filter panel replaced it, before a
        // background row is clicked.
        editor.findViewById(R.id.bgbtn).performClick();
        waitForAnimations();
        clickItem(backgrounds, 3);
        assertEquals(3, AppHelper.cardnum);
        assertNotEquals(first, pixel(custom));

        pickColor(R.id.bgcolor);
        // After a colour is picked the background is a ColorDrawable, so pixel() can no longer be
        // used on it.
        assertEquals(Color.RED, ((ColorDrawable) custom.getBackground()).getColor());
    }

    @Test
    public void textStickersChangeOnlyWhenSelected() {
        editor.findViewById(R.id.addtxt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.donebtn).performClick();
        assertEquals("Please add text!", ShadowToast.getTextOfLatestToast());
        // Done with an empty field shows a toast and adds no sticker.
        assertEquals(0, frame.getChildCount());

        AutofitCusTextView first = addText("First");
        AutofitCusTextView second = addText("Second");
        assertEquals(2, frame.getChildCount());
        assertEquals("First", first.getText());

        touch(second, MotionEvent.ACTION_DOWN, 20, 20);
        touch(second, MotionEvent.ACTION_UP, 20, 20);
        touch(first, MotionEvent.ACTION_DOWN, 20, 20);
        touch(first, MotionEvent.ACTION_UP, 20, 20);
        // Tapping second and then first leaves only first selected, so selecting one sticker
        // clears the other's border.
        assertTrue(first.getBorderVisibility());
        assertTrue(!second.getBorderVisibility());

        pickColor(R.id.colortxt);
        assertEquals(Color.RED, textOf(first).getCurrentTextColor());
        // The picked colour goes only to the selected sticker; the other keeps white.
        assertEquals(Color.WHITE, textOf(second).getCurrentTextColor());

        RecyclerView fonts = editor.findViewById(R.id.rv_font_list);
        assertEquals(5, fonts.getAdapter().getItemCount());
        editor.findViewById(R.id.styletxt).performClick();
        waitForAnimations();
        View fontRow = fonts.getChildAt(2);
        // The tap lands 5 px inside the third font row's corner, and that font must reach only the
        // selected sticker.
        touch(fonts, MotionEvent.ACTION_DOWN, fontRow.getLeft() + 5, fontRow.getTop() + 5);
        touch(fonts, MotionEvent.ACTION_UP, fontRow.getLeft() + 5, fontRow.getTop() + 5);
        assertNotEquals(textOf(second).getTypeface(), textOf(first).getTypeface());

        float x = first.getX(), y = first.getY();
        editor.findViewById(R.id.up).performClick();
        editor.findViewById(R.id.right).performClick();
        // Each arrow press moves the selected sticker 2 px: up lowers y by 2 and right raises x by
        // 2. The unselected sticker stays at x 0.
        assertEquals(y - 2, first.getY(), 0.01);
        assertEquals(x + 2, first.getX(), 0.01);
        assertEquals(0, second.getX(), 0.01);

        // A double tap on the selected text opens the edit dialog (CreateOwnActivity.updateopendialog).
        float middle = first.getWidth() / 2f;
        touch(first, MotionEvent.ACTION_DOWN, middle, middle);
        touch(first, MotionEvent.ACTION_UP, middle, middle);
        touch(first, MotionEvent.ACTION_DOWN, middle, middle);
        touch(first, MotionEvent.ACTION_UP, middle, middle);
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText field = edit.findViewById(R.id.Addtext);
        assertEquals("First", field.getText().toString());
        field.setText("Edited");
        edit.findViewById(R.id.donebtn).performClick();
        // Editing through the dialog changes only the selected sticker's text.
        assertEquals("Edited", first.getText());
        assertEquals("Second", second.getText());
    }

    @Test
    public void imageStickersAreTintedMovedResizedAndDeleted() {
        ListView logos = editor.findViewById(R.id.logolist);
        editor.findViewById(R.id.logobtn).performClick();
        waitForAnimations();
        clickItem(logos, 0);
        clickItem(logos, 0);
        // Two clicks on logo row 0 add two image stickers with empty text and a background
        // drawable, and leave AppHelper.dra null.
        assertNull(AppHelper.dra);
        AutofitCusTextView first = (AutofitCusTextView) frame.getChildAt(0);
        AutofitCusTextView second = (AutofitCusTextView) frame.getChildAt(1);
        assertEquals("", first.getText());
        assertNotNull(first.getbgimg());

        touch(first, MotionEvent.ACTION_DOWN, 20, 20);
        touch(first, MotionEvent.ACTION_MOVE, 50, 40);
        touch(first, MotionEvent.ACTION_UP, 50, 40);
        // Dragging from (20, 20) to (50, 40) moves the sticker from the origin by (30, 20).
        assertEquals(30, first.getX(), 0.01);
        assertEquals(20, first.getY(), 0.01);

        editor.findViewById(R.id.Fillterbtnrel).performClick();
        waitForAnimations();
        View bar = editor.findViewById(R.id.colorSeekbar_FillterColor);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5);
        // Touching the middle of the filter bar tints only the selected sticker.
        assertNotNull(first.getbgimg().getColorFilter());
        assertNull(second.getbgimg().getColorFilter());
        // Once deselected, the tinted sticker keeps its tint while the bar moves.
        ColorFilter tint = first.getbgimg().getColorFilter();
        editor.findViewById(R.id.Mainrellayout).performClick();
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, 5);
        assertSame(tint, first.getbgimg().getColorFilter());
        // The sticker is tapped again to reselect it before its resize handle is used.
        touch(first, MotionEvent.ACTION_DOWN, 20, 20);
        touch(first, MotionEvent.ACTION_UP, 20, 20);

        int width = first.getWidth();
        View resize = control(first, "Resize and rotate");
        int[] at = new int[2];
        resize.getLocationOnScreen(at);
        // Touch coordinates are taken from the handle's on-screen location and then moved 100 px
        // right and down. The sticker's layout width must grow.
        touch(resize, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(resize, MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + 100);
        Screens.idle();
        assertTrue(first.getLayoutParams().width > width);

        control(first, "Delete").performClick();
        // Delete removes only this sticker, leaving the second as the frame's only child.
        assertEquals(1, frame.getChildCount());
        assertEquals(second, frame.getChildAt(0));
    }

    @Test
    public void joystickDragsAndDoneSavesTheCard() throws Exception {
        View joystick = editor.findViewById(R.id.joistickbtn);
        int left = ((RelativeLayout.LayoutParams) joystick.getLayoutParams()).leftMargin;
        touch(joystick, MotionEvent.ACTION_DOWN, 10, 10);
        touch(joystick, MotionEvent.ACTION_MOVE, 30, 10);
        // Dragging the joystick 20 px right adds 20 to its left margin.
        assertEquals(left + 20, ((RelativeLayout.LayoutParams) joystick.getLayoutParams()).leftMargin);

        addText("Saved");
        Screens.grantStorage();
        // Storage permission is granted first. After done, the confirmation dialog's positive
        // button starts the save.
        editor.findViewById(R.id.donebtnrel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // The saved file is checked only after Screens.finish returns for editor.save_card_task.
        Screens.finish(editor.save_card_task);
        File saved = new File(AppHelper.imgpath);
        assertEquals("BusinessCardMaker", saved.getParentFile().getName());
        Bitmap card = BitmapFactory.decodeFile(saved.getPath());
        // The card lies in a BusinessCardMaker folder and is exactly as wide as Mainrellayout on
        // screen.
        assertEquals(editor.findViewById(R.id.Mainrellayout).getWidth(), card.getWidth());
        // After saving, the editor is expected to open FinalActivity.
        Screens.openNext(editor, FinalActivity.class);
    }
}
