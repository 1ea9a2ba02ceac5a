/*
 * Extends the platform WindowManager interface with a LayoutParams subclass that adds no members.
 */
package smartisan.view;

import android.view.WindowManager;

public interface WindowManagerSmt extends WindowManager {
    public static class LayoutParamsSmt extends LayoutParams {
    }
}
