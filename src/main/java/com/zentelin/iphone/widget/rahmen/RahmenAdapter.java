/*
 * Supplies the frame-choice grid by reading SelectRahmenActivity.items directly on every call
 * rather than keeping a copy. Each cell shows the item's frame preview and size label. The cell's
 * tag holds the item, which RahmenItemClickListener reads back.
 */
package com.zentelin.iphone.widget.rahmen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;

final class RahmenAdapter extends BaseAdapter {
	final SelectRahmenActivity activity;

	RahmenAdapter(SelectRahmenActivity activity) {
		super();

		this.activity = activity;
	}

	public final int getCount() {
		return activity.items.size();
	}

	public final Object getItem(int position) {
		return activity.items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup viewgroup) {
		View convertView = view;

		// New cells are inflated only when the grid offers no recycled view. A recycled view keeps
		// the height set here and only gets new content below.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.activity);
			convertView = inflater.inflate(R.layout.rahmen_item, viewgroup, false);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);

			// The cell height is 100 density-independent pixels. For example, a density of 1.5
			// gives 150 pixels, and the cast drops any fraction.
			int height = (int) (100f * activity.density);

			convertView.getLayoutParams().height = height;
		}

		RahmenItem item = (RahmenItem) activity.items.get(position);
		((ImageView) convertView.findViewById(R.id.rahmen_type)).setImageResource(item.getFrameResId());

		TextView textview = (TextView) convertView.findViewById(R.id.size);
		textview.setText(item.getSizeLabel());

		// The tag must be set, because RahmenItemClickListener reads the item from the clicked
		// view rather than from the position.
		convertView.setTag(item);
		return convertView;
	}

}
