/*
 * Base for the Robolectric tests. Before each test it fetches the application and calls
 * Host.setUp. Its helpers insert contacts and call-log rows through the providers, run a full VK
 * sign-in through the launcher, open VK screens and step through the purchase dialog. They also
 * poll the main looper and collect visible texts. Anything that needs VK must follow
 * startSignedIn, and answers from other threads need waitFor.
 */
package com.cyvavex.opedelitel;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvavex.opedelitel.preferences.AppPreferences;
import com.cyvavex.opedelitel.view.activity.MainActivity;
import com.vk.sdk.VKServiceActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.Host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone around the app: stubs in place, contacts, calls, VK sign-in, waiting, screen texts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        Host.setUp();
    }

    protected void addContact(String name, String phone) {
        // An empty raw contact supplies the id that both data rows point to; parseId reads it from
        // the last segment of the returned URI.
        long id = ContentUris.parseId(app.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues()));
        addData(id, StructuredName.CONTENT_ITEM_TYPE, name);
        addData(id, Phone.CONTENT_ITEM_TYPE, phone);
    }

    private void addData(long rawContactId, String mimeType, String value) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimeType);
        // DATA1 holds the display name in a name row and the number in a phone row.
        values.put(Data.DATA1, value);
        app.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    protected void addCall(String phone) {
        ContentValues values = new ContentValues();
        // Only the number is set; every other call-log column stays unset.
        values.put(CallLog.Calls.NUMBER, phone);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** Starts the launcher and signs in to VK as VK's sign-in screen answers: user id 77. */
    protected static MainActivity startSignedIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.vkLoginBTN).performClick();
        // The button starts VK's sign-in screen for a result. The test plays that screen itself,
        // answering with a token for user 77, and passes its result back to the launcher.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        VKServiceActivity vk = Robolectric.buildActivity(VKServiceActivity.class, login.intent).setup().get();
        vk.onActivityResultPublic(login.requestCode, Activity.RESULT_OK, new Intent("com.vk.auth-token")
                .putExtra("extra-token-data", "access_token=token77&expires_in=0&user_id=77"));
        // receiveResult delivers the VK screen's result code and intent to the launcher's
        // onActivityResult.
        shadowOf(main).receiveResult(login.intent, shadowOf(vk).getResultCode(), shadowOf(vk).getResultIntent());
        return main;
    }

    /** Signs in, then opens a VK screen with its button on the launcher. */
    protected static <T extends Activity> T openFromLauncher(int buttonId, Class<T> screen) {
        MainActivity main = startSignedIn();
        main.findViewById(buttonId).performClick();
        // The screen is built from the intent the launcher actually started, so it sees exactly
        // the extras the button set.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Unpaid: the purchase dialog; pay goes to billing and leaves the app unpaid, free shows help, cancel closes the screen. */
    protected void checkPurchaseDialog(Activity screen, String title) throws Exception {
        // Polls, because the dialog may only appear after queued work runs on the main looper.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains(title));
        clickInDialog(R.id.payBTN);
        // Pay is checked only by the log line it writes and by the paid flag staying off.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("clickPayBTN")));
        assertFalse(AppPreferences.isPaidVersion(app));
        clickInDialog(R.id.freeBTN);
        assertTrue(dialogTexts().contains(screen.getString(R.string.free_help)));
        // The free-help dialog is now the latest, so the purchase dialog is second to last; its
        // negative button closes the screen.
        ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2)
                .findViewById(me.drakeet.materialdialog.R.id.btn_n).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Runs the main looper until the condition holds: VK answers and contact writes come from other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 200 rounds of 25 ms, about five seconds. Each round sleeps so worker
        // threads can progress, then runs what they posted to the main looper. The final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** The visible texts of a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden or gone views are skipped together with their children; a TextView's own text
        // comes before its children's, depth first.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    protected static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The bytes a contact photo URI gives, as Picasso reads them. */
    protected byte[] photo(String uri) throws Exception {
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(uri))) {
            return in.readAllBytes();
        }
    }

    /** The photo file that the VK server serves for a user. */
    protected static byte[] vkPhoto(int userId) throws Exception {
        // The path is resolved against the working directory of the test run.
        return Files.readAllBytes(Paths.get("stubs/photos/" + userId + ".png"));
    }
}
