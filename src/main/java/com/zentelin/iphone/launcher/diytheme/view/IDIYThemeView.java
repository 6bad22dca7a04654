package com.zentelin.iphone.launcher.diytheme.view;

import java.util.List;

/** The DIY theme editor's screen, shown the lists its presenter loads. */
public interface IDIYThemeView {
    /**
     * The lists are raw, so the presenter and the screen must agree on the element type.
     */
    void setWallpaperData(List beans);

    void setThemeIconData(List beans);

    void setDecorateData(List beans);
}
