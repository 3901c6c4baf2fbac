/*
 * Stores the login status, the visitors and the pick-ups in SQLite. Each insert, query and update
 * opens the database, does its work and closes it again inside try-with-resources. Inserts of
 * visitors and pick-ups share insertUnanswered, which marks the row with NO_ACTION;
 * updateAllowedDeny later replaces that mark with the answer, and the two list readers hand the
 * rows to the screens newest first.
 */
package com.brabenex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brabenex.modal.AttandanceListModel;
import com.brabenex.modal.VisitorListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database, the file DbAdapter.db that backup and restore copy: the login status,
 * the visitors and the pick-ups with their answers (0 allowed, 1 denied, NO_ACTION before one).
 */
public class DbAdapter extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "DbAdapter.db";
    private static final int NO_ACTION = 2;

    public DbAdapter(Context context) {
        // This is version 1 of the schema, and SQLiteOpenHelper calls onCreate the first time the
        // file is opened.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The user table has no key; insertUserStatus keeps it to a single row by clearing it
        // before each insert.
        db.execSQL("CREATE TABLE user (mobile TEXT, status TEXT)");
        db.execSQL("CREATE TABLE visitor (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, phone TEXT, address TEXT, time TEXT, reason TEXT, largeimage TEXT, alloweddenied INTEGER)");
        db.execSQL("CREATE TABLE attandance (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, pickername TEXT, studentname TEXT, pickuptype TEXT, time TEXT, largeimage TEXT, alloweddenied INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertUserStatus(String mobile, String status) {
        ContentValues values = new ContentValues();
        values.put("mobile", mobile);
        values.put("status", status);
        // Deleting before inserting means a second login replaces the first one, so
        // getstatusupdate always reads the status of the latest login.
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete("user", null, null);
            db.insert("user", null, values);
        }
    }

    // "0" while nobody has logged in.
    public String getstatusupdate() {
        try (SQLiteDatabase db = getReadableDatabase(); Cursor cursor = db.query("user", new String[]{"status"}, null, null, null, null, null)) {
            // Only status is projected, so it sits at index 0; moveToLast also picks the newest
            // row if more than one is present.
            return cursor.moveToLast() ? cursor.getString(0) : "0";
        }
    }

    public void insertVisitorToDB(String id, String name, String phone, String address, String time, String reason, String largeImage) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("phone", phone);
        values.put("address", address);
        values.put("time", time);
        values.put("reason", reason);
        values.put("largeimage", largeImage);
        // The caller's values gain the alloweddenied column before insertion, so each new visitor
        // starts out unanswered.
        insertUnanswered("visitor", values);
    }

    public void insertAttandanceToDB(String id, String pickerName, String studentName, String pickupType, String time, String largeImage) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("pickername", pickerName);
        values.put("studentname", studentName);
        values.put("pickuptype", pickupType);
        values.put("time", time);
        values.put("largeimage", largeImage);
        insertUnanswered("attandance", values);
    }

    private void insertUnanswered(String table, ContentValues values) {
        // The mark is set here and not by the callers, so both tables start every row at 2 until
        // updateAllowedDeny writes 0 or 1.
        values.put("alloweddenied", NO_ACTION);
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insert(table, null, values);
        }
    }

    // Newest first.
    public List<VisitorListModel> getAllVisitorList() {
        List<VisitorListModel> list = new ArrayList<>();
        // Ordering by the autoincrement _id descending puts the latest insert first: two visitors
        // inserted one after the other come back second, then first.
        try (SQLiteDatabase db = getReadableDatabase(); Cursor c = db.query("visitor", new String[]{"name", "phone", "address", "time", "reason", "largeimage", "alloweddenied"}, null, null, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                // Column indexes follow the projection order above, which matches the
                // VisitorListModel constructor's parameters, so changing one needs the other
                // changed too.
                list.add(new VisitorListModel(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getInt(6)));
            }
        }
        return list;
    }

    public List<AttandanceListModel> getAllAttandanceList() {
        List<AttandanceListModel> list = new ArrayList<>();
        // Pick-ups use the same newest-first order as visitors: three inserted as 1, 2, 3 are
        // listed as 3, 2, 1.
        try (SQLiteDatabase db = getReadableDatabase(); Cursor c = db.query("attandance", new String[]{"pickername", "studentname", "pickuptype", "time", "largeimage", "alloweddenied"}, null, null, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                list.add(new AttandanceListModel(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5)));
            }
        }
        return list;
    }

    // Both answer dialogs call this with the request's id, so the row with that id is updated in
    // whichever list holds it.
    public void updateAllowedDeny(int allowedDenied, String id) {
        ContentValues values = new ContentValues();
        values.put("alloweddenied", allowedDenied);
        try (SQLiteDatabase db = getWritableDatabase()) {
            // Updates match on the id column and not on _id. An id that is in neither table
            // changes no row and raises no error.
            db.update("visitor", values, "id = ?", new String[]{id});
            db.update("attandance", values, "id = ?", new String[]{id});
        }
    }
}
