package com.norlatro.layout.util.observer;

import java.util.Observable;

/**
 * Process-wide notice of the user's state: observers get the state as a String, "success" after a
 * login (e.g. an account switch) succeeded.
 */
public class UserStateObservable extends Observable {
    private static final UserStateObservable instance = new UserStateObservable();

    public static UserStateObservable getInstance() {
        return instance;
    }

    private UserStateObservable() {
    }

    /**
     * Tells every observer the new state.
     */
    public void notifyUserState(String state) {
        setChanged();
        notifyObservers(state);
    }
}
