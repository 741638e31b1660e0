/*
 * Checks a first cold start under Robolectric. It verifies that the application object and its
 * static instance are set up, that the launcher entry resolves to SplashActivity with its splash
 * button, and that the splash screen then starts onboarding. Along the way it captures the visible
 * window for inspection.
 */
package com.vellenor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import com.vellenor.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric creates the manifest's Application and launches the manifest's launcher
 * activity, as Android does. It prints the screen's visible texts and writes target/screen.png.
 * README: mvn -B test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void appStartsOnTheSplashScreen() throws Exception {
        // The cast holds only while the manifest declares PhantomApplication as the application
        // class.
        PhantomApplication application = (PhantomApplication) RuntimeEnvironment.getApplication();
        assertNotNull(application.getCommunication());
        // The static accessor must return the same object that Robolectric created.
        assertEquals(PhantomApplication.getInstance(), application);

        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // The launcher component is an alias: Android runs its target activity.
        ActivityInfo info = application.getPackageManager().resolveActivity(launch, 0).activityInfo;
        // An alias has targetActivity set; a plain activity entry leaves it null, and its own name
        // is used.
        String activityName = info.targetActivity != null ? info.targetActivity : info.name;
        // setup drives the activity through create, start, resume and visible, so its views exist
        // when the checks below run.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(activityName).asSubclass(Activity.class), launch).setup();
        Activity activity = controller.get();
        assertTrue(activity instanceof SplashActivity);
        assertNotNull(activity.findViewById(R.id.splash_button));

        View screen = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ": " + texts);
        // Before layout the window can still measure 0 by 0, and createBitmap rejects a zero size,
        // so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Needs an existing target directory, which the Maven build provides; try-with-resources
        // closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A first start has neither database nor vault folder: onboarding is next.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // If the splash screen started nothing, next is null and this line fails the test with a
        // NullPointerException.
        System.out.println("Next screen: " + next.getComponent().getClassName());
        assertEquals("com.vellenor.onboarding.OnBoardingActivity", next.getComponent().getClassName());
        // Destroying the activity ends its lifecycle so it does not outlive the test.
        controller.destroy();
    }

    /**
     * Walks the view tree depth-first in child order. isShown is false when the view or any
     * ancestor is not visible, so a hidden subtree is skipped whole.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; buttons are TextViews too, so their labels are collected.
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
