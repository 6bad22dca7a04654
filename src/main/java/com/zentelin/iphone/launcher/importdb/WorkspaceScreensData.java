package com.zentelin.iphone.launcher.importdb;

/**
 * One row for the workspaceScreens table: the screen id and its position order.
 */
final class WorkspaceScreensData {

    final ImportManager outer;
    
    WorkspaceScreensData(final ImportManager parent) {
        this.outer = parent;
    }
    
    public long mScreenId;
    public int mRank;
}
