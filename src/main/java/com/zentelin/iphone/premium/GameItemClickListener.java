/*
 * Handles a click on a game list row.
 */
package com.zentelin.iphone.premium;

import android.view.View;

import com.charging.model.MobiOfferService;
import com.charging.model.OfferItem;
import com.charging.stats.ClickRecorder;
import com.zentelin.iphone.common.EventLogger;

final class GameItemClickListener implements View.OnClickListener {
    final GameListAdapter owner;

    GameItemClickListener(GameListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final void onClick(View v) {
        // The row's tag is the GameItemViewHolder set in getView, and its item was rebound for the
        // row's current position.
        OfferItem pickItem = ((GameItemViewHolder) v.getTag()).item;
        ClickRecorder.getInstance(owner.owner.context).recordClick(pickItem.itemId, 11);
        // The SDK ad click and its report need both an ad controller and ad data. The event log
        // below runs for every click.
        if (owner.owner.adController != null && pickItem.adData != null) {
            owner.owner.adController.clickAd(pickItem.adData);
            MobiOfferService.reportClick(owner.owner.context, "" + pickItem.offerId, "apppick", pickItem.itemId, "bat", "bat_sdk_click");
        }

        EventLogger.logEvent(owner.owner.context, "game_click_game_pick_item_para", "bat");

    }
}
