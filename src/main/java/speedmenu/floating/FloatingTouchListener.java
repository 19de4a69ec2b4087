package speedmenu.floating;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;

import com.joke.speedmenu.widget.SpeedMenu.SpeedMenuControlLayout;

import speedmenu.listeners.ObjectHolder;

public final class FloatingTouchListener implements View.OnTouchListener {
    public final ObjectHolder holder;
    public final WindowManager.LayoutParams layoutParams;
    public final View targetView;
    public final TouchState touchState;
    public final WindowManager windowManager;

    public FloatingTouchListener(TouchState state, ObjectHolder holder, WindowManager windowManager, WindowManager.LayoutParams layoutParams, SpeedMenuControlLayout targetView) {
        this.touchState = state;
        this.holder = holder;
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        this.targetView = targetView;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        WindowManager.LayoutParams layoutParams;
        int i;
        ObjectHolder holder = this.holder;
        if (holder != null) {
            switch (event.getAction()) {
                case 0:
                    FloatingWindow floatingWindow2 = (FloatingWindow) holder.value;
                    floatingWindow2.handler.removeCallbacks(floatingWindow2.hideRunnable);
                    View view = floatingWindow2.menuLayout;
                    if (view != null) {
                        if (view.getAnimation() != null) {
                            floatingWindow2.menuLayout.clearAnimation();
                        }
                        floatingWindow2.menuLayout.setTranslationX(0.0f);
                        break;
                    }
                    break;
                case 1:
                case 3:
                    FloatingWindow floatingWindow3 = (FloatingWindow) holder.value;
                    if (floatingWindow3.layoutParams != null) {
                        // Snap to the nearer screen edge
                        if (floatingWindow3.layoutParams.x > floatingWindow3.screenWidth / 2) {
                            View logoView = floatingWindow3.logoView;
                            i = floatingWindow3.screenWidth - (logoView != null ? logoView.getMeasuredWidth() / 2 : 10);
                            layoutParams = floatingWindow3.layoutParams;
                            layoutParams.x = i;
                        } else {
                            i = 0;
                            layoutParams = floatingWindow3.layoutParams;
                            layoutParams.x = i;
                        }
                        if (floatingWindow3.attached) {
                            floatingWindow3.windowManager.updateViewLayout(floatingWindow3.menuLayout, floatingWindow3.layoutParams);
                        }
                    }
                    floatingWindow3.handler.postDelayed(floatingWindow3.hideRunnable, 3000L);
                    break;
            }
        }
        switch (event.getActionMasked()) {
            case 0:
                this.touchState.getClass();
                v.getX();
                event.getRawX();
                v.getY();
                event.getRawY();
                v.getX();
                v.getY();
                this.touchState.downX = event.getRawX();
                this.touchState.downY = event.getRawY();
                this.touchState.lastX = event.getRawX();
                this.touchState.lastY = event.getRawY();
                break;
            case 1:
                int rawX = (int) (event.getRawX() - this.touchState.downX);
                int rawY = (int) (event.getRawY() - this.touchState.downY);
                if (Math.abs(rawX) < 10 && Math.abs(rawY) < 10) {
                    v.performClick();
                    break;
                }
                break;
            case 2:
                int rawX2 = (int) (event.getRawX() - this.touchState.lastX);
                int rawY2 = (int) (event.getRawY() - this.touchState.lastY);
                if (Math.abs(rawX2) < 10 && Math.abs(rawY2) < 10) {
                    break;
                } else {
                    this.touchState.lastX = event.getRawX();
                    this.touchState.lastY = event.getRawY();
                    ViewManager manager = this.windowManager;
                    if (manager != null && this.layoutParams != null && this.targetView != null) {
                        int i2 = this.layoutParams.x;
                        int i3 = this.layoutParams.y;
                        this.layoutParams.x = i2 + rawX2;
                        this.layoutParams.y = i3 + rawY2;
                        manager.updateViewLayout(this.targetView, this.layoutParams);
                        break;
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
