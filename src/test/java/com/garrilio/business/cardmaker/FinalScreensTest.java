/*
 * Tests for the screens at the end of a card's life: the final screen, the gallery of saved cards,
 * the privacy policy page and the consent dialog. Before each test, external storage is reported
 * as mounted, the BusinessCardMaker folder is created under it, and the static AppHelper.mywork is
 * reset. saveCard then writes PNG cards into that folder with chosen modification times. Screens
 * move through static AppHelper fields, imgpath above all, which one screen sets and the next
 * reads. Screens.openNext builds the activity a screen started, and Screens.idle drains the main
 * looper so posted work runs.
 */
package com.garrilio.business.cardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode gives real pixels, so PNG encoding in saveCard and the drawable checks on
 * the final screen work on actual image data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalScreensTest {
    /**
     * The BusinessCardMaker directory under the shadowed external storage; each saveCard call
     * writes into it.
     */
    private File folder;

    @Before
    public void mountStorage() {
        // Without this the shadowed storage state would not read as mounted to code that checks
        // Environment before using the folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "BusinessCardMaker");
        // The return value is ignored, so an existing folder is fine.
        folder.mkdirs();
        // mywork is static and would otherwise carry over from an earlier test that went through
        // the gallery.
        AppHelper.mywork = 0;
    }

    /**
     * Writes a 40x20 card filled with one colour as a PNG and stamps it with the given time in
     * milliseconds, for example 1000000 for the older card and 2000000 for the newer one.
     */
    private File saveCard(String name, int color, long modified) throws Exception {
        Bitmap card = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        card.eraseColor(color);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The time is set only after the stream is closed, since the write itself would overwrite
        // an earlier stamp.
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void finalScreenShowsSharesAndOpensMyWork() throws Exception {
        // The final screen shows and shares whatever file imgpath names.
        AppHelper.imgpath = saveCard("card.png", Color.RED, 1000000L).getPath();
        FinalActivity last = Robolectric.buildActivity(FinalActivity.class).setup().get();
        assertNotNull(((ImageView) last.findViewById(R.id.squreImageView)).getDrawable());
        // Opened directly rather than from the gallery, the screen hides its delete button.
        assertEquals(View.GONE, last.findViewById(R.id.img_delete).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.ad_layout).getVisibility());

        last.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(last).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, whose stream extra must be the file URI of the
        // shown card.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(AppHelper.imgpath)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // With activity checking on, Robolectric refuses intents that no activity resolves, so
        // this second share has no handler and must end in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        last.findViewById(R.id.img_share).performClick();
        assertEquals("No App Available!", ShadowToast.getTextOfLatestToast());
        // Checking is switched off again so the next start is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        last.findViewById(R.id.img_folder).performClick();
        // The folder button must start the gallery and finish the final screen.
        Screens.openNext(last, MyWorkActivity.class);
        assertTrue(last.isFinishing());

        // A fresh screen is built because the first one is already finishing.
        FinalActivity again = Robolectric.buildActivity(FinalActivity.class).setup().get();
        again.findViewById(R.id.img_home).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void myWorkListsNewestFirstAndDeletesFromTheFinalScreen() throws Exception {
        File older = saveCard("older.png", Color.RED, 1000000L);
        File newer = saveCard("newer.png", Color.GREEN, 2000000L);
        MyWorkActivity work = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        // The gallery fills its grid through posted work, so the looper is drained before
        // counting.
        Screens.idle();
        GridView grid = work.findViewById(R.id.gridviewimage);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, work.findViewById(R.id.ll_nofav).getVisibility());

        // Position 0 is the newer card (2000000 is later than 1000000), so clicking it must put
        // the newer path in imgpath.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(newer.getPath(), AppHelper.imgpath);
        FinalActivity last = Screens.openNext(work, FinalActivity.class);
        // Reached from the gallery, the final screen offers delete and hides the folder button.
        assertEquals(View.VISIBLE, last.findViewById(R.id.img_delete).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.img_folder).getVisibility());

        last.findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button cancels; the file must still exist.
        Screens.idle();
        assertTrue(newer.exists());
        last.findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Only the shown card is removed; the older one stays, and the gallery is opened again.
        assertFalse(newer.exists());
        assertTrue(older.exists());
        Screens.openNext(last, MyWorkActivity.class);
    }

    @Test
    public void emptyFolderShowsTheNoCardsNote() {
        MyWorkActivity work = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        // The folder exists but holds no cards, so the empty note shows.
        assertEquals(View.VISIBLE, work.findViewById(R.id.ll_nofav).getVisibility());
    }

    @Test
    public void privacyPolicyShowsItsLoadingDialogWhileThePageLoads() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView web = policy.findViewById(R.id.webView);
        // The page loads during setup, so a URL is already recorded.
        String url = shadowOf(web).getLastLoadedUrl();
        assertNotNull(url);

        // onPageStarted fires twice, as on a redirect. The dialog from each call is captured, and
        // after onPageFinished neither may be showing, whether the second call reused the first
        // dialog or made a new one.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        Dialog redirected = ShadowDialog.getLatestDialog();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Fetching Privacy & Policy",
                ((TextView) loading.findViewById(R.id.dialog_loading_txt_message)).getText().toString());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(loading.isShowing());
        assertFalse(redirected.isShowing());

        // Back finishes the policy screen.
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void consentIsStoredAndOffersThePrivacyPolicy() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The same activity is passed as both arguments, and the dialog it shows is a support
        // AlertDialog.
        GarriLioClass.DoConsentProcess(home, home);
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button stores no consent and opens the privacy policy.
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Screens.idle();
        assertFalse(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        Screens.openNext(home, PrivacyPolicyActivity.class);

        GarriLioClass.DoConsentProcess(home, home);
        ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button stores consent and turns on non-personalized ads.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
    }
}
