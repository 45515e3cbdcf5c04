/*
 * Progress bar that fills up toward a target score. setProgress always takes the animated path.
 * That path first drops progress to 0, then runs a 600 ms linear animator after a 300 ms delay,
 * and on each frame it applies fraction × target through the non-animated path, which stores the
 * value and redraws. resetProgress clears the flags, the progress and the bar color, and the
 * gradient uses three color resources.
 */
package com.dorvedor.mon.presentation.ui.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.dorvedor.myair.canada.R;

public class ScoreProgressBar extends ProgressBar {

    public ValueAnimator progressAnimator;

    public ScoreProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgress(int mProgress) {
        setProgressAnimated(mProgress, true);
    }

    public void setProgressAnimated(final int mProgress, boolean animated) {
        progressSet = true;

        gradientSet = true;
        if (animated) {
            // Starting from 0 makes each animation grow from empty rather than from the previous
            // value.
            setProgressAnimated(0, false);
            progressAnimator = ValueAnimator.ofFloat(0f, 1f);
            progressAnimator.setDuration(600);
            progressAnimator.setStartDelay(300);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float)animation.getAnimatedValue();
                    // The cast truncates the value, so a target of 7 at fraction 0.5 gives 3, and
                    // the final frame at fraction 1 gives 7.
                    setProgressAnimated((int)(progress * mProgress), false);
                }
            });
            if (!progressAnimator.isStarted()) {
                progressAnimator.start();
            }
        } else {
            progress = mProgress;
            invalidate();
        }
    }

    @Override
    public void updatePaint() {
        super.updatePaint();
        // After the parent sets up the paint, the start color is replaced by the progress_start
        // resource.
        startColor = getResources().getColor(R.color.progress_start);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(colorDefault);
    }

    public void resetProgress() {
        gradientSet = false;
        progressSet = false;
        progress = 0f;
        barColor = defaultBarColor;
        invalidate();
    }

    @Override
    public int[] getGradientColors() {
        Resources res = getResources();
        return new int[] {
            res.getColor(R.color.progress_start),
            res.getColor(R.color.progress_center),
            res.getColor(R.color.progress_end),
        };
    }
}
