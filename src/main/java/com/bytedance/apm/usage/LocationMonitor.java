/*
 * Measures how long location updates are requested, split by foreground and background. As a hook
 * on the location manager service interface, requestLocationUpdates calls open a hold and
 * removeUpdates calls close one, each with a tag parsed from the call arguments. fillRecord sums
 * the resulting start and end events into foreground and background milliseconds.
 */
package com.bytedance.apm.usage;

import android.text.TextUtils;

import com.bytedance.apm.battery.hook.SystemServiceHook;
import com.bytedance.apm.battery.stats.UsageReport;
import com.bytedance.apm.entity.MonitorEvent;
import com.bytedance.apm.util.ArgParser;
import com.bytedance.apm.util.Pair2;

import java.lang.reflect.Method;
import java.util.List;

public class LocationMonitor extends AbstractDurationMonitor implements SystemServiceHook {
    public LocationMonitor() {
        super("location");
    }

    @Override
    public void fillRecord(UsageReport record, List<MonitorEvent> e, int index, int count) {
        // count is used as an inclusive end index.
        Pair2<Long, Long> locationMs = sumDuration(e, index, count);
        record.setFrontLocationMs(locationMs.first);
        record.setBackLocationMs(locationMs.second);
    }

    @Override
    public void invoke(Object proxy, Method method, Object[] args) {
        try {
            String methodName = method.getName();
            if (TextUtils.equals("requestLocationUpdates", methodName)) {
                // Nested requests only deepen the hold; time counts from the first request until
                // the removal that brings depth back to zero, whatever tags they carry.
                startTag(ArgParser.parseTag(args));
            } else if (TextUtils.equals("removeUpdates", methodName)) {
                endTag(ArgParser.parseTag(args));
            }
        } catch (Exception e) {}
    }

    @Override
    public String getInterfaceName() {
        return "android.location.ILocationManager";
    }

    @Override
    public String getType() {
        return "location";
    }
}
