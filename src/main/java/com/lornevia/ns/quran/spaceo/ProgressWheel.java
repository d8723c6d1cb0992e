/*
 * Draws the wheel from one stored angle. setProgress clamps that angle and invalidates the view.
 * Each onDraw then refits a square into the padded area and strokes the full rim first and the bar
 * on top of it.
 */
package com.lornevia.ns.quran.spaceo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round download progress view: a faint ring with an arc over it that grows clockwise from the
 * top. Progress is in degrees, 0 to 360 (full).
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three density-independent pixels turned into real pixels. Both paints share this width,
        // so the bar covers the rim exactly.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(stroke);
        rimPaint.setColor(Color.argb(60, 0, 0, 0));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setColor(Color.parseColor("#3c8a2e"));
    }

    public void setProgress(int degrees) {
        // Out-of-range input is clamped: 400 draws a full circle and -5 an empty one.
        progress = Math.max(0, Math.min(360, degrees));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = rimPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // A stroke is centred on its path, so insetting by half its width keeps it inside the
        // square. The square takes the smaller padded side and is anchored top-left.
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getPaddingLeft() + size - half, getPaddingTop() + size - half);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Angle 0 is three o'clock and angles grow clockwise, so starting at -90 begins at twelve
        // o'clock.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }
}
