/*
 * Draws an image view on top of a circle whose size comes from the view's height, either outlined
 * or filled. The constructors build one anti-aliased Paint. The color, width and fill setters
 * update both their field and that Paint, then invalidate so that draw repaints in the new style.
 */
package com.dorvedor.mon.pacific.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.myair.canada.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CircleImageView extends ImageView {
    public final Paint paint;

    public CircleImageView(Context context) {
        // Mask 6 is bits 2 and 4, so the attribute set becomes null and the default style becomes
        // 0.
        this(context, null, 0, 6, null);
    }

    public CircleImageView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the given attribute set and sets the default style to 0.
        this(context, attributeSet, 0, 4, null);
    }

    public CircleImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Flag 1 is ANTI_ALIAS_FLAG. The paint takes the fields' defaults: a grey outline 3 wide.
        this.paint = new Paint(1);
        this.color = ContextCompat.getColor(RMONApplication.getInstance(), R.color.grey_26);
        this.strokeWidth = 3.0f;
        this.paint.setColor(this.color);
        this.paint.setStrokeWidth(this.strokeWidth);
        // fillCircle is still false at this point, so a new view starts as an outline.
        this.paint.setStyle(this.fillCircle ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    // Uses null / 0 for the attribute set / style when their bits are set in the mask.
    public CircleImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas != null) {
            // The center and radius both come from the height. A height of 100 gives center (50,
            // 50) and a radius of about 45.5, which leaves room for the stroke. Integer division
            // rounds an odd height down, so 101 also gives a center of 50. The circle is drawn
            // before super.draw, so the image paints over it.
            canvas.drawCircle((float) (getHeight() / 2), (float) (getHeight() / 2), (float) (((double) getHeight()) / 2.2d), this.paint);
        }
        super.draw(canvas);
    }

    public final boolean getFillCircle() {
        return this.fillCircle;
    }

    public final void setFillCircle(boolean fillCircle) {
        this.fillCircle = fillCircle;
        Paint paint = this.paint;
        paint.setStyle(fillCircle ? Paint.Style.FILL : Paint.Style.STROKE);
        // Invalidate schedules a redraw so the new style shows.
        invalidate();
    }

    public final float getStrokeWidth() {
        return this.strokeWidth;
    }

    /**
     * This sets the circle's stroke width, not the view's width.
     */
    public final void setWidth(float width) {
        this.strokeWidth = width;
        this.paint.setStrokeWidth(width);
        this.invalidate();
    }

    public final int getColor() {
        return this.color;
    }

    public final void setColor(int color) {
        this.color = color;
        this.paint.setColor(color);
        this.invalidate();
    }

    public boolean fillCircle;
    public int color;
    public float strokeWidth;
}
