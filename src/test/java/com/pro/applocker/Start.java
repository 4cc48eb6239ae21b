/*
 * Runs the app as a user first sees it: startMain installs the sample apps and waits for the list,
 * then the test prints each row's title and draws the whole window into a bitmap saved as a PNG.
 */
package com.pro.applocker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pro.applocker.activities.MainActivityNew;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: `mvn test -Dtest=Start`. Prints the labels of the main list and
 * saves the screen to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivityNew activity = startMain();
        ListView list = list(activity);
        // Only rows laid out on screen are printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.app_list_inflator_tv_title);
            System.out.println("listed: " + title.getText());
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap is sized to the laid-out window; native graphics mode makes the draw render
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/start.png");
    }
}
