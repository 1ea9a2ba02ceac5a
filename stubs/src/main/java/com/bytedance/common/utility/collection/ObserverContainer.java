// Stand-in for the SDK utility com.bytedance.common.utility.collection.ObserverContainer: a list of
// observers that may be iterated while observers are added or removed.
package com.bytedance.common.utility.collection;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObserverContainer<T> implements Iterable<T> {
    private final CopyOnWriteArrayList<T> observers = new CopyOnWriteArrayList<>();

    public void add(T observer) {
        observers.addIfAbsent(observer);
    }

    public void remove(T observer) {
        observers.remove(observer);
    }

    public boolean isEmpty() {
        return observers.isEmpty();
    }

    public void clear() {
        observers.clear();
    }

    @Override
    public Iterator<T> iterator() {
        return observers.iterator();
    }
}
