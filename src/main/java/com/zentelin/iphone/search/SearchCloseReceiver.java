package com.zentelin.iphone.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Closes the search screen when the screen goes off. */
final class SearchCloseReceiver extends BroadcastReceiver {
    private final SearchViewActionBar mActivity;

    SearchCloseReceiver(SearchViewActionBar activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mActivity.hideKeyboardAndFinish();
    }
}
