/*
 * Stand-in for the colour picker library's ColorPickerDialog, which no registry here serves.
 * Written from what RightFragement and ColorPickerActivity call: a dialog, built in code, that
 * shows the initial colour and a set of colour swatches; tapping one reports its colour through
 * OnColorChangedListener.onColorChanged and closes the dialog.
 */
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int[] SWATCHES = {
            0xffffffff, 0xfffcf1d3, 0xfff5e6c4, 0xffe8f0e0, 0xffdff0f7, 0xffe9e3f2,
            0xfffde2e4, 0xffeeeeee, 0xffcfd8dc, 0xffd7ccc8, 0xffc8e6c9, 0xfffff9c4};
    private static final int PER_ROW = 6;

    private OnColorChangedListener listener;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (44 * density);
        int margin = (int) (4 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        // The current colour first, as a wide swatch; picking it keeps it.
        LinearLayout.LayoutParams wide = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size);
        wide.setMargins(margin, margin, margin, margin * 3);
        panel.addView(swatch(context, initialColor), wide);

        LinearLayout row = null;
        for (int i = 0; i < SWATCHES.length; i++) {
            if (i % PER_ROW == 0) {
                row = new LinearLayout(context);
                panel.addView(row);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch(context, SWATCHES[i]), params);
        }
        setContentView(panel);
    }

    private View swatch(Context context, final int color) {
        View view = new View(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setStroke(Math.max(1, (int) context.getResources().getDisplayMetrics().density), 0xff888888);
        view.setBackground(background);
        view.setContentDescription(String.format("#%06X", 0xFFFFFF & color));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onColorChanged(color);
                }
                dismiss();
            }
        });
        return view;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }
}
