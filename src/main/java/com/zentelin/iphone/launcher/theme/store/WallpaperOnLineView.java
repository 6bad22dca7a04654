/*
 * Shows online wallpapers in a grid, built lazily from a configuration string that WallpaperUtil
 * supplies. The first onStart, or any update call, rebuilds the data list and creates a fresh
 * WallpaperListAdapter, recycling the previous one. A tap hands the tapped cell's tag to
 * WallpaperCropperActivity for a result. positionWallpaperByName scrolls the grid to a named entry
 * once data is loaded.
 */
package com.zentelin.iphone.launcher.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.theme.store.beans.WallpaperDataBeans;
import com.zentelin.iphone.launcher.theme.store.util.WallpaperUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WallpaperOnLineView extends TabView implements AdapterView.OnItemClickListener {
	
    private Context mContext;
    private WallpaperListAdapter mThemeListAdapter ;
    private GridView mThemeGridvView;
    private boolean isFirstShow = true;
    private List mWallpaperDataList; 
    public static String ACTION_WALLPAPER_ONLINE = "action_wallpaper_onLine";

    public WallpaperOnLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /** Constructor */
    public WallpaperOnLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public WallpaperOnLineView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.play_wallpaper_online_view, this, true);
    }
    
    /**
     * Recycles the old adapter before replacing it, and gives the new one the current list
     * reference, which initWallpaperData may have replaced.
     */
    private void initGridView() {
        if (mThemeListAdapter != null) {
           mThemeListAdapter.recycle();
        }
         
        mThemeListAdapter = new WallpaperListAdapter(mContext,
        		mWallpaperDataList);
        mThemeGridvView.setAdapter(mThemeListAdapter);
    }
    
    private void initWallpaperData() {
    	if (mWallpaperDataList != null) {
    		mWallpaperDataList.clear();
        } else {
        	mWallpaperDataList = new ArrayList<WallpaperDataBeans>();
        }

        // A missing or empty config leaves the list empty, so the grid shows nothing.
        String config = WallpaperUtil.getOnLineWallpaperConfig();
        if (config == null || config.length() == 0) {
             
            return;
        }
        // This replaces the list object rather than filling the cleared one, so initGridView must
        // run afterwards to give the new list to an adapter.
        mWallpaperDataList = WallpaperUtil.getOnLineWallpaperUri(config);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The grid comes from the layout inflated in init. onCreate must run before onStart, which
        // builds the adapter on this grid.
        mThemeGridvView = (GridView) findViewById(R.id.photo_grid);
        mThemeGridvView.setOnItemClickListener(this);
    }


    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	Intent choice =  new Intent(getContext(),WallpaperCropperActivity.class); 
    	// The cast requires each cell's tag to be Serializable; any other tag throws
    	// ClassCastException.
    	choice.putExtra("wallpaper_data", (Serializable)view.getTag());
    	 ((Activity)getContext()).startActivityForResult(choice, 1);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
        // With the flag cleared, a later onStart will not rebuild the data.
        isFirstShow = false;
        // The list and the adapter are null until onStart or update has run.
        if (mWallpaperDataList != null) {
            mWallpaperDataList.clear();
        }
        if (mThemeListAdapter != null) {
            mThemeListAdapter.recycle();
        }
    }
    
  @Override
public void update() {
        initWallpaperData();
        initGridView();
        if (mThemeListAdapter != null) {
        mThemeListAdapter.notifyDataSetChanged();
        }
}
 
  
      public void positionWallpaperByName(String name){
          if (mWallpaperDataList == null || mWallpaperDataList.isEmpty()) {
              //data is not init, return;
              return;
          }
          // The loop has no break, so the grid ends at the last entry whose WallpaperName equals
          // name. The name must be non-null, or equals is called on null and throws.
          for (int i=0;i<mWallpaperDataList.size();i++){
               if (name.equals(((WallpaperDataBeans)mWallpaperDataList.get(i)).WallpaperName)){
                   mThemeGridvView.setSelection(i);
               }
          }
      }

      @Override
      public void onStart() {
          super.onStart();
          // Only the first start loads data; later starts keep the current grid until update is
          // called.
          if (isFirstShow) {
        	  initWallpaperData();
        	  initGridView();
        	  isFirstShow = false;
          }
      }
}
