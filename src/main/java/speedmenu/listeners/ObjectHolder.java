/*
 * Wraps one object in a final field; FloatingTouchListener casts it back to FloatingWindow.
 */
package speedmenu.listeners;

public final class ObjectHolder implements TagMarker {
    public final Object value;

    public ObjectHolder(Object obj) {
        this.value = obj;
    }
}
