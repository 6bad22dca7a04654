/*
 * Handles both buttons of CropPhotoActivity. For the action button it snapshots the surface panel
 * and crops its center to the mask's size. It then cuts out the mask shape, draws the frame over
 * the result and writes the result to storage. Next it puts the new file in the first image slot,
 * saves the data and broadcasts ACTION_UPDATE. Any other click only finishes the activity.
 */
package com.zentelin.iphone.widget.rahmen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.widget.rahmen.util.BitmapStorage;
import com.zentelin.iphone.widget.rahmen.util.MySurfaceView;

import java.util.List;

final class SaveClickListener implements android.view.View.OnClickListener {
	final CropPhotoActivity activity;

	SaveClickListener(CropPhotoActivity activity){
		super();

		this.activity = activity;
	}
	
	
	public final void onClick(View view) {
		if (view.getId() == R.id.action) {
			Bitmap bitmapMask = BitmapFactory.decodeResource(
					activity.getResources(), activity.maskResId);
			Bitmap bitmapPhoto = null;

			MySurfaceView panel = activity.surfacePanel;
			Bitmap snapshot = Bitmap.createBitmap(panel.getWidth(),
					panel.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(snapshot);
			panel.draw(canvas);

			// This is a centered crop of mask size. For example, a 720x1000 panel and a 600x450
			// mask give offsets x=60 and y=275. The panel must be at least as large as the mask in
			// each dimension, or createBitmap throws.
			bitmapPhoto = Bitmap.createBitmap(snapshot,
					(snapshot.getWidth() - bitmapMask.getWidth()) / 2,
					(snapshot.getHeight() - bitmapMask.getHeight()) / 2,
					bitmapMask.getWidth(), bitmapMask.getHeight());

			int maskWidth = bitmapMask.getWidth();
			int maskHeight = bitmapMask.getHeight();

			// The target equals the mask bounds, and the crop is already mask-sized, so the photo
			// is drawn without scaling. maskBitmap recycles the crop and returns the masked copy.
			bitmapPhoto = CropPhotoActivity.maskBitmap(bitmapPhoto, bitmapMask, new Rect(0, 0, maskWidth, maskHeight));

			Bitmap rahmenBitmap = BitmapFactory.decodeResource(
					activity.getResources(), activity.frameResId);
			// The output has the frame's size. The photo is drawn first, at the top-left corner,
			// and the frame is drawn after it so the frame covers the photo's edges.
			Bitmap saveBitmap = Bitmap
					.createBitmap(rahmenBitmap.getWidth(),
							rahmenBitmap.getHeight(),
							android.graphics.Bitmap.Config.ARGB_8888);

			Canvas saveCanvas = new Canvas(saveBitmap);
			saveCanvas.drawBitmap(bitmapPhoto, new Matrix(), null);
			saveCanvas.drawBitmap(rahmenBitmap, new Matrix(), null);

			String fileName = BitmapStorage.save(activity, saveBitmap);

			List images = activity.rahmenData.getImages();

			// Only the first image slot is used. The old file is deleted before its name is
			// replaced, so each widget keeps a single saved file.
			if (images.size() > 0) {
				String fileNameExisting = (String) images.get(0);
				activity.deleteFile(fileNameExisting);

				images.set(0, fileName);
			} else {
				images.add(fileName);
			}

			activity.rahmenData.setImages(images);
			activity.store.save(activity.rahmenData);

			// The broadcast carries no widget id, so every attached widget view reloads its own id
			// from the store.
			Intent intent = new Intent(RahmenWidgetKeys.ACTION_UPDATE);
			activity.sendBroadcast(intent);

			if (bitmapMask != null && !bitmapMask.isRecycled()) {
				bitmapMask.recycle();
			}

			if (bitmapPhoto != null && !bitmapPhoto.isRecycled()) {
				bitmapPhoto.recycle();
			}

			if (rahmenBitmap != null && !rahmenBitmap.isRecycled()) {
				rahmenBitmap.recycle();
			}

			if (saveBitmap != null && !saveBitmap.isRecycled()) {
				saveBitmap.recycle();
			}

		}

		// Reached for both buttons, so cancel closes the screen without saving.
		activity.finish();

	}
}
