// Stand-in for the cloud-message SDK's app-log consumer, which the app supplies.
package com.monitor.cloudmessage.a;

public interface b_2 {
    com.monitor.cloudmessage.b.a_2 a();
}
