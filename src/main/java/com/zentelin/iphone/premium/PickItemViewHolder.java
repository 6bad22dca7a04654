/*
 * Caches one pick list row's views and the OfferItem bound to it. They are reached through the row
 * view's tag by the adapter and by PickItemClickListener.
 */
package com.zentelin.iphone.premium;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.charging.views.FacebookAdRecommendView;

final class PickItemViewHolder {
    com.charging.model.OfferItem item;
    FacebookAdRecommendView fbRecommendView;
    View itemView;
    ImageView iconView;
    TextView titleView;
    TextView summaryView;
    View lineView;
    final PickListAdapter owner;

    PickItemViewHolder(PickListAdapter adapter) {
        owner = adapter;
    }
}
