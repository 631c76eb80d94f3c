/*
 * Keeps saved profiles in one SQLite table whose rows get a rising integer id; addDataItem
 * inserts, UpdateDATAItem and DeleteDataItem act on one row by that id, and getFavList reads every
 * row back into ProfileListClass objects for the profile grid. All writes go through values, which
 * pairs the arguments with column names by position.
 */
package com.garrilio.business.cardmaker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Stores the saved profiles, one row each, with an integer key.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "cardmaker.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "profiles";
    private static final String[] COLUMNS = {"name", "logo", "post", "phone", "email",
            "bname", "bdesc", "web", "address"};

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; AUTOINCREMENT keeps ids rising, so
        // the id of a deleted row is not handed out again.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, logo TEXT,"
                + " post TEXT, phone TEXT, email TEXT, bname TEXT, bdesc TEXT, web TEXT, address TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every saved profile in the order it was added, then the "newcard" entry that shows the add
     * cell.
     */
    public ArrayList<ProfileListClass> getFavList() {
        ArrayList<ProfileListClass> list = new ArrayList<>();
        // Ordering by ascending id lists profiles in the order they were inserted.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            ProfileListClass item = new ProfileListClass();
            item.row_id = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            item.Fname = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            item.logo = cursor.getString(cursor.getColumnIndexOrThrow("logo"));
            item.Post = cursor.getString(cursor.getColumnIndexOrThrow("post"));
            item.phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
            item.Email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
            item.Bussiness_name = cursor.getString(cursor.getColumnIndexOrThrow("bname"));
            item.Bussiness_Desc = cursor.getString(cursor.getColumnIndexOrThrow("bdesc"));
            item.Bussiness_Web = cursor.getString(cursor.getColumnIndexOrThrow("web"));
            item.Bussiness_Address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
            list.add(item);
        }
        cursor.close();
        // Only Fname is set on this trailing entry, so the list holds one entry more than the
        // table, and with no saved profile it holds just this one.
        ProfileListClass newcard = new ProfileListClass();
        newcard.Fname = "newcard";
        list.add(newcard);
        return list;
    }

    public void addDataItem(String name, String logo, String post, String phone, String email,
                            String bname, String bdesc, String web, String address) {
        getWritableDatabase().insert(TABLE, null,
                values(name, logo, post, phone, email, bname, bdesc, web, address));
    }

    public void UpdateDATAItem(int id, String name, String logo, String post, String phone, String email,
                               String bname, String bdesc, String web, String address) {
        getWritableDatabase().update(TABLE, values(name, logo, post, phone, email, bname, bdesc, web, address),
                "id = ?", new String[]{String.valueOf(id)});
    }

    public void DeleteDataItem(int id) {
        // An id with no matching row deletes nothing and raises no error; the same holds for the
        // update above.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * fields must come in COLUMNS order, name first and address last; fewer than nine values throw
     * ArrayIndexOutOfBoundsException, and any extra values are ignored.
     */
    private static ContentValues values(String... fields) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            values.put(COLUMNS[i], fields[i]);
        }
        return values;
    }
}
