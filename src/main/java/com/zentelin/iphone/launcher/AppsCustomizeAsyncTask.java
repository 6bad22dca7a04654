package com.zentelin.iphone.launcher;

import android.os.AsyncTask;
import android.os.Process;

/** Loads a page's data in the background, at a priority the pager may change while it runs. */
final class AppsCustomizeAsyncTask extends AsyncTask<AsyncTaskPageData, Void, AsyncTaskPageData> {
    final int page;
    int threadPriority = Process.THREAD_PRIORITY_DEFAULT;

    AppsCustomizeAsyncTask(int page, AsyncTaskPageData.Type type) {
        this.page = page;
    }

    @Override
    protected AsyncTaskPageData doInBackground(AsyncTaskPageData... params) {
        // Only params[0] is read, and the same object is passed on to onPostExecute.
        params[0].doInBackgroundCallback.run(this, params[0]);
        return params[0];
    }

    @Override
    protected void onPostExecute(AsyncTaskPageData result) {
        // AsyncTask runs this on the main thread after doInBackground returns.
        result.postExecuteCallback.run(this, result);
    }
}
