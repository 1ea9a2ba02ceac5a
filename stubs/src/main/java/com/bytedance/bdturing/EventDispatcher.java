// Stand-in for the captcha SDK's events from its bridge to its verification dialog. No dialog
// exists here (the verification answers at once), so nothing listens and posts are dropped.
package com.bytedance.bdturing;

public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(int what, Object data) {
    }
}
