/*
 * Runnable that, when run, makes the launcher's apps-customize content refresh its apps view. It
 * reaches the launcher through the workspace.
 */
package com.zentelin.iphone.launcher;

 final class AppsRefreshRunnable implements Runnable {
   final Workspace workspace;

   AppsRefreshRunnable(
     Workspace workspace) {
    this.workspace = workspace;
   }

   @Override
   public void run() {
    workspace.mLauncher.mAppsCustomizeContent.refreshAppsView();
   }
  };
