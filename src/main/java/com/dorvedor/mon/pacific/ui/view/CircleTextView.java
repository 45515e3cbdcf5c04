/*
 * Draws a text view on top of a circle whose size comes from the view's height, outlined by
 * default. Each constructor sets a stroke width of 3 and then calls initPaint. initPaint gives a
 * grey default color and copies the color, fill and width into the shared Paint. Each setter later
 * updates its field and the Paint, then invalidates.
 */
package com.dorvedor.mon.pacific.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorvedor.myair.canada.R;

public final class CircleTextView extends TextView {
    /**
     * Null only until initPaint assigns the default grey. A later setColor(null) stores null but
     * leaves the Paint's previous color in place.
     */
    public Integer color;
    public boolean fillCircle;
    /**
     * No flags are passed, so anti-aliasing is off unless it is set later.
     */
    public final Paint paint = new Paint();
    public float strokeWidth;

    public CircleTextView(Context context) {
        super(context);
        // Set before initPaint so the Paint picks up a width of 3.
        this.strokeWidth = 3.0f;
        initPaint();
    }

    public CircleTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.strokeWidth = 3.0f;
        initPaint();
    }

    public CircleTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.strokeWidth = 3.0f;
        initPaint();
    }

    public final boolean getFillCircle() {
        return this.fillCircle;
    }

    public final void setFillCircle(boolean fillCircle) {
        this.fillCircle = fillCircle;
        Paint paint = this.paint;
        paint.setStyle(fillCircle ? Paint.Style.FILL : Paint.Style.STROKE);
        invalidate();
    }

    public final float getStrokeWidth() {
        return this.strokeWidth;
    }

    public final void setWidth(float width) {
        this.strokeWidth = width;
        this.paint.setStrokeWidth(width);
        this.invalidate();
    }

    public final Integer getColor() {
        return this.color;
    }

    public final void setColor(Integer color) {
        this.color = color;
        if (color != null) {
            this.paint.setColor(color.intValue());
        }
        invalidate();
    }

    // Falls back to the default grey when no color has been set.
    public final void initPaint() {
        if (this.color == null) {
            // setColor stores the color, applies it to the Paint and invalidates, so the unboxing
            // below never sees null.
            setColor(ContextCompat.getColor(getContext(), R.color.grey_26));
        }
        Paint paint = this.paint;
        Integer currentColor = this.color;
        paint.setColor(currentColor.intValue());
        // fillCircle is still false during construction, so this gives a stroked outline.
        paint.setStyle(this.fillCircle ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(this.strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas != null) {
            // For example, a height of 60 gives center (30, 30) and a radius of about 27.3.
            // super.draw then paints the text over the circle.
            canvas.drawCircle((float) (getHeight() / 2), (float) (getHeight() / 2), (float) (((double) getHeight()) / 2.2d), this.paint);
        }
        super.draw(canvas);
    }
}
