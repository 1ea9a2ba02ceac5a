// Stand-in for the network library's request header type: a name and a value.
package com.ss.android.b.a;

public interface b_2 {
    String getName();

    String getValue();
}
