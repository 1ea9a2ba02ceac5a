// Stand-in for the captcha SDK's verification request of a type.
package com.bytedance.bdturing.f.a;

public class b_2 {
    public final int type;

    public b_2(int type) {
        this.type = type;
    }
}
