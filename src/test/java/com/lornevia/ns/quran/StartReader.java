package com.lornevia.ns.quran;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: `mvn -B test -Dtest=StartReader` opens the app as Android would (AppController, then the
 * launcher's splash, then the reader), prints what the reader shows (footer, then header) and writes target/reader.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartReader {

    @Test
    public void start() throws Exception {
        HomeActivity home = Host.startReader();
        for (int id : new int[] {R.id.footer_page_number, R.id.footer_sura_name, R.id.footer_part_number,
                R.id.footer_hezb_name, R.id.textView1, R.id.zuzuImage}) {
            System.out.println(home.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) home.findViewById(id)).getText());
        }
        View root = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/reader.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/reader.png");
    }
}
