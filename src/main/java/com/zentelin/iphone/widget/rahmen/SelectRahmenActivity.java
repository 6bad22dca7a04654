/*
 * Shows two frame choices in a grid: a heart with type "Love" and a rectangle with type "Frame",
 * both labeled 4X3. RahmenAdapter reads the items and density fields, and RahmenItemClickListener
 * handles taps using the widget id and drop flag that start put into the launching intent.
 */
package com.zentelin.iphone.widget.rahmen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ilauncher.ios11.iphone.theme.R;

import java.util.ArrayList;
import java.util.List;

public class SelectRahmenActivity extends Activity {
	private GridView gridView;
	private RahmenAdapter adapter;
	/**
	 * This is a raw list shared with RahmenAdapter and RahmenItemClickListener. It is filled in
	 * onCreate before the adapter is attached.
	 */
	List items = new ArrayList();
	float density;

	/**
	 * The widget id and drop flag travel as extras, and the click listener forwards both in its
	 * ACTION_SELECT broadcast.
	 */
	public static void start(Activity activity, int widgetId, boolean isDrop) {
		Intent intent = new Intent(activity, SelectRahmenActivity.class);
		intent.putExtra(RahmenWidgetKeys.widgetIdExtra, widgetId);
		intent.putExtra(RahmenWidgetKeys.dropExtra, isDrop);
		activity.startActivity(intent);
	}

	private android.widget.AdapterView.OnItemClickListener itemClickListener = new RahmenItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.rahemn_selelct_activity);

		RahmenItem item = new RahmenItem(this);
		// The type strings must match the ones getFrameResources tests, "Love" and "Frame". Any
		// other string makes the crop screen receive drawable id 0.
		item.setType("Love");
		item.setFrameResId(R.drawable.photo_frame_heart_front);
		item.setSizeLabel("4X3");

		items.add(item);

		item = new RahmenItem(this);
		item.setType("Frame");
		item.setFrameResId(R.drawable.photo_frame_rectangle_front);
		item.setSizeLabel("4X3");

		items.add(item);

		gridView = (GridView) this.findViewById(R.id.rahmen_grid);
		// Density is read before the adapter is attached, because getView uses it to size each
		// cell.
		density = this.getResources().getDisplayMetrics().density;

		adapter = new RahmenAdapter(this);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(itemClickListener);

	}

	@Override
	protected void onPause() {
		super.onPause();
		com.b.a.PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.b.a.PageTracker.onResume(this);
	}

}
