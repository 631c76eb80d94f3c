/*
 * Robolectric tests of DBHelper's profile store. The fav list always ends with a built-in newcard
 * entry, with added profiles ahead of it in insertion order. Values containing apostrophes and
 * double quotes must survive add, update and delete by row id unchanged.
 */
package com.garrilio.business.cardmaker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void emptyStoreHoldsOnlyTheNewcardEntry() {
        // With nothing stored, the list still holds exactly one entry.
        ArrayList<ProfileListClass> list = new DBHelper(RuntimeEnvironment.getApplication()).getFavList();
        assertEquals(1, list.size());
        assertEquals("newcard", list.get(0).Fname);
    }

    @Test
    public void savesEditsAndDeletesProfilesWithQuotesIntact() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // Apostrophes and double quotes in values must be stored and read back exactly.
        db.addDataItem("Ann O'Neil", "logo", "CEO", "123", "a@b.c", "Bob's \"Shop\"", "desc", "web", "addr");
        db.addDataItem("Second", "", "Post", "456", "s@b.c", "Co", "d", "w", "a");

        ArrayList<ProfileListClass> list = db.getFavList();
        assertEquals(3, list.size());
        ProfileListClass first = list.get(0);
        assertEquals("Ann O'Neil", first.Fname);
        assertEquals("Bob's \"Shop\"", first.Bussiness_name);
        assertEquals("addr", first.Bussiness_Address);
        assertEquals("newcard", list.get(2).Fname);

        // row_id is held as a string and is parsed to the int that update and delete take.
        int id = Integer.parseInt(first.row_id);
        db.UpdateDATAItem(id, "Ann 'Edited'", "logo2", "CTO", "789", "x@y.z", "Co", "d2", "w2", "a2");
        list = db.getFavList();
        assertEquals("Ann 'Edited'", list.get(0).Fname);
        assertEquals("CTO", list.get(0).Post);
        // An update changes only its own row, and both rows keep their places in the list.
        assertEquals("Second", list.get(1).Fname);

        db.DeleteDataItem(id);
        list = db.getFavList();
        assertEquals(2, list.size());
        // After the delete, the remaining profile moves to the front and newcard stays last.
        assertEquals("Second", list.get(0).Fname);
    }
}
