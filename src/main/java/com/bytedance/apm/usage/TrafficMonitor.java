/*
 * Records cumulative network bytes for the app, split into foreground and background totals. Each
 * flush or move to the background posts a task that reads the traffic counters. That task emits
 * two events: one marked front with the foreground total, one marked back with the background
 * total. fillRecord then takes, for each side, the last value minus the first within the range.
 * Nothing is sampled or reported when the environment is unsupported.
 */
package com.bytedance.apm.usage;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.apm.battery.stats.MonitorDispatcher;
import com.bytedance.apm.battery.stats.UsageReport;
import com.bytedance.apm.entity.MonitorEvent;
import com.bytedance.apm.entity.TrafficBytes;
import com.bytedance.apm.thread.ThreadExecutor;
import com.bytedance.apm.util.TrafficStats;

import java.util.List;

public class TrafficMonitor extends AbstractValueMonitor {
    private volatile boolean started = false;

    /**
     * The context argument is not used.
     */
    public TrafficMonitor(Context context) {
        super("traffic");
    }

    @Override
    public void fillRecord(UsageReport record, List<MonitorEvent> e, int index, int count) {
        if (isSupported()) {
            String type = getType();
            long startFgValue = 0;
            long endFgValue = 0;
            long startBgValue = 0;
            long endBgValue = 0;
            // Like the other monitors, count is an inclusive end index.
            for (int i = index; i <= count; i++) {
                MonitorEvent mon = e.get(i);
                if (TextUtils.equals(type, mon.type)) {
                    // Negative samples are skipped.
                    if (mon.getAccumulation() < 0)
                        continue;

                    if (mon.isFront()) {
                        // A zero reading counts as "not yet set", so a later nonzero value becomes
                        // the start; for example, front samples 0, 500, 800 give 800 - 500 = 300.
                        if (startFgValue == 0)
                            startFgValue = mon.getAccumulation();
                        endFgValue = mon.getAccumulation();
                    } else {
                        if (startBgValue == 0)
                            startBgValue = mon.getAccumulation();
                        endBgValue = mon.getAccumulation();
                    }
                }
            }
            // Example: front samples 1000, 1500, 2400 give 1400 foreground bytes; a side with no
            // samples keeps both values at 0 and reports 0.
            record.setFrontTrafficBytes(endFgValue - startFgValue);
            record.setBackTrafficBytes(endBgValue - startBgValue);
        } else {
            record.setFrontTrafficBytes(0);
            record.setBackTrafficBytes(0);
        }
    }

    /**
     * Entering the foreground takes no sample.
     */
    @Override
    public void onForeground() {}

    @Override
    public void onBackground() {
        dispatch();
    }

    @Override
    public void flush() {
        // Unlike the base class, this samples on every flush whatever the app state.
        dispatch();
    }

    private void dispatch() {
        if (isSupported()) {
            ThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any exception while sampling is swallowed, so the posted task ends
                        // without effect.
                        sampleTraffic();
                    } catch (Exception e) { }
                }
            });
        }
    }

    private void sampleTraffic() {
        if (!started) {
            started = true;
        }

        TrafficBytes traffic = TrafficStats.getTrafficBytes();
        // A null reading emits no events.
        if (traffic != null) {
            String type = getType();
            // The front flag is fixed per event rather than taken from app state, so each sample
            // always yields one front and one back event.
            MonitorEvent fore = new MonitorEvent(true, System.currentTimeMillis(), type, traffic.getFrontTotalBytes());
            MonitorDispatcher.getInstance().addEvent(fore);
            MonitorEvent back = new MonitorEvent(false, System.currentTimeMillis(), type, traffic.getBackTotalBytes());
            MonitorDispatcher.getInstance().addEvent(back);
        }
    }

    @Override
    protected long getCurrentValue() {
        // Always 0, since sampling goes through sampleTraffic instead.
        return 0;
    }

    @Override
    public String getType() {
        return "traffic";
    }
}
