/*
 * When an ad loads, logs the game pick item event with the label "fb", using the fragment's
 * context reached through the adapter.
 */
package com.zentelin.iphone.premium;

import com.zentelin.iphone.common.EventLogger;

final class GameItemLoadListener implements AdLoadListener {
    final GameListAdapter owner;

    GameItemLoadListener(GameListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final void onAdLoaded() {
        EventLogger.logEvent(owner.owner.context, "game_click_game_pick_item_para", "fb");
    }
}
