/*
 * Compatibility wrappers for view elevation and view id generation; on older API levels they skip
 * the call or fall back to a local counter.
 */
package smartisan.util;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewElevationUtils {
    private static final AtomicInteger nextViewId = new AtomicInteger(1);

    public static void setElevationCompat(View view, float elevation) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Below API 21 the call is skipped and the view keeps no elevation.
            view.setElevation(elevation);
        }
    }

    public static int generateViewIdCompat() {
        if (Build.VERSION.SDK_INT >= 17) {
            return View.generateViewId();
        }
        int result;
        int newValue;
        do {
            result = nextViewId.get();
            newValue = result + 1;
            // The counter wraps from 16777215 back to 1, so ids stay in 1..16777215 and are never
            // 0.
            if (newValue > 16777215) {
                newValue = 1;
            }
        } while (!nextViewId.compareAndSet(result, newValue));
        return result;
    }
}
