/*
 * Draws a progress fill behind an ordinary button's text. The setters store min, max and progress
 * and call invalidate. onDraw paints a rectangle whose width is the completed fraction, then lets
 * the button draw its text on top. reset puts progress back to min and makes the button clickable
 * again.
 */
package com.zeus.gamecenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import com.zeus.gamecenter.R;

/**
 * A button that fills itself from the left as its progress runs from min to max.
 */
public class ProgressButton extends Button {
    private final Paint mProgressPaint = new Paint();
    private int mMinProgress = 0;
    private int mMaxProgress = 100;
    private int mProgress;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressPaint.setColor(context.getResources().getColor(R.color.gamecenter_button_progress));
    }

    public void setMinProgress(int minProgress) {
        mMinProgress = minProgress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * Back to the plain, clickable button; the text stays as it is.
     */
    public void reset() {
        // At min, onDraw draws no fill, so the bar disappears.
        mProgress = mMinProgress;
        setClickable(true);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn at or below min. Requiring max above min also keeps the division below
        // from using zero or a negative range.
        if (mProgress > mMinProgress && mMaxProgress > mMinProgress) {
            // For example, with min 0, max 100 and progress 40, the fill covers 0.4 of the width.
            // A progress of 150 is clamped to 1, a full fill.
            float done = Math.min(1f, (float) (mProgress - mMinProgress) / (mMaxProgress - mMinProgress));
            canvas.drawRect(0, 0, getWidth() * done, getHeight(), mProgressPaint);
        }
        // The fill is drawn first so the label stays on top of it.
        super.onDraw(canvas);
    }
}
