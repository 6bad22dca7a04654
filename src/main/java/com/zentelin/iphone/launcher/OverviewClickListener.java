/*
 * Click handler that switches the shared Workspace into overview mode whenever its view is
 * clicked. The view argument is unused.
 */
package com.zentelin.iphone.launcher;

import android.view.View;

 final class OverviewClickListener implements View.OnClickListener {
   final Workspace workspace;

   OverviewClickListener(
     Workspace workspace) {
    this.workspace = workspace;
   }

   @Override
   public void onClick(View v) {
    workspace.enterOverviewMode();
   }
  };
