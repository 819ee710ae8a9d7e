package com.github.hariprasanths.bounceview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Small replacement for the BounceView library, which no registry here serves: the view shrinks a
 * little while pressed and springs back when released.
 */
public class BounceView {
    private static final float PRESSED_SCALE = 0.9f;
    private static final long DURATION_MS = 100;

    public static void addAnimTo(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION_MS);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS);
            }
            return false;
        });
    }
}
