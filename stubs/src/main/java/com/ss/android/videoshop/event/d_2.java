// Stand-in for the videoshop resolution-changing event (201); a() is true when the user asked.
package com.ss.android.videoshop.event;

import com.ss.ttvideoengine.Resolution;

public class d_2 extends c_2 {
    private final Resolution resolution;
    private final boolean byUser;

    public d_2(Resolution resolution, boolean byUser) {
        super(201);
        this.resolution = resolution;
        this.byUser = byUser;
    }

    public boolean a() {
        return byUser;
    }

    public Resolution getResolution() {
        return resolution;
    }
}
