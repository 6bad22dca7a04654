package com.zentelin.iphone.premium;

/**
 * Refreshes the pick list. The field named adapter holds the fragment, and its adapter member is
 * what gets notified.
 */
final class AdapterRefreshTask implements Runnable {
    final PickListFragment adapter;

    AdapterRefreshTask(PickListFragment fragment) {
        adapter = fragment;
    }

    @Override
    public final void run() {
        adapter.adapter.notifyDataSetChanged();
    }
}
