/*
 * Four public, mutable floats; SpeedMenuTest hands one to FloatingTouchListener.
 */
package speedmenu.floating;

public final class TouchState {
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
}
