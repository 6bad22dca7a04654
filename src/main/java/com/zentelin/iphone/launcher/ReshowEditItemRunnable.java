/*
 * Runnable that asks the launcher's current edit item to show again. Nothing happens when no edit
 * item is set.
 */
package com.zentelin.iphone.launcher;

 final class ReshowEditItemRunnable implements Runnable {
  final Workspace workspace;

  ReshowEditItemRunnable(
    Workspace workspace) {
   this.workspace = workspace;
  }

  public void run() {
   if (workspace.mLauncher.getEditItemInfo() != null) {
    workspace.mLauncher.getEditItemInfo().reShow();
   }
  }
 };
