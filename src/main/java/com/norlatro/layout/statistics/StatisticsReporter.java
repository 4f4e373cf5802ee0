package com.norlatro.layout.statistics;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.net.ApiClient;

/**
 * Page statistics of the float menu: page shows and time spent on a page, sent to the server
 * without waiting for or reporting the answer.
 * Page codes: "1" H5 zone, "2" information, "3" gift, "4" personal centre, "5" integral,
 * "6" customer service, "7" welfare.
 */
public class StatisticsReporter {
    private static final StatisticsReporter instance = new StatisticsReporter();

    public static StatisticsReporter getInstance() {
        return instance;
    }

    /**
     * The page with this code was shown.
     */
    public void reportPageShow(Context context, String pageCode) {
        report(context, pageCode, null);
    }

    /**
     * The page with this code was left after seconds (whole seconds as text); a null seconds
     * reports a show.
     */
    public void report(Context context, final String pageCode, final String seconds) {
        if (context == null || pageCode == null) {
            return;
        }
        // One sender per report, so that reports in quick succession do not cancel each other.
        new Sender(context).send(pageCode, seconds);
    }

    private static class Sender extends BasePresenter {
        Sender(Context context) {
            super(context);
        }

        void send(final String pageCode, final String seconds) {
            request(new ServerCall<Object>() {
                @Override
                public ResultWrapper<Object> call() throws Exception {
                    return ApiClient.reportPageStat(new TypeToken<ResultWrapper<Object>>() {
                    }.getType(), pageCode, seconds);
                }
            }, null);
        }
    }
}
