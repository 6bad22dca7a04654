/*
 * Tells the game list fragment's adapter that its data changed, so the list redraws from the
 * current items.
 */
package com.zentelin.iphone.premium;

final class RefreshListTask implements Runnable {
    final GameListFragment owner;

    RefreshListTask(GameListFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
