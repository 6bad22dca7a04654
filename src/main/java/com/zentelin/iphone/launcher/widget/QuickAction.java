package com.zentelin.iphone.launcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;

/**
 * A row of action entries in a popup over an item (its anchor view). A tap on an entry dismisses
 * the popup and tells the listener the entry's id, the anchor and the object the menu was given.
 */
public class QuickAction implements View.OnClickListener {
    private final View mAnchor;
    private final Object mObject;
    private final OnActionListener mListener;
    private final LinearLayout mRow;
    private final PopupWindow mPopup;

    /**
     * The popup is sized to the row, which holds the entries added by addAction in the order they
     * are added.
     */
    public QuickAction(Context context, View anchor, Object object, OnActionListener listener) {
        mAnchor = anchor;
        mObject = object;
        mListener = listener;
        mRow = new LinearLayout(context);
        mRow.setBackgroundResource(R.drawable.quick_action_background);
        mPopup = new PopupWindow(mRow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background the popup closes on a touch outside it.
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the transparent background above, a touch outside dismisses the popup.
        mPopup.setOutsideTouchable(true);
    }

    public void addAction(int actionId, int titleRes) {
        TextView entry = new TextView(mRow.getContext());
        // The view id is what the listener receives, so each entry needs its own id.
        entry.setId(actionId);
        entry.setText(titleRes);
        entry.setTextColor(mRow.getResources().getColor(R.color.icon_label));
        int padding = mRow.getResources().getDimensionPixelSize(R.dimen.quick_action_padding);
        entry.setPadding(padding, padding, padding, padding);
        entry.setOnClickListener(this);
        mRow.addView(entry);
    }

    /**
     * Shows the popup above the anchor, or below it where there is no room above; at the anchor's
     * left, moved left as far as its right edge must stay on the screen.
     */
    public void show() {
        // The row is measured first so its natural size is known before the popup is placed;
        // UNSPECIFIED puts no limit on that size.
        mRow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] loc = new int[2];
        mAnchor.getLocationInWindow(loc);
        // E.g. an anchor at y 100 with a row 150 high has no room above, so the popup goes at 100
        // plus the anchor's height.
        int y = loc[1] >= mRow.getMeasuredHeight() ? loc[1] - mRow.getMeasuredHeight() : loc[1] + mAnchor.getHeight();
        // E.g. a root width of 1080, a row 400 wide and an anchor at x 900 give x 680, so the
        // right edge stays on screen.
        int x = Math.min(loc[0], mAnchor.getRootView().getWidth() - mRow.getMeasuredWidth());
        mPopup.showAtLocation(mAnchor, Gravity.NO_GRAVITY, x, y);
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    @Override
    public void onClick(View entry) {
        // The popup is dismissed before the listener runs, so whatever the listener opens is not
        // covered by it.
        dismiss();
        mListener.onActionClick(entry.getId(), mAnchor, mObject);
    }

    /** Told which entry of a QuickAction menu was tapped, with the menu's anchor view and object. */
    public interface OnActionListener {
        void onActionClick(int actionId, View view, Object object);
    }
}
