// Stand-in for the videoshop buffering event (108) with the percent buffered.
package com.ss.android.videoshop.event;

public class b_2 extends c_2 {
    private final int percent;

    public b_2(int percent) {
        super(108);
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }
}
