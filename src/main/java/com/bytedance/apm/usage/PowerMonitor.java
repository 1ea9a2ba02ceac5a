/*
 * Measures wake-lock hold time, split by foreground and background. As a hook on the power manager
 * service interface, each acquireWakeLock call opens a hold and each releaseWakeLock call closes
 * one. Overlapping wake locks count once, from the first acquire to the release that brings depth
 * back to zero. fillRecord sums the collected start and end events into millisecond totals.
 */
package com.bytedance.apm.usage;

import com.bytedance.apm.battery.hook.SystemServiceHook;
import com.bytedance.apm.battery.stats.UsageReport;
import com.bytedance.apm.entity.MonitorEvent;
import com.bytedance.apm.util.Pair2;
import com.bytedance.apm.util.TimeUtils;

import java.lang.reflect.Method;
import java.util.List;

public class PowerMonitor extends AbstractDurationMonitor implements SystemServiceHook {
    public PowerMonitor() {
        super("power");
    }

    @Override
    public void fillRecord(UsageReport record, List<MonitorEvent> e, int index, int count) {
        Pair2<Long, Long> wakeLockTime = sumDuration(e, index, count);
        record.setFrontWakeLockMs(TimeUtils.toLong(wakeLockTime.first));
        record.setBackWakeLockMs(TimeUtils.toLong(wakeLockTime.second));
    }

    @Override
    public void invoke(Object proxy, Method method, Object[] args) {
        try {
            String methodName = method.getName();
            if ("acquireWakeLock".equals(methodName)) {
                // An empty tag adds nothing to activeTags, so only depth tracks the holds.
                startTag("");
            } else if ("releaseWakeLock".equals(methodName)) {
                endTag("");
            }
        } catch (Exception e) { }
    }

    @Override
    public String getInterfaceName() {
        return "android.os.IPowerManager";
    }

    @Override
    public String getType() {
        return "power";
    }
}
