/*
 * Looks up who owns a phone number among VK users with the friends.getByPhones method, asking for
 * the photo_100 field as well. addDetectorTask either fails at once with "not_logged_in" or starts
 * the request and passes its outcome to IOnGetDetector. A success carries the first and last name
 * joined by a space, plus the photo URL; a failure carries "not_found" or "vk_error".
 */
package com.cyvavex.opedelitel.restutils;

import android.content.Context;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.json.JSONObject;

/**
 * Names an unknown number from VK: the friends.getByPhones request of the two list screens, for
 * one number. The listener is called on the main looper.
 */
public class Detector {

    public interface IOnGetDetector {
        public void success(String name, String avatar);

        public void failure(String code);
    }

    public static void addDetectorTask(final IOnGetDetector listener, Context context, String phone) {
        if (!VKSdk.isLoggedIn()) {
            listener.failure("not_logged_in");
            return;
        }
        VKRequest request = new VKRequest("friends.getByPhones", VKParameters.from("phones",
                phone, "fields", "photo_100"));
        request.setRequestListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                // Only the first user in the response array counts; an empty array makes
                // optJSONObject return null, which gives not_found.
                JSONObject user = response.json.optJSONArray("response").optJSONObject(0);
                if (user == null) {
                    listener.failure("not_found");
                } else {
                    listener.success(user.optString("first_name") + " " + user.optString("last_name"),
                            user.optString("photo_100"));
                }
            }

            @Override
            public void onError(VKError error) {
                listener.failure("vk_error");
            }
        });
        request.start();
    }
}
