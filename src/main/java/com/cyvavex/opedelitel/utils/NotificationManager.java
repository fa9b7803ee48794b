/*
 * Posts a status-bar notification that opens a given link, then tells a single registered listener
 * and plays the default notification sound. The listener is kept in a static field, so one
 * registration serves every caller until setNotificationListener replaces it or sets null.
 */
package com.cyvavex.opedelitel.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.cyvavex.opedelitel.R;

public class NotificationManager
{
    private static NotificationListener notificationListener;

    public interface NotificationListener
    {
        public void onNotification();
    }

    public static void setNotificationListener(NotificationListener mNotificationListener)
    {
        notificationListener=mNotificationListener;
    }

    public static void sendParseNotif(Context context, String title, String message,  String appURL)
    {

        String ns = Context.NOTIFICATION_SERVICE;
        // The platform class shares this class's name, so its full package name is used here.
        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) context.getSystemService(ns);


        int icon = R.drawable.ic_launcher_alpha;
        CharSequence tickerText = message;
        long when = System.currentTimeMillis();

        // ссылка
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appURL));

        PendingIntent contentIntent=PendingIntent.getActivity(context,0,notificationIntent,0);


        // собираем данные
        CharSequence contentTitle = title;
        CharSequence contentText = message;
        Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText)
                .setWhen(when).setContentTitle(contentTitle).setContentText(contentText)
                .setContentIntent(contentIntent).build();

        // отправляем
        final int NOTIFY_ID = 1;
        // The fixed id 1 makes each new notification replace the previous one instead of stacking,
        // and FLAG_AUTO_CANCEL removes it when tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(NOTIFY_ID, notification);

        // The listener is told only after the notification is posted; with no listener registered,
        // this step is skipped.
        if(notificationListener!=null)
            notificationListener.onNotification();

        playSound(context);
    }


     public static void playSound(Context context)
    {
        // Any exception from looking up or playing the default sound is printed and swallowed, so
        // sendParseNotif still returns normally.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
