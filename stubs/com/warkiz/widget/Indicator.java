/*
 * Stand-in for the IndicatorSeekBar library's indicator (1.x API), which no registry here serves:
 * the bubble above the thumb, holding the view inflated from the custom indicator layout
 * (getmContentView; null when the bar names no layout).
 */
package com.warkiz.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class Indicator {

    private final IndicatorSeekBar seekBar;
    private final View contentView;
    private final PopupWindow popup;

    Indicator(IndicatorSeekBar seekBar, int layoutResId) {
        this.seekBar = seekBar;
        if (layoutResId != 0) {
            contentView = LayoutInflater.from(seekBar.getContext()).inflate(layoutResId, null);
            popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popup.setTouchable(false);
            popup.setClippingEnabled(false);
        } else {
            contentView = null;
            popup = null;
        }
    }

    public View getmContentView() {
        return contentView;
    }

    void show() {
        if (popup != null && seekBar.getWindowToken() != null) {
            int[] offset = offset();
            popup.showAsDropDown(seekBar, offset[0], offset[1]);
        }
    }

    void update() {
        if (popup != null && popup.isShowing()) {
            int[] offset = offset();
            popup.update(seekBar, offset[0], offset[1], -1, -1);
        }
    }

    void hide() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /** Places the bubble centred over the thumb, just above the bar. */
    private int[] offset() {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int thumbX = seekBar.getPaddingLeft() - seekBar.getThumbOffset()
                + (seekBar.getThumb() != null ? seekBar.getThumb().getBounds().centerX() : 0);
        return new int[]{thumbX - contentView.getMeasuredWidth() / 2,
                -seekBar.getHeight() - contentView.getMeasuredHeight()};
    }
}
