/*
 * Reads the device brand and device name from android.os.Build for model checks.
 */
package smartisan.util;

import android.os.Build;

public class DeviceUtils {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static boolean isSmartisanDevice() {
        final String strBrand = "SMARTISAN";
        // Exact, case-sensitive match against the uppercase brand string.
        return strBrand.equals(getDeviceBrand());
    }

    public static boolean isDeltaDevice() {
        // Case-insensitive substring match, so any device name containing "delta" qualifies.
        return Build.DEVICE.toLowerCase().contains("delta");
    }
}
