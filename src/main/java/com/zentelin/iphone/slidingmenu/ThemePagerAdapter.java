/*
 * A pager adapter over a fixed list of theme and wallpaper views, where each page's key object is
 * the view itself. instantiateItem adds the view at a position to the pager and returns that same
 * view, so isViewFromObject can compare by identity. destroyItem removes the view again by
 * position, and getPageTitle picks a title from the view's type.
 */
package com.zentelin.iphone.slidingmenu;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.theme.store.ThemeInstalledView;
import com.zentelin.iphone.launcher.theme.store.ThemeOnlineView;
import com.zentelin.iphone.launcher.theme.store.WallpaperLocalView;
import com.zentelin.iphone.launcher.theme.store.WallpaperOnLineView;

import java.util.ArrayList;
import java.util.List;

public final class ThemePagerAdapter extends PagerAdapter {
	/**
	 * Replaced by the constructor's list, which is kept without copying, so later changes to that
	 * list show in the pager.
	 */
	List items = new ArrayList();

	public ThemePagerAdapter(ArrayList views) {
		this.items = views;
	}

	public final void destroyItem(ViewGroup container, int position,
			Object object) {
		((ViewPager) container)
				.removeView((View) this.items.get(position));
	}

	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		// The fallback when the view is neither an online view nor an installed or local view.
		String title = "OOPS";
		View view = (View) this.items.get(position);
		if ((view instanceof ThemeOnlineView)
				|| (view instanceof WallpaperOnLineView))
			title = view.getResources().getString(R.string.theme_online_tab_name);
		else if ((view instanceof ThemeInstalledView)
				|| (view instanceof WallpaperLocalView))
			title = view.getResources().getString(R.string.theme_installed_tab_name);
		return title;
	}

	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) this.items.get(position));
		return this.items.get(position);
	}

	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public final void restoreState(Parcelable state,
			ClassLoader loader) {
	}

	/**
	 * No state is saved and restoreState ignores its input, so pages always come straight from the
	 * list.
	 */
	public final Parcelable saveState() {
		return null;
	}

	public final void startUpdate(View container) {
	}
}
