// Stand-in for the SDK's com.ss.android.common.event.ThemeEvents: theme-change events. Nothing in
// the app subscribes to them, so a posted event is only logged.
package com.ss.android.common.event;

import android.util.Log;

public class ThemeEvents {

    public static class ThemeEvent {
        private final String type;

        public ThemeEvent(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public static void post(ThemeEvent event, boolean value) {
        Log.d("ThemeEvents", event.getType() + " " + value);
    }
}
