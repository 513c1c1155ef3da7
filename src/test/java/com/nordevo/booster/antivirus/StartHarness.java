/*
 * Runs the app's real start path and checks nothing, so it passes whenever no step throws. It
 * finds the launcher activity through the package manager and starts it, then advances the main
 * looper's clock so delayed posts fire. It then builds whichever activity the first one asked to
 * start. That second screen's visible texts are printed depth first, and its decor view is laid
 * out at a fixed 1080 by 1920 size and drawn into a bitmap that is written out as a PNG.
 */
package com.nordevo.booster.antivirus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start in its host (README): starts the manifest's launcher activity, lets the splash
 * time pass, follows it into the screen it opens, prints the texts that screen shows and saves a
 * picture of it as target/start.png. Not part of the test suite: run it with -Dtest=StartHarness.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHarness {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match; if no activity answers the launcher intent the list is
        // empty and this line throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        // Naming the resolved component on the intent means the built activity receives an
        // explicit intent that points at itself.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass =
                (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity first = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        System.out.println("started " + first.getClass().getSimpleName());
        // Ten seconds of simulated main-looper time runs every task posted with a delay up to that
        // point; if nothing starts another activity in that time, next is null and the following
        // lines throw.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        Intent next = shadowOf(first).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> nextClass =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(nextClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("then " + screen.getClass().getSimpleName() + " shows:");
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // Measuring and laying out at exactly 1080 by 1920 fixes the size that is drawn, and the
        // bitmap has the same pixel size, so the picture covers the whole screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The relative path resolves against the test run's working directory, and the target
        // directory must already exist or the stream fails to open.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("picture: " + out.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first in child order, printing each non-empty TextView text. A
     * view that is not VISIBLE returns before its children are visited, so it hides its whole
     * subtree: a GONE layout holding a visible label prints nothing for either.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
