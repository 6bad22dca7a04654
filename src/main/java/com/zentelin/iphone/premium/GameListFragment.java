package com.zentelin.iphone.premium;

import android.widget.ListAdapter;

import com.ilauncher.ios11.iphone.theme.R;

import java.util.List;

/**
 * The games tab: a loading view until the games arrive, the empty view and a toast when none do.
 */
public class GameListFragment extends OfferListFragment {
    GameListAdapter adapter;

    public GameListFragment() {
        // Passes the layout and the "game" key to OfferListFragment.
        super(R.layout.game_list, "game");
    }

    @Override
    ListAdapter createAdapter() {
        adapter = new GameListAdapter(this, context);
        return adapter;
    }

    @Override
    Runnable loadedTask(List offers) {
        // An empty result runs the failure task (empty view and toast); anything else refreshes
        // the list.
        return offers.isEmpty() ? new LoadFailedTask(this) : new RefreshListTask(this);
    }
}
