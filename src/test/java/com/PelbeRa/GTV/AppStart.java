/*
 * Drives the app from launch. It resolves the launcher activity, builds and runs each screen under
 * Robolectric and idles the main looper so queued work runs. It then prints the screen's class and
 * visible texts and moves on to the next activity that screen started. The loop stops after ten
 * screens or when no activity was started, and the last screen's decor view is drawn into a bitmap
 * and saved as a PNG. collectTexts gathers the printed texts by walking the view tree.
 */
package com.PelbeRa.GTV;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The app's start command (not a test of the default run): boots the app under Robolectric against
 * the backend replacement on 127.0.0.1, fires the manifest's MAIN/LAUNCHER intent, follows each
 * screen that opens (its activity and visible texts) and writes a PNG of the last one to
 * target/screen.png. Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @BeforeClass
    public static void startBackend() throws Exception {
        // On a device Retrofit answers on the main thread; it tells a device by this property.
        System.setProperty("java.vm.name", "Dalvik");
        // Printing the base URL shows in the run's output where the app's requests go.
        System.out.println("backend replacement at " + BackendServer.baseUrl());
    }

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The manifest must declare at least one launcher activity; with none, get(0) throws
        // IndexOutOfBoundsException.
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(app, launchers.get(0).activityInfo.name);
        Activity screen = null;
        // The cap of ten stops a chain of screens that keep starting each other.
        for (int i = 0; i < 10 && intent != null; i++) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Runs the tasks posted to the main looper, delayed ones included, for up to 5 seconds
            // of looper time, so callbacks posted there can open the next screen.
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            List<String> texts = new ArrayList<>();
            collectTexts(screen.getWindow().getDecorView(), texts);
            System.out.println("screen: " + screen.getClass().getName() + " " + texts);
            // Takes and removes the next started intent; a null ends the loop.
            intent = Shadows.shadowOf(app).getNextStartedActivity();
        }
        View root = screen.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException on a zero width or height, so setup must
        // have laid out the decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("last screen drawn to target/screen.png");
    }

    private static void collectTexts(View view, List<String> texts) {
        // INVISIBLE and GONE views are both skipped, together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents are listed;
        // empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
