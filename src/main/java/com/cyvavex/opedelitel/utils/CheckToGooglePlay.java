/*
 * Shows a dialog inviting the user to open the app's Play Store page, once, after more than a day
 * has passed since first use. The constructor runs saveDateOnce and then checkLast3Day, so the
 * first launch stores the current time and later launches compare against it. The stored
 * SAVED_DATE value holds state: a date string while waiting, then "1" once the dialog has been
 * shown.
 */
package com.cyvavex.opedelitel.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.cyvavex.opedelitel.R;

public class CheckToGooglePlay {
    /**
     * Класс для проверки в Гугл Плеее !!!!!!!!!!!!!!!!!!!
     *
     */
    SharedPreferences sPref;
    private final String SAVED_DATE = "save_date";
    private Activity act;
    public CheckToGooglePlay(Activity act) {
        this.act = act;

        saveDateOnce();
        checkLast3Day();
    }

    private void checkLast3Day() {
        // The "1" test comes first so getAmountDate never receives "1" as a date. Days are
        // truncated, so "> 1" needs 48 hours: a date stored 47 hours ago gives 1 and no dialog.
        if (!loadDate().equals("1") && DateHandler.getAmountDate(loadDate())> 1)
        {
                AlertDialog.Builder adb = new AlertDialog.Builder(act);
                adb.setTitle(act.getString(R.string.chech_google_play_title));
                adb.setMessage(act.getString(R.string.chech_google_play_message));
                adb.setCancelable(true);
                adb.setPositiveButton(act.getString(R.string.chech_google_play_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cyvavex.opedelitel"));
                        act.startActivity(intent);
                        dialogInterface.dismiss();
                    }
                });
                adb.setNegativeButton(act.getString(R.string.chech_google_play_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                AlertDialog ad = adb.create();
                ad.show();


                // Writing "1" right after showing the dialog means it appears only once, whichever
                // button is pressed or if it is cancelled.
                sPref = act.getPreferences(act.MODE_PRIVATE);
                SharedPreferences.Editor ed = sPref.edit();
                ed.putString(SAVED_DATE, "1");
                ed.commit();
        }
    }


    private void saveDateOnce()
    {

            // Writes only when nothing is stored yet, so the first-launch time is never
            // overwritten and "1" is never reset.
            if (loadDate().isEmpty())
            {
                sPref = act.getPreferences(act.MODE_PRIVATE);
                SharedPreferences.Editor ed = sPref.edit();
                ed.putString(SAVED_DATE, DateHandler.getDate());
                ed.commit();
            }

    }

    private String loadDate() {
        sPref = act.getPreferences(act.MODE_PRIVATE);
        String savedText = sPref.getString(SAVED_DATE, "");
        return savedText;
    }
}
