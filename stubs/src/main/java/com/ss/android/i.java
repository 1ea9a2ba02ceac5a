// Stand-in for the account SDK's name-value header.
package com.ss.android;

public class i {
    private final String name;
    private final String value;

    public i(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
