/*
 * Builds a MaterialDialog for the number in the PHONE extra. On creation it fills the info line
 * from ServiceManager's operator table. The detect button asks VK through Detector, appends the
 * result line and keeps the name and avatar it found. The new-contact button hands the number,
 * plus whatever was found, to ContactManager's queued write, then dismisses the dialog and
 * finishes.
 */
package com.cyvavex.opedelitel.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvavex.opedelitel.R;
import com.cyvavex.opedelitel.restutils.Detector;
import com.cyvavex.opedelitel.restutils.ServiceManager;
import com.cyvavex.opedelitel.utils.ContactManager;
import com.cyvavex.opedelitel.view.activity.base.BaseActivity;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * The caller dialog that BroadcastReceiver opens for a ringing unknown number: operator info,
 * detect through VK, and save as a new contact. Closing the dialog ends the activity.
 */
public class DialogCallActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller passes the ringing number.
     */
    public static final String PHONE = "PHONE";

    // Filled by the detector; a contact saved before detection gets an empty name.
    private String name = "";
    /**
     * While this stays empty, the saved contact gets no photo.
     */
    private String avatar = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String phone = getIntent().getStringExtra(PHONE);

        View v = getLayoutInflater().inflate(R.layout.layout_call_option, null);
        Button detectNumberBTN = (Button) v.findViewById(R.id.detectNumberBTN);
        Button newContactBTN = (Button) v.findViewById(R.id.newContactBTN);
        final TextView infoTV = (TextView) v.findViewById(R.id.infoTV);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        // getInfoNumber answers before it returns, so the spinner is hidden and the info line set
        // before the dialog is shown.
        ServiceManager.getInfoNumber(new ServiceManager.InfoListener() {
            @Override
            public void success(String operator, String address) {
                progressBar.setVisibility(View.GONE);
                infoTV.setVisibility(View.VISIBLE);
                // A country match with no operator shows only the country, e.g. "Afghanistan";
                // otherwise the line reads "operator, country".
                infoTV.setText((operator.isEmpty() ? "" : operator + ", ") + address);
            }

            @Override
            public void failure() {
                progressBar.setVisibility(View.GONE);
                infoTV.setVisibility(View.VISIBLE);
                infoTV.setText(getString(R.string.information_could_not_be));
            }
        }, getApplicationContext(), phone);

        detectNumberBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // Each press sends a new request and appends another line; a later success
                // overwrites name and avatar.
                Detector.addDetectorTask(new Detector.IOnGetDetector() {
                    @Override
                    public void success(String foundName, String foundAvatar) {
                        progressBar.setVisibility(View.GONE);
                        name = foundName;
                        avatar = foundAvatar;
                        infoTV.append("\n" + foundName);
                    }

                    @Override
                    public void failure(String code) {
                        progressBar.setVisibility(View.GONE);
                        infoTV.append("\n" + getString(R.string.information_could_not_be));
                    }
                }, getApplicationContext(), phone);
            }
        });

        final MaterialDialog mMaterialDialog = new MaterialDialog(getActivity());
        mMaterialDialog.setView(v);
        newContactBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The write runs on ContactManager's worker, so finishing at once does not stop
                // it. An empty avatar fails the download, so the contact is saved without a photo.
                ContactManager.addNewContact(getApplicationContext(), phone, name, avatar);
                mMaterialDialog.dismiss();
                finish();
            }
        });
        // Cancel dismisses the dialog and finishes without saving anything.
        mMaterialDialog.setNegativeButton(getString(R.string.cancel_dialog), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                finish();
            }
        });
        mMaterialDialog.show();
    }
}
