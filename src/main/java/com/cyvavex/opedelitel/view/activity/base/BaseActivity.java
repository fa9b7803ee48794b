/*
 * Sets up in-app billing and VK sign-in handling that the app's activities inherit, plus a few
 * shared helpers. onCreate logs the signing-certificate fingerprint through VKUtil and then builds
 * a BillingProcessor. Its handler marks the app as paid in AppPreferences when a purchase
 * completes, or when initialization finds the product already owned. Login results are passed to
 * VKSdk first. On success the VK panel is hidden, the scan and avatar buttons are shown, and the
 * VK user id is stored.
 */
package com.cyvavex.opedelitel.view.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.cyvavex.opedelitel.Define;
import com.cyvavex.opedelitel.R;
import com.cyvavex.opedelitel.UILApplication;
import com.cyvavex.opedelitel.loging.L;
import com.cyvavex.opedelitel.preferences.AppPreferences;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.util.VKUtil;

import me.drakeet.materialdialog.MaterialDialog;

public class BaseActivity extends ActionBarActivity {

    /**
     * Created in onCreate, so it stays null until super.onCreate has run.
     */
    protected BillingProcessor bp;

    public static final String STOP_LONG_PROCESSING_EVENT = "STOP_LONG_PROCESSING_EVENT";
    public static final String STOP_LONG_PROCESSING_MESSAGE = "STOP_LONG_PROCESSING_MESSAGE";

    private RelativeLayout progressBarRL;
    private LinearLayout contentLL;

    public static final int REQUEST_CODE = 101;

    /**
     * Subclasses assign these views; the login callback null-checks each one, so any of them may
     * be left unassigned.
     */
    protected LinearLayout vkLL;
    protected Button loadAvatarsBTN;
    protected Button scanCallsBTN;

    protected ActionBar ab;

    private static String S_TOKEN_KEY = "VK_ACCESS_TOKEN";


    interface onLifeCycleListener {
        public void onCreate();

        public void onResume();

        public void onPause();

        public void onStop();

        public void onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] fingerprints = VKUtil.getCertificateFingerprint(this, this.getPackageName());
        L.d("fingerprints = " + fingerprints[0]);

        // Runs after super.onCreate, so a subclass that calls super first can use bp for the rest
        // of its own onCreate.
        initPurchase();
    }

    private void initPurchase() {
        bp = new BillingProcessor(getApplicationContext(), Define.APP_KEY, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                ((UILApplication) getActivity().getApplication()).sendEvent("main", "purchase", "success", null);
                AppPreferences.setPaidVersion(getApplicationContext(), true);
            }

            @Override
            public void onPurchaseHistoryRestored() {

            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
            }

            @Override
            public void onBillingInitialized() {
                // Refreshes the owned-purchase cache before the check, so a purchase already made
                // on the account is recognised at startup.
                bp.loadOwnedPurchasesFromGoogle();
                // The paid flag is only ever set to true here, never cleared.
                if (bp.isPurchased(Define.PRODUCT_ID)) {
                    AppPreferences.setPaidVersion(getApplicationContext(), true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk returns true when it consumes the result as a VK authorization and then calls one
        // of these callbacks; otherwise the result falls through to super.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                // Пользователь успешно авторизовался
                ((UILApplication) getActivity().getApplication()).sendEvent("authorization", "chose", "success", null);

                if (vkLL != null) {
                    vkLL.setVisibility(View.GONE);
                }

                if (scanCallsBTN != null) {
                    scanCallsBTN.setVisibility(View.VISIBLE);
                }
                if (loadAvatarsBTN != null) {
                    loadAvatarsBTN.setVisibility(View.VISIBLE);
                }

                // The stored VK id is what later code can use to tell that the user is signed in.
                AppPreferences.setVkId(getApplicationContext(), res.userId);
            }

            @Override
            public void onError(VKError error) {
                // Произошла ошибка авторизации (например, пользователь запретил авторизацию)
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void vkLogin() {
        VKSdk.login(getActivity(), Define.SCOPE);
    }

    /**
     * Scales by densityDpi relative to the 160 dpi baseline; for example, 16 dp at 480 dpi gives
     * 16 * 3 = 48 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns this, so anonymous handlers, where this means the handler, can still reach the
     * activity.
     */
    public Activity getActivity() {
        return this;
    }


    /**
     * Shows the rules only while agreement is unrecorded. Only the positive button records it, so
     * the dialog appears again on each call until that button is tapped.
     */
    public void showDialogRules() {
        if (!AppPreferences.isAgreeRules(getApplicationContext())) {
            View content = getActivity().getLayoutInflater().inflate(R.layout.layout_rules, null);
            final MaterialDialog mMaterialDialog = new MaterialDialog(getActivity());
            mMaterialDialog.setView(content);
            mMaterialDialog.setPositiveButton("Принять", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPreferences.setAgreeRules(getApplicationContext());
                    mMaterialDialog.dismiss();
                }
            });
            mMaterialDialog.show();
        }
    }
}
