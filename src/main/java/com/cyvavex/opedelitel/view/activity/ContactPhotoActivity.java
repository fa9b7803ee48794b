/*
 * Matches the device's contact phone numbers against VK friends and lets the user copy their VK
 * photos onto matching contacts. onCreate collects the phones on a worker thread and sends a
 * friends.getByPhones request that asks for photo_100. The parsed response list is kept in items,
 * which the bulk-update dialog also reads. When the paid flag is set, that list fills the
 * ListView, and tapping a row opens a dialog that writes one photo; otherwise a purchase dialog
 * shows only the match count. The add-all menu item updates nothing until that response has filled
 * items.
 */
package com.cyvavex.opedelitel.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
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

public class ContactPhotoActivity extends BaseActivity {

    /**
     * Created in the paid branch of the VK response and read by the row click listener to map a
     * tapped position back to its user map.
     */
    private UserAdapter userAdapter;
    private ListView contactsLV;

    /**
     * Parsed "response" list of the VK call, where each map is one matched friend with keys such
     * as phone, first_name, last_name and photo_100. It stays null until a response is parsed, and
     * showDialogAddAll walks it from a worker thread.
     */
    private List<Map<String, Object>> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_photo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        contactsLV = (ListView) findViewById(R.id.contactsLV);
        contactsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's map supplies the phone and the photo_100 value that the dialog will
                // write; first and last name are joined with one space.
                Map<String, Object> user = userAdapter.getItem(position);
                showDialogAddOne(user.get("phone").toString(), user.get("first_name") + " " + user.get("last_name"),
                        user.get("photo_100").toString());
            }
        });
        // Collecting the phones runs on a worker thread rather than the UI thread, and the VK
        // request is built and started from there as well.
        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String phones = ContactManager.getAllPhones(getApplicationContext());
                L.d("phones = " + phones);
                // Without a VK login nothing is requested, so the list stays empty and items stays
                // null.
                if (VKSdk.isLoggedIn()) {
                    // fields=photo_100 adds the photo value to each returned user; both the row
                    // dialog and the bulk update read it.
                    VKRequest request = new VKRequest("friends.getByPhones", VKParameters.from("phones",
                            phones, "fields", "photo_100"));
                    request.setRequestListener(new VKRequest.VKRequestListener() {
                        @Override
                        public void onComplete(VKResponse response) {
                            super.onComplete(response);
                            L.d("response = " + response.responseString);
                            try {
                                // Unchecked cast that takes the value under "response" to be a
                                // list of maps; a JSON error is only printed and leaves items as
                                // it was.
                                items = (List<Map<String, Object>>)
                                        JsonUtils.jsonToMap(response.json).get("response");
                                // The list is for the paid version; unpaid, the count goes to the purchase dialog.
                                if (AppPreferences.isPaidVersion(getApplicationContext())) {
                                    userAdapter = new UserAdapter(getApplicationContext(), items);
                                    contactsLV.setAdapter(userAdapter);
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
     * Reuses the call-option layout for one contact, hiding the detect button and relabelling the
     * other to update the photo. The number-info lookup runs while the dialog is open, and either
     * result replaces the progress bar with text. Confirming writes avatar onto the contact with
     * that phone through ContactManager.editContact and then closes the dialog.
     */
    private void showDialogAddOne(final String phone, final String name, final String avatar) {
        ((UILApplication) getActivity().getApplication()).sendEvent("contactPhotoAct", "dialog", "showDialogAddOne"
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
                // The operator and address are joined with a comma, and the operator is dropped
                // when it is empty: operator A and address B give "A, B", while an empty operator
                // gives just "B".
                infoTV.setText((operator.isEmpty() ? "" : operator + ", ") + address);
            }

            @Override
            public void failure() {
                progressBar.setVisibility(View.GONE);
                infoTV.setVisibility(View.VISIBLE);
                infoTV.setText(getString(R.string.information_could_not_be));
            }
        }, getApplicationContext(), phone);
        newContactBTN.setText(getString(R.string.update_photo));

        detectNumberBTN.setVisibility(View.GONE);

        final MaterialDialog mMaterialDialog = new MaterialDialog(getActivity());
        mMaterialDialog.setView(v);
        newContactBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactManager.editContact(getApplicationContext(), phone, avatar);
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
     * Bulk update: confirming walks items on a worker thread and writes each friend's photo_100
     * onto the contact with that phone. The Handler is bound to the main looper so the final view
     * changes are posted back to the UI thread. The dialog stays open with the done text until it
     * is cancelled.
     */
    private void showDialogAddAll() {
        final Handler handler = new Handler(getMainLooper());
        ((UILApplication) getActivity().getApplication()).sendEvent("contactPhotoAct", "dialog", "showDialogAddAll"
                , null);
        View v = getActivity().getLayoutInflater().inflate(R.layout.layout_multi_load_photo, null);
        final TextView titleTV = (TextView) v.findViewById(R.id.titleTV);
        final Button updateAllBTN = (Button) v.findViewById(R.id.updateAllBTN);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        final MaterialDialog mMaterialDialog = new MaterialDialog(getActivity());
        mMaterialDialog.setView(v);
        updateAllBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden, so the bulk update cannot be started a second time from
                // this dialog.
                titleTV.setText(getString(R.string.loading));
                updateAllBTN.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                Thread myThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // items stay null until the VK response has arrived
                        if (items != null) {
                            for (Map<String, Object> map :items) {
                                // Entries that lack either key are skipped, since calling
                                // toString() on a missing value would throw.
                                if (map.get("photo_100") != null && map.get("phone") != null) {
                                    ContactManager.editContact(getApplicationContext(), map.get("phone").toString(),
                                            map.get("photo_100").toString());
                                }
                            }
                        }
                        // This posts whether or not items was null, so the done text also appears
                        // when nothing was updated.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                titleTV.setText(getString(R.string.data_loaded));
                            }
                        });
                    }
                });
                myThread.start();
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
     * Shown instead of the list when the paid flag is unset. The title puts the match count
     * between two strings. Pay logs the click and calls bp.purchase with Define.PRODUCT_ID, and
     * free opens the help dialog on top of this one.
     */
    private void showPurchaseDialog(int countPhones) {
        ((UILApplication) getActivity().getApplication()).sendEvent("undedinedCalls", "purchase", "showPurchaseDialog"
                , null);
        View v = getActivity().getLayoutInflater().inflate(R.layout.layout_purchase_2, null);
        final TextView titleTV = (TextView) v.findViewById(R.id.titleTV);
        Button payBTN = (Button) v.findViewById(R.id.payBTN);
        Button freeBTN = (Button) v.findViewById(R.id.freeBTN);

        titleTV.setText(getString(R.string.found) + " " + countPhones + " " + getString(R.string.photo));

        final MaterialDialog mMaterialDialog = new MaterialDialog(getActivity());
        mMaterialDialog.setView(v);
        payBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UILApplication) getActivity().getApplication()).sendEvent("contactPhotoAct", "purchase", "clickPayBTN"
                        , null);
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
                // Cancel finishes the whole activity, not just the dialog, so the user leaves the
                // screen.
                finish();
            }
        });
        mMaterialDialog.show();
    }

    /**
     * Info-only dialog opened by the purchase dialog's free button; OK dismisses only this dialog
     * and leaves the purchase dialog beneath it.
     */
    private void showFreeHelp() {
        ((UILApplication) getActivity().getApplication()).sendEvent("contactPhotoAct", "dialog", "showFreeHelp"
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact_photo, menu);
        // Returning true shows the menu, whose addAll item leads to showDialogAddAll.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.addAll:
                showDialogAddAll();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // true is returned for every item, including any that the switch does not handle.
        return true;
    }

}
