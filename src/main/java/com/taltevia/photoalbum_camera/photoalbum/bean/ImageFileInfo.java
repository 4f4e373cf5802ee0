package com.taltevia.photoalbum_camera.photoalbum.bean;

/**
 * One image of the album grid: its absolute path and whether it is picked (multi select).
 */
public class ImageFileInfo {

    private String imgPath;
    private boolean select;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
