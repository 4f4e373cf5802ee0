package com.norlatro.layout.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.net.ApiClient;

/**
 * Float-menu events sent to the server without waiting for or reporting the answer.
 * Event codes: "1" information page opened, "2" gift page opened, "3" message centre opened,
 * "4" privacy policy read and "5" user agreement read (value: the version's update time).
 */
public class EventReporter {
    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    /**
     * Sends the event with its value (null when the event has none).
     */
    public void report(Context context, final String eventCode, final String value) {
        if (context == null || eventCode == null) {
            return;
        }
        // One sender per event, so that events in quick succession do not cancel each other.
        new Sender(context).send(eventCode, value);
    }

    private static class Sender extends BasePresenter {
        Sender(Context context) {
            super(context);
        }

        void send(final String eventCode, final String value) {
            request(new ServerCall<Object>() {
                @Override
                public ResultWrapper<Object> call() throws Exception {
                    return ApiClient.reportEventStat(new TypeToken<ResultWrapper<Object>>() {
                    }.getType(), eventCode, value);
                }
            }, null);
        }
    }
}
