/*
 * Starts the app from its launcher screen at a 360 by 720 dp extra-high-density size, using the
 * tab-host and sandbox shadows from AppStartTest, and prints what the user would read.
 * AppStartTest also starts the server once before the class and stops it after the class. The text
 * printing walks the view tree depth-first. It covers the activity's decor view first and then
 * each shown dialog's own window.
 */
package com.obvaria.brarano.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: run on demand (see the README: mvn -B -ntp test -Dtest=ShowStartScreen ...) to start the app from its
 * launcher screen (with the stand-in server), print the texts that ActivityMain shows and any dialog over it, and, with
 * Robolectric's native graphics, save the screen to app/target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi",
        shadows = {AppStartTest.FrameworkTabHost.class, AppStartTest.FrameworkTabSpec.class, AppStartTest.NoSdkSandbox.class})
public class ShowStartScreen {
    @BeforeClass
    public static void startServer() throws Exception {
        AppStartTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStartTest.stopServer();
    }

    @Test
    public void show() throws Exception {
        View screen = AppStartTest.startFromLauncher().getWindow().getDecorView();
        // Running the main looper's queued work first lets posted startup and layout tasks finish.
        // The printed texts and the drawn bitmap then show the settled screen rather than the
        // first frame.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("ActivityMain shows:");
        printTexts(screen);
        // Dialogs live in windows of their own, not inside the activity's view tree, so each one
        // is walked from its own decor view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("and over it a dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // In any other graphics mode the method stops after the printout, so no file is written.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("No screenshot: Robolectric draws only with -Drobolectric.graphicsMode=NATIVE (Linux x86_64, macOS)");
            return;
        }
        // The bitmap takes the decor view's laid-out size. ARGB_8888 keeps full colour and alpha
        // for the PNG.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, which the printed message takes to be the
        // app module. PNG is lossless, so the quality value of 100 has no effect.
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: app/target/start-screen.png (" + shot.getWidth() + "x" + shot.getHeight() + ")");
    }

    // isShown also checks the ancestors, so a hidden view cuts off its whole branch. Visible
    // TextViews with text print indented, and groups recurse into their children in order.
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
