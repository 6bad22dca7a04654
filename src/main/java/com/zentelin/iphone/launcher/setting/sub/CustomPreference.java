/*
 * A preference that calls an optional listener each time its row view is produced, and keeps the
 * last bound row so a caller can later put its own view into that row's widget frame. The platform
 * Preference.getView binds the row through onBindView, which stores mView. Any later
 * setWidgetLayout call works on that stored row. Before the first bind, setWidgetLayout does
 * nothing.
 */
package com.zentelin.iphone.launcher.setting.sub;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ilauncher.ios11.iphone.theme.R;

public class CustomPreference extends Preference {

    public interface OnPreferenceVisibleListener {
        boolean onPreferenceVisible();
    }

    private OnPreferenceVisibleListener mOnVisibleListener;
    private View mView;

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View v = super.getView(convertView, parent);
        if (mOnVisibleListener != null) {
            // The listener's boolean result is ignored.
            mOnVisibleListener.onPreferenceVisible();
        }

        return v;
    }

    @Override
    protected void onBindView(View view) {
        // keep the reference to current view
        mView = view;

        super.onBindView(view);
    }

    public final void setOnPreferenceVisibleListener(OnPreferenceVisibleListener listener) {
        mOnVisibleListener = listener;
    }

    /**
     * Replaces the widget frame's contents with the given view, sized as a square whose side is
     * the preview width dimension. Nothing happens if no row is bound yet or the row has no widget
     * frame.
     */
    public final void setWidgetLayout(View view) {
        if (mView != null) {
            ViewGroup widgetFrame = mView.findViewById(android.R.id.widget_frame);
            if (widgetFrame != null) {
                widgetFrame.setVisibility(View.VISIBLE);
                int size = getContext().getResources().getDimensionPixelOffset(
                        R.dimen.icon_list_preference_preview_width);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
                // Removing every existing child first means repeated calls swap the view rather
                // than stacking views.
                int count = widgetFrame.getChildCount();
                if (count > 0) {
                    widgetFrame.removeViews(0, count);
                }

                widgetFrame.addView(view, params);
            }
        }
    }
}
