/*
 * Shows the game list's failure state.
 */
package com.zentelin.iphone.premium;

import android.view.View;
import android.widget.Toast;

import com.ilauncher.ios11.iphone.theme.R;

final class LoadFailedTask implements Runnable {
    final GameListFragment owner;

    LoadFailedTask(GameListFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        // The loading view is removed from the container only if it exists. The empty view is then
        // made visible, and a long toast reports the failure.
        if (owner.loadingView != null) {
            owner.container.removeView(owner.loadingView);
        }
        owner.emptyView.setVisibility(View.VISIBLE);
        Toast.makeText(owner.context, R.string.game_list_load_failed, Toast.LENGTH_LONG).show();
    }
}
