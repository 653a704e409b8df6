package com.telsaza.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command: opens the app from its launcher on the phone of the test support,
 * taps the splash and saves a screenshot of each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        final Phone phone = new Phone();
        final Activity start = phone.launch();
        save(start, "1-splash");
        phone.tapScreen();
        save(phone.top(), "2-login");
        phone.shutDown();
    }

    static void save(final Activity activity, final String name) throws IOException {
        final View root = activity.getWindow().getDecorView();
        final Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        final File folder = new File("target/screens");
        folder.mkdirs();
        final FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"));
        try {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
