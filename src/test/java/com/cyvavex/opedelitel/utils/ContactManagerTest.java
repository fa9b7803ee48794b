/*
 * Tests ContactManager and CallsManager against contacts and calls seeded through AppTestCase's
 * addContact and addCall: numbers match across formats, unknown numbers give null, and editContact
 * replaces the photo of one contact only.
 */
package com.cyvavex.opedelitel.utils;

import com.cyvavex.opedelitel.AppTestCase;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ContactManagerTest extends AppTestCase {

    @Test
    public void undefinedCallsListEachNumberWithoutContactOnce() {
        addContact("Аня", "+79161234567");
        addCall("+79990000001");
        addCall("+7 916 123-45-67");
        addCall("+79990000001");
        addCall("+79990000002");
        // The call from +7 916 123-45-67 is the saved contact's number in another form, so it is
        // left out; the two calls from ...0001 give a single entry, and each entry ends with a
        // comma.
        assertEquals("+79990000001,+79990000002,", CallsManager.getUndefinedCalls(app));
    }

    @Test
    public void contactsAreFoundByNumberInAnotherFormAndUnknownNumbersAreNot() {
        addContact("Аня", "+79161234567");
        assertEquals("+79161234567,", ContactManager.getAllPhones(app));
        assertEquals("Аня", ContactManager.getContactName(app, "+7 (916) 123-45-67"));
        assertNull(ContactManager.getContactAvatar(app, "+79161234567"));
        assertNull(ContactManager.getContactName(app, "+79990000000"));
        assertNull(ContactManager.getContactAvatar(app, "+79990000000"));
    }

    @Test
    public void editContactSetsThenReplacesThePhotoOfThatContactOnly() throws Exception {
        addContact("Аня", "+79161234567");
        addContact("Дима", "+79032345678");
        ContactManager.editContact(app, "+79161234567", "https://api.vk.com/photos/1052.png");
        ContactManager.editContact(app, "+79161234567", "https://api.vk.com/photos/4695.png");
        // The photo is stored asynchronously, so the test polls until the stored photo equals the
        // second download, which shows that the later edit wins.
        waitFor(() -> ContactManager.getContactAvatar(app, "+79161234567") != null
                && Arrays.equals(vkPhoto(4695), photo(ContactManager.getContactAvatar(app, "+79161234567"))));
        assertNull(ContactManager.getContactAvatar(app, "+79032345678"));
    }
}
