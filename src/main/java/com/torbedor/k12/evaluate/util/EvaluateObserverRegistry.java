/*
 * Process-wide singleton that keeps a list of observers for evaluation data and passes each change
 * to all of them. Register, unregister and notify all lock the same list. Callbacks run on the
 * notifying thread while that lock is held.
 */
package com.torbedor.k12.evaluate.util;

import java.util.ArrayList;
import java.util.List;

//评测数据Watcher


public final class EvaluateObserverRegistry {
    private static EvaluateObserverRegistry instance;


    static {
        instance = new EvaluateObserverRegistry();
    }

    private List<EvaluateObserver> observers;

    private EvaluateObserverRegistry() {
        observers = new ArrayList<>();
    }

    public static EvaluateObserverRegistry getInstance() {
        return instance;
    }


    public final void registerObserver(EvaluateObserver observer) {
        synchronized (observers) {
            // Null and an observer already in the list (by equals) are ignored, so each observer
            // gets a change once.
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public final void unRegisterObserver(EvaluateObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    public final void notifyChange(int contentKind, Object data) {
        synchronized (observers) {
            // Observers are called in registration order.
            for (EvaluateObserver observer : observers) {
                observer.notifyWatcher(contentKind, data);
            }
        }
    }

    public interface EvaluateObserver {
        void notifyWatcher(int command, Object data);
    }

}
