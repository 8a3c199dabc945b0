package com.app.onlynews.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as a person would, with Robolectric as its host: the backend stand-in comes up,
 * the activity that the manifest marks MAIN/LAUNCHER starts, background work and the main looper
 * settle, then the text on the screen is printed and a picture of it is written to target/screen.png.
 * Not a test: run it with `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    public static void main(String[] args) {
        // The backend has to be running before the activity starts, since the screen may request
        // data while it is created.
        com.app.stub.Backend.start();
        Result result = JUnitCore.runClasses(StartApp.class);
        // Failures are printed as stack traces so that a crash inside the app shows up on stderr.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // Restricting the query to the app's own package means only activities from its manifest
        // can match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first match is taken as the launcher; an empty result makes get(0) throw and fails
        // the run.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        // setup takes the activity through create, start, resume and becoming visible, so its
        // views have been laid out.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher).setup();
        // The looper is paused, so results that background threads post wait until it is idled; 40
        // rounds of 250 ms give roughly ten seconds for loads to land.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(250);
            ShadowLooper.idleMainLooper();
        }
        View root = controller.get().getWindow().getDecorView();
        System.out.println("== " + launcher.getName());
        printText(root);
        // Math.max(1, ...) keeps a window that was never measured from being asked for a
        // zero-sized bitmap, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: target/screen.png");
    }

    /**
     * Walks the tree depth-first in child order and skips every subtree whose root is not VISIBLE,
     * so text in gone or invisible views is never printed.
     */
    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
