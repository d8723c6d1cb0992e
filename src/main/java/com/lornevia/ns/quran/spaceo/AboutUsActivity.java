/*
 * Builds its only view in code rather than from a layout: a centred TextView whose size of 20 is
 * taken in scaled pixels.
 */
package com.lornevia.ns.quran.spaceo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lornevia.ns.quran.R;
import com.lornevia.quran.BuildConfig;

/**
 * The about screen opened from the settings drawer: the app's name and version.
 */
public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        about.setGravity(Gravity.CENTER);
        about.setTextSize(20);
        // The name and version are joined by a line break, so the name sits above the version.
        about.setText(getString(R.string.app_name) + "\n" + BuildConfig.VERSION_NAME);
        setContentView(about);
    }
}
