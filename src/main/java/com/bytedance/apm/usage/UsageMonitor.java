/*
 * Contract for usage monitors: callbacks for state changes and flushes that emit events, and
 * fillRecord, which turns a range of collected events into report fields.
 */
package com.bytedance.apm.usage;

import com.bytedance.apm.battery.stats.UsageReport;
import com.bytedance.apm.entity.MonitorEvent;

import java.util.List;

public interface UsageMonitor {

    void onBackground();

    /**
     * In the implementations shown, index and count are both inclusive indices into e.
     */
    void fillRecord(UsageReport record, List<MonitorEvent> e, int index, int count);

    void onForeground();

    void flush();

    String getType();

}
