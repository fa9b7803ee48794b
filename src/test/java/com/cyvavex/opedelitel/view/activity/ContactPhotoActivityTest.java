/*
 * Drives ContactPhotoActivity from the launcher button. With the paid flag set, it lists only the
 * contacts that the VK server knows, shows their photos in reused rows, and saves one photo or all
 * of them into contacts. Without the flag, a purchase dialog shows the count and no list is built.
 * AppTestCase's helpers seed contacts, wait on conditions and click inside dialogs.
 */
package com.cyvavex.opedelitel.view.activity;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvavex.opedelitel.AppTestCase;
import com.cyvavex.opedelitel.R;
import com.cyvavex.opedelitel.preferences.AppPreferences;
import com.cyvavex.opedelitel.utils.ContactManager;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactPhotoActivityTest extends AppTestCase {

    @Test
    public void paidListsContactsOnVkAndUpdatesOneOrAllPhotos() throws Exception {
        AppPreferences.setPaidVersion(app, true);
        addContact("Аня", "+79161234567");
        addContact("Дима", "+7 903 234-56-78");
        addContact("Не во ВКонтакте", "+79990000000");
        addContact("Паша", "+79175678901");
        ContactPhotoActivity screen = openFromLauncher(R.id.loadAvatarsBTN, ContactPhotoActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.contactsLV);
        waitFor(() -> list.getAdapter() != null);
        // Four contacts are seeded, but one number has no VK user, so three rows are expected.
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        // Each row shows the VK name and the contact's number exactly as stored, including the
        // spaced form.
        assertEquals(new HashSet<>(Arrays.asList("Анна Смирнова", "+79161234567", "Дмитрий Иванов", "+7 903 234-56-78",
                "Павел Новиков", "+79175678901")), new HashSet<>(texts(list)));

        // A row that showed Анна's 16 px photo, reused for Павел who has none, shows the 56 px placeholder.
        View row = list.getAdapter().getView(0, null, list);
        ImageView avatar = (ImageView) row.findViewById(R.id.avatarIV);
        // Picasso hands its results to the main thread in batches 200 ms apart.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return avatar.getDrawable().getIntrinsicWidth() == 16;
        });
        list.getAdapter().getView(2, row, list);
        assertEquals(56, avatar.getDrawable().getIntrinsicWidth());

        // Clicking a row opens the info dialog, and its new-contact button saves that VK user's
        // photo to the first contact only.
        shadowOf(list).performItemClick(0);
        assertTrue(dialogTexts().contains(screen.getString(R.string.information_could_not_be)));
        clickInDialog(R.id.newContactBTN);
        waitFor(() -> ContactManager.getContactAvatar(app, "+79161234567") != null);
        assertArrayEquals(vkPhoto(1052), photo(ContactManager.getContactAvatar(app, "+79161234567")));
        assertNull(ContactManager.getContactAvatar(app, "+79032345678"));

        // Add-all in the menu, followed by update-all, stores photos for the remaining contacts as
        // well, and a data-loaded message follows.
        shadowOf(screen).clickMenuItem(R.id.addAll);
        clickInDialog(R.id.updateAllBTN);
        waitFor(() -> ContactManager.getContactAvatar(app, "+79032345678") != null);
        assertArrayEquals(vkPhoto(2317), photo(ContactManager.getContactAvatar(app, "+79032345678")));
        waitFor(() -> dialogTexts().contains(screen.getString(R.string.data_loaded)));
    }

    @Test
    public void unpaidShowsPurchaseDialogWithTheCount() throws Exception {
        addContact("Аня", "+79161234567");
        addContact("Дима", "+79032345678");
        addContact("Оля", "+79263456789");
        ContactPhotoActivity screen = openFromLauncher(R.id.loadAvatarsBTN, ContactPhotoActivity.class);
        // All three seeded numbers are found on VK, so the title joins found, the count 3 and
        // photo with spaces.
        String title = screen.getString(R.string.found) + " 3 " + screen.getString(R.string.photo);
        checkPurchaseDialog(screen, title);
        // The list adapter is never set while the version is unpaid.
        assertNull(((ListView) screen.findViewById(R.id.contactsLV)).getAdapter());
    }
}
