/*
 * Counts alarm-setting calls that wake the device, split by foreground and background. As a hook
 * on the alarm manager service interface, invoke sees each intercepted call. For "set" calls whose
 * first Integer argument is a wakeup alarm type, it records one count event. fillRecord later
 * turns the collected events into foreground and background alarm counts.
 */
package com.bytedance.apm.usage;

import android.app.AlarmManager;

import com.bytedance.apm.battery.hook.SystemServiceHook;
import com.bytedance.apm.battery.stats.UsageReport;
import com.bytedance.apm.entity.MonitorEvent;
import com.bytedance.apm.util.ArgIndexFinder;
import com.bytedance.apm.util.ArgParser;
import com.bytedance.apm.util.Pair2;

import java.lang.reflect.Method;
import java.util.List;

public class AlarmMonitor extends AbstractCountMonitor implements SystemServiceHook {

    public AlarmMonitor() {
        super("alarm");
    }

    @Override
    public void fillRecord(UsageReport record, List<MonitorEvent> e, int index, int count) {
        // count is used as an inclusive end index.
        Pair2<Long, Long> countEvent = countEvents(e, index, count);
        record.setFrontAlarmCount(countEvent.first);
        record.setBackAlarmCount(countEvent.second);
    }

    @Override
    public void invoke(Object proxy, Method method, Object[] args) {
        try {
            String methodName = method.getName();
            if ("set".equals(methodName)) {
                String uuid = ArgParser.parseTag(args);
                // The first Integer argument is taken as the alarm type; if there is none or the
                // cast fails, the exception is swallowed and nothing is recorded.
                int idx = ArgIndexFinder.indexOf(args, Integer.class);
                int operation = (int) args[idx];
                // Only ELAPSED_REALTIME_WAKEUP and RTC_WAKEUP alarms are counted; alarm types that
                // do not wake the device are ignored.
                if (operation == AlarmManager.ELAPSED_REALTIME_WAKEUP || operation == AlarmManager.RTC_WAKEUP)
                    recordEvent(uuid);
            }
        } catch (Exception e) { }
    }

    @Override
    public String getInterfaceName() {
        return "android.app.IAlarmManager";
    }

    @Override
    public String getType() {
        return "alarm";
    }
}
