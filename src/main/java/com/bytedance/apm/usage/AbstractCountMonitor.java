/*
 * Counts single occurrences of one event type, split by whether the app was in the foreground or
 * background at the time. Subclasses call recordEvent as occurrences happen; it stamps an event
 * with the current time and foreground flag and hands it to the shared dispatcher. Later,
 * countEvents scans a range of collected events and tallies those matching this monitor's type.
 * onForeground and onBackground keep the flag current.
 */
package com.bytedance.apm.usage;

import android.text.TextUtils;

import com.bytedance.apm.battery.stats.MonitorDispatcher;
import com.bytedance.apm.entity.MonitorEvent;
import com.bytedance.apm.util.Pair2;

import java.util.List;

public abstract class AbstractCountMonitor implements UsageMonitor{
    private String type;
    /**
     * Starts false, so events recorded before any onForeground call are tagged as background.
     */
    private boolean foreground = false;

    public AbstractCountMonitor(String type) {
        this.type = type;
    }

    private void report() {
        long current = System.currentTimeMillis();
        // The last argument is true for every count event.
        MonitorEvent e = new MonitorEvent(foreground, current, type,true);
        MonitorDispatcher.getInstance().addEvent(e);
    }

    /**
     * The uuid argument is not used; each call produces exactly one event.
     */
    public void recordEvent(String uuid) {
        report();
    }

    @Override
    public void flush() {}

    @Override
    public void onBackground() {
        foreground = false;
    }

    @Override
    public void onForeground() {
        foreground = true;
    }

    /**
     * Both indices are inclusive, and events of other types in the range are skipped; for example,
     * matching events front, back, front give (2, 1).
     */
    public Pair2<Long, Long> countEvents(List<MonitorEvent> eventList, int startIndex, int endIndex){
        long frontCount = 0;
        long backCount = 0;
        String lastStartUuid = null;
        for (int i = startIndex; i <= endIndex; i++) {
            MonitorEvent e = eventList.get(i);
            if (TextUtils.equals(type, e.type)) {
                String uuid = e.getStartUuid();
                if (lastStartUuid != null) {
                    TextUtils.equals(lastStartUuid, uuid);
                }
                lastStartUuid = uuid;
                // An event that is neither front nor back adds to neither total.
                if (e.isFront()) {
                    frontCount ++;
                } else if (e.isBack()) {
                    backCount ++;
                }
            }
        }
        return new Pair2<>(frontCount, backCount);
    }
}
