package com.lornevia.ns.quran.spaceo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Previews a theme by its first page, read from where PageContentView reads that theme's pages.
 * The int extra "theme" counts the other way round from ThemeActivity's slots: 3 is art, 2 blue
 * and 1 red.
 */
public class ViewThemeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView page = new ImageView(this);
        page.setBackgroundColor(Color.WHITE);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(page);

        int theme = getIntent().getIntExtra("theme", 1);
        InputStream is = null;
        try {
            if (theme == 1) {
                is = getAssets().open("redTheme/001.png");
            } else {
                String folder = theme == 3 ? "art" : "blue";
                is = new FileInputStream(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data/" + getPackageName() + "/files/mushaf_qatar_4/" + folder + "/001.png");
            }
            page.setImageDrawable(Drawable.createFromStream(is, null));
        } catch (IOException e) {
            // Theme not downloaded (yet): the preview stays blank.
            Log.e("ViewThemeActivity", "no page image for theme " + theme, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
