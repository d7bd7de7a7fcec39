package com.weather.lockscreen.free;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.ApiStandIn;

/**
 * Starts the stand-in for the weather and store APIs and points this JVM at it as a proxy. Surefire
 * runs it as a listener before any test, since the JVM reads the trust store at its first TLS call.
 */
public class StandIn extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty("https.proxyHost") != null) {
            return;
        }
        File trustStore = new File("target/standin-truststore.p12");
        ApiStandIn server = ApiStandIn.start(0, trustStore, new File("stubs/server/standin"));
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", ApiStandIn.PASSWORD);
    }

    /** Runs the main looper, where Volley and the image loader deliver, until done or 10 s. */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }
}
