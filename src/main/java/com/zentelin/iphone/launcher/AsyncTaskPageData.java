package com.zentelin.iphone.launcher;

import java.util.ArrayList;

/** What a page's background load works on: its items, the images made for them, its two steps. */
final class AsyncTaskPageData {
    enum Type {
        LoadWidgetPreviewData
    }

    final int page;
    final ArrayList items;
    /**
     * Emptied by cleanup whether the load finished or was cancelled.
     */
    final ArrayList generatedImages = new ArrayList();
    final AsyncTaskCallback doInBackgroundCallback;
    final AsyncTaskCallback postExecuteCallback;
    final WidgetPreviewLoader widgetPreviewLoader;

    AsyncTaskPageData(int page, ArrayList items, int maxImageWidth, int maxImageHeight,
            AsyncTaskCallback bgR, AsyncTaskCallback postR, WidgetPreviewLoader loader) {
        this.page = page;
        this.items = items;
        doInBackgroundCallback = bgR;
        postExecuteCallback = postR;
        widgetPreviewLoader = loader;
    }

    /** Lets go of the images; they stay in the pager's cache. */
    void cleanup(boolean cancelled) {
        // The cancelled flag changes nothing here. Only the list is cleared.
        generatedImages.clear();
    }
}
