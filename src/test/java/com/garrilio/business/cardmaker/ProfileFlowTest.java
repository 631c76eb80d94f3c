/*
 * Tests creating, editing and deleting saved profiles, and how picker results fill the profile
 * form. Profiles live in DBHelper and show in the grid held by the static
 * ProfileListActivity.profilelist. Cell 0 of that grid is the add cell, and saved profiles follow
 * it, newest first. A logo reaches the form through the static EnterProfileActivity.bmp, either
 * set directly or produced by CropImgActivity from a gallery pick. The Gallery shadow decodes the
 * pick so its pixels are real. So that tests don't leak into each other, @Before clears bmp, bnmap
 * and ProfileListAdapter.editpro. The Contacts provider answers contact lookups for the picker
 * results.
 */
package com.garrilio.business.cardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Gallery shadow replaces MediaStore's getBitmap, so crop results carry the picked colour
 * instead of a blank image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Screens.Gallery.class)
public class ProfileFlowTest {
    /**
     * The order fill expects its values in: name, post, phone, email, business name, description,
     * website, address.
     */
    private static final int[] FIELDS = {R.id.yournameedt, R.id.postedt, R.id.phoneedt, R.id.emailedt,
            R.id.businessnameedt, R.id.businessdescedt, R.id.websiteedt, R.id.addressedt};

    @Before
    public void freshState() {
        // These fields are static and outlive each activity, so a logo picked in one test would
        // otherwise satisfy the logo check in the next.
        EnterProfileActivity.bmp = null;
        EnterProfileActivity.bnmap = null;
        ProfileListAdapter.editpro = 0;
    }

    private ProfileListActivity openGrid() {
        ProfileListActivity grid = Robolectric.buildActivity(ProfileListActivity.class).setup().get();
        // The grid loads through posted work, so the looper is drained before it is read.
        Screens.idle();
        return grid;
    }

    /**
     * Measures and lays out the grid at 720x1200 so its child views exist. Children are rebuilt
     * when the data changes, so callers fetch a cell again after each change rather than keeping
     * an old one.
     */
    private static View cell(ProfileListActivity grid, int position) {
        GridView view = grid.findViewById(R.id.profilelist);
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1200);
        return view.getChildAt(position);
    }

    /**
     * values must hold at least as many entries as FIELDS (eight), or the loop runs past the
     * array.
     */
    private static void fill(Activity screen, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) screen.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    @Test
    public void newProfileNeedsEveryFieldAndALogoThenShowsInTheGrid() {
        ProfileListActivity grid = openGrid();
        // Robolectric starts each test with an empty database, so the grid holds only the add
        // cell.
        assertEquals(1, ProfileListActivity.profilelist.getAdapter().getCount());
        assertEquals(View.VISIBLE, cell(grid, 0).findViewById(R.id.addnewrel).getVisibility());

        cell(grid, 0).findViewById(R.id.addnewrel).performClick();
        EnterProfileActivity enter = Screens.openNext(grid, EnterProfileActivity.class);

        fill(enter, "Ann", "", "", "", "", "", "", "");
        enter.findViewById(R.id.donebtn).performClick();
        // With only the name filled, the first missing field reported is the post.
        assertEquals("Please Enter Your Post", ShadowToast.getTextOfLatestToast());
        fill(enter, "Ann", "CEO", "123", "ann@example.org", "", "Desc", "", "");
        // Business name, website and address are empty here too, yet the logo message wins, so the
        // logo is checked before those fields.
        enter.findViewById(R.id.donebtn).performClick();
        assertEquals("Please Choose Your Logo", ShadowToast.getTextOfLatestToast());
        fill(enter, "Ann", "CEO", "123", "ann@example.org", "Ann & Co", "Desc", "", "Street 1");
        // Setting bmp directly passes the logo check without going through the picker.
        EnterProfileActivity.bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        enter.findViewById(R.id.donebtn).performClick();
        assertEquals("Please Enter Your Company Website", ShadowToast.getTextOfLatestToast());

        // The logo comes from the gallery through CropImgActivity, cut to a circle.
        EnterProfileActivity.bmp = null;
        enter.findViewById(R.id.profile_image).performClick();
        CropImgActivity crop = Screens.openNext(enter, CropImgActivity.class);
        // The 120x80 blue photo is cut to 80x80, the shorter side. The centre (40, 40) stays blue,
        // while corner pixel (1, 1) falls outside the circle and is not opaque.
        Screens.pickPhoto(crop, 120, 80, Color.BLUE);
        assertTrue(crop.isFinishing());
        Bitmap logo = EnterProfileActivity.bmp;
        assertEquals(80, logo.getWidth());
        assertEquals(80, logo.getHeight());
        assertEquals(Color.BLUE, logo.getPixel(40, 40));
        assertFalse(Screens.opaque(logo, 1, 1));
        // The crop result also reaches the form's static profile_image view.
        assertNotNull(EnterProfileActivity.profile_image.getDrawable());

        fill(enter, "Ann", "CEO", "123", "ann@example.org", "Ann & Co", "Desc", "ann.example.org", "Street 1");
        enter.findViewById(R.id.donebtn).performClick();
        assertTrue(enter.isFinishing());
        // One saved profile plus the add cell makes two cells.
        assertEquals(2, ProfileListActivity.profilelist.getAdapter().getCount());
        assertEquals("Ann", ((TextView) cell(grid, 1).findViewById(R.id.Nametext)).getText().toString());
        assertEquals("CEO", ((TextView) cell(grid, 1).findViewById(R.id.Posttxt)).getText().toString());

        // The next new profile starts with no logo.
        cell(grid, 0).findViewById(R.id.addnewrel).performClick();
        enter = Screens.openNext(grid, EnterProfileActivity.class);
        fill(enter, "Bo", "CTO", "456", "bo@example.org", "Bo & Co", "Desc", "bo.example.org", "Street 2");
        // Saving the first profile cleared bmp, so this form fails on the missing logo.
        enter.findViewById(R.id.donebtn).performClick();
        assertEquals("Please Choose Your Logo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editUpdatesTheRowAndDeleteAsksFirst() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // The second argument is the logo string, empty here.
        db.addDataItem("Old", "", "P", "1", "e", "B", "D", "W", "A");
        db.addDataItem("Other", "", "P2", "2", "e2", "B2", "D2", "W2", "A2");
        ProfileListActivity grid = openGrid();
        // Newest first after the add cell.
        assertEquals("Other", ((TextView) cell(grid, 1).findViewById(R.id.Nametext)).getText().toString());

        // Cell 2 is "Old", the older row, after the add cell and "Other".
        cell(grid, 2).findViewById(R.id.Edit).performClick();
        EnterProfileActivity edit = Screens.openNext(grid, EnterProfileActivity.class);
        assertEquals("Old", ((EditText) edit.findViewById(R.id.yournameedt)).getText().toString());
        assertEquals("W", ((EditText) edit.findViewById(R.id.websiteedt)).getText().toString());
        ((EditText) edit.findViewById(R.id.yournameedt)).setText("New");
        // "Old" was saved with an empty logo, so a bitmap is supplied before saving.
        EnterProfileActivity.bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        edit.findViewById(R.id.donebtn).performClick();
        assertTrue(edit.isFinishing());
        // Editing updates the row in place: the count stays at three and "New" keeps cell 2.
        assertEquals(3, ProfileListActivity.profilelist.getAdapter().getCount());
        assertEquals("New", ((TextView) cell(grid, 2).findViewById(R.id.Nametext)).getText().toString());

        cell(grid, 1).findViewById(R.id.Deletefav).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        // The negative button deletes nothing from the database.
        assertEquals(3, db.getFavList().size());
        cell(grid, 1).findViewById(R.id.Deletefav).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Deleting "Other" leaves one profile, which moves up to cell 1.
        assertEquals(2, ProfileListActivity.profilelist.getAdapter().getCount());
        assertEquals("New", ((TextView) cell(grid, 1).findViewById(R.id.Nametext)).getText().toString());
    }

    @Test
    public void editKeepsTheSavedLogoWhenNoNewOneIsPicked() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        Bitmap logo = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        db.addDataItem("Ann", new EnterProfileActivity().BitMapToString(logo), "P", "1", "e", "B", "D", "W", "A");
        ProfileListActivity grid = openGrid();
        cell(grid, 1).findViewById(R.id.Edit).performClick();
        EnterProfileActivity edit = Screens.openNext(grid, EnterProfileActivity.class);
        // bmp is null from @Before, yet saving succeeds, because the profile's stored logo
        // satisfies the check.
        edit.findViewById(R.id.donebtn).performClick();
        assertTrue(edit.isFinishing());
        // The only saved row; its logo must still decode to red at the centre (6, 6).
        Bitmap saved = edit.StringToBitMap(db.getFavList().get(0).logo);
        assertEquals(Color.RED, saved.getPixel(6, 6));

        // A logo picked while editing replaces the saved one.
        cell(grid, 1).findViewById(R.id.Edit).performClick();
        edit = Screens.openNext(grid, EnterProfileActivity.class);
        edit.findViewById(R.id.profile_image).performClick();
        // A 20x20 blue pick goes through CropImgActivity before the edit is saved.
        Screens.pickPhoto(Screens.openNext(edit, CropImgActivity.class), 20, 20, Color.BLUE);
        edit.findViewById(R.id.donebtn).performClick();
        saved = edit.StringToBitMap(db.getFavList().get(0).logo);
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    /** The contacts provider of the host, holding one contact with a phone row and one without. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers with display name and number columns. Only a query whose first selection
         * argument is "7" gets a row; any other id gets an empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            if ("7".equals(args[0])) {
                cursor.addRow(new Object[]{"Carl Contact", "555-0100"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactAndAccountResultsFillTheFields() {
        // Registers this provider under the contacts authority, so the screen's contact queries
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        EnterProfileActivity enter = Robolectric.buildActivity(EnterProfileActivity.class).setup().get();
        Uri carl = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");

        // Request code 1 fills both the name and the phone from the picked contact.
        enter.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(carl));
        assertEquals("Carl Contact", ((EditText) enter.findViewById(R.id.yournameedt)).getText().toString());
        assertEquals("555-0100", ((EditText) enter.findViewById(R.id.phoneedt)).getText().toString());

        ((EditText) enter.findViewById(R.id.phoneedt)).setText("");
        // Request code 644 fills the phone again from the same contact.
        enter.onActivityResult(644, Activity.RESULT_OK, new Intent().setData(carl));
        assertEquals("555-0100", ((EditText) enter.findViewById(R.id.phoneedt)).getText().toString());

        // "authAccount" is the account name extra that an account chooser returns; request code
        // 101 puts it in the email field.
        enter.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("authAccount", "me@example.org"));
        assertEquals("me@example.org", ((EditText) enter.findViewById(R.id.emailedt)).getText().toString());

        // Contact 8 has no row, so the pick fails and the screen shows contact_picker_failed.
        enter.onActivityResult(644, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
        assertEquals(enter.getString(R.string.contact_picker_failed), ShadowToast.getTextOfLatestToast());
    }
}
