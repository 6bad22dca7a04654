/*
 * Handles the menu opening, mirroring the close listener: when the activity holds a
 * SidebarFragment, it logs an open event, tells the side bar view it opened, then requests the
 * premium dialog with the sidebar_open source.
 */
package com.zentelin.iphone.slidingmenu;

import com.zentelin.iphone.premium.PremiumChecker;
import com.zentelin.iphone.analytics.EventLogger;
import com.zentelin.iphone.slidingmenu.lib.OnOpenedListener;

final class MenuOpenListener implements OnOpenedListener {

	final BaseActivity activity;

	MenuOpenListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOpened() {
		if (activity.mFrag != null && activity.mFrag instanceof SidebarFragment) {
			// Exceptions are swallowed; if logging or the view callback throws, the premium
			// request is skipped.
			try {
				EventLogger.logEvent(activity.getApplicationContext(), "Sidebar_launcher", "open");
				SidebarFragment sidebarFragment = (SidebarFragment)activity.mFrag;
				if (sidebarFragment.sidebarView != null) {
					sidebarFragment.sidebarView.onOpen();
				}
				PremiumChecker.getInstance().requestPremiumDialog("sidebar_open");
			} catch (Exception e) {
			}
		}
	}
}
