/*
 * Vertical index bar that draws a column of labels and reports the label under the finger while it
 * is pressed or dragged. onDraw splits the padded height into equal slots, one per label, and
 * highlights selectIndex. onTouchEvent maps the touch Y to a slot with the same arithmetic. It
 * calls the listener only when the slot changes, and it clears the selection and calls
 * onTouchAssortUP on release or cancel.
 */
package com.raldazo.jnlibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 分类索引视图（竖排字母，按住滑动时回调所在字母）
 */
public class JnAssortView extends View {

    /**
     * onTouchAssortListener gets the label of the newly touched slot, and onTouchAssortUP is
     * called when the touch ends.
     */
    public interface OnTouchAssortListener {
        void onTouchAssortListener(String gpTitle);

        void onTouchAssortUP();
    }

    /**
     * Default labels: "#" and then A–Z, 27 in all.
     */
    private String[] assort = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private Paint paint = new Paint();
    /**
     * -1 means nothing is highlighted; any value from 0 to assort.length-1 marks that slot.
     */
    private int selectIndex = -1;
    private OnTouchAssortListener onTouchListener;

    public JnAssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchAssortListener(OnTouchAssortListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    /**
     * 设置索引字母
     */
    public void setAssort(String[] assort) {
        this.assort = assort;
        // The selection is reset because the old index may not exist in, or may mean something
        // else in, the new label array. No invalidate is called here, so the new labels show on
        // the next redraw.
        selectIndex = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (assort.length == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float itemHeight = (float) height / assort.length;
        float density = getResources().getDisplayMetrics().density;
        // Text is 80% of a slot's height, capped at 14dp, so short bars shrink the letters and
        // tall bars do not inflate them.
        paint.setTextSize(Math.min(itemHeight * 0.8f, 14 * density));
        for (int i = 0; i < assort.length; i++) {
            paint.setColor(i == selectIndex ? Color.parseColor("#1E88E5") : Color.parseColor("#757575"));
            paint.setFakeBoldText(i == selectIndex);
            // Subtracting (descent + ascent) / 2 moves the baseline so the glyphs are centered
            // vertically in slot i rather than sitting on the slot's midline.
            float y = getPaddingTop() + itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(assort[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no labels there are no slots to hit, so the event goes to the default View
        // handling.
        if (assort.length == 0) {
            return super.onTouchEvent(event);
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: 540px of usable height and 27 labels with no padding; a touch at y=100 gives
        // 100/540*27 = 5.0, slot 5, "E". The int cast truncates toward zero, so a touch less than
        // one slot above the top padding still maps to slot 0. Positions below the last slot give
        // values past the end, which the range check drops.
        int index = height > 0 ? (int) ((event.getY() - getPaddingTop()) / height * assort.length) : -1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The translucent background shows the bar is pressed; it is set on each DOWN and
                // MOVE event.
                setBackgroundColor(0x22000000);
                // The listener is called only when the finger enters a different slot, not on
                // every move event inside the same slot.
                if (index >= 0 && index < assort.length && index != selectIndex) {
                    selectIndex = index;
                    invalidate();
                    if (onTouchListener != null) {
                        onTouchListener.onTouchAssortListener(assort[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                selectIndex = -1;
                invalidate();
                if (onTouchListener != null) {
                    onTouchListener.onTouchAssortUP();
                }
                break;
        }
        // Returning true even for ignored actions keeps the rest of the gesture coming to this
        // view.
        return true;
    }
}
