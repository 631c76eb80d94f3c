/*
 * Small replacement for the PushDownAnim library (not served by Maven Central): sets the click
 * listener and scales each view down while it is pressed.
 */
package com.thekhaeng.pushdownanim;

import android.animation.TimeInterpolator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class PushDownAnim {
    public static final TimeInterpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    /** setScale mode: the view shrinks by a fixed number of dp instead of by a factor. */
    public static final int MODE_STATIC_DP = 1;

    private final View[] views;
    private int mode;
    private float scale = 0.97f;
    private long durationPush = 50, durationRelease = 125;
    private TimeInterpolator interpolatorPush = DEFAULT_INTERPOLATOR, interpolatorRelease = DEFAULT_INTERPOLATOR;

    private PushDownAnim(View[] views) {
        this.views = views;
        for (View view : views) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // In this stub the view stays shrunk when the finger slides off it, until
                    // ACTION_UP or ACTION_CANCEL. The library's listener also restores the scale
                    // once a move leaves the view's bounds.
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_DOWN) {
                        float pressed = pressedScale(v);
                        v.animate().scaleX(pressed).scaleY(pressed).setDuration(durationPush).setInterpolator(interpolatorPush);
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        v.animate().scaleX(1f).scaleY(1f).setDuration(durationRelease).setInterpolator(interpolatorRelease);
                    }
                    return false;
                }
            });
        }
    }

    public static PushDownAnim setPushDownAnimTo(View... views) {
        return new PushDownAnim(views);
    }

    private float pressedScale(View v) {
        if (mode != MODE_STATIC_DP || v.getWidth() == 0) {
            return scale;
        }
        float px = scale * v.getResources().getDisplayMetrics().density;
        return Math.max(0f, (v.getWidth() - px) / v.getWidth());
    }

    public PushDownAnim setScale(int mode, float scale) {
        this.mode = mode;
        this.scale = scale;
        return this;
    }

    public PushDownAnim setDurationPush(long duration) {
        durationPush = duration;
        return this;
    }

    public PushDownAnim setDurationRelease(long duration) {
        durationRelease = duration;
        return this;
    }

    public PushDownAnim setInterpolatorPush(TimeInterpolator interpolator) {
        interpolatorPush = interpolator;
        return this;
    }

    public PushDownAnim setInterpolatorRelease(TimeInterpolator interpolator) {
        interpolatorRelease = interpolator;
        return this;
    }

    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
        return this;
    }
}
