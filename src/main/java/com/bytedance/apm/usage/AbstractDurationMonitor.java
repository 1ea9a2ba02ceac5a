/*
 * Measures how long a resource is held, split into foreground and background time. startTag and
 * endTag keep a nesting depth, so only the first start and the last end of overlapping holds emit
 * events, each stamped with the foreground flag and whether the resource is still held.
 * sumDuration later pairs start and end events of this type within a collected range.
 * durationBetween divides each pair's span at the first change between foreground and background.
 * onForeground and onBackground must be called as the app changes state for the split to be right.
 */
package com.bytedance.apm.usage;

import android.text.TextUtils;

import com.bytedance.apm.battery.stats.MonitorDispatcher;
import com.bytedance.apm.entity.MonitorEvent;
import com.bytedance.apm.util.Pair2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractDurationMonitor implements UsageMonitor {
    private String type;
    /**
     * Number of starts not yet matched by an end; endTag ignores unmatched ends, so it never goes
     * below zero.
     */
    private int depth = 0;
    private boolean foreground = false;
    /**
     * Tags here are only added and removed; they affect neither depth nor reporting.
     */
    private Set<String> activeTags = new HashSet<>(4);

    public AbstractDurationMonitor(String type) {
        this.type = type;
    }

    private void report() {
        long current = System.currentTimeMillis();
        // The last argument is true while a hold is open, so the first startTag's event marks a
        // start and the final endTag's event marks an end.
        MonitorEvent e = new MonitorEvent(foreground, current, type, depth > 0);
        MonitorDispatcher.getInstance().addEvent(e);
    }

    public void startTag(String tag) {
        depth++;
        if (!TextUtils.isEmpty(tag)) {
            activeTags.add(tag);
        }
        // Nested starts only raise depth; for example, start, start, end emits one event, and a
        // second end emits the closing one.
        if (depth == 1) {
            report();
        }
    }

    public void endTag(String tag) {
        // An end with no open start is ignored, so depth cannot turn negative.
        if (depth > 0) {
            depth--;
            if (!TextUtils.isEmpty(tag)) {
                activeTags.remove(tag);
            }
            if (depth == 0) {
                report();
            }
        }
    }

    @Override
    public void onBackground() {
        foreground = false;
    }

    @Override
    public void onForeground() {
        foreground = true;
    }

    @Override
    public void flush() {
        // With a hold still open, a background flush emits another event so the time up to now can
        // be counted.
        if (depth > 0) {
            if (foreground) {
                // drop the duration when in process in foreground.
            } else {
                report();
            }
        }
    }

    /**
     * The range is inclusive. A start followed later by an end adds their span. A start left open
     * when the range ends is closed at endIndex. Example: start at 1000 and end at 4000, both
     * front, adds 3000 to foreground.
     */
    protected Pair2<Long, Long> sumDuration(List<MonitorEvent> eventList, int startIndex, int endIndex) {
        long fg = 0;
        long bg = 0;
        Set<String> states = new HashSet<>();

        String lastStartUuid = null;
        int startIdx = -1;
        int endIdx = -1;
        int lastIdx = -1;

        for (int i = startIndex; i <= endIndex; i++) {
            MonitorEvent e = eventList.get(i);
            if (type.equals(e.type)) {
                String uuid = e.getStartUuid();
                if (lastStartUuid != null) {
                    // When the start uuid changes, an open start is closed at lastIdx, the last
                    // matching event under the old uuid, so no span crosses a uuid boundary.
                    if (!TextUtils.equals(lastStartUuid, uuid)) {
                        if (startIdx >= 0 && endIdx == -1) {
                            Pair2<Long, Long> ret = durationBetween(eventList, startIdx, lastIdx);
                            fg += ret.first;
                            bg += ret.second;
                        }
                        startIdx = -1;
                        endIdx = -1;
                    }
                }

                // A later start replaces an earlier unmatched one, so the span is measured from
                // the most recent start.
                if (e.isStart()) {
                    startIdx = i;
                } else if (e.isEnd() && i > startIdx && startIdx >= 0) {
                    endIdx = i;
                }

                if (startIdx >= 0 && endIdx > startIdx) {
                    Pair2<Long, Long> ret = durationBetween(eventList, startIdx, endIdx);
                    fg += ret.first;
                    bg += ret.second;
                    startIdx = -1;
                    endIdx = -1;
                }

                lastStartUuid = uuid;
                lastIdx = i;
            }
        }

        if (startIdx >= 0 && endIdx == -1) {
            // endIndex may hold an event of another type; its timestamp still closes the span.
            Pair2<Long, Long> ret = durationBetween(eventList, startIdx, endIndex);
            fg += ret.first;
            bg += ret.second;
        }

        return new Pair2<>(fg, bg);
    }

    // Splits the time between two events into foreground and background parts.
    protected Pair2<Long, Long> durationBetween(List<MonitorEvent> eventList, int startIndex, int endIndex) {
        long fgTime = 0;
        long bgTime = 0;

        MonitorEvent startEvent = eventList.get(startIndex);
        MonitorEvent endEvent = eventList.get(endIndex);

        // If both events share a state, the whole span goes to that state. Otherwise the first
        // event with the end's state splits it; for example, front at 1000, first back at 4000 and
        // back end at 9000 give fg 3000 and bg 5000. If neither case matches, both parts stay 0.
        if (startEvent.isFront() && endEvent.isFront()) {
            fgTime = endEvent.timestamp - startEvent.timestamp;
        } else if (startEvent.isBack() && endEvent.isBack()) {
            bgTime = endEvent.timestamp - startEvent.timestamp;
        } else if (startEvent.isFront() && endEvent.isBack()) {
            // The scan covers events of every type in the range, not only this monitor's, so any
            // background event marks the switch.
            for (int i = startIndex; i <= endIndex; i++) {
                MonitorEvent e = eventList.get(i);
                if (e.isBack()) {
                    fgTime = e.timestamp - startEvent.timestamp;
                    bgTime = endEvent.timestamp - e.timestamp;
                    break;
                }
            }
        } else if (startEvent.isBack() && endEvent.isFront()) {
            for (int i = startIndex; i <= endIndex; i++) {
                MonitorEvent e = eventList.get(i);
                if (e.isFront()) {
                    bgTime = e.timestamp - startEvent.timestamp;
                    fgTime = endEvent.timestamp - e.timestamp;
                    break;
                }
            }
        }
        return new Pair2<>(fgTime, bgTime);
    }
}
