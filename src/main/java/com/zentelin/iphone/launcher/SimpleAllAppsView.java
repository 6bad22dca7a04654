/*
 * Shows a paged, selectable grid of every installed app, so the user can pick apps by component
 * name. init copies the model's app list, filters it, sorts it by name and puts apps already
 * picked at the front. It then sizes the grid and works out the page count. syncPages makes one
 * SimpleCellLayout per page, and each page fills itself from mApps and mSelectedApps. onClick
 * toggles picks, up to mHighLimit, and getSelectedApps hands them out in the order they were
 * picked.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

class SimpleAllAppsView extends PagedView implements View.OnClickListener{
    
    /**
     * Null when the constructor finds no DynamicGrid, since that path only finishes the activity.
     */
    DeviceProfile grid;
    int mPages;
    IconCache mIconCache;
    PackageManager mPackageManager;
    HashMap mLabelCache;
    /**
     * ComponentNames of picked apps; being a LinkedHashSet, it holds no duplicates and keeps pick
     * order.
     */
    LinkedHashSet mSelectedApps;
    LauncherModel mModel;
    List mApps;//应用
    
    /**
     * Most apps that may be picked; onClick refuses more and names this number in a toast.
     */
    int mHighLimit = 1000;
    
    public SimpleAllAppsView(Context context)
    {
        this(context, null);
    }

    public SimpleAllAppsView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity, because a missing DynamicGrid is handled by casting it and
     * calling finish(); the other fields then stay null.
     */
    public SimpleAllAppsView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, 0);
        LauncherAppState appState = LauncherAppState.getInstance();
        DynamicGrid dynamicGrid = appState.getDynamicGrid();
        if (dynamicGrid == null)
        {
            ((Activity)context).finish();
        }
        else
        {
            grid = dynamicGrid.getDeviceProfile();
            mModel = appState.getModel();

            setAlwaysDrawnWithCacheEnabled(false);
            mIconCache = appState.getIconCache();

            mPackageManager = context.getPackageManager();
            mLabelCache = new HashMap();
            mSelectedApps = new LinkedHashSet();
            return;
        }
    }

    /**
     * Returns a new list of the current picks in the order they were made, so callers can change
     * it without touching mSelectedApps.
     */
    public final ArrayList getSelectedApps() {
        ArrayList apps = new ArrayList();
        Iterator iterator = mSelectedApps.iterator();
        while (iterator.hasNext())
            apps.add((ComponentName)iterator.next());
        return apps;
    }
    
    /**
     * Only types -200, -101 and -100 fill the app list. Type -200 passes the list to
     * folderAppIfNeeds, while the other two pass the current picks to folderSelectAppIfNeeds.
     */
    public final void init(int type){
        boolean dropAllFolderApps = type == -200;
        
        ArrayList apps = null;
        switch (type)
        {
            case -200:
            case -101:
            case -100:
            {
                // Works on a clone so that filtering and sorting never reorder the model's own
                // list.
                apps = (ArrayList)mModel.mBgAllAppsList.data.clone();
                // Picked apps are gathered from the unfiltered clone, before the Launcher calls
                // below change apps.
                ArrayList mSelectShowList = new ArrayList();
                for (int i = 0; i < apps.size(); i++){
                    AppInfo appInfo = (AppInfo) apps.get(i);
                    if (mSelectedApps.contains(appInfo.componentName)){
                        mSelectShowList.add(appInfo);
                    }
                }            
                
                Launcher.hideAndPfolderAppIfNeeds(getContext(), apps);
                if (dropAllFolderApps)
                    Launcher.folderAppIfNeeds(getContext(), apps);
                else
                    Launcher.folderSelectAppIfNeeds(getContext(), apps, getSelectedApps());
                Collections.sort(apps, LauncherModel.getAppNameComparator());
                // 已选中的应用排在最前面
                Collections.sort(mSelectShowList, LauncherModel.getAppNameComparator());
                // A selected app that survives the filtering leaves its sorted place for the top.
                apps.removeAll(mSelectShowList);
                // removeAll then addAll(0, ...) gives a list whose head is the picks in name
                // order, followed by the rest in name order.
                apps.addAll(0,mSelectShowList);
            }
            break;    
            
            default:
                break;
            
        }
        mApps = apps;
        
        // These grid sizes must match the ones SimpleCellLayout picks, or the page count and the
        // per-page slices would disagree.
        int columnCount = 4;
        int rowCount = 4;
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape  = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape){
            columnCount = 4;
            rowCount = 3;
        }
        
        if (getResources().getBoolean(com.ilauncher.ios11.iphone.theme.R.bool.is_tablet)){
            columnCount = 7;
            rowCount = 4;
        }
         
        // Page count is ceil(apps / cells per page): 17 apps on a 4x4 portrait grid give
        // ceil(17/16) = 2 pages, and 25 apps on a 4x3 landscape grid give 3; an empty list gives 0
        // pages.
        mPages = (int) FloatMath
                .ceil((float) mApps.size() / (rowCount * columnCount));
        
        int padding = getResources().getDimensionPixelSize(com.ilauncher.ios11.iphone.theme.R.dimen.apps_select_view_padding);
        setPadding(padding, padding, padding, padding);
        setPageSpacing(padding);
        // post() runs this after init returns, through the view's message queue.
        post(new Runnable(){   
            public void run() {  
                setDataIsReady();
                SimpleAllAppsView.this.invalidatePageData();
            }  
        });
    }
    
    public void onChildViewAdded(View parent, View child)
    {
        super.onChildViewAdded(parent, child);
    }

    @Override
    public void onClick(View v) {
        // Stays false when the limit blocks a new pick.
        boolean toggled = false;
        Object localObject = v.getTag();
        if ((localObject instanceof AppInfo))
        {
            localObject = ((AppInfo)localObject).componentName;
            if (mSelectedApps.contains(localObject)){
                mSelectedApps.remove(localObject);
                toggled = true;
            }
            else if (mSelectedApps.size() >= mHighLimit){
                Toast.makeText(getContext(), getContext().getString(com.ilauncher.ios11.iphone.theme.R.string.app_select_limit, mHighLimit), Toast.LENGTH_SHORT).show();
            }
            else{
                mSelectedApps.add(localObject);
                toggled = true;
            }

            // When nothing changed, the item is forced back to unchecked, so it never shows a pick
            // the set doesn't hold.
            if (!toggled && ((v instanceof AppItemLayout)))
                ((AppItemLayout)v).setUnchecked();
        }
    }
    
    public final void setPageIndicator(boolean isShow){
        super.setPageIndicator(isShow);
        final PageIndicator pageIndicator = getPageIndicator();
        if(pageIndicator != null){
            // Forces the normal indicator style after the base class sets the indicator up.
            pageIndicator.setmIndicatorType(PageIndicator.TYPE_NORMAL);
        }
    }
    
    @Override
    public final void syncPageItems(int page, boolean immediate)
    {
        ((SimpleCellLayout)getPageAt(page)).syncPageItems(page);
    }

    
    //获取每一页的对象实例
    @Override
    public final void syncPages()
    {
        // Rebuilds from scratch: old pages are dropped and mPages empty pages are added, each
        // bound to this view.
        removeAllViews();
        PagedView.LayoutParams params = new PagedView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Context context = getContext();
        for (int i = 0; i < mPages; i++)
        {
            SimpleCellLayout cellLayout = new SimpleCellLayout(context, SimpleAllAppsView.this);
            addView(cellLayout, params);
        }
    }
}
