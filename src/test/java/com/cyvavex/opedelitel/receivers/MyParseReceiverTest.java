/*
 * Sends Parse push broadcasts and reads back notification id 1. Malformed JSON posts nothing, and
 * an empty object gets the default title and text. A full payload sets the title, the text,
 * auto-cancel and a content intent that opens app_url. Every push uses id 1, so the final count is
 * one.
 */
package com.cyvavex.opedelitel.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cyvavex.opedelitel.AppTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyParseReceiverTest extends AppTestCase {

    private Notification push(String data) {
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Channel", "").putExtra("com.parse.Data", data));
        // Running the main looper lets the receiver post before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void pushPostsOneNotificationOpeningItsUrl() {
        // No notification exists before this push, so null shows that nothing was posted.
        assertEquals(null, push("не JSON"));

        Notification defaults = push("{}");
        assertEquals("Новое приложение!", shadowOf(defaults).getContentTitle());
        assertEquals("Новое приложение от разработчика", shadowOf(defaults).getContentText());

        Notification notification = push("{\"title\":\"T\",\"message\":\"M\",\"app_url\":\"https://example.org/app\"}");
        assertEquals("T", shadowOf(notification).getContentTitle());
        assertEquals("M", shadowOf(notification).getContentText());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(Uri.parse("https://example.org/app"), shadowOf(notification.contentIntent).getSavedIntent().getData());
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
