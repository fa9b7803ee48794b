package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

/**
 * Stand-in for the phone's contacts and call-log providers, which Robolectric lacks: tests and
 * the start example register it for the authorities com.android.contacts and call_log. It keeps
 * real rows in an in-memory SQLite database (raw_contacts, data, calls, with the platform's
 * column names) and answers only what ContactManager and CallsManager ask: phone_lookup by
 * number, the phone list, raw contact and data inserts and updates, a contact's photo, call-log
 * rows.
 */
public class ContactsProvider extends ContentProvider {
    private static final String CONTACT_ROW = "SELECT r.contact_id AS _id, n.data1 AS display_name, p.data1 AS number,"
            + " ph.data15 AS photo FROM data p JOIN raw_contacts r ON r._id = p.raw_contact_id"
            + " LEFT JOIN data n ON n.raw_contact_id = r._id AND n.mimetype = 'vnd.android.cursor.item/name'"
            + " LEFT JOIN data ph ON ph.raw_contact_id = r._id AND ph.mimetype = '" + Photo.CONTENT_ITEM_TYPE + "'"
            + " WHERE p.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_type TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data15 BLOB)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, type INTEGER, duration INTEGER)");
        return true;
    }

    // content://call_log/calls -> calls; content://com.android.contacts/raw_contacts, /data -> their tables
    private String table(Uri uri) {
        return uri.getAuthority().equals("call_log") ? "calls" : uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String first = uri.getPathSegments().get(0);
        if (first.equals("phone_lookup")) {
            // The platform's own rule for "the same number": PhoneNumberUtils.compare.
            MatrixCursor result = new MatrixCursor(new String[]{"_id", "display_name", "number", "photo_uri"});
            Cursor rows = db.rawQuery(CONTACT_ROW, null);
            while (rows.moveToNext()) {
                if (PhoneNumberUtils.compare(rows.getString(2), uri.getLastPathSegment())) {
                    result.addRow(new Object[]{rows.getLong(0), rows.getString(1), rows.getString(2), rows.isNull(3)
                            ? null : "content://com.android.contacts/contacts/" + rows.getLong(0) + "/photo"});
                }
            }
            rows.close();
            return result;
        }
        if (first.equals("data") && "phones".equals(uri.getLastPathSegment())) {
            return db.query("data", projection, "mimetype = ?", new String[]{Phone.CONTENT_ITEM_TYPE}, null, null, sortOrder);
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), "_id", values);
        if (table(uri).equals("raw_contacts")) {
            // Each raw contact makes a contact of its own.
            db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[]{id});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // content://com.android.contacts/contacts/<id>/photo: the photo row's bytes, through a file
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor rows = db.rawQuery(CONTACT_ROW + " AND r.contact_id = ?", new String[]{uri.getPathSegments().get(1)});
        try {
            if (!rows.moveToFirst() || rows.isNull(3)) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = File.createTempFile("photo", ".png");
            Files.write(file.toPath(), rows.getBlob(3));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (java.io.IOException e) {
            throw new FileNotFoundException(e.getMessage());
        } finally {
            rows.close();
        }
    }
}
