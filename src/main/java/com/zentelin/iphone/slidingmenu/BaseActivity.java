/*
 * Sets up a sliding-menu activity whose behind view either hosts a SidebarFragment or is kept from
 * opening, depending on the desktop side bar setting read in onCreate. The choice is stored in the
 * static isSideBar and the fragment in mFrag, which MenuOpenListener and MenuCloseListener read
 * when the menu opens or closes. onCreate also paints the menu background and registers a receiver
 * for the exit-launcher broadcast, and onDestroy unregisters it.
 */
package com.zentelin.iphone.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.charging.views.FacebookAdRecommendView;
import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.slidingmenu.lib.SlidingMenu;
import com.zentelin.iphone.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity {

	/**
	 * Created and registered in onCreate, then unregistered and set to null in onDestroy, so null
	 * means nothing is registered.
	 */
	protected BroadcastReceiver mExitBroadcastReceiver;

	private int mTitleRes;
	protected Fragment mFrag;
	/**
	 * Static, so it is shared by every instance and holds the value from whichever onCreate ran
	 * last.
	 */
	public static boolean isSideBar = false;

	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);

		SlidingMenu menu;
		
		setBehindContentView(getLayoutInflater().inflate(R.layout.sliding_bar_menu_frame, null));
		isSideBar = SettingData.getDesktopEnableSideBar(this);
		if (isSideBar) {
			// Fragment side bar
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			// mFrag only gets a value when the side bar is on; otherwise it stays null and both
			// menu listeners do nothing.
			mFrag = new SidebarFragment();
			ft.replace(R.id.menu_frame, mFrag);
			ft.commit();
		}
		menu = getSlidingMenu();
		if (isSideBar) {
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			menu.setBehindOffset(getResources().getDimensionPixelSize(R.dimen.sidebar_margin_size));
			if (TextUtils.equals(SettingData.getSidebarStyle(this), "not full screen")) {
				menu.setBehindOffset(R.dimen.slidingmenu_offset, 0);
			}
			int backgroundColor = SettingData.getSideBarInLauncherBackgroundColor(BaseActivity.this);
			FrameLayout menu_frame = (FrameLayout) findViewById(R.id.menu_frame);
			menu_frame.setBackgroundColor(backgroundColor);

			menu.setSlidingEnabled(true);
		} else {
			// With the side bar off, the screen width is passed as the behind offset, and touch
			// and sliding are turned off, so the menu cannot be opened by gesture.
			Point size = new Point();
			Display defDisplay = this.getWindowManager().getDefaultDisplay();
			// If there is no default display, no offset is set, but touch and sliding are still
			// turned off below.
			if (defDisplay != null) {
				// If getRealSize throws an Error, for example on a platform that lacks it, getSize
				// fills the point instead.
				try {
					defDisplay.getRealSize(size);
				} catch (Error e) {
					defDisplay.getSize(size);
				}
				DisplayMetrics dm = new DisplayMetrics();
				defDisplay.getMetrics(dm);
				menu.setBehindOffset(0, size.x);
			}
			menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_NONE);
			menu.setSlidingEnabled(false);
		}

		menu.setScrollScale(1.1f);
		menu.setOnOpenedListener(new MenuOpenListener(this));
		menu.setOnClosedListener(new MenuCloseListener(this));

		setDesktopColorWallpaper();

		/* register for broadcast to exit Launcher. */
		mExitBroadcastReceiver = new ExitLauncherReceiver(this);
		registerReceiver(mExitBroadcastReceiver,
				new IntentFilter("com.zentelin.iphone.launcher.broadcast.action_exit_launcher"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Exceptions from unregistering are swallowed so that a receiver the system no longer
		// holds does not break destruction.
		if (mExitBroadcastReceiver != null) {
			try {
				unregisterReceiver(mExitBroadcastReceiver);
			} catch (Exception e) {
				// Ignore
			}
			mExitBroadcastReceiver = null;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is taken only when the menu is open. The recommend view is then removed unless a
		// RecyclerView owns it, and the key is consumed. Otherwise default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isMenuShowing()) {
			SlidingMenu slidingMenu = getSlidingMenu();
			if (slidingMenu != null) {
				View root = slidingMenu.findViewById(R.id.fb_recommend_parent);
				if (root != null && root instanceof FacebookAdRecommendView) {
					ViewParent vp = root.getParent();
					if (vp != null && !(vp instanceof RecyclerView)) {
						((ViewGroup)vp).removeView(root);
						return true;
					}
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Reads the color setting on every call, so calling it again applies a changed setting.
	 */
	public final void setDesktopColorWallpaper() {
		getSlidingMenu().setBackgroundColor(SettingData.getDesktopKKColorWallpaper(this));
	}
}
