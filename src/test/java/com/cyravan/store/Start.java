package com.cyravan.store;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs DashActivity under Robolectric against the stand-in shop and Firebase data, prints
 * the screen shown and saves a picture of the window (a tall one, so the whole home shows) to target/start.png.
 * mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2000dp-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("Shop stand-in at " + Host.SHOP.url());
        DashActivity activity = Host.launch();
        // Extra wait, 8 s unless -Dstart.wait says otherwise, for later network answers.
        Host.settle(Long.getLong("start.wait", 8000));
        System.out.println("Shown: " + activity.getSupportFragmentManager().findFragmentById(R.id.container));
        View window = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, so the tall qualifier in @Config sets the picture
        // height.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        // Creates the output folder if it does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved to " + png);
    }
}
