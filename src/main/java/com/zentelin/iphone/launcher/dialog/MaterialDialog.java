/*
 * Builds a plain Dialog with no window title, whose content is a white vertical column: a title, a
 * message, a frame for any content view, and a bar of two buttons aligned to the end. Every part
 * starts hidden or empty, and each setter fills and reveals its own part, then returns this so
 * calls can be chained before show. The int overloads resolve a resource through the context and
 * forward to the text overloads. Cancelling, outside touches, the dismiss listener and the showing
 * state are all passed straight to the wrapped Dialog.
 */
package com.zentelin.iphone.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The launcher's dialog: a title, a message or a content view, and up to two buttons. A button
 * given no listener dismisses the dialog; one with a listener leaves that to the listener.
 */
public class MaterialDialog {
    /**
     * The context given to the constructor; resources, strings and the two buttons are all taken
     * from it.
     */
    private final Context mContext;
    private final Dialog mDialog;
    private final TextView mTitle;
    private final TextView mMessage;
    private final FrameLayout mContent;
    private final Button mPositive;
    private final Button mNegative;

    /**
     * The whole layout is built here at once, and the order of the addView calls fixes the
     * vertical order: title, message, content, buttons.
     */
    public MaterialDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The padding is 20 dp on the top and both sides and 8 dp below, so the button bar sits
        // close to the bottom edge; at density 2 that is 40 px and 16 px.
        root.setPadding(pad, pad, pad, dp(8));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTitle.setVisibility(View.GONE);
        root.addView(mTitle);
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.DKGRAY);
        mMessage.setPadding(0, dp(12), 0, 0);
        mMessage.setVisibility(View.GONE);
        root.addView(mMessage);
        mContent = new FrameLayout(context);
        root.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // The negative button is added before the positive one, so in the end-aligned bar the
        // positive button is the rightmost.
        mNegative = button(buttons);
        mPositive = button(buttons);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setContentView(root);
    }

    private Button button(LinearLayout bar) {
        Button b = new Button(mContext);
        b.setVisibility(View.GONE);
        bar.addView(b);
        return b;
    }

    /**
     * Multiplies by the screen density and truncates toward zero; for example 20 dp at density
     * 2.625 gives 52.5, which becomes 52 px.
     */
    private int dp(int dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * The resource overloads for the title and message use getText, which keeps any styling in the
     * text; the button overloads use getString, which gives plain text.
     */
    public MaterialDialog setTitle(int resId) {
        return setTitle(mContext.getText(resId));
    }

    public MaterialDialog setTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Only recolours the title; the title stays hidden until setTitle is called.
     */
    public MaterialDialog setMaterialDialogTitleColor(int color) {
        mTitle.setTextColor(color);
        return this;
    }

    /**
     * Replaces the 20 sp size set in the constructor with 18 sp.
     */
    public MaterialDialog setMaterialDialogTitleSize() {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return this;
    }

    public MaterialDialog setMessage(int resId) {
        return setMessage(mContext.getText(resId));
    }

    /**
     * The message keeps 12 dp of space above it and can show together with a content view, which
     * is placed below it.
     */
    public MaterialDialog setMessage(CharSequence message) {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Any view added earlier is removed first, so calling this again swaps the content; the frame
     * spans the dialog's width and wraps its height.
     */
    public MaterialDialog setContentView(View view) {
        mContent.removeAllViews();
        mContent.addView(view);
        return this;
    }

    public MaterialDialog setView(View view) {
        return setContentView(view);
    }

    public MaterialDialog setPositiveButton(int resId, View.OnClickListener listener) {
        return setPositiveButton(mContext.getString(resId), listener);
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(mPositive, text, listener);
        return this;
    }

    public MaterialDialog setNegativeButton(int resId, View.OnClickListener listener) {
        return setNegativeButton(mContext.getString(resId), listener);
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(mNegative, text, listener);
        return this;
    }

    /**
     * Each call replaces the button's text and its earlier listener. When no listener is given, a
     * new one dismisses the dialog; a listener that is given must dismiss the dialog itself if it
     * should close.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Passed to Dialog.setCancelable, which governs whether the back key cancels the dialog.
     */
    public MaterialDialog setCancel(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
