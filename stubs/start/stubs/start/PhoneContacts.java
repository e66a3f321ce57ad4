/*
 * Stand-in for the phone's contacts (its contacts provider is part of the device, which Robolectric
 * doesn't have): a provider on the ContactsContract authority that answers queries of
 * ContactsContract.CommonDataKinds.Phone with the contacts put in by add().
 */
package stubs.start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class PhoneContacts extends ContentProvider {
    private static final List<String[]> contacts = new ArrayList<>();

    /** A new phone (a new run): its contacts provider is there from the start, empty. */
    public static void install() {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /** Puts a contact in the phone. */
    public static void add(String name, String number) {
        contacts.add(new String[]{name, number});
    }

    @Override
    public boolean onCreate() {
        contacts.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
        for (String[] c : contacts) {
            cursor.addRow(c);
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
