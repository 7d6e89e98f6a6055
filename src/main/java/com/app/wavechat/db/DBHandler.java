/*
 * Gives raw SQL access to contact and user rows through SQLiteOpenHelper, matching rows by a phone
 * number or a chat id string. Each method opens its own readable or writable handle, runs one
 * query, insert or update, then closes the cursor before returning, so no cursor outlives a call.
 * onCreate and onUpgrade leave the schema untouched, so the tables and columns used here come from
 * whatever the file already holds.
 */
package com.app.wavechat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHandler extends SQLiteOpenHelper{
    public static final String DATABASE_NAME = "Zoechat.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when this value is higher than the version stored in the
     * file.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    /**
     * Returns true when at least one ContactsList row has this mobile_no; on an empty result
     * moveToFirst leaves the cursor after the last row, so isAfterLast is true and the method
     * returns false.
     */
    public boolean CheckIsDataAlreadyInDBorNot(String fieldValue) {
        boolean b;
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        // String.valueOf on a null String gives the text "null", so a null argument is matched
        // against that literal rather than failing.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from ContactsList where mobile_no=?", new String[]{String.valueOf(fieldValue)});

        cursor.moveToFirst();
        if(!cursor.isAfterLast()){
            cursor.moveToNext();
            cursor.close();
            b = true;
        }
        else {
            cursor.close();
            b = false;
            sqLiteDatabase.close();
        }
        return b;
    }

    /**
     * Writes one ContactsList row in which both id and mobile_no take the contact's mobile number,
     * so the phone number doubles as the row id.
     */
    public void InsertUser(ContactsModel contacts){
        SQLiteDatabase sqLiteDatabase= this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", contacts.getMobile_no());
        values.put("mobile_no", contacts.getMobile_no());
        values.put("name", contacts.getName());
        values.put("registeredName", contacts.getRegisteredName());
        values.put("image", contacts.getImage());
        values.put("status", contacts.getStatus());
        values.put("showInContactsPage", contacts.getShowInContactsPage());
        values.put("zeoChatId", contacts.getZeoChatId());
        sqLiteDatabase.insert("ContactsList",null,values);
        sqLiteDatabase.close();
    }

    /**
     * Renames every User row whose mobile_no equals UserId; all matching rows change, and none do
     * if there is no match.
     */
    public void UserNameUpdate(String UserName, String UserId) {
        String TABLE_NAME = "User";
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("name", UserName);
        String selection = "mobile_no=?";
        String[] selectionArgs = {UserId};
        sqLiteDatabase.update(TABLE_NAME,contentValues,selection,selectionArgs);
        sqLiteDatabase.close();
    }

    /**
     * Overwrites profile fields on User rows whose mobile_no equals ContactRowID and returns the
     * number of rows changed, 0 when nothing matched; ContactName is stored as registeredName,
     * while name is left as it was.
     */
    public int UserUpdate(String ContactRowID, String ContactName, String ContactImage, String ContactShowInContactsPage, String ContactsZeoChatId, String ContactsStatus) {
        String TABLE_NAME = "User";
        int count;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("registeredName", ContactName);
        contentValues.put("image", ContactImage);        // profile url image
        contentValues.put("showInContactsPage", ContactShowInContactsPage);
        contentValues.put("zeoChatId", ContactsZeoChatId);
        contentValues.put("status", ContactsStatus);
        String selection = "mobile_no=?";
        String[] selectionArgs = {ContactRowID};
        count = sqLiteDatabase.update(TABLE_NAME,contentValues,selection,selectionArgs);
        sqLiteDatabase.close();
        return count;
    }

    /**
     * Resolves a display name for a chat id, falling back to the id itself when no ContactsList
     * row matches.
     */
    public String GetUserName(String userId) {
        String name = "";
        try {
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery("select * from ContactsList where waveChatId=?", new String[]{String.valueOf(userId)});

            // With several matches only the first row is read; getString(1) takes the second
            // column in the table's declared order, since the query selects every column.
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                name = cursor.getString(1);
            }
            else
                name = userId;
            cursor.close();
            sqLiteDatabase.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return name;
    }
}
