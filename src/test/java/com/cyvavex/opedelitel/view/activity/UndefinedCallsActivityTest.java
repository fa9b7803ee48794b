/*
 * Drives UndefinedCallsActivity from the launcher. When the version is paid, it lists callers who
 * have no contact and whom VK knows, and saves one of them as a contact with name and photo. When
 * unpaid, it shows a purchase dialog with the count and builds no list.
 */
package com.cyvavex.opedelitel.view.activity;

import android.widget.ListView;

import com.cyvavex.opedelitel.AppTestCase;
import com.cyvavex.opedelitel.R;
import com.cyvavex.opedelitel.preferences.AppPreferences;
import com.cyvavex.opedelitel.utils.ContactManager;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UndefinedCallsActivityTest extends AppTestCase {

    @Test
    public void paidListsUnknownCallersOnVkAndSavesOneAsContact() throws Exception {
        AppPreferences.setPaidVersion(app, true);
        addContact("Аня", "+79161234567");
        addCall("+79263456789");
        addCall("+79161234567");
        addCall("+79990000000");
        addCall("+79263456789");
        UndefinedCallsActivity screen = openFromLauncher(R.id.scanCallsBTN, UndefinedCallsActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.callsLV);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        // Of the four calls, the contact's number is dropped, the repeated number shows once, and
        // the number with no VK user is missing, which leaves one row of name and number.
        assertEquals(Arrays.asList("Ольга Кузнецова", "+79263456789"), texts(list));

        shadowOf(list).performItemClick(0);
        assertTrue(dialogTexts().contains(screen.getString(R.string.new_contact)));
        // The new-contact button saves in the background, so the test waits until the name
        // appears.
        clickInDialog(R.id.newContactBTN);
        waitFor(() -> ContactManager.getContactName(app, "+79263456789") != null);
        assertEquals("Ольга Кузнецова", ContactManager.getContactName(app, "+79263456789"));
        assertArrayEquals(vkPhoto(3480), photo(ContactManager.getContactAvatar(app, "+79263456789")));
    }

    @Test
    public void unpaidShowsPurchaseDialogWithTheCount() throws Exception {
        addCall("+79161234567");
        addCall("+79032345678");
        addCall("+79263456789");
        UndefinedCallsActivity screen = openFromLauncher(R.id.scanCallsBTN, UndefinedCallsActivity.class);
        // All three numbers belong to unknown callers, so the title puts the count 3 between the
        // two purchase strings.
        String title = screen.getString(R.string.undef_act_purchase_title) + " 3 "
                + screen.getString(R.string.undef_act_purchase_title_2);
        checkPurchaseDialog(screen, title);
        assertNull(((ListView) screen.findViewById(R.id.callsLV)).getAdapter());
    }
}
