import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.velnonex.makai.GL2JNIActivity;

/**
 * Stand-in for the device: starts the game under Robolectric and does the device's part and no
 * more. Robolectric never runs a GLSurfaceView's renderer, so this plays the GL thread: the surface
 * is created, changed to the display's size and drawn a few frames; then the game is paused,
 * resumed and finished. Run it with: mvn -B test -Dtest=GameLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    @Test
    public void start() {
        ActivityController<GL2JNIActivity> controller = Robolectric.buildActivity(GL2JNIActivity.class).setup();
        GL2JNIActivity activity = controller.get();
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        activity.onSurfaceCreated(null, null);
        activity.onSurfaceChanged(null, display.widthPixels, display.heightPixels);
        for (int frame = 0; frame < 3; frame++) {
            activity.onDrawFrame(null);
        }
        controller.pause().resume();
        activity.finish();
        controller.pause().stop().destroy();
    }
}
