// Stand-in for the SDK's com.bytedance.frameworks.core.screen.ScreenConfig: the name of a tracked
// screen.
package com.bytedance.frameworks.core.screen;

public class ScreenConfig {
    private final String name;

    private ScreenConfig(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class Builder {
        private String name;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public ScreenConfig build() {
            return new ScreenConfig(name);
        }
    }
}
