/*
 * Boots MainActivity and checks the first start: the rules dialog, the VK login panel with the VK
 * buttons hidden, the journal grouped by day, and the income-widget switch stored in preferences.
 * It also checks the signed-in layout with its stored VK id, and the rate prompt, which depends on
 * a saved start date.
 */
package com.cyvavex.opedelitel.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Switch;

import com.cyvavex.opedelitel.AppTestCase;
import com.cyvavex.opedelitel.R;
import com.cyvavex.opedelitel.preferences.AppPreferences;
import com.cyvavex.opedelitel.sugar.Journal;
import com.cyvavex.opedelitel.utils.DateHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startShowsRulesVkPanelSwitchAndJournalByDay() throws Exception {
        Journal yesterday = new Journal("Вчерашний", "", "+79990000001", Journal.TYPE_IN_CALL);
        // createDate is set through reflection to one day back, so this entry falls into its own,
        // older group.
        java.lang.reflect.Field createDate = Journal.class.getDeclaredField("createDate");
        createDate.setAccessible(true);
        createDate.set(yesterday, new Date(System.currentTimeMillis() - DateHandler.DAY_MILLIS));
        yesterday.save();
        new Journal("Сегодняшний", "", "+79990000002", Journal.TYPE_IN_CALL).save();
        new Journal("Ещё сегодня", "", "+79990000003", Journal.TYPE_IN_CALL).save();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(dialogTexts().contains(main.getString(R.string.rules)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.vkLL).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loadAvatarsBTN).getVisibility());
        ExpandableListView journal = (ExpandableListView) main.findViewById(R.id.journalELV);
        // There are two groups: today's two entries come first as group 0, and yesterday's single
        // entry is group 1.
        assertEquals(2, journal.getExpandableListAdapter().getGroupCount());
        assertEquals(2, journal.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("Вчерашний", ((Journal) journal.getExpandableListAdapter().getChild(1, 0)).getFullName());

        ((Switch) main.findViewById(R.id.incomeWidgetSW)).setChecked(true);
        // Turning the switch on is expected to be saved at once in AppPreferences.
        assertTrue(AppPreferences.getEnableIncomeWidget(main));
    }

    @Test
    public void vkLoginHidesPanelShowsButtonsAndStoresUserId() {
        MainActivity main = startSignedIn();
        assertEquals(View.GONE, main.findViewById(R.id.vkLL).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.loadAvatarsBTN).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.scanCallsBTN).getVisibility());
        assertEquals("77", AppPreferences.getVkId(main));
    }

    @Test
    public void ratePromptShowsOnceMoreThanADayAfterFirstStart() {
        // With the rules already accepted and no saved start date, no dialog appears on the first
        // start.
        AppPreferences.setAgreeRules(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Backdating save_date by two days in the activity's own preferences puts the first start
        // more than a day ago, so the next start shows the rate prompt.
        main.getPreferences(Context.MODE_PRIVATE).edit()
                .putString("save_date", DateHandler.convertDateToString(new Date(System.currentTimeMillis() - 2 * DateHandler.DAY_MILLIS)))
                .commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.chech_google_play_title), shadowOf(prompt).getTitle());

        // Once the prompt has been shown and dismissed, a further start shows no dialog, so the
        // prompt is asked only once.
        prompt.dismiss();
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
