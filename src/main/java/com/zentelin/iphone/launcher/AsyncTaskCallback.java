package com.zentelin.iphone.launcher;

/** A step of a page's background load: run in the background or after it, on the main thread. */
interface AsyncTaskCallback {
    /**
     * Gets the running task and the page data it works on.
     */
    void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data);
}
