/*
 * Supplies grid cells for the clock theme picker from a list of ClockThemeItem. Each cell wraps a
 * preview in its info frame. It reuses the item's prebuilt view when there is one, and otherwise
 * inflates the item's layout with the app or theme-package inflater. The apply icon shows only on
 * selected items. release resets and clears the list and drops it, after which the adapter reports
 * no items.
 */
package com.zentelin.iphone.widget.clock;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ilauncher.ios11.iphone.theme.R;

import java.util.List;

public final class ClockThemeAdapter extends BaseAdapter {
    private List items;
    private LayoutInflater inflater;
    private LayoutInflater themeInflater;

    public ClockThemeAdapter(LayoutInflater inflater, List items, LayoutInflater themeInflater) {
        this.items = items;
        this.inflater = inflater;
        this.themeInflater = themeInflater;
    }

    public final void release() {
        this.inflater = null;
        this.themeInflater = null;
        // Each item's fields are reset before the shared list is cleared, so anything still
        // holding the list or an item sees it emptied.
        if (this.items != null) {
            for (ClockThemeItem clockThemeItem : (List<ClockThemeItem>) this.items) {
                clockThemeItem.key = null;
                clockThemeItem.layoutRes = 0;
                clockThemeItem.selected = false;
                clockThemeItem.view = null;
                clockThemeItem.fromThemePackage = false;
            }
            this.items.clear();
            this.items = null;
        }
    }

    public final int getCount() {
        // Zero once release has nulled the list, so a grid still bound to the adapter shows
        // nothing.
        return this.items != null ? this.items.size() : 0;
    }

    public final Object getItem(int position) {
        return (ClockThemeItem) this.items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.clock_theme_list_item, parent, false);
        } else {
            view = convertView;
        }
        FrameLayout clockInfoLayout = (FrameLayout) view.findViewById(R.id.kk_clock_info);
        // A recycled cell still holds the preview of whatever item it showed before.
        clockInfoLayout.removeAllViews();
        ClockThemeItem item = (ClockThemeItem) this.items.get(position);
        if (item.view != null) {
            // A view can have only one parent, so the prebuilt preview is detached from the cell
            // that showed it last before being added here.
            ViewGroup itemViewParent = (ViewGroup) item.view.getParent();
            if (itemViewParent != null) {
                itemViewParent.removeView(item.view);
            }
            clockInfoLayout.addView(item.view);
        } else if (item.fromThemePackage) {
            clockInfoLayout.addView(this.themeInflater.inflate(item.layoutRes, null));
        } else {
            clockInfoLayout.addView(this.inflater.inflate(item.layoutRes, null));
        }
        // Only the "more" entry gets the selector background; every other cell is reset to none,
        // since cells are reused.
        if (TextUtils.equals(item.key, "kk_clock_theme_key_default_more")) {
            view.findViewById(R.id.kk_clock_info_view).setBackgroundResource(R.drawable.switcher_clock_more_selector);
        } else {
            view.findViewById(R.id.kk_clock_info_view).setBackgroundResource(0);
        }
        view.setTag(item.key);
        ImageView imageView = (ImageView) view.findViewById(R.id.kk_clock_apply_icon);
        if (item.selected) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.theme_apply_icon);
        } else {
            imageView.setVisibility(View.GONE);
        }
        return view;
    }
}
