package com.zentelin.iphone.launcher;

 final class Workspace$FolderCreationAlarmListener implements OnAlarmListener {
  CellLayout layout;
  int cellX;
  int cellY;
  final Workspace workspace;

  public Workspace$FolderCreationAlarmListener(
    Workspace workspace , CellLayout layout , int cellX , int cellY) {
   this.workspace = workspace;
   this.layout = layout;
   this.cellX = cellX;
   this.cellY = cellY;
  }

  @Override
  public void onAlarm() {
   // The previous ring returns to its natural state before being replaced, so only one accept ring
   // is tracked.
   if (this.workspace.mDragFolderRingAnimator != null) {
    this.workspace.mDragFolderRingAnimator.animateToNaturalState();
   }
   this.workspace.mDragFolderRingAnimator = new FolderIcon.FolderRingAnimator(this.workspace.mLauncher , null);
   this.workspace.mDragFolderRingAnimator.setCell(cellX , cellY);
   this.workspace.mDragFolderRingAnimator.setCellLayout(layout);
   this.workspace.mDragFolderRingAnimator.animateToAcceptState();
   layout.showFolderAccept(this.workspace.mDragFolderRingAnimator);
   // The cell now shows the folder-accept ring in place of the drag outline.
   layout.clearDragOutlines();
   this.workspace.setDragMode(1);
  }
 };
