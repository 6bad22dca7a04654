/*
 * When the widget's frame view is tapped, opens the photo selector for the owning widget, reading
 * the widget id at click time.
 */
package com.zentelin.iphone.widget.rahmen;

import android.view.View;

final class WidgetClickListener implements android.view.View.OnClickListener {
	final RahmenWidgetKeys widget;

	WidgetClickListener(RahmenWidgetKeys widget) {
		super();

		this.widget = widget;
	}

	public final void onClick(View view) {
		RahmenWidgetKeys.openSelector(widget.getContext(), widget.widgetId);
	}

};
