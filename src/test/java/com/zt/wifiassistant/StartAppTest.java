/*
 * Smoke test of the first screen. It builds MainActivity and asserts the Wi-Fi tab's fragment and
 * the tab bar are visible. It then prints every shown text and renders the whole window into a
 * PNG. Native graphics mode makes drawing produce real pixels. Any failure in rendering or saving
 * is only printed, so only the assertions can fail the test.
 */
package com.zt.wifiassistant;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zt.wifiassistant.ui.MainActivity;
import com.zt.wifiassistant.ui.WifiFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * The app's start: MainActivity through the real Application and DI, with the stand-in server.
 * It prints the texts on the first screen and saves target/screenshot.png (the README's start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void mainActivityShowsItsFirstTab() throws Exception {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WifiFragment first = activity.findFragment(WifiFragment.class);
        assertTrue(first.isVisible());
        assertTrue(activity.findViewById(R.id.rg).isShown());

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        try {
            // An exact 1080×1920 measure and layout are needed before drawing, or the views would
            // have no size.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target folder must already exist. If it does not, FileOutputStream throws and
            // the catch below reports it.
            File png = new File("target", "screenshot.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("no screenshot on this machine: " + e);
        }
    }

    private static void printTexts(View view) {
        // Only shown views are printed, so the texts of hidden tabs are skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
