/*
 * Sets up the launcher: a toolbar, the VK sign-in panel or the two VK buttons depending on VKSdk's
 * signed-in state, a switch stored in AppPreferences, and the journal list. The journal is
 * reloaded from the Journal table on every onResume, so calls logged while the screen was away
 * appear on return. onCreate also calls showDialogRules and creates a CheckToGooglePlay with this
 * activity.
 */
package com.cyvavex.opedelitel.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.cyvavex.opedelitel.R;
import com.cyvavex.opedelitel.preferences.AppPreferences;
import com.cyvavex.opedelitel.sugar.Journal;
import com.cyvavex.opedelitel.utils.CheckToGooglePlay;
import com.cyvavex.opedelitel.view.activity.base.BaseActivity;
import com.cyvavex.opedelitel.view.adapters.JournalAdapter;
import com.orm.query.Select;
import com.vk.sdk.VKSdk;

/**
 * The launcher: the call journal by day, the VK login panel or the two VK screens' buttons, and
 * the caller-ID widget switch.
 */
public class MainActivity extends BaseActivity {

    /**
     * Gets a new adapter in each onResume.
     */
    private ExpandableListView journalELV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);

        vkLL = (LinearLayout) findViewById(R.id.vkLL);
        loadAvatarsBTN = (Button) findViewById(R.id.loadAvatarsBTN);
        scanCallsBTN = (Button) findViewById(R.id.scanCallsBTN);
        journalELV = (ExpandableListView) findViewById(R.id.journalELV);

        // Until VK sign-in the panel shows; onActivityResult swaps it for the buttons.
        boolean loggedIn = VKSdk.isLoggedIn();
        // Exactly one of the panel and the pair of buttons is visible at a time.
        vkLL.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        loadAvatarsBTN.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        scanCallsBTN.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

        findViewById(R.id.vkLoginBTN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vkLogin();
            }
        });
        // Both VK screens can be reached only after sign-in, since these buttons stay hidden until
        // then.
        loadAvatarsBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ContactPhotoActivity.class));
            }
        });
        scanCallsBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UndefinedCallsActivity.class));
            }
        });

        Switch incomeWidgetSW = (Switch) findViewById(R.id.incomeWidgetSW);
        // The switch starts from the stored value, and each toggle is saved at once.
        incomeWidgetSW.setChecked(AppPreferences.getEnableIncomeWidget(getApplicationContext()));
        incomeWidgetSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setEnableIncomeWidget(getApplicationContext(), isChecked);
            }
        });

        // Runs on every creation of the activity, rotation included.
        showDialogRules();
        new CheckToGooglePlay(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Newest first, so that JournalAdapter groups the entries by day in order.
        JournalAdapter journalAdapter = new JournalAdapter(this,
                Select.from(Journal.class).orderBy("create_date desc").list());
        // A new adapter starts with every group collapsed, so each one is expanded again below;
        // with no entries the loop does nothing.
        journalELV.setAdapter(journalAdapter);
        for (int i = 0; i < journalAdapter.getGroupCount(); i++) {
            journalELV.expandGroup(i);
        }
    }
}
