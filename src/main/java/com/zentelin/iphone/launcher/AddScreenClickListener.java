/*
 * Click handler that asks the shared Workspace to insert an empty screen ahead of its special
 * screen. The clicked view is ignored.
 */
package com.zentelin.iphone.launcher;

import android.view.View;

 final class AddScreenClickListener implements View.OnClickListener {
   final Workspace workspace;

   AddScreenClickListener(
     Workspace workspace) {
    this.workspace = workspace;
   }

   @Override
   public void onClick(View v) {
    AddScreenClickListener.this.workspace.addEmptyScreenBeforeSpecialScreen();
   }
  };
