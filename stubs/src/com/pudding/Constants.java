/*
 * Stand-in for the maker's helper library: its shared constants.
 */
package com.pudding;

/** Constants the SDK reads. */
public final class Constants {

    /** Sub-directory, under a storage root, where log pictures are kept. */
    public static final String LOG_PIC_PATH = "log_pic";

    private Constants() {
    }
}
