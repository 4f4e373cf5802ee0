package com.norlatro.layout.bean.welfare;

/**
 * A custom title style a gear offers, and whether the player has picked it.
 */
public class CustomTitleItemBean {
    private int titleId;
    private String titleName;
    private String titlePicture;
    private boolean select;

    public int getTitleId() {
        return titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getTitlePicture() {
        return titlePicture;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
