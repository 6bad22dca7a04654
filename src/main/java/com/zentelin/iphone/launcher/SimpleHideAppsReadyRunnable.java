/*
 * When run, it first marks its SimpleHideAppsView's data ready and then invalidates its page data.
 */
package com.zentelin.iphone.launcher;

final class SimpleHideAppsReadyRunnable implements Runnable{
    
    final SimpleHideAppsView owner;
    
    SimpleHideAppsReadyRunnable(SimpleHideAppsView simpleHideAppsView){
        owner = simpleHideAppsView;
    }
    
    public final void run()
    {
        owner.setDataIsReady();
        owner.invalidatePageData();
    }
    
}
