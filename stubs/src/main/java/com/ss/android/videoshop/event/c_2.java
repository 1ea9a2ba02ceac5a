// Stand-in for the videoshop plain layer event.
package com.ss.android.videoshop.event;

public class c_2 implements f {
    private final int type;
    private final Object params;

    public c_2(int type) {
        this(type, null);
    }

    public c_2(int type, Object params) {
        this.type = type;
        this.params = params;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public Object getParams() {
        return params;
    }
}
