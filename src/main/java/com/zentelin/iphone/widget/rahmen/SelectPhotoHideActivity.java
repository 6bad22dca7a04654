package com.zentelin.iphone.widget.rahmen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * An invisible step between the frame widget and the crop screen: it asks the gallery for a photo
 * and hands the photo on to CropPhotoActivity for the same widget.
 */
public class SelectPhotoHideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, so a recreated activity does not open a second picker.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(pick, RahmenWidgetKeys.requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RahmenWidgetKeys.requestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent crop = new Intent(this, CropPhotoActivity.class).setData(data.getData());
            // Passes the widget id on, or invalidId when none was given.
            crop.putExtra(RahmenWidgetKeys.widgetIdExtra, getIntent().getIntExtra(RahmenWidgetKeys.widgetIdExtra, RahmenWidgetKeys.invalidId));
            // Lets the crop screen read the picked photo's uri.
            startActivity(crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
        // Finishes in every case, including a cancelled pick.
        finish();
    }
}
