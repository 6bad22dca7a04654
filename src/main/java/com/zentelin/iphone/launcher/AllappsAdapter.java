/*
 * Supplies the grid cells for the app search results held in selectedApp. getView keeps one
 * inflated BubbleTextView per position in viewMap and reuses it on later calls, but it reapplies
 * the AppInfo at that position every time. setData only swaps the list, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ilauncher.ios11.iphone.theme.R;

import java.util.ArrayList;
import java.util.HashMap;

final class AllappsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Maps a position (an autoboxed Integer) to the ViewHolder built for it. Entries are only
	 * added, in getView, and they survive setData.
	 */
	private HashMap viewMap;
	/**
	 * Holds AppInfo items. The whole list is replaced by setData, not copied.
	 */
	private ArrayList selectedApp;
	final TNineAppSearch search;

	public AllappsAdapter(TNineAppSearch appSearchFragment, Context context) {
		super();
		selectedApp = new ArrayList();
		this.search = appSearchFragment;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		viewMap = new HashMap();

	}

	@Override
	public int getCount() {
		return selectedApp.size();
	}

	@Override
	public Object getItem(int position) {
		return selectedApp.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View convertedView;
		ViewHolder viewHolder;
		// The cache is looked up by position; convertView from the grid is ignored.
		if (viewMap.containsKey(position)
				&& viewMap.get(position) != null) {
			viewHolder = (ViewHolder) viewMap.get(position);
			convertedView = viewHolder.mAppIconTitleIntent;
		} else {
			convertedView = mInflater.inflate(R.layout.application, null);
			viewHolder = new ViewHolder(search);
			viewHolder.mAppIconTitleIntent = (BubbleTextView) convertedView;
			viewHolder.mAppIconTitleIntent
					.applyFromAppInfo((AppInfo) selectedApp
							.get(position));
			viewHolder.mIntent = ((AppInfo) selectedApp
					.get(position)).intent;
			viewMap.put(position, viewHolder);
		}

		// This runs on both paths, because a cached holder may have been built from an earlier
		// list passed to setData.
		viewHolder.mAppIconTitleIntent
				.applyFromAppInfo((AppInfo) selectedApp
						.get(position));
		viewHolder.mAppIconTitleIntent
				.setFocusable(false);
		return convertedView;
	}

	/**
	 * Keeps the caller's list by reference; nothing refreshes until notifyDataSetChanged is
	 * called.
	 */
	public void setData(ArrayList arrayList) {
		selectedApp = arrayList;
		return;
	}
}
