/*
 * Runs an action, chosen by an int mode, against an untyped target. Only mode 2 acts: it casts the
 * target to FloatingWindow and animates the menu sideways by half the logo's width. Any other mode
 * returns without effect.
 */
package shared;

import android.animation.ValueAnimator;

import speedmenu.floating.FloatingWindow;
import speedmenu.floating.TranslationAnimatorListener;

public final class ModeRunnable implements Runnable {
    public final Object target;
    public final int mode;

    public ModeRunnable(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.mode == 2) {
            // Hide the logo: slide the menu half the logo's width past the nearer screen edge
            FloatingWindow floatingWindow = (FloatingWindow) this.target;
            int half = floatingWindow.logoView.getMeasuredWidth() / 2;
            // Example: with screenWidth 1080 and layoutParams.x 800, 800 is greater than 540, so
            // the menu moves +half to the right; at x 100 it moves -half to the left.
            int end = floatingWindow.layoutParams.x > floatingWindow.screenWidth / 2 ? half : -half;
            ValueAnimator animator = ValueAnimator.ofInt(0, end);
            animator.addUpdateListener(new TranslationAnimatorListener(floatingWindow));
            animator.start();
        }
    }
}
