package stubs;

import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import javax.net.ssl.SSLSocketFactory;

/**
 * The host's part for Parse under Robolectric: Parse.initialize makes SSLCertificateSocketFactory
 * the JVM's default for https, and its sockets fail on the JDK. This hands back the JDK's factory.
 */
@Implements(SSLCertificateSocketFactory.class)
public class ShadowSSLCertificateSocketFactory {

    @Implementation
    protected static SSLSocketFactory getDefault(int handshakeTimeoutMillis, SSLSessionCache cache) {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
}
