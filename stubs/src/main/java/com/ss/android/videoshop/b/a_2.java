// Stand-in for the videoshop layer command: 207 play, 208 pause, 209 seek (Long ms), 213 volume
// (Integer), 214 replay, 217 speed (Float), 103/104 enter/exit fullscreen.
package com.ss.android.videoshop.b;

public class a_2 {
    private final int command;
    private final Object params;

    public a_2(int command) {
        this(command, null);
    }

    public a_2(int command, Object params) {
        this.command = command;
        this.params = params;
    }

    public int getCommand() {
        return command;
    }

    public Object getParams() {
        return params;
    }
}
