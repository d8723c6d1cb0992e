/*
 * TextView subclass that loads a font from the app assets and sets it as the typeface in each of
 * its three constructors. It uses a different asset font from the other fontable views. The font
 * applies whether the view is constructed in code or inflated from layout XML.
 */
package com.lornevia.ns.quran.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontableTextView3 extends TextView {

    private Context context;

    public FontableTextView3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Each instance creates its own Typeface from the asset file rather than sharing one, so
        // every new view repeats the asset load.
        this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/ArbFONTS-Droid.Arabic.Kufi_.Bold_DownloadSoftware.iR_.ttf"));
    }

    public FontableTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/ArbFONTS-Droid.Arabic.Kufi_.Bold_DownloadSoftware.iR_.ttf"));
    }

    public FontableTextView3(Context context) {
        super(context);
        this.context = context;
        this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/ArbFONTS-Droid.Arabic.Kufi_.Bold_DownloadSoftware.iR_.ttf"));
    }
}
