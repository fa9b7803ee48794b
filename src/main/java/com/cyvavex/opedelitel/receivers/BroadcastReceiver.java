/*
 * Reacts to phone-state and SMS broadcasts; on a ringing call it looks up the caller and saves a
 * Journal entry. A number with a contact name is saved at once with its avatar, while any other
 * number goes to Detector, whose callback saves the entry, and a one-shot Timer opens
 * DialogCallActivity on the main thread 1.5 s later if the income widget setting is on. The static
 * handledIds map blocks repeat handling of a notificationID until an entry is saved and the map is
 * replaced. The Context from the latest broadcast is kept in a field for the callbacks and the
 * timer task.
 */
package com.cyvavex.opedelitel.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.cyvavex.opedelitel.R;
import com.cyvavex.opedelitel.loging.L;
import com.cyvavex.opedelitel.preferences.AppPreferences;
import com.cyvavex.opedelitel.restutils.Detector;
import com.cyvavex.opedelitel.restutils.ServiceManager;
import com.cyvavex.opedelitel.sugar.Journal;
import com.cyvavex.opedelitel.utils.ContactManager;
import com.cyvavex.opedelitel.view.activity.DialogCallActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * handledIds is static, so it outlives any single receiver instance. It holds the notificationID
 * values already handled.
 */
public class BroadcastReceiver extends android.content.BroadcastReceiver {
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    public static Map<String, Object> handledIds = new HashMap<String, Object>();
    private boolean flagCallActivity = false;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored so the Detector and ServiceManager callbacks and UpdateTimeTask, which run after
        // onReceive returns, can still reach a Context.
        this.context = context;
        String id = intent.getStringExtra("notificationID");
        L.d("onReceive handledIds.get(id) = " + handledIds.get(id));
        // A ringing broadcast stores its notificationID in handledIds, so repeat deliveries with
        // the same id are ignored until its journal entry is written and the map is reset. A null
        // id is also a valid HashMap key.
        if(handledIds.get(id)==null) {
            // When the extra is absent, state is null and the RINGING comparison below is simply
            // false.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            L.d("onReceive state = " + state);

            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                String number = intent
                        .getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            }
            if (intent.getAction().equals("android.provider.Telephony.SMS_SENT")) {
                String number = intent
                        .getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            }

            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                // Marked before the lookup starts, so a second RINGING broadcast with the same id
                // that arrives while the lookup is pending is ignored.
                handledIds.put(id, "1");
                String incomingNumber = intent
                        .getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                callActivity(incomingNumber, Journal.TYPE_IN_CALL);
            }

            if (SMS_RECEIVED.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                SmsMessage[] messages = null;
                if (bundle != null) {
                    // Each PDU is one raw SMS segment; a long message arrives as several, and
                    // their bodies are joined below in order.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    messages = new SmsMessage[pdus.length];
                    for (int i = 0; i < pdus.length; i++)
                        messages[i] = SmsMessage
                                .createFromPdu((byte[]) pdus[i]);

                    if (messages.length > -1) {
                        String smsText = "";
                        for(SmsMessage sms:messages){
                            smsText = smsText + sms.getMessageBody();
                        }
                        L.d("sms from: " + messages[0].getOriginatingAddress());
                        String number = messages[0].getOriginatingAddress();
                    }

                }
            }
        }
    }

    private void callActivity(final String phone, final int typeCall) {
        // Independent of the journal path below: its result only becomes a toast.
        if (AppPreferences.getEnableIncomeWidget(context)) {
            ServiceManager.getInfoNumber(new ServiceManager.InfoListener() {
                @Override
                public void success(String operator, String address) {
                    L.d("getInfoNumber success operator = " + operator + " address = " + address);
                    // An empty operator drops the operator and its comma: operator "" and address
                    // "A" show the prefix followed by "A", while operator "O" shows the prefix
                    // followed by "O, A".
                    Toast.makeText(context, context.getString(R.string.toast_caller_id) + ((operator.isEmpty()) ? "" : operator + ", ") + address, Toast.LENGTH_LONG).show();
                }

                @Override
                public void failure() {

                }
            }, context, phone);
        }
        // A null name selects the Detector path; any non-null name, even an empty one, is saved
        // directly with its avatar.
        final String user = ContactManager.getContactName(context, phone);
        final String avatar;
        if (user == null) {
            checkPhoneNumber(phone, typeCall);
            // The task gets the timer reference so it can cancel the timer itself when it fires.
            Timer timer = new Timer();
            UpdateTimeTask updateTimeTask = new UpdateTimeTask();
            updateTimeTask.setPhone(phone);
            updateTimeTask.timer = timer;
            // show the caller dialog after 1.5 s
            timer.schedule(updateTimeTask, 1500L);
            // Returns without touching handledIds; the Detector callback resets it once the entry
            // is saved.
            return;
        } else {
            avatar = ContactManager.getContactAvatar(context, phone);
            Journal journal = new Journal(user, avatar, phone, typeCall);
            journal.save();
            // Replacing the map, instead of removing one key, forgets every handled id, so the
            // next broadcast with any id is processed again.
            handledIds = new HashMap<>();
        }
    }

    /**
     * Runs on the Timer's background thread, which is why the activity start is posted to the main
     * looper.
     */
    class UpdateTimeTask extends TimerTask {
        private String phone;
        private Timer timer;

        public void run() {
            // The task runs once, so its Timer thread is ended with it.
            timer.cancel();
            // The setting is read again when the task fires, so switching it off within the 1.5 s
            // stops the dialog.
            if (AppPreferences.getEnableIncomeWidget(context)) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intentSA = new Intent(context, DialogCallActivity.class);
                        // Needed because the activity is started from a receiver Context rather
                        // than from an Activity.
                        intentSA.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentSA.putExtra(DialogCallActivity.PHONE, phone);
                        context.startActivity(intentSA);
                    }
                });
            }
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /**
     * Each Detector outcome saves exactly one Journal entry and resets handledIds, so the id gate
     * reopens once Detector answers either way.
     */
    private void checkPhoneNumber(final String phone, final int typeCall) {
        Detector.IOnGetDetector listener = new Detector.IOnGetDetector() {
            @Override
            public void success(String name, String avatar) {
                Journal journal = new Journal(name, avatar, phone, typeCall);
                journal.save();
                handledIds = new HashMap<>();
            }

            @Override
            public void failure(String code) {
                // The name is read again from contacts; null becomes an empty string, so the entry
                // is saved with an empty name and an empty avatar.
                String name = ContactManager.getContactName(context, phone);
                if(name == null) {
                    name = "";
                }
                Journal journal = new Journal(name, "", phone, typeCall);
                journal.save();
                handledIds = new HashMap<>();

            }
        };
        Detector.addDetectorTask(listener, context, phone);
    }
}
