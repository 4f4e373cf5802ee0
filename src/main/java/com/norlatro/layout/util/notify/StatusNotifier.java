package com.norlatro.layout.util.notify;

import java.util.Observable;

/**
 * Broadcasts the resource-package status ("success" / "fail") to observers waiting in auth.
 */
public class StatusNotifier extends Observable {

    private static final StatusNotifier INSTANCE = new StatusNotifier();

    // Keeps setChanged and notifyObservers of one status together, so two threads cannot merge
    // their notifications into one.
    private final Object notifyLock = new Object();

    private StatusNotifier() {
    }

    public static StatusNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyStatus(String status) {
        synchronized (notifyLock) {
            setChanged();
            notifyObservers(status);
        }
    }
}
