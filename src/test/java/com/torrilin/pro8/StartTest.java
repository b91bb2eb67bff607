/*
 * Starts the app the way the launcher does, under Robolectric with native graphics on a 1280×752
 * landscape mdpi screen. It checks the application class, resolves the launch intent to
 * Pro8Activity and builds it through setup. The home screen's decor view is drawn into a bitmap
 * saved as target/home.png, and its visible texts are gathered depth-first and printed. The test
 * passes once at least one text is found.
 */
package com.torrilin.pro8;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrilin.pro8.activity.Pro8Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The README's start command: starts the app as Android does (the manifest's application class,
 * then the launcher activity), draws the home screen to target/home.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class StartTest {

    @Test
    public void startsTheHomeScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Pro7Application);
        // The launch intent comes from the manifest's launcher entry, and its class name is loaded
        // by reflection, so the test starts whatever activity the manifest names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        assertEquals(Pro8Activity.class, cls);
        Activity home = Robolectric.buildActivity(cls, launch).setup().get();

        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so setup must have run first. Writing
        // the PNG needs the target directory to exist, or FileOutputStream throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Home screen (" + png.getPath() + ", " + root.getWidth() + "x" + root.getHeight() + "): " + texts);
        assertTrue(texts.size() > 0);
    }

    /**
     * Walks the view tree in pre-order. A view that is not VISIBLE is skipped with all its
     * children, and empty texts are left out, so the list follows child order.
     */
    private static void collectTexts(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
