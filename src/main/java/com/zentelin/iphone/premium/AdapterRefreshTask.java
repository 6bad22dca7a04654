package com.zentelin.iphone.premium;

/**
 * Refreshes the pick list: the fragment's adapter gets notified.
 */
final class AdapterRefreshTask implements Runnable {
    final PickListFragment fragment;

    AdapterRefreshTask(PickListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
