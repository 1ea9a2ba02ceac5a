// Stand-in for the network library's plain request header.
package com.ss.android.b.a.a;

import com.ss.android.b.a.b_2;

public class a_2 implements b_2 {
    private final String name;
    private final String value;

    public a_2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
