package com.cyvavex.opedelitel;

import com.parse.ParseReset;
import com.vk.sdk.VKSdk;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The host's part: Robolectric uses this in place of UILApplication and, after each test or
 * start, clears the static state that Parse and the VK SDK keep across them.
 */
public class TestUILApplication extends UILApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        ParseReset.reset();
        VKSdk.logout();
    }
}
