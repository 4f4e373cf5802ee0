package com.norlatro.example;

import android.app.Application;

import com.norlatro.layout.main.MixSDK;

/**
 * The game's Application: the SDK must start from Application.onCreate.
 */
public class ExampleGame extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MixSDK.onAppCreate(this);
    }
}
