package com.taltevia.photoalbum_camera.common;

/**
 * Run/stop switches shared by the picker's worker threads and its thumbnail loader. They are
 * written on one thread and read on another, hence volatile.
 */
public class SwitchConfig {
    /** While false, ImageLoader.addView only records views and resume decodes them later. */
    public static volatile boolean mCanLoadImage = true;
    /** Cleared to cancel the folder scan of PhotoAlbumPresense.getImages. */
    public static volatile boolean mThreadLoadPathBoo = false;
    /** Cleared to cancel the file list of PhotoAlbumPresense.loadImgList. */
    public static volatile boolean mThreadLoadImgListBoo = false;
}
