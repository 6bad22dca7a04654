/*
 * A launcher widget view that shows a photo frame for one widget id, and also holds the intent
 * action names and extra keys the frame activities share. On construction it loads stored
 * RahmenData and shows either the saved composed image or the empty frame drawable for the data's
 * type. Tapping the frame opens SelectPhotoHideActivity with the widget id. While the view is
 * attached, UpdateReceiver reloads the view through the package-visible store and widgetId fields
 * on each ACTION_UPDATE broadcast.
 */
package com.zentelin.iphone.widget.rahmen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.LauncherKKWidgetHostView;
import com.zentelin.iphone.widget.rahmen.util.BitmapStorage;
import com.zentelin.iphone.widget.rahmen.util.RahmenData;
import com.zentelin.iphone.widget.rahmen.util.RahmenStore;

public final class RahmenWidgetKeys extends LauncherKKWidgetHostView {
	public static String ACTION_UPDATE = "com.zentelin.iphone.rahmen.ACTION_SHOW_RAHMEN_UPDATE_EVENT";
	public static String ACTION_SELECT = "com.zentelin.iphone.rahmen.ACTION_SELECT_RAHMEN_TO_PHOTO";
	public static String widgetIdExtra = "widget_id";
	public static String dropExtra = "is_drop_widget";
	public static int invalidId = -1;

	public static int requestCode = 1201;
	RahmenStore store;

	/** widget id */
	int widgetId = invalidId;
	private View contentView;
	/**
	 * One receiver exists for each view, and it is registered and unregistered following the
	 * attach and detach calls.
	 */
	private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

	public RahmenWidgetKeys(Context context, int widgetId) {
		super(context);

		this.widgetId = widgetId;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the layout to this view and returns this view, so
		// lookups through contentView search the inflated children.
		contentView = inflater.inflate(R.layout.rahmen_photo_widget, this);

		View widgetFrame = contentView.findViewById(R.id.frame_view);
		widgetFrame.setOnClickListener(new WidgetClickListener(this));

		store = new RahmenStore(context);

		// If nothing is stored for the id, the layout's default content stays as inflated.
		RahmenData rahmenData = store.get(this.widgetId);
		if (rahmenData != null) {
			showRahmen(rahmenData);
		}
	}

	public static void openSelector(Context context, int widgeId) {
		Intent intent = new Intent(context, SelectPhotoHideActivity.class);
		intent.putExtra(widgetIdExtra, widgeId);
		context.startActivity(intent);
	}

	protected final void showRahmen(RahmenData rahmenData) {
		String fileName = null;

		// An empty image list throws IndexOutOfBoundsException, which is caught so that fileName
		// stays null and the empty frame is shown.
		try {
			fileName = (String) rahmenData.getImages().get(0);
		} catch (IndexOutOfBoundsException ex) {
		}

		ImageView image = (ImageView) contentView.findViewById(R.id.rahmen);

		// A null or empty name shows the frame drawable for the data's type. Any other name loads
		// the saved composite bitmap.
		if (fileName == null || fileName.equals("")) {
			image.setImageResource(CropPhotoActivity.getFrameResources(rahmenData.getType())[0]);
		} else {
			image.setImageBitmap(BitmapStorage.load(this.getContext(), fileName));
		}
	}

	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Any ACTION_UPDATE broadcast makes this view reload its own widget id from the store,
		// while it is attached: a view moved to another page is attached again.
		getContext().registerReceiver(updateReceiver, new IntentFilter(ACTION_UPDATE));
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. Catching it lets a detach that comes without a matching registration
		// complete anyway.
		try {
			getContext().unregisterReceiver(updateReceiver);
		} catch (Exception e) {
		}

	}
}
