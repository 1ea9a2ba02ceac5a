// Stand-in for the vendor OS sidebar (mitara.util.SidebarUtils): a drag target panel that only the
// vendor's system offers. Elsewhere the sidebar never shows, so nothing is dragged to it.
package mitara.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;

public class SidebarUtils {

    public static boolean isSidebarShowing(Context context) {
        return false;
    }

    public static void dragText(View view, Context context, CharSequence text, Bitmap preview, Bitmap icon) {
    }

    public static void dragImage(View view, Context context, File image, String mimeType) {
    }
}
