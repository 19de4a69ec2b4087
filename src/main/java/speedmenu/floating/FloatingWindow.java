/*
 * Builds a floating overlay around the shared menu layout. The constructor prepares wrap-content,
 * translucent, non-focusable window params placed one fifth of the way down the screen, attaches a
 * drag listener to the logo, and posts the hide task 3 seconds later on the main looper. display()
 * adds the layout to the window manager on its first successful call and afterwards only updates
 * its layout.
 */
package speedmenu.floating;

import codec.StringCodec;

import shared.ModeRunnable;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.joke.speedmenu.widget.SpeedMenu.SpeedMenuControlLayout;

import speedmenu.listeners.ObjectHolder;

public final class FloatingWindow {
    /**
     * Set only after addView succeeds; display and the touch release use it to decide whether
     * updateViewLayout may be called.
     */
    public boolean attached;
    public Context context;
    public final Handler handler;
    /**
     * ModeRunnable built with this window and mode 2. It is posted after 3000 ms and removed when
     * a finger touches down.
     */
    public final ModeRunnable hideRunnable;
    public WindowManager.LayoutParams layoutParams;
    public ImageView logoView;
    public SpeedMenuControlLayout menuLayout;
    public final int screenWidth;
    public WindowManager windowManager;

    public FloatingWindow(Activity activity) {
        this.logoView = null;
        this.handler = new Handler(Looper.getMainLooper());
        this.hideRunnable = new ModeRunnable(this, 2);
        this.context = activity;
        // The service name comes from StringCodec.decode, and the result is cast to WindowManager.
        this.windowManager = (WindowManager) activity.getSystemService(StringCodec.decode("", ""));
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        this.layoutParams.packageName = activity.getPackageName();
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The overlay copies the host's fullscreen flag and then also lays out within the whole
        // screen.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            this.layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        this.layoutParams.gravity = Gravity.TOP | Gravity.START;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        // Example: a 2400-pixel-tall display places the window at y = 480.
        this.layoutParams.y = displayMetrics.heightPixels / 5;
        // Lazily create the shared menu layout
        if (SpeedMenuControlLayout.instance == null) {
            synchronized (SpeedMenuControlLayout.class) {
                if (SpeedMenuControlLayout.instance == null) {
                    SpeedMenuControlLayout.instance = new SpeedMenuControlLayout(activity);
                }
            }
        }
        this.menuLayout = SpeedMenuControlLayout.instance;
        this.logoView = this.menuLayout.getLogoView();
        if (this.menuLayout != null) {
            // The listener receives this object's own params, so the position it drags is the one
            // that display and the snap logic use.
            this.logoView.setOnTouchListener(new FloatingTouchListener(new TouchState(), new ObjectHolder(this), this.windowManager, this.layoutParams, this.menuLayout));
        }
        this.handler.postDelayed(this.hideRunnable, 3000L);
    }

    /**
     * Does nothing while the activity is finishing or destroyed. A layout that still has a parent
     * is removed before it is re-added. Any caught failure is logged and leaves attached false, so
     * a later call tries again.
     */
    public final void display() {
        if (this.attached) {
            this.windowManager.updateViewLayout(this.menuLayout, this.layoutParams);
            return;
        }
        Context context = this.context;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        try {
            if (this.menuLayout.getParent() != null) {
                this.windowManager.removeViewImmediate(this.menuLayout);
            }
            this.windowManager.addView(this.menuLayout, this.layoutParams);
            this.attached = true;
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (NullPointerException e3) {
            e3.printStackTrace();
        }
    }
}
