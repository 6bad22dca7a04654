/*
 * Reacts to a tap in the frame grid. It stores a new RahmenData with the widget id and the chosen
 * type, broadcasts ACTION_SELECT carrying the id and the drop flag, and closes the selection
 * screen.
 */
package com.zentelin.iphone.widget.rahmen;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zentelin.iphone.widget.rahmen.util.RahmenData;
import com.zentelin.iphone.widget.rahmen.util.RahmenStore;

final class RahmenItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final SelectRahmenActivity activity;

	RahmenItemClickListener(SelectRahmenActivity activity){
		super();

		this.activity = activity;
	}

	public final void onItemClick(AdapterView adapterview, View v, int position, long id) {
		RahmenItem item = (RahmenItem) v.getTag();
		String rahmenType = item.getType();

		// Both values come from the extras that SelectRahmenActivity.start put into the intent. A
		// missing id defaults to 0 and a missing drop flag defaults to false.
		int widgetId = activity.getIntent().getIntExtra(RahmenWidgetKeys.widgetIdExtra, 0);
		boolean isDrop = activity.getIntent().getBooleanExtra(RahmenWidgetKeys.dropExtra, false);

		RahmenStore store = new RahmenStore(activity);
		// A fresh object with only the id and type is built rather than loading the stored one, so
		// it carries no images from before.
		RahmenData data = new RahmenData();
		data.setWidgetId(widgetId);
		data.setType(rahmenType);

		store.save(data);

		Intent intent = new Intent(RahmenWidgetKeys.ACTION_SELECT);
		intent.putExtra(RahmenWidgetKeys.widgetIdExtra, widgetId);
		intent.putExtra(RahmenWidgetKeys.dropExtra, isDrop);
		// The edit mode's receiver adds the widget when it finds this id.
		intent.putExtra("appWidgetId", widgetId);
		
		activity.sendBroadcast(intent);

		// The activity closes right after the broadcast, so this screen handles only one
		// selection.
		activity.finish();
	}

}
