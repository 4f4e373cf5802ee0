package com.norlatro.layout.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Channel name lists.
 */
public class ChannelConstants {

    /**
     * Deep channels (the DeepChannel value a host passes to auth) whose role reports are limited to
     * one per 60 seconds.
     */
    public static final List<String> DEEP_CHANNEL_LIST = Collections.unmodifiableList(Arrays.asList(
            "deep_01",
            "deep_02",
            "deep_03"
    ));

    private ChannelConstants() {
    }
}
