/*
 * Posted by requestPremiumDialog on the worker looper. It shows the premium dialog with the
 * application context for the package most recently stored in pendingPackage, read when it runs.
 */
package com.zentelin.iphone.premium;

import com.zentelin.iphone.launcher.LauncherApplication;
import com.zentelin.iphone.launcher.util.AppUtil;

final class PremiumDialogTask implements Runnable {
    final PremiumChecker owner;

    PremiumDialogTask(PremiumChecker checker) {
        owner = checker;
    }

    @Override
    public final void run() {
        String tag = PremiumChecker.TAG;
        AppUtil.showPremiumDialog(LauncherApplication.getContext(), owner.pendingPackage);
    }
}
