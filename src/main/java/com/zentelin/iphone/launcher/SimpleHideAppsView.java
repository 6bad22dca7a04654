/*
 * Shows installed apps chosen from the model's full list as a paged grid of icons, where a tap
 * launches the app. One of the two init methods fills mShowApps, matching apps by component name
 * or by package, and sorts it by name. syncPages then builds mPages pages, a field this class
 * reads but never sets, and each SimpleCellLayout page takes its slice of mShowApps. onTouch plays
 * press and release animations, and isEnableDown keeps a second press animation from starting
 * until shortly after release.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SimpleHideAppsView extends PagedView implements View.OnClickListener,View.OnTouchListener
{
    
    public Context mContext;
    int mPages;
    /**
     * Shared with SimpleCellLayout.syncPageItems, which reads it directly for each page.
     */
    ArrayList mShowApps = new ArrayList();
    /**
     * Cleared by a press animation and set again 100 ms after release, so presses made in between
     * get no down animation.
     */
    boolean isEnableDown = true;

    public SimpleHideAppsView(Context context)
    {
        this(context, null);
    }

    public SimpleHideAppsView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SimpleHideAppsView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, 0);
        mContext = context;
        setAlwaysDrawnWithCacheEnabled(false);
    }

    /**
     * Keeps each app whose component name is in hiddenComs, in the model list's order before
     * sorting. In guest mode, apps named in the guest-mode setting are left out even if listed.
     * The model list is cloned, so clearing it afterwards leaves the model untouched.
     */
    public final void initShowAppsFromComs(ArrayList hiddenComs){
        List allApps = (ArrayList)LauncherAppState.getInstance().getModel().mBgAllAppsList.data.clone();
        if (mShowApps == null)
        {
            mShowApps = new ArrayList();
        }else {
             mShowApps.clear();
        }
        ArrayList  GuestModeNoHideApp = null;
        if(Launcher.isGuestMode){
            String guestModeApps = SettingData.getCommonSetHiddenAppsForGuestMode(mContext);
            GuestModeNoHideApp = AppUtil.getComponentNameList(guestModeApps);
        }
        boolean  isAdd = true;
        for(int i=0;i<allApps.size();i++){
            isAdd = true;
            //访客模式下设置的应用不在此界面显示
            if(GuestModeNoHideApp != null && GuestModeNoHideApp.contains(((AppInfo)allApps.get(i)).componentName)){
                isAdd = false;
            }
            if(isAdd && hiddenComs.contains(((AppInfo)allApps.get(i)).componentName)){
                mShowApps.add((AppInfo)allApps.get(i));
            }    
        } 
        allApps.clear();
        if ((mShowApps.size()!=0)&&(!mShowApps.isEmpty())){
            Collections.sort(mShowApps, LauncherModel.getAppNameComparator());
        }
        
    }

    /**
     * Keeps every app whose package is in packageNames, so all activities of a listed package
     * appear. The break adds each app at most once, even if its package is listed twice.
     */
    public final void initShowAppsFromPkgs(ArrayList packageNames)
    {
        List allApps = (ArrayList)LauncherAppState.getInstance().getModel().mBgAllAppsList.data.clone();
        if (mShowApps == null)
        {
            mShowApps = new ArrayList();
        }
        else {
             mShowApps.clear();
        }
        for(int i=0;i<allApps.size();i++){
            for(int j=0;j<packageNames.size();j++){
                if(((AppInfo)allApps.get(i)).componentName.getPackageName().equals(packageNames.get(j))){
                    mShowApps.add((AppInfo)allApps.get(i));
                    break;
                }    
            }
        } 
        allApps.clear();
        if ((mShowApps.size()!=0)&&(!mShowApps.isEmpty())){
            Collections.sort(mShowApps, LauncherModel.getAppNameComparator());
        }
        
    }

    public void onChildViewAdded(View parent, View child)
    {
        super.onChildViewAdded(parent, child);
    }

    
  public void onClick(View v){
    Object localObject = v.getTag();
    if ((localObject instanceof AppInfo)){
        localObject = ((AppInfo)localObject).componentName;
        // Launches the tapped app by the package and class of its component.
        AppUtil.openPackageAndClassname(getContext(),((ComponentName)localObject).getPackageName(), ((ComponentName)localObject).getClassName());
    }
  }
  
    /**
     * Returns false so the touch is not consumed and the icon's click still reaches onClick.
     */
    public boolean onTouch(View view, MotionEvent motionevent) {
        if (view.getTag() instanceof AppInfo) {
            if (motionevent.getAction() == MotionEvent.ACTION_DOWN && isEnableDown) {
                Animation down = AnimationUtils.loadAnimation(getContext(),
                        com.ilauncher.ios11.iphone.theme.R.anim.menu_customize_icon_down);
                // Fill-after keeps the icon in its pressed state until the up animation replaces
                // it.
                down.setFillAfter(true);
                view.startAnimation(down);

                isEnableDown = false;
            } else if (motionevent.getAction() == MotionEvent.ACTION_UP || motionevent.getAction() == MotionEvent.ACTION_CANCEL) {
                Animation up = AnimationUtils.loadAnimation(getContext(), com.ilauncher.ios11.iphone.theme.R.anim.menu_customize_icon_up);
                up.setFillAfter(true);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        isEnableDown = true;
                    }
                };
                
                // isEnableDown is restored after 100 ms through the decor view's handler; if
                // reaching that handler throws, the exception is swallowed.
                view.startAnimation(up);
                try {
                    ((Activity) getContext()).getWindow().getDecorView().getHandler().removeCallbacks(runnable);
                    ((Activity) getContext()).getWindow().getDecorView().getHandler().postDelayed(runnable, 100);
                } catch (Exception e) {
                    
                }
            }
        }
        
        return false;
    };

    @Override
    public final void setPageIndicator(boolean isShow){
        super.setPageIndicator(isShow);
        final PageIndicator pageIndicator = getPageIndicator();
        if(pageIndicator != null){
            // Forces the normal indicator style after the base class sets the indicator up.
            pageIndicator.setmIndicatorType(PageIndicator.TYPE_NORMAL);
        }
    }
    
    public final void syncPageItems(int page, boolean immediate)
    {
        ((SimpleCellLayout)getPageAt(page)).syncPageItems(page);
    }

    public final void syncPages()
    {
        // Discards existing pages and adds mPages new ones tied to this view, so they show
        // hidden-app icons.
        removeAllViews();
        PagedView.LayoutParams layoutParams = new PagedView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Context context = getContext();
        for (int i = 0; i < mPages; i++){
            SimpleCellLayout simplehideCellLayout = new SimpleCellLayout(context, SimpleHideAppsView.this);
            addView(simplehideCellLayout, layoutParams);
        }
    }

}
