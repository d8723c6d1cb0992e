/*
 * Stand-in for the IndicatorSeekBar library (its 1.x API), which no registry here serves. Written
 * from what HomeActivity calls: a SeekBar whose indicator bubble, shown over the thumb while it is
 * dragged, holds a view inflated from the layout in the XML attribute
 * app:isb_indicator_custom_layout; the four listener callbacks fire from the SeekBar's own.
 * The attribute is declared by the app (res/values/attrs.xml) and found by name, since this
 * stand-in has no R class of its own; app:isb_max and app:isb_min are read the same way.
 */
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch);

        void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }

    private final Indicator indicator;
    private OnSeekBarChangeListener listener;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(readAttr(context, attrs, "isb_max", getMax(), false));
        setMin(readAttr(context, attrs, "isb_min", getMin(), false));
        indicator = new Indicator(this, readAttr(context, attrs, "isb_indicator_custom_layout", 0, true));
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                indicator.update();
                if (listener != null) {
                    listener.onProgressChanged(IndicatorSeekBar.this, progress, progress, fromUser);
                    // Every step of the bar counts as a section.
                    listener.onSectionChanged(IndicatorSeekBar.this, progress, String.valueOf(progress), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                indicator.show();
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this, getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                indicator.hide();
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public Indicator getIndicator() {
        return indicator;
    }

    private static int readAttr(Context context, AttributeSet attrs, String name, int defValue, boolean resource) {
        int attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attr == 0 || attrs == null) {
            return defValue;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        try {
            return resource ? a.getResourceId(0, defValue) : a.getInt(0, defValue);
        } finally {
            a.recycle();
        }
    }
}
