/*
 * Shows locally stored wallpapers in a grid. In the background, it also copies the wallpaper of
 * installed launcher theme packages into cache files and then saves them as local wallpapers.
 * onCreate starts that scan, reads the thumbnail list and the full-size list, and wires the
 * adapter and the click and long-click handlers; grid position p uses index p - 1 of both lists.
 * When the scan saved at least one wallpaper, it broadcasts an action that the registered receiver
 * turns into update, after which the receiver unregisters itself. Taps open the picker, a chooser
 * or the cropper, whose results come back through onActivityResult.
 */
package com.zentelin.iphone.launcher.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.WallpaperPickerActivity;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.theme.store.beans.ThemeDataBeans;
import com.zentelin.iphone.launcher.theme.store.util.WallpaperUtil;
import com.zentelin.iphone.launcher.util.IOUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class WallpaperLocalView extends TabView {
	/**
	 * Thumbnail file paths read by WallpaperAdapter; grid position p shows entry p - 1.
	 */
	List list;
	         private GridView grid;  
	    ColorDrawable mPlaceholderDrawable; 
	    /**
	     * Every constructor casts the context to Activity, so creating this view with a
	     * non-Activity context throws ClassCastException.
	     */
	    Activity mContext;   
	     WallpaperAdapter adapter; 
	    public WallpaperLocalView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        mContext = (Activity)context;
	        init();
	    }

	    

	    /** Constructor */
	    public WallpaperLocalView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        mContext = (Activity)context;
	        init();
	    }

	    public WallpaperLocalView(Context context) {
	        super(context);
	        mContext = (Activity)context;
	        init();
	    }
	    
	    private void init() {
	        // Inflated at construction, so photo_grid can be found later in onCreate.
	        LayoutInflater.from(mContext).inflate(R.layout.play_wallpaper_online_view, this, true);
	    }  
	     /**
	      * Themes found by the background scan; filled and read on that thread.
	      */
	     List mInstallThemeList;

	     /**
	      * Copies the drawable named by the theme's "theme_wallpaper" string resource to
	      * data.mImgFilePath. Returns true only when the copy reached the end of the stream. A
	      * theme without that string or drawable, or any exception, gives false.
	      */
	     boolean saveThemeWallpaperToCache(ThemeDataBeans data) {
	          BufferedOutputStream bos = null;
	          InputStream in = null;
	          OutputStream os = null;
	          try {
	               Context themeContext = mContext.createPackageContext(data.mThemePackageName,
	                         Context.CONTEXT_IGNORE_SECURITY);
	               Resources pkgRes = themeContext.getResources();
	               int wallpaperResId;
	               int wallpaperStrId = pkgRes.getIdentifier("theme_wallpaper",
	                         "string", data.mThemePackageName);
	               // The assignment inside the condition runs only when wallpaperStrId > 0. An id of
	               // 0 means the resource was not found.
	               if (wallpaperStrId > 0
	                         && (wallpaperResId = pkgRes.getIdentifier(pkgRes.getString(wallpaperStrId),
	                                   "drawable", data.mThemePackageName)) > 0) {
	                    in = pkgRes.openRawResource(wallpaperResId);
	                    os = new FileOutputStream(new File(data.mImgFilePath));
	                    bos = new BufferedOutputStream(os);

	                    // Both loops copy one byte per read call. The second runs until read
	                    // returns -1, so the file ends up holding the whole resource.
	                    while (in.available() >= 1024) {
	                         bos.write(in.read());
	                    }

	                    int b;
	                    while ((b = in.read()) != -1) {
	                         bos.write(b);
	                    }

	                    // The finally block still runs before this value is returned, closing the
	                    // streams.
	                    return true;
	               }
	          } catch (Exception e) {
	               e.printStackTrace();
	          } finally {
	               IOUtil.close(in);
	               IOUtil.close(bos);
	               IOUtil.close(os);
	          }
	          return false;
	     }
	  
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // This is the same action the scan thread broadcasts, so the receiver refreshes the
	        // grid once cached theme wallpapers have been saved.
	        IntentFilter intentFilter = new IntentFilter("action_theme_install_update");
	        mContext.registerReceiver(themeReceiver, intentFilter);
	        // The scan runs off the UI thread because it queries the package manager and copies
	        // files.
	        new Thread(new Runnable() {

	            @Override
	            public void run() {
	               

	                // Starts from an empty list each time onCreate runs.
	                if (mInstallThemeList != null) {
	                    mInstallThemeList.clear();
	                } else {
	                    mInstallThemeList = new ArrayList();
	                }

	                // An exception or OutOfMemoryError in any query silently skips the remaining
	                // queries, keeping the themes gathered so far.
	                try {
	                    PackageManager pm = mContext.getPackageManager();
	                    // The five queries cover packages declaring any of these theme actions or
	                    // categories. addDataByInfos drops a package that an earlier query already
	                    // listed.
	                    addDataByInfos(pm, pm.queryIntentActivities(new Intent(
	                             "com.gau.go.launcherex.theme"), 0));
	                    addDataByInfos(pm, pm.queryIntentActivities(new Intent(
	                             "org.adw.launcher.THEMES"), 0));
	                    addDataByInfos(pm, pm.queryIntentActivities(new Intent(
	                             "com.zentelin.iphone.launcher.themes"), 0));
	                    addDataByInfos(pm, pm.queryIntentActivities(
	                             new Intent(Intent.ACTION_MAIN).addCategory(
	                                       "com.fede.launcher.THEME_ICONPACK"), 0));
	                    addDataByInfos(pm, pm.queryIntentActivities(
	                             new Intent(Intent.ACTION_MAIN)
	                             .addCategory("com.anddoes.launcher.THEME"), 0));
	                } catch (Exception e) {
	                } catch (OutOfMemoryError e) {}

	                boolean needSendBroadcast = false;
	                for (ThemeDataBeans tdb : (List<ThemeDataBeans>) mInstallThemeList) {
	                    // The && means saveWallpaper runs only when the cache copy succeeded.
	                    if (saveThemeWallpaperToCache(tdb)
	                             && WallpaperCropperActivity.saveWallpaper(mContext, Uri.fromFile(new File(tdb.mImgFilePath)), true)) {
	                        needSendBroadcast = true;
	                    }
	                }

	                // One broadcast covers all saved themes, and none is sent when nothing was
	                // saved.
	                if (needSendBroadcast) {
	                    mContext.sendBroadcast(new Intent("action_theme_install_update"));
	                }

	            }
	        }
	                 ).start();
	        // Both lists must be ready before the adapter is built, since its getCount and getView
	        // read list directly.
	        list = WallpaperUtil.listAllWallPaperThumbFileName();
	        cropImageList = WallpaperUtil.listAllWallpaperFileName();
	        // A translucent gray shown in each cell until Picasso finishes loading the thumbnail.
	        mPlaceholderDrawable = new ColorDrawable(
	                 Color.parseColor("#55666666"));
	                 grid = (GridView) findViewById(R.id.photo_grid);
	        adapter =new WallpaperAdapter(this);
	        grid.setAdapter(adapter); 
	        grid.setOnItemClickListener(listener);
	        grid.setOnItemLongClickListener(longListener);
	    }
	   
	    List cropImageList;
	    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {  

	         public void onItemClick(AdapterView parent, final View view, final int position,
	                   long id) { 
	                   // Id 0 is the chooser cell, because the adapter's item id equals the
	                   // position.
	                   if(id==0){
	               	    int wallpaperStyle = SettingData.getDesktopStyleWallpaper(mContext);
	            		// Style 0 opens the app's own picker for a result with request code 10.
	            		// Style 1 offers the system chooser without a result. Any other value does
	            		// nothing.
	            		if (wallpaperStyle == 0) {
	    				    Intent wlp = new Intent(Intent.ACTION_SET_WALLPAPER);
	    				    wlp.setComponent(new ComponentName(
	    				              mContext.getPackageName(),
	    				              WallpaperPickerActivity.class.getName()));
	    				    // The picker hands the picked image to the cropper, which keeps it among
	    				    // the local wallpapers; onActivityResult shows them anew.
	    				    mContext.startActivityForResult(wlp, 10);
	    				} else if (wallpaperStyle == 1) {
	    				    mContext.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
	    				              mContext.getString(R.string.select_wallpaper)));
	    				}
	                   }else{ 
	                       
	                      Intent choice =  new Intent(mContext,WallpaperCropperActivity.class);    
	                      // Grid position p maps to cropImageList index p - 1, matching the
	                      // thumbnail shown in that cell.
	                      choice.setData(Uri.fromFile(new File((String) cropImageList.get(position-1))));
	                      // Request code 1 brings the cropper's answer back to onActivityResult.
	                      mContext.startActivityForResult(choice, 1); 
	                      
	                   }
	         }  
	    };  
	    private AdapterView.OnItemLongClickListener longListener = new AdapterView.OnItemLongClickListener() {  
	         public boolean onItemLongClick(AdapterView parent, final View view, final int position,
	                   long id) { 
	                   // The chooser cell at id 0 offers no delete. The listener returns true in
	                   // every case, so a long press is consumed and does not also fire the click
	                   // listener.
	                   if(id!=0){
	                       final MaterialDialog dialog = new MaterialDialog(mContext);
	                   dialog.setTitle("deletewallpaper");
	                   dialog.setPositiveButton("delete", new View.OnClickListener() {
	                      
	                       @Override
	                       public void onClick(View v) {
	                           // The tag is the thumbnail's base name set by WallpaperAdapter. For
	                           // tag "beach", "beach.jpg" and "beach.png" are deleted, then both
	                           // lists are reread.
	                           String fileName = view.getTag().toString();
	                           WallpaperUtil.deleteWallpaper(fileName+".jpg");
	                           WallpaperUtil.deleteWallpaperThumb(fileName+".png");
	               		update();
	                           dialog.dismiss();
	                       }
	                   });
	                   
	                   dialog.show(); 
	                       
	                   }
	                    return true;
	         }  
	    };  
	    
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	        // The receiver nulls itself after its first broadcast, so this check keeps it from
	        // being unregistered a second time, which would throw.
	        if (themeReceiver != null) {
	            mContext.unregisterReceiver(themeReceiver);
	            themeReceiver = null;
	        }
	    }

	    /**
	     * Appends one ThemeDataBeans for each package not yet in mInstallThemeList, taking the
	     * activity's label as the theme name.
	     */
	    void addDataByInfos(final PackageManager pm, final List<ResolveInfo> infos) {
	        for (int i = 0; i < infos.size(); i++) {
	            ResolveInfo info = infos.get(i);
	            // skip packages that are already listed
	            boolean listed = false;
	            for (ThemeDataBeans tdb : (List<ThemeDataBeans>) mInstallThemeList) {
	                if (TextUtils.equals(tdb.mThemePackageName, info.activityInfo.packageName)) {
	                    listed = true;
	                    break;
	                }
	            }

	            if (!listed) {
	                ThemeDataBeans data = new ThemeDataBeans();
	                data.mThemeName = info.activityInfo.loadLabel(pm).toString();
	                data.mThemePackageName = info.activityInfo.packageName;
	                // For a theme labelled "Blue", this gives WallpaperUtil.Path +
	                // "Cache/Blue.jpg", the file saveThemeWallpaperToCache writes.
	                data.mImgFilePath = WallpaperUtil.Path+"Cache" + "/" + data.mThemeName + ".jpg";

	                mInstallThemeList.add(data);
	            }
	        }
	    }

	    /**
	     * Handles a single broadcast: it refreshes the grid and unregisters itself, leaving
	     * onDestroy nothing to unregister.
	     */
	    BroadcastReceiver themeReceiver = new BroadcastReceiver() {

	        @Override
	        public void onReceive(Context context, Intent intent) {
	    		update();
	             mContext.unregisterReceiver(themeReceiver);
	             themeReceiver = null;
	        }
	    };

	    /** Reads both lists of the local wallpapers anew (so their indices stay aligned) and shows them. */
	    @Override
	    public void update() {
	        list = WallpaperUtil.listAllWallPaperThumbFileName();
	        cropImageList = WallpaperUtil.listAllWallpaperFileName();
	        adapter.notifyDataSetChanged();
	    }

	    /** {@inheritDoc} */
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	         
	        // Request 10 comes from the built-in picker and refreshes the grid whatever the result
	        // code.
	        if (requestCode == 10) {
	            update();
	        } else if (requestCode==1 && resultCode==Activity.RESULT_OK){
	            if (data != null) {
	                 // An "order" extra equal to "finish" closes the whole activity. Otherwise, a
	                 // returned URI is sent to the cropper again under request code 1.
	                 if (data.getStringExtra("order")!=null&&data.getStringExtra("order").equals("finish")){
	                    mContext.finish();
	                    
	                }else{
	                    if (data.getData() != null) {
	                         Intent choice =  new Intent(mContext,WallpaperCropperActivity.class);    
	                         choice.setData(data.getData());
	                         mContext.startActivityForResult(choice, 1);   
	                    } 
	                }
	                 // On this branch super is reached only when data is non-null; a successful
	                 // result without data skips it.
	                 super.onActivityResult(requestCode, resultCode, data);
	            }
	            
	        }else{
	            super.onActivityResult(requestCode, resultCode, data);
	        }
	        
	    }

	 
}
