/*
 * Empty marker interface with no methods; ObjectHolder implements it.
 */
package speedmenu.listeners;

public interface TagMarker {
}
