/*
 * Lets the user place a photo, taken from the intent's data Uri, inside a MySurfaceView under a
 * frame image for one widget id. The widget id from the intent extras selects stored RahmenData,
 * and that data's type picks the frame and mask drawables through getFrameResources. The fields
 * surfacePanel, store, rahmenData, frameResId and maskResId are package-visible because
 * SaveClickListener reads them to build and store the final image. onCreate must finish setting
 * these fields before either button can be tapped.
 */
package com.zentelin.iphone.widget.rahmen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.widget.rahmen.util.MySurfaceView;
import com.zentelin.iphone.widget.rahmen.util.RahmenData;
import com.zentelin.iphone.widget.rahmen.util.RahmenStore;

public class CropPhotoActivity extends Activity  {
	private Uri photoUri;
	MySurfaceView surfacePanel;
	RahmenStore store;
	RahmenData rahmenData;
	private int widgetId;
	 int frameResId;
	 int maskResId;

	// Draws the photo into the target rect and clears it wherever the mask is opaque;
	// the original photo is recycled when a new bitmap is returned.
	static Bitmap maskBitmap(Bitmap bitmapPhoto, Bitmap bitmapMask, Rect target) {
		// If the photo or mask is null, or the mask is recycled, the input photo is returned
		// unchanged and nothing is recycled.
		if (bitmapPhoto != null && bitmapMask != null
				&& !bitmapMask.isRecycled()) {
			int photoWidth = bitmapPhoto.getWidth();
			int photoHeight = bitmapPhoto.getHeight();
			// The result has the photo's size, not the target's, so a target larger than the photo
			// is cut off at the photo's edges.
			Bitmap result = Bitmap.createBitmap(photoWidth, photoHeight,
					android.graphics.Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			int maskWidth = bitmapMask.getWidth();
			int maskHeight = bitmapMask.getHeight();

			canvas.drawBitmap(bitmapPhoto, new Rect(0, 0, photoWidth, photoHeight), target, paint);

			Rect maskRect = new Rect(0, 0, maskWidth, maskHeight);

			result.setHasAlpha(true);
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.DST_OUT));
			// The mask is stretched over the whole photo area, not just the target, so mask and
			// result line up only when the mask's aspect ratio matches the photo's.
			canvas.drawBitmap(bitmapMask, maskRect, new Rect(0, 0, photoWidth, photoHeight), paint);

			// After this call the caller must use only the returned bitmap, because the photo
			// passed in has been recycled.
			if (!bitmapPhoto.isRecycled()) {
				bitmapPhoto.recycle();
			}
			bitmapPhoto = result;
		}

		return bitmapPhoto;
	}

	/**
	 * Element 0 is the frame drawable and element 1 is the mask drawable. Any type other than
	 * "Love" or "Frame" leaves both ids at 0. A null type throws NullPointerException from equals.
	 */
	public static int[] getFrameResources(String type) {
		int[] resources = new int[2];

		if (type.equals("Love")) {
			// rahmen
			resources[0] = R.drawable.photo_frame_heart_front;
			// mask
			resources[1] = R.drawable.photo_frame_heart_mask;
		} else if (type.equals("Frame")) {
			// rahmen
			resources[0] = R.drawable.photo_frame_rectangle_front;
			// mask
			resources[1] = R.drawable.photo_frame_rectangle_mask;
		}

		return resources;

	}

	/**
	 * This is a field initializer, so it runs before onCreate. The same listener serves both the
	 * action and cancel buttons and tells them apart by view id.
	 */
	private View.OnClickListener buttonListener = new SaveClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.rahmen_crop_photo);

		photoUri = this.getIntent().getData();

		// A missing extra yields widget id 0.
		widgetId = this.getIntent().getIntExtra(RahmenWidgetKeys.widgetIdExtra, 0);

		store = new RahmenStore(this);
		rahmenData = store.get(widgetId);

		// Without stored data there is no frame type to choose drawables from, so the activity
		// closes, and the return keeps the rest of setup from running.
		if (rahmenData == null) {

			finish();
			return;
		}

		int[] frames = getFrameResources(rahmenData.getType());
		frameResId = frames[0];
		maskResId = frames[1];

		surfacePanel = (MySurfaceView) this.findViewById(R.id.rahmen_panel);

		((ImageView) this.findViewById(R.id.rahmen)).setImageResource(frameResId);

		((Button) this.findViewById(R.id.action)).setOnClickListener(buttonListener);

		((Button) this.findViewById(R.id.cancel)).setOnClickListener(buttonListener);

		surfacePanel.init();
		surfacePanel.setPhoto(photoUri);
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
