// Stand-in for the videoshop command that switches resolution to a definition ("360p" ...).
package com.ss.android.videoshop.b;

public class d_2 {
    private final String definition;
    private final boolean byUser;

    public d_2(String definition, boolean byUser) {
        this.definition = definition;
        this.byUser = byUser;
    }

    public String getDefinition() {
        return definition;
    }

    public boolean isByUser() {
        return byUser;
    }
}
