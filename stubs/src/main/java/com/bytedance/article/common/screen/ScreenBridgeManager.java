// Stand-in for the SDK's com.bytedance.article.common.screen.ScreenBridgeManager: keeps the screen
// bridge AbsActivity installs.
package com.bytedance.article.common.screen;

public class ScreenBridgeManager {

    public interface IScreenBridge {
    }

    private static IScreenBridge screenBridge;

    public static void setIScreenBridge(IScreenBridge bridge) {
        screenBridge = bridge;
    }
}
