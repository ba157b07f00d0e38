package com.mobile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.mobile.mainframe.main.GuiderEmptyActivity;
import com.mobile.mainframe.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: launches the manifest's launcher under Robolectric with the world file given in
 * -Dstandin.world, runs until the app settles on MainActivity, prints the screens passed, writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // a fresh install: no data left by an earlier run in the app's data folder
        File[] old = new File(Environment.getDataDirectory(), "data/com.mobile.EasyLive").listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        AppHost host = new AppHost();
        host.start(GuiderEmptyActivity.class, new Intent());
        host.runUntil(MainActivity.class, 20000);
        host.run(3000);
        System.out.println("Screens: " + String.join(" -> ", host.screens));
        View root = host.current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
