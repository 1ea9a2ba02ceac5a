// Stand-in for the videoshop network event (500), carrying the network state.
package com.ss.android.videoshop.event;

import com.bytedance.common.utility.k;

public class h extends c_2 {
    public h(k.b_2 networkType) {
        super(500, networkType);
    }
}
