/*
 * Caches one list row's views and the OfferItem bound to it. The adapter and the click listener
 * reach them through the row view's tag.
 */
package com.zentelin.iphone.premium;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.charging.model.OfferItem;
import com.charging.views.FacebookAdRecommendView;

final class GameItemViewHolder {
    OfferItem item;
    FacebookAdRecommendView fbRecommendView;
    View itemView;
    ImageView iconView;
    TextView titleView;
    TextView summaryView;
    View lineView;
    final GameListAdapter owner;

    GameItemViewHolder(GameListAdapter adapter) {
        owner = adapter;
    }
}
