/*
 * TextView subclass that loads a font from the app assets and sets it as the typeface in each of
 * its three constructors. Because of this, the font applies whether the view is built in code or
 * inflated from layout XML.
 */
package com.lornevia.ns.quran.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontableTextView extends TextView {

    private Context context;

    public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Each instance creates its own Typeface from the asset file rather than sharing one, so
        // every new view repeats the asset load.
        this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/AF_Diwani Normal Traditional.ttf"));
    }

    public FontableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/AF_Diwani Normal Traditional.ttf"));
    }

    public FontableTextView(Context context) {
        super(context);
        this.context = context;
        this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/AF_Diwani Normal Traditional.ttf"));
    }
}
