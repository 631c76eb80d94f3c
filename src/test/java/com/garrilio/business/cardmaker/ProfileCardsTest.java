/*
 * Tests the card design list and the card preview that saves a card. @Before puts one sample
 * profile into AppHelper's static fields, with a green logo encoded by BitMapToString. Each of the
 * 27 designs is bound and must show that profile. A touch on a row stores its position in
 * AppHelper.card_num, which the preview reads to pick its design. Saving runs as an AsyncTask that
 * the test waits on through Screens.finish. The save must be refused without storage permission
 * and must fail if a plain file takes the folder's name. Otherwise it writes a PNG as tall as the
 * design and as wide as its container, then opens the final screen.
 */
package com.garrilio.business.cardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileCardsTest {

    @Before
    public void chooseProfile() {
        // The logo is stored as an encoded string, the same form the designs and preview decode.
        Bitmap logo = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GREEN);
        AppHelper.yourname = "Ann Example";
        AppHelper.post = "CEO";
        AppHelper.phone = "555-0100";
        AppHelper.email = "ann@example.org";
        AppHelper.Bussiness_name = "Ann & Co";
        AppHelper.Bussiness_Desc = "Cards";
        AppHelper.Bussiness_Web = "ann.example.org";
        AppHelper.Bussiness_Address = "Street 1";
        // A bare instance, attached to nothing, is enough to call the encoder.
        AppHelper.logoofcompeny = new EnterProfileActivity().BitMapToString(logo);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down and an up 50 ms apart at one point, with coordinates relative to target, so the
     * list's own touch handling picks the row.
     */
    private static void tap(View target, float x, float y) {
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void everyDesignShowsTheProfileAndATapOpensItsPreview() throws Exception {
        ProfileCardListActivity list = Robolectric.buildActivity(ProfileCardListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = rows.getAdapter();
        // One adapter entry per design.
        assertEquals(27, adapter.getItemCount());
        for (int i = 0; i < 27; i++) {
            // Each position gets a holder of its own view type, so every design's layout is
            // inflated and bound, not just the first.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View card = holder.itemView;
            assertEquals("Ann Example", text(card, R.id.yName));
            assertEquals("CEO", text(card, R.id.postName));
            assertEquals("555-0100", text(card, R.id.phonetxt));
            assertEquals("ann.example.org", text(card, R.id.webtxt));
            assertEquals("ann@example.org", text(card, R.id.mailtxt));
            assertEquals("Street 1", text(card, R.id.addresstxt));
            assertEquals("Ann & Co", text(card, R.id.CName));
            assertEquals("Cards", text(card, R.id.Cdesc));
        }

        // A null entry is bound with the first design's layout and nothing else.
        ArrayList<Model> withGap = new ArrayList<>();
        withGap.add(null);
        MultiViewTypeAdapter gap = new MultiViewTypeAdapter(withGap, list);
        // The check is only that binding the null entry does not throw.
        gap.bindViewHolder(gap.createViewHolder(rows, gap.getItemViewType(0)), 0);

        // The looper is drained so the RecyclerView has laid out its children before getChildAt.
        Screens.idle();
        View second = rows.getChildAt(1);
        // Child 1 is the second design, since the list sits unscrolled at the top; the tap must
        // leave 1 in card_num.
        tap(rows, second.getLeft() + 10, second.getTop() + 10);
        assertEquals(1, AppHelper.card_num);
        ProfileCardPreviewActivity preview = Screens.openNext(list, ProfileCardPreviewActivity.class);
        assertEquals("Ann Example", ((TextView) preview.findViewById(R.id.yName)).getText().toString());
        CircleImageView logo = preview.findViewById(R.id.logoicon);
        // The logo arrives through posted work. The loop polls up to 50 times, 20 ms apart (about
        // one second), and drains the looper each time.
        for (int i = 0; i < 50 && logo.getDrawable() == null; i++) {
            Thread.sleep(20);
            Screens.idle();
        }
        assertNotNull(logo.getDrawable());
    }

    @Test
    public void savingThePreviewWritesTheCardAndOpensTheFinalScreen() throws Exception {
        // Preview design 4, the fifth by the zero-based numbering seen in the first test.
        AppHelper.card_num = 4;
        ProfileCardPreviewActivity preview = Robolectric.buildActivity(ProfileCardPreviewActivity.class).setup().get();
        Screens.idle();
        preview.findViewById(R.id.saverelbtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Without storage permission, confirming starts no save task.
        assertEquals(null, preview.save_card_task);

        Screens.grantStorage();
        // A file in the folder's place: the save fails, says so and stays on the preview.
        File blocker = new File(Environment.getExternalStorageDirectory(), "BusinessCardMaker");
        // A plain file with the folder's name means the save cannot create its folder.
        assertTrue(blocker.createNewFile());
        preview.findViewById(R.id.saverelbtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Waits for the background part, then runs onPostExecute on the main looper.
        Screens.finish(preview.save_card_task);
        assertEquals("Error! Card not saved!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(preview).getNextStartedActivity());
        // Removing the blocker lets the next save create the folder.
        assertTrue(blocker.delete());

        preview.findViewById(R.id.saverelbtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Screens.finish(preview.save_card_task);

        // A successful save leaves the written file's path in imgpath.
        File saved = new File(AppHelper.imgpath);
        assertTrue(saved.getParentFile().getName().equals("BusinessCardMaker") && saved.isFile());
        Bitmap card = BitmapFactory.decodeFile(saved.getPath());
        ViewGroup shown = preview.findViewById(R.id.mainrel);
        // The design is the last child of mainrel.
        View design = shown.getChildAt(shown.getChildCount() - 1);
        assertEquals(shown.getWidth(), card.getWidth());
        // The card alone, with no empty space below it.
        assertEquals(design.getHeight(), card.getHeight());
        // The save starts the final screen and finishes the preview.
        Screens.openNext(preview, FinalActivity.class);
        assertTrue(preview.isFinishing());
    }
}
