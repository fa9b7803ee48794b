/*
 * Looks up a contact's name, photo URI or id by phone number through the PhoneLookup filter, and
 * lists all stored numbers. It also writes contacts: a new raw contact with a name, a mobile
 * number and an optional photo, or a new photo for every raw contact of an existing contact. Each
 * write first fetches its photo bytes over the network. All writes queue on one shared executor,
 * so they finish in the order they were requested, and the caller gets no result or error back.
 */
package com.cyvavex.opedelitel.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads and writes the phone's contacts. The photo downloads and the writes run one after another
 * on a worker thread, since callers call from the main thread.
 */
public class ContactManager {
    /**
     * One thread serves the whole process, so an editContact queued after an addNewContact for the
     * same number finds the inserted contact.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    // Имя контакта по номеру телефона, null если контакта нет
    public static String getContactName(Context context, String phone) {
        return lookup(context, phone, PhoneLookup.DISPLAY_NAME);
    }

    // URI фото контакта по номеру телефона, null если фото нет
    public static String getContactAvatar(Context context, String phone) {
        return lookup(context, phone, PhoneLookup.PHOTO_URI);
    }

    /**
     * The number is URL-encoded into the filter URI so that characters such as + survive. Only the
     * first matching row is read, and the result is null when nothing matches or that column is
     * empty.
     */
    private static String lookup(Context context, String phone, String column) {
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{PhoneLookup._ID, column}, null, null, null);
        String value = null;
        if (cursor.moveToFirst()) {
            value = cursor.getString(cursor.getColumnIndex(column));
        }
        cursor.close();
        return value;
    }

    // Все номера контактов через запятую, как CallsManager.getUndefinedCalls
    public static String getAllPhones(Context context) {
        // Every number, the last included, is followed by a comma: two numbers give "a,b," and no
        // contacts give an empty string. Numbers stay as stored, without normalising.
        String phones = "";
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, null, null, null);
        while (cursor.moveToNext()) {
            phones += cursor.getString(0) + ",";
        }
        cursor.close();
        return phones;
    }

    // Новый контакт с именем, номером и фото по ссылке
    public static void addNewContact(final Context context, final String phone, final String name, final String avatarUrl) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                // A null account type and name leave the raw contact without any account.
                ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                        .withValue(RawContacts.ACCOUNT_TYPE, null)
                        .withValue(RawContacts.ACCOUNT_NAME, null).build());
                ops.add(newDataRow(StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.DISPLAY_NAME, name).build());
                ops.add(newDataRow(Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, phone)
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
                // The download happens before the batch, so a bad or unreachable URL still saves
                // the contact, only without a photo.
                byte[] photo = download(avatarUrl);
                if (photo != null) {
                    ops.add(newDataRow(Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO, photo).build());
                }
                // A failing batch is printed and dropped, since the caller has long returned.
                try {
                    context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // The data rows of a new contact refer back to the raw contact inserted first.
    private static ContentProviderOperation.Builder newDataRow(String mimeType) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimeType);
    }

    // Фото по ссылке становится фото контакта с этим номером
    public static void editContact(final Context context, final String phone, final String avatarUrl) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // The id is resolved when the task runs on the worker, so a contact added by an
                // earlier queued task is found.
                String contactId = lookup(context, phone, PhoneLookup._ID);
                byte[] photo = download(avatarUrl);
                // With no matching contact or no photo bytes, nothing is written.
                if (contactId == null || photo == null) {
                    return;
                }
                ContentResolver resolver = context.getContentResolver();
                Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                        RawContacts.CONTACT_ID + "=?", new String[]{contactId}, null);
                // One contact may join several raw contacts, and each one gets the same photo
                // bytes.
                while (cursor.moveToNext()) {
                    String rawContactId = cursor.getString(0);
                    ContentValues values = new ContentValues();
                    values.put(Photo.PHOTO, photo);
                    // A contact with no photo yet gets a new photo row.
                    if (resolver.update(Data.CONTENT_URI, values, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                            new String[]{rawContactId, Photo.CONTENT_ITEM_TYPE}) == 0) {
                        // The insert reuses values, which already hold the photo, and adds the
                        // owner and type columns.
                        values.put(Data.RAW_CONTACT_ID, rawContactId);
                        values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                        resolver.insert(Data.CONTENT_URI, values);
                    }
                }
                cursor.close();
            }
        });
    }

    /**
     * Reads the whole body into memory in 4 KB chunks. Any exception, including a malformed or
     * empty URL, gives null.
     */
    private static byte[] download(String url) {
        try {
            InputStream in = new URL(url).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
