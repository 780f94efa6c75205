/*
 * TextView that paints an outline behind its text by calling TextView's onDraw twice: first in
 * stroke style with the stroke color, then in fill style with the original colors. Swapping colors
 * inside onDraw would normally ask for another draw, so the drawing flag makes invalidate and
 * requestLayout do nothing while onDraw runs.
 */
package com.raldazo.jnlibs.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带描边的TextView（先画描边再画文字）
 */
public class JnStrokeTextView extends TextView {

    /**
     * Translucent black outline by default.
     */
    private int strokeColor = 0x99000000;
    private float strokeWidth;
    private boolean drawing = false;//绘制描边时不触发重绘

    public JnStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Outline width is 2dp, converted to pixels once at construction.
        strokeWidth = 2 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawing = true;
        // The original color list is saved so the fill pass can restore it, including its
        // state-dependent colors.
        ColorStateList textColors = getTextColors();
        TextPaint paint = getPaint();
        //描边
        paint.setStyle(Paint.Style.STROKE);
        // Round joins keep sharp glyph corners from spiking out in the stroke pass.
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        // setTextColor asks for a redraw, which the overridden invalidate ignores while drawing is
        // true.
        setTextColor(strokeColor);
        super.onDraw(canvas);
        //文字
        paint.setStyle(Paint.Style.FILL);
        // Width 0 resets the stroke so the second pass fills glyphs at their normal size.
        paint.setStrokeWidth(0);
        setTextColor(textColors);
        super.onDraw(canvas);
        // The flag must be cleared after both passes, or later text or color changes would never
        // redraw the view.
        drawing = false;
    }

    @Override
    public void invalidate() {
        if (!drawing) {
            super.invalidate();
        }
    }

    @Override
    public void requestLayout() {
        if (!drawing) {
            super.requestLayout();
        }
    }
}
