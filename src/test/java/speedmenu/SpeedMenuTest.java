/*
 * Tests the speed menu under Robolectric on WindowActivity. It checks that the logo opens the menu
 * and the close button shuts it, and that each link button starts a view intent for its address.
 * It also checks that FloatingTouchListener moves the window by the drag's distance and treats a
 * small movement as a tap. Finally it checks that FloatingWindow slides the menu half off the
 * nearer screen edge after a delay and puts x at that edge when a drag is released.
 */
package speedmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.joke.speedmenu.widget.SpeedMenu.SpeedMenuControlLayout;

import shared.AppLinks;
import speedmenu.floating.FloatingTouchListener;
import speedmenu.floating.FloatingWindow;
import speedmenu.floating.TouchState;

@RunWith(RobolectricTestRunner.class)
public class SpeedMenuTest {
    /** Plays the device's part: gives the window service for the name that the code hides. */
    public static class WindowActivity extends Activity {
        @Override
        public Object getSystemService(String name) {
            return super.getSystemService(name.isEmpty() ? WINDOW_SERVICE : name);
        }
    }

    private Activity activity;
    private SpeedMenuControlLayout layout;
    private ViewGroup menu;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(WindowActivity.class).setup().get();
        layout = new SpeedMenuControlLayout(activity);
        // Child 1 is the button column, because the logo was added first.
        menu = (ViewGroup) layout.getChildAt(1);
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void wait(int millis) {
        // Advancing the main looper's clock runs delayed tasks and animation frames that fall
        // within the time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theLogoOpensTheMenuAndCloseShutsIt() {
        assertEquals(View.GONE, menu.getVisibility());
        layout.getLogoView().performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Child 4 is the close button, added after the four links.
        menu.getChildAt(4).performClick();
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void eachLinkButtonOpensItsAddress() {
        AppLinks links = AppLinks.getInstance();
        String[] addresses = {links.firstUrl, links.secondUrl, links.thirdUrl, links.fourthUrl};
        for (int i = 0; i < addresses.length; i++) {
            // getNextStartedActivity takes the next intent off the queue, so each pass of the loop
            // sees its own button's intent.
            menu.getChildAt(i).performClick();
            assertEquals(Uri.parse(addresses[i]), shadowOf(activity).getNextStartedActivity().getData());
        }
    }

    @Test
    public void aDragMovesTheWindowAndATapClicks() {
        WindowManager windowManager = activity.getWindowManager();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The layout is added to the window manager so the listener can update its position there.
        windowManager.addView(layout, params);
        View logo = layout.getLogoView();
        logo.setOnTouchListener(new FloatingTouchListener(new TouchState(), null, windowManager, params, layout));
        touch(logo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(logo, MotionEvent.ACTION_MOVE, 150, 130);
        touch(logo, MotionEvent.ACTION_UP, 150, 130);
        // The drag moved (50, 30) from the start at (0, 0), and the window moved by the same
        // amount; a release after a drag doesn't open the menu.
        assertEquals(50, params.x);
        assertEquals(30, params.y);
        assertEquals(View.GONE, menu.getVisibility());

        touch(logo, MotionEvent.ACTION_DOWN, 150, 130);
        touch(logo, MotionEvent.ACTION_MOVE, 156, 134);
        touch(logo, MotionEvent.ACTION_MOVE, 162, 138);
        touch(logo, MotionEvent.ACTION_UP, 162, 138);
        // Each move adds its step: two steps of (6, 4) take (50, 30) to (62, 38).
        assertEquals(62, params.x);
        assertEquals(38, params.y);

        touch(logo, MotionEvent.ACTION_DOWN, 150, 130);
        touch(logo, MotionEvent.ACTION_UP, 153, 132);
        // A movement of only (3, 2) counts as a tap, which opens the menu.
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void theWindowHidesTheLogoPastTheNearerEdgeAndSnapsToIt() {
        FloatingWindow window = new FloatingWindow(activity);
        window.display();
        assertTrue(window.attached);
        // After the delay the menu has slid left by half the logo's width, because the window
        // starts in the left half.
        wait(3500);
        int half = window.logoView.getMeasuredWidth() / 2;
        assertTrue(half > 0);
        assertEquals(-half, window.menuLayout.getTranslationX(), 0);

        touch(window.logoView, MotionEvent.ACTION_DOWN, 10, 100);
        // A touch brings the menu back into full view.
        assertEquals(0, window.menuLayout.getTranslationX(), 0);
        touch(window.logoView, MotionEvent.ACTION_MOVE, 300, 100);
        touch(window.logoView, MotionEvent.ACTION_UP, 300, 100);
        // Released right of the middle, the window's x goes to screenWidth minus half the logo's
        // width.
        assertEquals(window.screenWidth - half, window.layoutParams.x);
        wait(3500);
        // The next slide goes half the logo's width to the right, past the nearer edge, which is
        // now the right one.
        assertEquals(half, window.menuLayout.getTranslationX(), 0);
    }
}
