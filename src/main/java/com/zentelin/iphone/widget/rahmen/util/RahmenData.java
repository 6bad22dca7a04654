package com.zentelin.iphone.widget.rahmen.util;

import java.util.ArrayList;
import java.util.List;

/** One photo frame widget: its id, its frame type and the file names of its framed photos. */
public class RahmenData {
    private int widgetId;
    private String type;
    /**
     * File names of the framed photos.
     */
    private List images = new ArrayList();

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List getImages() {
        return images;
    }

    public void setImages(List images) {
        // Keeps the given list itself, not a copy.
        this.images = images;
    }
}
