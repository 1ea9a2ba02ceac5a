/*
 * Samples a cumulative value from getCurrentValue whenever the app moves between foreground and
 * background, and on flush while in the background. Each sample is taken on ThreadExecutor's
 * thread and sent to the shared dispatcher, tagged with the foreground flag as it stands when the
 * task runs.
 */
package com.bytedance.apm.usage;

import com.bytedance.apm.ApmContext;
import com.bytedance.apm.battery.stats.MonitorDispatcher;
import com.bytedance.apm.entity.MonitorEvent;
import com.bytedance.apm.thread.ThreadExecutor;

public abstract class AbstractValueMonitor implements UsageMonitor {
    protected abstract long getCurrentValue();

    private String type;

    private boolean foreground;

    /**
     * Read once in the constructor; subclasses check it through isSupported.
     */
    private boolean supported;

    public AbstractValueMonitor(String type) {
        this.type = type;
        this.supported = com.ss.android.common.util.EnvUtils.isSupported(ApmContext.getContext());
    }

    protected boolean isSupported() {
        return supported;
    }

    @Override
    public void onBackground() {
        foreground = false;
        dispatch();
    }

    @Override
    public void onForeground() {
        foreground = true;
        dispatch();
    }

    @Override
    public void flush() {
        // While the app is in the foreground, flush takes no sample.
        if (!foreground)
            dispatch();
    }

    private void dispatch() {
        ThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // foreground is read when the task runs, so a state change between posting and
                // running shows in the event.
                long now = System.currentTimeMillis();
                MonitorEvent e = new MonitorEvent(foreground, now, type, getCurrentValue());
                MonitorDispatcher.getInstance().addEvent(e);
            }
        });
    }
}
