/*
 * Redraws its owning widget view from the store when an ACTION_UPDATE broadcast arrives. Because
 * the broadcast carries no widget id, each registered view re-reads its own.
 */
package com.zentelin.iphone.widget.rahmen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zentelin.iphone.widget.rahmen.util.RahmenData;

final class UpdateReceiver extends BroadcastReceiver {
	final RahmenWidgetKeys widget;

	UpdateReceiver(RahmenWidgetKeys widget) {
		super();
		this.widget = widget;
	}

	public final void onReceive(Context context, Intent intent) {
		if (intent != null && TextUtils.equals(intent.getAction(), RahmenWidgetKeys.ACTION_UPDATE)) {
			RahmenData rahmenData = widget.store.get(widget.widgetId);
			// If no data is stored for the id, the current image stays unchanged.
			if (rahmenData != null) {
				widget.showRahmen(rahmenData);
			}
		}

	}
};
