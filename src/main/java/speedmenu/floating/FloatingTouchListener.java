/*
 * Handles touches on the floating logo. Dragging moves the overlay by following raw screen
 * coordinates, a press with little movement becomes a click, and on release the window snaps to
 * the nearer horizontal edge. Through the holder it uses the FloatingWindow's params, handler and
 * hide task: it cancels the pending hide while a finger is down and reschedules it 3 seconds after
 * release. TouchState carries the down and last positions between events.
 */
package speedmenu.floating;

import android.view.MotionEvent;
import android.view.View;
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
        // The holder's value is cast to FloatingWindow, so it must hold one.
        if (this.holder != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    FloatingWindow floatingWindow2 = (FloatingWindow) this.holder.value;
                    floatingWindow2.handler.removeCallbacks(floatingWindow2.hideRunnable);
                    if (floatingWindow2.menuLayout != null) {
                        if (floatingWindow2.menuLayout.getAnimation() != null) {
                            floatingWindow2.menuLayout.clearAnimation();
                        }
                        floatingWindow2.menuLayout.setTranslationX(0.0f);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    FloatingWindow floatingWindow3 = (FloatingWindow) this.holder.value;
                    if (floatingWindow3.layoutParams != null) {
                        // Snap to the nearer screen edge
                        if (floatingWindow3.layoutParams.x > floatingWindow3.screenWidth / 2) {
                            View logoView = floatingWindow3.logoView;
                            floatingWindow3.layoutParams.x = floatingWindow3.screenWidth - (logoView != null ? logoView.getMeasuredWidth() / 2 : 10);
                        } else {
                            floatingWindow3.layoutParams.x = 0;
                        }
                        // updateViewLayout needs a view that has been added, so the call is made
                        // only after display has attached the layout.
                        if (floatingWindow3.attached) {
                            floatingWindow3.windowManager.updateViewLayout(floatingWindow3.menuLayout, floatingWindow3.layoutParams);
                        }
                    }
                    floatingWindow3.handler.postDelayed(floatingWindow3.hideRunnable, 3000L);
                    break;
            }
        }
        // The masked action keeps pointer-index bits from hiding the basic action code.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.touchState.downX = event.getRawX();
                this.touchState.downY = event.getRawY();
                this.touchState.lastX = event.getRawX();
                this.touchState.lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                int rawX = (int) (event.getRawX() - this.touchState.downX);
                int rawY = (int) (event.getRawY() - this.touchState.downY);
                // A release counts as a click only if the total movement since the press is under
                // 10 pixels on both axes.
                if (Math.abs(rawX) < 10 && Math.abs(rawY) < 10) {
                    v.performClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX2 = (int) (event.getRawX() - this.touchState.lastX);
                int rawY2 = (int) (event.getRawY() - this.touchState.lastY);
                // Small moves leave lastX and lastY unchanged, so slow drags accumulate. For
                // example, three 4-pixel moves stay ignored until the third arrives as a 12-pixel
                // step.
                if (Math.abs(rawX2) < 10 && Math.abs(rawY2) < 10) {
                    break;
                } else {
                    this.touchState.lastX = event.getRawX();
                    this.touchState.lastY = event.getRawY();
                    if (this.windowManager != null && this.layoutParams != null && this.targetView != null) {
                        // These are the same params object that FloatingWindow holds, so drags and
                        // edge snapping edit one shared position.
                        this.layoutParams.x += rawX2;
                        this.layoutParams.y += rawY2;
                        this.windowManager.updateViewLayout(this.targetView, this.layoutParams);
                    }
                }
                break;
            default:
                // Other actions, such as secondary pointers, return false and are not consumed.
                return false;
        }
        return true;
    }
}
