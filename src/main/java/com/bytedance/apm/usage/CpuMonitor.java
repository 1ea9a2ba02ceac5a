/*
 * Tracks the app's CPU active time in milliseconds, split into foreground and background. As an
 * AbstractValueMonitor it samples cumulative CPU time on state changes and flushes. fillRecord
 * walks the collected samples and gives each difference between consecutive samples to the state
 * the app was in during that interval. Differences from front to back count as foreground time and
 * from back to front as background time. A change of start uuid closes any open background
 * interval.
 */
package com.bytedance.apm.usage;

import android.text.TextUtils;

import com.bytedance.apm.battery.stats.UsageReport;
import com.bytedance.apm.entity.MonitorEvent;
import com.bytedance.apm.util.CpuStats;
import com.bytedance.apm.util.Pair2;

import java.util.List;

public class CpuMonitor extends AbstractValueMonitor {
    /**
     * Not used by the methods shown here.
     */
    private static long lastCpuMs;

    public CpuMonitor() {
        super("cpu_active_time");
    }

    @Override
    protected long getCurrentValue() {
        long activeTimes = CpuStats.getAppCpuActiveTime();
        // A reading of zero or less yields 0.
        if (activeTimes > 0) {
            long hz = getJiffyHz();
            // Converts jiffies to milliseconds. With 100 Hz each jiffy is 1000 / 100 = 10 ms, so
            // 250 jiffies give 2500 ms; the integer division happens before the multiply.
            return 1000 / hz * activeTimes;
        }
        return 0;
    }

    @Override
    public void fillRecord(UsageReport record, List<MonitorEvent> e, int index, int count) {
        Pair2<Long, Long> cpuMs = computeCpuMs(record, e, index, count);
        record.setFrontCpuMs(cpuMs.first);
        record.setBackCpuMs(cpuMs.second);
    }

    // Foreground CPU time runs from a front sample to the next back sample,
    // background CPU time from a back sample to the next front sample.
    private Pair2<Long, Long> computeCpuMs(UsageReport record, List<MonitorEvent> eventList, int startIndex, int endIndex) {
        String type = getType();
        String lastStartUuid = null;
        // Cumulative value at the last front sample, waiting for the next back sample to close a
        // foreground interval.
        long pendingStartValue = 0;
        // Index of the latest back sample, used as the end when a background interval is closed
        // without a front sample.
        int endIdx = 0;
        long foreCpuMs = 0;
        long backCpuMs = 0;
        long startValue = 0;
        long endValue = 0;
        for (int i = startIndex; i <= endIndex; i++) {
            MonitorEvent e = eventList.get(i);
            if (TextUtils.equals(type, e.type)) {
                // Negative samples are skipped entirely, including the uuid tracking below.
                if (e.getAccumulation() < 0)
                    continue;

                String uuid = e.getStartUuid();

                if (lastStartUuid != null) {
                    // On a uuid change, an open background interval is closed at the latest back
                    // sample, and all pending values are cleared so no interval spans two uuids.
                    if (!TextUtils.equals(lastStartUuid, uuid)) {

                        if (startValue > 0) {
                            endValue = eventList.get(endIdx).getAccumulation();
                            long tmp = endValue - startValue;
                            backCpuMs += tmp;
                        }
                        startValue = 0;
                        pendingStartValue = 0;
                        endValue = 0;
                    }
                }

                if (e.isBack()) {
                    // Only the first back sample after a reset opens the interval; later ones just
                    // move endIdx. Example: front at 100 then back at 160 adds 60 to foreground.
                    if (startValue == 0) {
                        startValue = e.getAccumulation();
                        if (pendingStartValue > 0) {
                            long tmp = startValue - pendingStartValue;
                            // The pending front value is cleared only when the difference is
                            // positive.
                            if (tmp > 0) {
                                foreCpuMs += tmp;
                                pendingStartValue = 0;
                            }
                        }
                    }
                    endIdx = i;
                } else if (e.isFront()) {
                    // Example: back at 160 then front at 200 adds 40 to background, and 200
                    // becomes pending for the next foreground interval.
                    if (startValue > 0 && endValue == 0) {
                        endValue = e.getAccumulation();

                        long tmp = endValue - startValue;
                        if (tmp > 0) {
                            backCpuMs += tmp;
                            startValue = 0;
                            endValue = 0;
                        }
                        pendingStartValue = e.getAccumulation();
                    } else if (startValue == 0 && pendingStartValue == 0) {
                        pendingStartValue = e.getAccumulation();
                    }
                }

                lastStartUuid = uuid;
            }
        }

        // A background interval still open when the range ends is closed at the latest back
        // sample.
        if (startValue > 0) {
            endValue = eventList.get(endIdx).getAccumulation();
            long tmp = endValue - startValue;
            backCpuMs += tmp;
        }

        return new Pair2<>(foreCpuMs, backCpuMs);
    }

    /**
     * Fixed at 100 ticks per second.
     */
    private long getJiffyHz() {
        return 100;
    }

    @Override
    public String getType() {
        return "cpu_active_time";
    }
}
