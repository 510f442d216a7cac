/*
 * Part of the stand-in for the app's servers (see TlsTunnel): makes the test JVM trust the stand-in's certificate before
 * Robolectric creates the first application. HTTPS clients keep the trust store they saw when they were built, and some
 * are built in Application.onCreate, before a test's @Before starts the stand-in (the news SDK's shared OkHttpClient).
 * A Robolectric plugin, listed in META-INF/services.
 */
package standin;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class StandInTrust implements TestEnvironmentLifecyclePlugin {

    private static boolean trusted;

    @Override
    public void onSetupApplicationState() {
        if (!trusted) {
            try {
                StandInServer.start().stop();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            trusted = true;
        }
    }
}
