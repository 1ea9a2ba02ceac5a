/*
 * Groups the listener callback types for the tablet popups; OnShowListener declares no methods.
 */
package smartisan.tablet.widget;

public interface PopupListeners {
    interface OnShowListener {
    }
}
