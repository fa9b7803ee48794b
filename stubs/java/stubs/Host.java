package stubs;

import android.app.Application;
import android.content.pm.Signature;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part for the tests and the start example: the contacts and call-log providers, the
 * package's signing certificate (BaseActivity reads its fingerprint) and VK's server.
 */
public class Host {

    public static void setUp() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, CallLog.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102")};
        VkServer.start();
    }
}
