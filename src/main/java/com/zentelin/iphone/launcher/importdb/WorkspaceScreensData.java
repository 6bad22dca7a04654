/*
 * Holds one screen row, its id and rank, copied between the two launchers' providers.
 */
package com.zentelin.iphone.launcher.importdb;

final class WorkspaceScreensData {

    final ImportManager manager;
    
    WorkspaceScreensData(final ImportManager parent) {
        this.manager = parent;
    }
    
    public long mScreenId;
    public int mRank;
}
