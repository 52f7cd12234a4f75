/*
 * Walks the app screen by screen, starting from its launcher intent. Each intent is opened as a
 * real Activity, and the main looper then runs for three seconds so replies from the app's threads
 * arrive. The screen is saved as a PNG, and the next Activity the app asked to start becomes the
 * next intent. The walk ends when nothing more was started.
 */
package com.zenratra.zhaobu;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (./start.sh): runs the app from the manifest's launcher Activity, follows each Activity it
 * starts, writes a PNG of each screen to target/screens/ and prints the sequence of screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.stubs();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        int n = 0;
        // The cap of ten screens stops two Activities that keep starting each other from looping
        // forever.
        while (intent != null && n < 10) {
            Activity activity = Host.open(intent);
            Host.run(3000);
            String name = activity.getClass().getSimpleName();
            // For a tab group, the printed name also shows the tab's current Activity, which
            // Host.GroupShadow answers; the PNG name uses only the outer Activity.
            if (activity instanceof ActivityGroup && ((ActivityGroup) activity).getCurrentActivity() != null) {
                name += " > " + ((ActivityGroup) activity).getCurrentActivity().getClass().getSimpleName();
            }
            n++;
            File png = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
            Host.screenshot(activity, png);
            System.out.println("[start] screen " + n + ": " + name + (activity.isFinishing() ? " (finished)" : "") + " -> " + png);
            intent = Host.nextStarted();
        }
    }
}
