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

/**
 * Each page is the view stored in items. That view is also the page key, so isViewFromObject
 * compares by identity.
 */
public final class ThemePagerAdapter extends PagerAdapter {
	List items = new ArrayList();

	/**
	 * The caller's list is kept by reference, so later changes to it change the pages.
	 */
	public ThemePagerAdapter(ArrayList paramArrayList) {
		this.items = paramArrayList;
	}

	/**
	 * Removes by position from the list, not the passed object. Items must not be reordered while
	 * pages are attached.
	 */
	public final void destroyItem(ViewGroup paramViewGroup, int paramInt,
			Object paramObject) {
		((ViewPager) paramViewGroup)
				.removeView((View) this.items.get(paramInt));
	}

	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final CharSequence getPageTitle(int paramInt) {
		// Views of any other type get this fallback title.
		String str = "OOPS";
		View localView = (View) this.items.get(paramInt);
		if ((localView instanceof ThemeOnlineView)
				|| (localView instanceof WallpaperOnLineView))
			str = localView.getResources().getString(R.string.theme_online_tab_name);
		else if ((localView instanceof ThemeInstalledView)
				|| (localView instanceof WallpaperLocalView))
			str = localView.getResources().getString(R.string.theme_installed_tab_name);
		return str;
	}

	public final Object instantiateItem(View paramView, int paramInt) {
		((ViewPager) paramView).addView((View) this.items.get(paramInt));
		return this.items.get(paramInt);
	}

	public final boolean isViewFromObject(View paramView, Object paramObject) {
		return paramView == paramObject;
	}

	public final void restoreState(Parcelable paramParcelable,
			ClassLoader paramClassLoader) {
	}

	/**
	 * No state is kept. restoreState likewise ignores its input.
	 */
	public final Parcelable saveState() {
		return null;
	}

	public final void startUpdate(View paramView) {
	}
}
