// Stand-in for the network library's name-value pair (a query or form parameter).
package com.ss.android.b.a.a;

public class e {
    private final String name;
    private final String value;

    public e(String name, String value) {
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
