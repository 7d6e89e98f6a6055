/*
 * A test content provider registered under the contacts authority that serves a fixed list of
 * names and numbers. Querying the contacts URI returns one row per name with ids 1 to n in
 * insertion order. Any other URI returns the number whose position matches the first selection
 * argument. install replaces the static map before registering, so every instance reads the same
 * data.
 */
package com.app.wavechat;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** The phone's contacts app, a host part Robolectric lacks: a contacts provider holding name and number pairs. */
public class PhoneContacts extends ReadOnlyProvider {
    static final Map<String, String> numbersByName = new LinkedHashMap<>();

    public static void install(String... nameNumber) {
        numbersByName.clear();
        // Arguments come in name, number pairs; install("Ann", "111", "Bob", "222") maps two
        // names, while an odd count throws on the missing number.
        for (int i = 0; i < nameNumber.length; i += 2) numbersByName.put(nameNumber[i], nameNumber[i + 1]);
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Both branches count ids in LinkedHashMap order, so id "2" in a phone query means the
        // same second name the contacts query listed.
        int id = 0;
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            for (String name : numbersByName.keySet()) c.addRow(new Object[]{String.valueOf(++id), name, 1});
            return c;
        }
        MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
        for (String name : numbersByName.keySet()) {
            // E.g. args[0] = "2" returns one row holding the second name's number; an id with no
            // match returns an empty cursor.
            if (String.valueOf(++id).equals(args[0])) c.addRow(new Object[]{numbersByName.get(name)});
        }
        return c;
    }
}
