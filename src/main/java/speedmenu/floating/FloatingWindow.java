package speedmenu.floating;

import codec.StringCodec;

import shared.ModeRunnable;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.joke.speedmenu.widget.SpeedMenu.SpeedMenuControlLayout;

import speedmenu.listeners.ObjectHolder;

public final class FloatingWindow {
    public boolean attached;
    public Context context;
    public final Handler handler;
    public final ModeRunnable hideRunnable;
    public WindowManager.LayoutParams layoutParams;
    public ImageView logoView;
    public SpeedMenuControlLayout menuLayout;
    public final int screenWidth;
    public WindowManager windowManager;

    public FloatingWindow(Activity activity) {
        WindowManager.LayoutParams layoutParams;
        int i;
        this.logoView = null;
        Handler handler = new Handler(Looper.getMainLooper());
        this.handler = handler;
        this.hideRunnable = new ModeRunnable(this, 2);
        this.context = activity;
        this.windowManager = (WindowManager) activity.getSystemService(StringCodec.decode("", ""));
        WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams();
        this.layoutParams = layoutParams2;
        layoutParams2.height = -2;
        layoutParams2.width = -2;
        layoutParams2.format = -3;
        layoutParams2.packageName = activity.getPackageName();
        this.layoutParams.flags = 40;
        if ((activity.getWindow().getAttributes().flags & 1024) == 1024) {
            layoutParams = this.layoutParams;
            i = 1320;
        } else {
            layoutParams = this.layoutParams;
            i = 40;
        }
        layoutParams.flags = i;
        this.layoutParams.gravity = 8388659;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.layoutParams.y = displayMetrics.heightPixels / 5;
        // Lazily create the shared menu layout
        if (SpeedMenuControlLayout.instance == null) {
            synchronized (SpeedMenuControlLayout.class) {
                if (SpeedMenuControlLayout.instance == null) {
                    SpeedMenuControlLayout.instance = new SpeedMenuControlLayout(activity);
                }
            }
        }
        SpeedMenuControlLayout sharedLayout = SpeedMenuControlLayout.instance;
        this.menuLayout = sharedLayout;
        ImageView logoView = sharedLayout.getLogoView();
        this.logoView = logoView;
        SpeedMenuControlLayout speedMenuControlLayout = this.menuLayout;
        if (speedMenuControlLayout != null) {
            logoView.setOnTouchListener(new FloatingTouchListener(new TouchState(), new ObjectHolder(this), this.windowManager, this.layoutParams, speedMenuControlLayout));
        }
        handler.postDelayed(this.hideRunnable, 3000L);
    }

    public final void display() {
        boolean z = this.attached;
        if (z) {
            if (!z) {
                return;
            }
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
