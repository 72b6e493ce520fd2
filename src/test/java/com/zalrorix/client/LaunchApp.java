/*
 * Finds the launcher activity by asking the package manager for this package's MAIN/LAUNCHER
 * activities, runs the first match, then builds the activity that it starts. The visible text
 * views of that screen are printed depth first, each with its hint when it has one.
 */
package com.zalrorix.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, as a launcher would: Robolectric creates the manifest's application,
 * the manifest's launcher activity runs, and the screen it leads to is printed. Not a test; run it
 * with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Starts the test server first, so that network calls made by the screens get answers.
        TestServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; with no launcher activity get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> splash = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // The launcher activity must start its next screen during setup, or getComponent below
        // fails on a null intent.
        Intent next = shadowOf(Robolectric.buildActivity(splash, launcher).setup().get()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Launcher: " + splash.getName() + " -> showing " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    /**
     * Every level prints with the same indent. Visibility is checked only on each text view
     * itself, so a visible text view inside a hidden group is still printed.
     */
    private static void print(View view, String indent) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText() + "\""
                    + (text.getHint() != null ? " (hint \"" + text.getHint() + "\")" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
