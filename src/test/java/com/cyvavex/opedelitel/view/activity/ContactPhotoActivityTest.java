package com.cyvavex.opedelitel.view.activity;

import android.widget.ListView;

import com.cyvavex.opedelitel.AppTestCase;
import com.cyvavex.opedelitel.R;
import com.cyvavex.opedelitel.preferences.AppPreferences;
import com.cyvavex.opedelitel.utils.ContactManager;

import org.junit.Test;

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
        ContactPhotoActivity screen = openFromLauncher(R.id.loadAvatarsBTN, ContactPhotoActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.contactsLV);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        assertEquals(new HashSet<>(Arrays.asList("Анна Смирнова", "+79161234567", "Дмитрий Иванов", "+7 903 234-56-78")),
                new HashSet<>(texts(list)));

        shadowOf(list).performItemClick(0);
        assertTrue(dialogTexts().contains(screen.getString(R.string.information_could_not_be)));
        clickInDialog(R.id.newContactBTN);
        waitFor(() -> ContactManager.getContactAvatar(app, "+79161234567") != null);
        assertArrayEquals(vkPhoto(1052), photo(ContactManager.getContactAvatar(app, "+79161234567")));
        assertNull(ContactManager.getContactAvatar(app, "+79032345678"));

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
        String title = screen.getString(R.string.found) + " 3 " + screen.getString(R.string.photo);
        checkPurchaseDialog(screen, title);
        assertNull(((ListView) screen.findViewById(R.id.contactsLV)).getAdapter());
    }
}
