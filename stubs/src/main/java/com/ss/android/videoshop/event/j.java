// Stand-in for the videoshop progress event (200), in milliseconds.
package com.ss.android.videoshop.event;

public class j extends c_2 {
    private long position;
    private int duration;

    public j() {
        super(200);
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
