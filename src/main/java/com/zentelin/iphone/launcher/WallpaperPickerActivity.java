/*
 * Shows no screen of its own. onCreate opens a system chooser for image content, and
 * onActivityResult passes the picked image's Uri on to WallpaperCropperActivity and then finishes
 * in every case.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.theme.store.WallpaperCropperActivity;

/** The launcher's wallpaper picker: an image chosen from the device's images opens the cropper. */
public class WallpaperPickerActivity extends Activity {
    private static final int REQUEST_PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            // If nothing can handle the chooser, a toast says so and the activity ends right away,
            // so onActivityResult never runs.
            startActivityForResult(Intent.createChooser(pick, getString(R.string.select_wallpaper)), REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a result without a Uri opens nothing, but finish below still closes
        // the activity.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            startActivity(new Intent(this, WallpaperCropperActivity.class).setData(data.getData()));
        }
        finish();
    }
}
