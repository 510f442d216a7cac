/*
 * Walks at most five screens from the manifest's launcher activity with a StandInServer running:
 * it builds each started activity, gives it 3 s to load, prints its class name and visible texts,
 * then follows the activity it started next. The walk ends early when a screen starts nothing.
 */
package com.cyralin.weatherexpress;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The start command (README): launches the manifest's launcher activity in Robolectric with the stand-in server running,
 * follows the screens it starts and prints what each shows. Not a test: Surefire runs it only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The five-step bound ends the walk even if screens keep starting one another.
            for (int step = 0; intent != null && step < 5; step++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                Screens.waitUntil(() -> false, 3000);
                System.out.println("== " + type.getSimpleName());
                for (String text : Screens.texts(activity)) {
                    // Newlines inside a text are flattened so each text prints on one line.
                    System.out.println("  " + text.replace('\n', ' '));
                }
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            // The server is stopped even when building a screen throws.
            server.stop();
        }
    }
}
