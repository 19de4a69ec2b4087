/*
 * Applies each animated value as the horizontal translation of the floating window's menu layout,
 * and skips the frame when there is no layout. The animator must produce Integer values because
 * the value is cast to Integer.
 */
package speedmenu.floating;

import android.animation.ValueAnimator;
import android.view.View;

public final class TranslationAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final FloatingWindow floatingWindow;
    
    public TranslationAnimatorListener(FloatingWindow floatingWindow) {
        this.floatingWindow = floatingWindow;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        View view = this.floatingWindow.menuLayout;
        if (view == null) {
            return;
        }
        view.setTranslationX(intValue);
    }
}
