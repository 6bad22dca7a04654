package com.zentelin.iphone.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A dialog that only shows the view it is given. The view is put into the dialog's frame at once,
 * so its layout params can be changed right after setView.
 */
public class CustomAlertDialog {
    private final Dialog mDialog;
    private final FrameLayout mFrame;

    public CustomAlertDialog(Context context) {
        mDialog = new Dialog(context);
        // No title bar is requested before setContentView, since Android rejects window features
        // requested after content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFrame = new FrameLayout(context);
        mFrame.setBackgroundColor(Color.WHITE);
        mDialog.setContentView(mFrame);
    }

    public void setView(View view) {
        // Clears the frame first, so a second setView replaces the earlier view instead of
        // stacking on it.
        mFrame.removeAllViews();
        mFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
