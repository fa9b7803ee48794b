/*
 * Opens DialogCallActivity, signed in to VK, for a number with no contact. It follows the flow
 * from the unknown-number info, through VK detection, to saving a new contact with the VK user's
 * name and photo.
 */
package com.cyvavex.opedelitel.view.activity;

import android.content.Intent;

import com.cyvavex.opedelitel.AppTestCase;
import com.cyvavex.opedelitel.R;
import com.cyvavex.opedelitel.utils.ContactManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DialogCallActivityTest extends AppTestCase {

    @Test
    public void showsInfoDetectsThroughVkAndSavesNewContact() throws Exception {
        startSignedIn();
        DialogCallActivity dialog = Robolectric.buildActivity(DialogCallActivity.class,
                new Intent(app, DialogCallActivity.class).putExtra(DialogCallActivity.PHONE, "+79263456789")).setup().get();
        assertTrue(dialogTexts().contains(dialog.getString(R.string.information_could_not_be)));

        clickInDialog(R.id.detectNumberBTN);
        // Detection appends the VK user's name on a new line after the unknown-number text.
        waitFor(() -> dialogTexts().contains(dialog.getString(R.string.information_could_not_be) + "\nОльга Кузнецова"));
        clickInDialog(R.id.newContactBTN);
        // Saving finishes the activity at once, while the contact is written later, hence the wait
        // that follows.
        assertTrue(dialog.isFinishing());
        waitFor(() -> ContactManager.getContactName(app, "+79263456789") != null);
        assertEquals("Ольга Кузнецова", ContactManager.getContactName(app, "+79263456789"));
        assertArrayEquals(vkPhoto(3480), photo(ContactManager.getContactAvatar(app, "+79263456789")));
    }
}
