/*
 * When an ad loads, logs the pick item event with the label "fb", using the fragment's context
 * reached through the adapter.
 */
package com.zentelin.iphone.premium;

import com.zentelin.iphone.common.EventLogger;

final class PickItemLoadListener implements AdLoadListener {
    final PickListAdapter owner;

    PickItemLoadListener(PickListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final void onAdLoaded() {
        EventLogger.logEvent(owner.owner.context, "game_click_game_pick_item_para", "fb");
    }
}
