/*
 * Handles the sliding menu closing by logging a close event and telling the side bar view it
 * closed, but only when the activity holds a SidebarFragment.
 */
package com.zentelin.iphone.slidingmenu;

import com.zentelin.iphone.analytics.EventLogger;
import com.zentelin.iphone.slidingmenu.lib.OnClosedListener;

final class MenuCloseListener implements OnClosedListener {

	final BaseActivity activity;

	MenuCloseListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClosed() {
		if (activity.mFrag != null && activity.mFrag instanceof SidebarFragment) {

			// Any exception from logging or from the view is swallowed, so closing the menu never
			// fails.
			try {
				EventLogger.logEvent(activity.getApplicationContext(), "Sidebar_launcher", "close");
				SidebarFragment sidebarFragment = (SidebarFragment)activity.mFrag;
				if (sidebarFragment.sidebarView != null) {
					sidebarFragment.sidebarView.onClose();
				}
			} catch (Exception e) {
			}
		}
	}
}
