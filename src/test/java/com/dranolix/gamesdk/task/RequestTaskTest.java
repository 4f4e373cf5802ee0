/*
 * Runs one RequestTask whose doInBackground fetches the interface map from the local server
 * through ApiClient, and checks that onSuccess receives that map as its data.
 */
package com.dranolix.gamesdk.task;

import android.app.Activity;

import com.dranolix.gamesdk.api.OUniException;
import com.dranolix.gamesdk.callback.OUniRequestCallBack;
import com.dranolix.gamesdk.model.bean.ResultWrapper;
import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.SdkTestCase;
import com.norlatro.layout.net.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.Map;

public class RequestTaskTest extends SdkTestCase {

    @Test
    public void executeReachesOnSuccessWithTheServerData() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new RequestTask(activity, new OUniRequestCallBack() {
            @Override
            public ResultWrapper<?> doInBackground() throws OUniException {
                try {
                    // The anonymous TypeToken subclass keeps the generic type, so the data is
                    // parsed into the Map that onSuccess casts and reads.
                    return ApiClient.getAllInterface(new TypeToken<ResultWrapper<Map<String, String>>>() {
                    }.getType(), server.baseUrl());
                } catch (IOException e) {
                    // doInBackground may only throw OUniException, so the network IOException is
                    // wrapped with its message.
                    throw new OUniException(e.getMessage());
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                events.add("success " + ((Map<?, ?>) data).get("GAME_ID"));
            }
        }).execute();
        waitForEvent("success 1001");
    }
}
