/*
 * Refits the text size each time the view's width or its text changes. It measures with a copy of
 * the paint, starting from the size set at construction and stepping down 1px at a time until the
 * text fits the width inside the padding or reaches the 8sp floor.
 */
package com.norlavex.support.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text to fit its width, down to a minimum of 8sp.
 */
public class EglsAutoScaleMinSizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 8f;

    /**
     * The size taken from XML or the theme at construction. Every fit starts from it, so shorter
     * text can grow back to full size.
     */
    private float maxTextSize;

    public EglsAutoScaleMinSizeTextView(Context context) {
        this(context, null);
    }

    public EglsAutoScaleMinSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(getText().toString(), w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // getWidth is 0 before the first layout, so fitText returns early then, and onSizeChanged
        // fits the text once a width exists.
        fitText(text.toString(), getWidth());
    }

    private void fitText(String text, int viewWidth) {
        int available = viewWidth - getPaddingLeft() - getPaddingRight();
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        // Trial sizes go on a copy so that the view's own paint is changed only by the final
        // setTextSize.
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // For example, with a 48px start, a 24px floor (8sp at density 3) and 250px available,
        // text measuring 300px at 48px stops near 40px.
        while (size > minSize && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Math.max keeps the floor when the last step lands below it. It also raises a starting
        // size that is smaller than 8sp up to 8sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minSize));
    }
}
