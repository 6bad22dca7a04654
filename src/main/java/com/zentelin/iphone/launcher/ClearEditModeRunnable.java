/*
 * Runnable that, when run, clears the launcher's isLongClickEditMode flag, reached through the
 * workspace.
 */
package com.zentelin.iphone.launcher;

 final class ClearEditModeRunnable implements Runnable {
   final Workspace workspace;

   ClearEditModeRunnable(
     Workspace workspace) {
    this.workspace = workspace;
   }

   @Override
   public void run() {
    workspace.mLauncher.isLongClickEditMode = false;
   }
  };
