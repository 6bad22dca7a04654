/*
 * Shows the side bar by building a SidebarContainerView in onCreateView and destroying it in
 * onDestroy, while the package's menu listeners reach the view through the package-private
 * sidebarView field. The context is taken from the activity in onCreate, which runs before
 * onCreateView and onActivityCreated, both of which use it.
 */
package com.zentelin.iphone.slidingmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.welrovan.sidebar.SidebarContainerView;

public final class SidebarFragment extends Fragment {

	/**
	 * Null until onCreateView runs; the listeners and onDestroy check for null before using it.
	 */
	SidebarContainerView sidebarView;

	private Context context;

	private boolean landscape = false;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Landscape
		landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Clears the shared static flag before a new container view is built.
		SidebarContainerView.isInitialized=false;
		// Ends up equal to the night mode setting: false stays false, and true is copied in.
		boolean nightModeEnabled = false;
		boolean isNightModeEnabled = SettingData.getNightModeEnable(context);
		if (isNightModeEnabled) {
			nightModeEnabled = isNightModeEnabled;
		}
		sidebarView = new SidebarContainerView(context, nightModeEnabled);
		return sidebarView.getContentView();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (sidebarView != null)
			sidebarView.destroy(context);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
