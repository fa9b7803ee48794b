package com.cyvavex.opedelitel;

import com.cyvavex.opedelitel.loging.L;
import com.orm.SugarApp;
import com.parse.Parse;
import com.vk.sdk.VKSdk;

/**
 * The application: SugarApp opens the Journal database; Parse (push) and the VK SDK are set up
 * here.
 */
public class UILApplication extends SugarApp {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(this, Define.AppID, Define.ClientKey);
        // The VK app id is read from the integer resource com_vk_sdk_AppId.
        VKSdk.initialize(this);
    }

    /**
     * No analytics service is reached: the event is only logged.
     */
    public void sendEvent(String category, String action, String label, Long value) {
        L.d("event " + category + " / " + action + " / " + label + " / " + value);
    }
}
