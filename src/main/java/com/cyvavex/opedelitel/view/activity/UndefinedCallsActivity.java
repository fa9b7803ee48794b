/*
 * Sends the phones returned by CallsManager.getUndefinedCalls to VK's friends.getByPhones on a
 * worker thread, asking for photo_100. When the paid flag is set, the matched friends fill the
 * ListView, and tapping one opens a dialog that can add a new contact from that friend's phone,
 * joined name and photo. Otherwise only the match count is shown, in a purchase dialog whose
 * cancel closes the screen. Unlike the photo screen, the parsed list lives only inside the
 * response callback, and there is no bulk action.
 */
package com.cyvavex.opedelitel.view.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvavex.opedelitel.Define;
import com.cyvavex.opedelitel.R;
import com.cyvavex.opedelitel.UILApplication;
import com.cyvavex.opedelitel.loging.L;
import com.cyvavex.opedelitel.preferences.AppPreferences;
import com.cyvavex.opedelitel.restutils.ServiceManager;
import com.cyvavex.opedelitel.utils.CallsManager;
import com.cyvavex.opedelitel.utils.ContactManager;
import com.cyvavex.opedelitel.utils.JsonUtils;
import com.cyvavex.opedelitel.view.activity.base.BaseActivity;
import com.cyvavex.opedelitel.view.adapters.UserAdapter;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;

public class UndefinedCallsActivity extends BaseActivity {

    /**
     * Set in the paid branch of the VK response; the row click listener reads the tapped user's
     * map from it.
     */
    private UserAdapter userAdapter;
    private ListView callsLV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undefined_calls);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        callsLV = (ListView) findViewById(R.id.callsLV);
        callsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The map gives the phone, "first_name last_name" as the contact name, and
                // photo_100 as its avatar.
                Map<String, Object> user = userAdapter.getItem(position);
                showDialogOption(user.get("phone").toString(), user.get("first_name") + " " + user.get("last_name"),
                        user.get("photo_100").toString());
            }
        });
        // The phones are gathered and the VK request is started off the UI thread.
        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String phones = CallsManager.getUndefinedCalls(getApplicationContext());
                L.d("phones = " + phones);
                // With no VK login no request is made, so the list stays empty and no dialog
                // appears.
                if (VKSdk.isLoggedIn()) {
                    VKRequest request = new VKRequest("friends.getByPhones", VKParameters.from("phones",
                            phones, "fields", "photo_100"));
                    request.setRequestListener(new VKRequest.VKRequestListener() {
                        @Override
                        public void onComplete(VKResponse response) {
                            super.onComplete(response);
                            L.d("response = " + response.responseString);
                            try {
                                // Unchecked cast of the "response" value to a list of friend maps;
                                // a JSON error is only printed, and neither the list nor the
                                // purchase dialog appears.
                                List<Map<String, Object>> items = (List<Map<String, Object>>)
                                        JsonUtils.jsonToMap(response.json).get("response");
                                // The list is for the paid version; unpaid, the count goes to the purchase dialog.
                                if (AppPreferences.isPaidVersion(getApplicationContext())) {
                                    userAdapter = new UserAdapter(getApplicationContext(), items);
                                    callsLV.setAdapter(userAdapter);
                                } else {
                                    showPurchaseDialog(items.size());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(VKError error) {
                            L.d("error.apiError errorCode = " + error.errorCode + " errorMessage = " +
                                    error.errorMessage + " errorReason = " + error.errorReason);
                        }
                    });
                    request.start();
                }
            }
        });
        myThread.start();
    }

    /**
     * Uses the same layout as the photo screen's single dialog, but the new-contact button keeps
     * its label and creates a contact from phone, name and avatar through
     * ContactManager.addNewContact. The number-info lookup fills infoTV in place of the progress
     * bar on both success and failure.
     */
    private void showDialogOption(final String phone, final String name, final String avatar) {
        ((UILApplication) getActivity().getApplication()).sendEvent("undedinedCallsAct", "dialog", "showDialogOption"
                , null);

        View v = getActivity().getLayoutInflater().inflate(R.layout.layout_call_option, null);
        Button detectNumberBTN = (Button) v.findViewById(R.id.detectNumberBTN);
        Button newContactBTN = (Button) v.findViewById(R.id.newContactBTN);
        final TextView infoTV = (TextView) v.findViewById(R.id.infoTV);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        ServiceManager.getInfoNumber(new ServiceManager.InfoListener() {
            @Override
            public void success(String operator, String address) {
                progressBar.setVisibility(View.GONE);
                infoTV.setVisibility(View.VISIBLE);
                L.d("getInfoNumber success operator = " + operator + " address = " + address);
                // An empty operator drops the separator: operator A and address B give "A, B",
                // while an empty operator gives "B".
                infoTV.setText((operator.isEmpty() ? "" : operator + ", ") + address);
            }

            @Override
            public void failure() {
                progressBar.setVisibility(View.GONE);
                infoTV.setVisibility(View.VISIBLE);
                infoTV.setText(getString(R.string.information_could_not_be));
            }
        }, getApplicationContext(), phone);

        detectNumberBTN.setVisibility(View.GONE);

        final MaterialDialog mMaterialDialog = new MaterialDialog(getActivity());
        mMaterialDialog.setView(v);
        newContactBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactManager.addNewContact(getApplicationContext(), phone, name, avatar);
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setNegativeButton(getString(R.string.cancel_dialog)
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }

    /**
     * The title puts the count between two strings; for example, 3 matches give
     * undef_act_purchase_title, then " 3 ", then undef_act_purchase_title_2. Pay logs the click
     * and calls bp.purchase with Define.PRODUCT_ID, and free stacks the help dialog on top of this
     * one.
     */
    private void showPurchaseDialog(int countPhones) {
        ((UILApplication) getActivity().getApplication()).sendEvent("undedinedCallsAct", "purchase", "showPurchaseDialog"
                , null);
        View v = getActivity().getLayoutInflater().inflate(R.layout.layout_purchase_2, null);
        final TextView titleTV = (TextView) v.findViewById(R.id.titleTV);
        Button payBTN = (Button) v.findViewById(R.id.payBTN);
        Button freeBTN = (Button) v.findViewById(R.id.freeBTN);

        titleTV.setText(getString(R.string.undef_act_purchase_title) + " " + countPhones + " " + getString(R.string.undef_act_purchase_title_2));

        final MaterialDialog mMaterialDialog = new MaterialDialog(getActivity());
        mMaterialDialog.setView(v);
        payBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UILApplication) getActivity().getApplication()).sendEvent("undedinedCallsAct", "purchase",
                        "clickPayBTN", null);
                bp.purchase(getActivity(), Define.PRODUCT_ID);
            }
        });
        freeBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFreeHelp();
            }
        });
        mMaterialDialog.setNegativeButton(getString(R.string.cancel_dialog)
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes the activity rather than only dismissing the dialog.
                finish();
            }
        });
        mMaterialDialog.show();
    }

    /**
     * Opened over the purchase dialog; OK dismisses only this one.
     */
    private void showFreeHelp() {
        ((UILApplication) getActivity().getApplication()).sendEvent("undedinedCallsAct", "dialog", "showFreeHelp"
                , null);
        View v = getActivity().getLayoutInflater().inflate(R.layout.layout_free_help, null);
        final MaterialDialog mMaterialDialog = new MaterialDialog(getActivity());
        mMaterialDialog.setView(v);
        mMaterialDialog.setNegativeButton(getString(R.string.ok_dialog)
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }

    /**
     * Only the up arrow is handled, and it finishes the activity; true is returned for any item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
