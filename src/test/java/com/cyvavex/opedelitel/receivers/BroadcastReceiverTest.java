/*
 * Sends ringing broadcasts to the phone-state receiver and checks the Journal rows it writes. A
 * number in contacts takes the contact's name and photo URI, a number VK knows takes the VK name
 * and photo URL, and an unknown number keeps an empty name. With the widget setting on, a ring
 * also shows an operator toast and then starts DialogCallActivity with the number.
 */
package com.cyvavex.opedelitel.receivers;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cyvavex.opedelitel.AppTestCase;
import com.cyvavex.opedelitel.preferences.AppPreferences;
import com.cyvavex.opedelitel.sugar.Journal;
import com.cyvavex.opedelitel.utils.ContactManager;
import com.cyvavex.opedelitel.view.activity.DialogCallActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BroadcastReceiverTest extends AppTestCase {

    // One call after another: the receiver ignores rings while the last one is being named.
    private void ring(String phone) throws Exception {
        // Counting rows first lets the wait end once this ring's entry is written, whatever was
        // there before.
        int entries = Journal.listAll(Journal.class).size();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, phone));
        waitFor(() -> Journal.listAll(Journal.class).size() == entries + 1);
    }

    @Test
    public void ringingCallsGoToTheJournalNamedByContactsOrVk() throws Exception {
        // Signing in lets the receiver ask VK; the activities started by sign-in are cleared, so
        // the final check sees only what the rings start.
        startSignedIn();
        shadowOf(app).clearNextStartedActivities();
        addContact("Аня", "+79161234567");
        // Gives the contact a photo so its avatar is a contact URI, not null; the wait covers the
        // queued write.
        ContactManager.editContact(app, "+79161234567", "https://api.vk.com/photos/1052.png");
        waitFor(() -> ContactManager.getContactAvatar(app, "+79161234567") != null);

        ring("+79161234567");
        ring("+79032345678");
        ring("+79990000000");
        List<Journal> journal = Journal.listAll(Journal.class);
        assertEquals("Аня", journal.get(0).getFullName());
        assertEquals(ContactManager.getContactAvatar(app, "+79161234567"), journal.get(0).getAvatar());
        assertEquals("Дмитрий Иванов", journal.get(1).getFullName());
        assertEquals("https://api.vk.com/photos/2317.png", journal.get(1).getAvatar());
        assertEquals("", journal.get(2).getFullName());
        assertEquals("+79990000000", journal.get(2).getPhone());

        // The caller-ID widget is off: no toast, no caller dialog.
        Thread.sleep(2000);
        // Runs anything posted during the pause, so a delayed toast or dialog would surface before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void widgetOnShowsOperatorToastThenCallerDialog() throws Exception {
        AppPreferences.setEnableIncomeWidget(app, true);
        ring("+93701234567");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Звонит: Afghan Wireless Communication Corporation, Afghanistan", ShadowToast.getTextOfLatestToast());
        // The dialog starts after the toast, so it is awaited separately.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogCallActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("+93701234567", dialog.getStringExtra(DialogCallActivity.PHONE));
    }
}
