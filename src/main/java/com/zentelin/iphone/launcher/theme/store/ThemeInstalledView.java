/*
 * Shows the themes the launcher can apply in a grid and lets the user apply, share, rate or
 * uninstall each one. initThemeData fills one shared list of ThemeDataBeans from four sources, in
 * this order: built-in entries chosen by a setting, installed theme packages found through intent
 * queries, downloaded themes listed by the online config whose folders exist on disk, and DIY
 * themes kept in preferences. mApplyMap maps each package name to its index in that list, and
 * mApplyThemePkg holds the package currently applied. Applying a theme sends a broadcast, may set
 * the wallpaper off the main thread, and ends in applyFinished, which refreshes the grid. onCreate
 * must run before onStart, which builds the list and adapter once; update() rebuilds the list
 * afterwards.
 */
package com.zentelin.iphone.launcher.theme.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.analytics.sdk.AnalyticsAgent;
import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.analytics.EventLogger;
import com.zentelin.iphone.launcher.LauncherApplication;
import com.zentelin.iphone.launcher.dialog.CustomAlertDialog;
import com.zentelin.iphone.launcher.diytheme.util.DIYUtils;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.theme.ColorThemeConfigActivity;
import com.zentelin.iphone.launcher.theme.store.beans.ThemeDataBeans;
import com.zentelin.iphone.launcher.theme.store.config.ThemeConfigService;
import com.zentelin.iphone.launcher.util.AppUtil;
import com.zentelin.iphone.launcher.util.BitmapUtil;
import com.zentelin.iphone.launcher.util.FileUtil;
import com.zentelin.iphone.launcher.util.WallpaperUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已经安装的主题
 */

public class ThemeInstalledView extends TabView implements AdapterView.OnItemClickListener{

	public static String ACTION_INSTALLED_THEME = "action_installed_theme";
	
	
	/**
	 * Created and shown at the start of applyTheme for every theme except the color-theme entry,
	 * and dismissed in applyFinished.
	 */
	private ProgressDialog mApplyThemeProgressDialog; 
	/**
	 * Created in onStart over mThemeDataList, and recycled before it is replaced or when the view
	 * is destroyed.
	 */
	private ThemeListAdapter mThemeListAdapter;
	private GridView mThemeGridvView;
	
	/**
	 * Package of the theme shown as applied, which checkIsApply compares against. setApply stores
	 * the host package name here instead of null, and applyTheme replaces it after each switch.
	 */
	String mApplyThemePkg;
	/**
	 * The list's index is the grid position. It is null until initThemeData first runs, and later
	 * calls clear and refill this same object.
	 */
	List mThemeDataList;
	/**
	 * Package name to list index, used to find the entry whose applied flag must be cleared. DIY
	 * entries get no key, and a later put for the same package overwrites the earlier index.
	 */
	HashMap mApplyMap;
		
    /**
     * onStart builds the data and adapter only while this is true. It becomes false after the
     * first build and in onDestroy.
     */
    private boolean isFirstShow = true;
	/**
	 * Set once needApplyWallpaper has changed the wallpaper for a package theme. While it is true,
	 * needApplyWallpaper returns false, and that ends the polling in applyTheme.
	 */
	boolean wallpaperLock = false;
	Context mContext;
	
	public ThemeInstalledView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	public ThemeInstalledView(Context context,AttributeSet attr) {
		super(context, attr);
		this.mContext = context;
		init();
	}
	
	public ThemeInstalledView(Context context,AttributeSet attr,int defStyle) {
		super(context, attr, defStyle);
		this.mContext = context;
		init();
	}

	/**
	 * The layout is inflated with this view as its parent. The grid inside it is looked up later,
	 * in onCreate.
	 */
	private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.theme_list_view, this, true);
	}

	/**
	 * Appends one entry per resolved activity whose package is not already listed. Packages
	 * already present, such as the same theme answering several of the theme intents, are skipped.
	 * mPosition is the index the entry gets in the list.
	 */
	private void addDataByInfos(PackageManager pm,List<ResolveInfo> infos){
		
		int size = mThemeDataList.size();
		for (int i = 0; i < infos.size(); i++) {
			ResolveInfo info = infos.get(i);

			ThemeDataBeans data = new ThemeDataBeans();
			data.mThemePackageName = info.activityInfo.packageName;
			data.mThemeName = info.activityInfo.loadLabel(pm).toString();
			// Null-safe comparison, so the entry is marked applied only when its package equals
			// mApplyThemePkg.
			data.mIsApply = checkIsApply(data.mThemePackageName);
			// Computed before the duplicate check. It equals the entry's index only if the entry
			// is actually added below.
			data.mPosition = mThemeDataList.size();
			boolean isExist = false;
			// Linear scan over every entry already listed, built-in ones included. An installed
			// package whose name matches a built-in entry is therefore never added a second time.
			for (Object obj : mThemeDataList) {
				ThemeDataBeans tmpBean = (ThemeDataBeans) obj;
				if(TextUtils.equals(tmpBean.mThemePackageName, data.mThemePackageName)){
					isExist = true;
					break;
				}
			}
			if(!isExist){
				mThemeDataList.add(data);
				// The map value matches the index because the entry was just appended at position
				// size().
				mApplyMap.put(data.mThemePackageName, data.mPosition);
			}
		}
	}
	
	/**
	 * TextUtils.equals also treats two nulls as equal, so it needs no null checks.
	 */
	private boolean checkIsApply(String packageName) {
		return TextUtils.equals(packageName, mApplyThemePkg);
	}

	/** The index of the entry shown as applied, 0 when none is. */
	private int appliedIndex() {
		for (int i = 0; i < mThemeDataList.size(); i++) {
			if (((ThemeDataBeans) mThemeDataList.get(i)).mIsApply) {
				return i;
			}
		}
		// When no entry is flagged, the first entry stands in as the previously applied one.
		return 0;
	}
	
	/**
	 * Called on the main thread from every apply path: onPostExecute, the delayed runnable, or
	 * applyTheme itself. It closes the dialog and redraws the grid with the new flags.
	 */
	final void applyFinished() {
		if (mApplyThemeProgressDialog != null) {
			mApplyThemeProgressDialog.dismiss();
		}
		updateListView();
	}

	/**
	 * Rebuilds the list and the map from scratch. Built-in entries come first, then installed
	 * packages, then downloaded themes (oldest first), then DIY themes. Every entry's applied flag
	 * is computed against mApplyThemePkg at build time.
	 */
	private void initThemeData() {
		// The existing list object is cleared rather than replaced, so the object handed to the
		// adapter in onStart is the one that gets refilled.
		if(mThemeDataList != null){
			mThemeDataList.clear();
		}else{
			mThemeDataList = new ArrayList<>();
		}
		
		if(mApplyMap == null){
			mApplyMap = new HashMap<>();
		}else{
			mApplyMap.clear();
		}
		
		// The setting picks which built-in entries head the list. A value outside 0 to 5 adds
		// none, and the list starts with installed packages.
		switch (SettingData.getThemeTabInitType(mContext)) {
		// This case has no break, so execution continues into case 0. The result is four entries
		// at indices 0 to 3, with "native" last.
		case 1:
			ThemeDataBeans android4Theme = new ThemeDataBeans();
			android4Theme.mThemeName = mContext.getString(R.string.android_l_theme);
			android4Theme.mThemePackageName = "com.zentelin.iphone.launcher.androidL";
			android4Theme.mIsApply = checkIsApply(android4Theme.mThemePackageName);
			android4Theme.mPosition = mThemeDataList.size();
			mThemeDataList.add(android4Theme);
			mApplyMap.put(android4Theme.mThemePackageName,android4Theme.mPosition);
			
			ThemeDataBeans android4TeardropTheme = new ThemeDataBeans();
			android4TeardropTheme.mThemeName = mContext.getString(R.string.android_teardrop_theme);
			android4TeardropTheme.mThemePackageName = "com.zentelin.iphone.launcher.teardrop";
			android4TeardropTheme.mIsApply = checkIsApply(android4TeardropTheme.mThemePackageName);
			android4TeardropTheme.mPosition = mThemeDataList.size();
			mThemeDataList.add(android4TeardropTheme);
			mApplyMap.put(android4TeardropTheme.mThemePackageName, android4TeardropTheme.mPosition);
			
			ThemeDataBeans squareTheme = new ThemeDataBeans();
			squareTheme.mThemeName = mContext.getString(R.string.android_square_theme);
			squareTheme.mThemePackageName = "com.zentelin.iphone.launcher.square";
			squareTheme.mIsApply = checkIsApply(squareTheme.mThemePackageName);
			squareTheme.mPosition = mThemeDataList.size();
			mThemeDataList.add(squareTheme);
			mApplyMap.put(squareTheme.mThemePackageName,squareTheme.mPosition);
		// Reached directly, this case gives a single entry, "native", at index 0.
		case 0:			
			ThemeDataBeans originalBean = new ThemeDataBeans();
			originalBean.mThemeName = mContext.getString(R.string.native_theme);
			originalBean.mThemePackageName = "native";
			originalBean.mIsApply = checkIsApply(originalBean.mThemePackageName);
			originalBean.mPosition = mThemeDataList.size();
			mThemeDataList.add(originalBean);
			mApplyMap.put(originalBean.mThemePackageName,originalBean.mPosition);
			break;
		// Six entries at indices 0 to 5, each index taken from the list size just before its add.
		case 2:
			//add Android O bean		
			ThemeDataBeans androidOTheme = new ThemeDataBeans();
			androidOTheme.mThemeName = mContext.getString(R.string.android_O_theme);
			androidOTheme.mThemePackageName = "com.zentelin.iphone.launcher.androidO";
			androidOTheme.mIsApply = checkIsApply(androidOTheme.mThemePackageName);
			androidOTheme.mPosition = mThemeDataList.size();
			mThemeDataList.add(androidOTheme);
			mApplyMap.put(androidOTheme.mThemePackageName, androidOTheme.mPosition);
			
			ThemeDataBeans androidORoundTheme = new ThemeDataBeans();
			androidORoundTheme.mThemeName = mContext.getString(R.string.android_O_theme_round);
			androidORoundTheme.mThemePackageName = "com.zentelin.iphone.launcher.androidO_round";
			androidORoundTheme.mIsApply = checkIsApply(androidORoundTheme.mThemePackageName);
			androidORoundTheme.mPosition = mThemeDataList.size();
			mThemeDataList.add(androidORoundTheme);
			mApplyMap.put(androidORoundTheme.mThemePackageName, androidORoundTheme.mPosition);
			
			ThemeDataBeans android4TeardropThemeO = new ThemeDataBeans();
			android4TeardropThemeO.mThemeName = mContext.getString(R.string.android_teardrop_theme);
			android4TeardropThemeO.mThemePackageName = "com.zentelin.iphone.launcher.teardrop";
			android4TeardropThemeO.mIsApply = checkIsApply(android4TeardropThemeO.mThemePackageName);
			android4TeardropThemeO.mPosition = mThemeDataList.size();
			mThemeDataList.add(android4TeardropThemeO);
			mApplyMap.put(android4TeardropThemeO.mThemePackageName, android4TeardropThemeO.mPosition);
			
			ThemeDataBeans squareThemeO = new ThemeDataBeans();
			squareThemeO.mThemeName = mContext.getString(R.string.android_square_theme);
			squareThemeO.mThemePackageName = "com.zentelin.iphone.launcher.square";
			squareThemeO.mIsApply = checkIsApply(squareThemeO.mThemePackageName);
			squareThemeO.mPosition = mThemeDataList.size();
			mThemeDataList.add(squareThemeO);
			mApplyMap.put(squareThemeO.mThemePackageName, squareThemeO.mPosition);
			
			ThemeDataBeans androidONativeTheme = new ThemeDataBeans();
			androidONativeTheme.mThemeName = mContext.getString(R.string.android_O_theme_native);
			androidONativeTheme.mThemePackageName = "com.zentelin.iphone.launcher.androidO_native";
			androidONativeTheme.mIsApply = checkIsApply(androidONativeTheme.mThemePackageName);
			androidONativeTheme.mPosition = mThemeDataList.size();
			mThemeDataList.add(androidONativeTheme);
			mApplyMap.put(androidONativeTheme.mThemePackageName, androidONativeTheme.mPosition);
			
			ThemeDataBeans originalBeanO = new ThemeDataBeans();
			originalBeanO.mThemeName = mContext.getString(R.string.native_theme);
			originalBeanO.mThemePackageName = "native";
			originalBeanO.mIsApply = checkIsApply(originalBeanO.mThemePackageName);
			originalBeanO.mPosition = mThemeDataList.size();
			mThemeDataList.add(originalBeanO);
			mApplyMap.put(originalBeanO.mThemePackageName,originalBeanO.mPosition);
			
			break;
		// Five entries at indices 0 to 4, with "native" last.
		case 3:
			ThemeDataBeans android4S8TheneBean = new ThemeDataBeans();
			android4S8TheneBean.mThemeName = mContext.getString(R.string.android_S8_theme);
			android4S8TheneBean.mThemePackageName = "com.zentelin.iphone.launcher.s8";
			android4S8TheneBean.mIsApply = checkIsApply(android4S8TheneBean.mThemePackageName);
			android4S8TheneBean.mPosition = mThemeDataList.size();
			mThemeDataList.add(android4S8TheneBean);
			mApplyMap.put(android4S8TheneBean.mThemePackageName, android4S8TheneBean.mPosition);
			
			ThemeDataBeans android4S8UnityTheneBean = new ThemeDataBeans();
			android4S8UnityTheneBean.mThemeName = mContext.getString(R.string.android_S8_theme_unity);
			android4S8UnityTheneBean.mThemePackageName = "com.zentelin.iphone.launcher.s8.unity";
			android4S8UnityTheneBean.mIsApply = checkIsApply(android4S8UnityTheneBean.mThemePackageName);
			android4S8UnityTheneBean.mPosition = mThemeDataList.size();
			mThemeDataList.add(android4S8UnityTheneBean);
			mApplyMap.put(android4S8UnityTheneBean.mThemePackageName, android4S8UnityTheneBean.mPosition);
			
			ThemeDataBeans android4TeardropTheneBean = new ThemeDataBeans();
			android4TeardropTheneBean.mThemeName = mContext.getString(R.string.android_teardrop_theme);
			android4TeardropTheneBean.mThemePackageName = "com.zentelin.iphone.launcher.teardrop";
			android4TeardropTheneBean.mIsApply = checkIsApply(android4TeardropTheneBean.mThemePackageName);
			android4TeardropTheneBean.mPosition = mThemeDataList.size();
			mThemeDataList.add(android4TeardropTheneBean);
			mApplyMap.put(android4TeardropTheneBean.mThemePackageName, android4TeardropTheneBean.mPosition);
			
			ThemeDataBeans squareThemeBean = new ThemeDataBeans();
			squareThemeBean.mThemeName = mContext.getString(R.string.android_square_theme);
			squareThemeBean.mThemePackageName = "com.zentelin.iphone.launcher.square";
			squareThemeBean.mIsApply = checkIsApply(squareThemeBean.mThemePackageName);
			squareThemeBean.mPosition = mThemeDataList.size();
			mThemeDataList.add(squareThemeBean);
			mApplyMap.put(squareThemeBean.mThemePackageName, squareThemeBean.mPosition);
			
			ThemeDataBeans androidNativeTheme = new ThemeDataBeans();
			androidNativeTheme.mThemeName = mContext.getString(R.string.native_theme);
			androidNativeTheme.mThemePackageName = "native";
			androidNativeTheme.mIsApply = checkIsApply(androidNativeTheme.mThemePackageName);
			androidNativeTheme.mPosition = mThemeDataList.size();
			mThemeDataList.add(androidNativeTheme);
			mApplyMap.put(androidNativeTheme.mThemePackageName, androidNativeTheme.mPosition);
			break;
			
		// Five entries at indices 0 to 4, with "native" last.
		case 4:
			ThemeDataBeans ios4AndroidTheneBean = new ThemeDataBeans();
			ios4AndroidTheneBean.mThemeName = mContext.getString(R.string.android_ios_theme);
			ios4AndroidTheneBean.mThemePackageName = "com.zentelin.iphone.launcher.ios";
			ios4AndroidTheneBean.mIsApply = checkIsApply(ios4AndroidTheneBean.mThemePackageName);
			ios4AndroidTheneBean.mPosition = mThemeDataList.size();
			mThemeDataList.add(ios4AndroidTheneBean);
			mApplyMap.put(ios4AndroidTheneBean.mThemePackageName, ios4AndroidTheneBean.mPosition);
			
			ThemeDataBeans android4LTheneBean = new ThemeDataBeans();
			android4LTheneBean.mThemeName = mContext.getString(R.string.android_l_theme);
			android4LTheneBean.mThemePackageName = "com.zentelin.iphone.launcher.androidL";
			android4LTheneBean.mIsApply = checkIsApply(android4LTheneBean.mThemePackageName);
			android4LTheneBean.mPosition = mThemeDataList.size();
			mThemeDataList.add(android4LTheneBean);
			mApplyMap.put(android4LTheneBean.mThemePackageName, android4LTheneBean.mPosition);
			
			ThemeDataBeans android4TeardropTheneBean1 = new ThemeDataBeans();
			android4TeardropTheneBean1.mThemeName = mContext.getString(R.string.android_teardrop_theme);
			android4TeardropTheneBean1.mThemePackageName = "com.zentelin.iphone.launcher.teardrop";
			android4TeardropTheneBean1.mIsApply = checkIsApply(android4TeardropTheneBean1.mThemePackageName);
			android4TeardropTheneBean1.mPosition = mThemeDataList.size();
			mThemeDataList.add(android4TeardropTheneBean1);
			mApplyMap.put(android4TeardropTheneBean1.mThemePackageName, android4TeardropTheneBean1.mPosition);
			
			ThemeDataBeans squareThemeBean1 = new ThemeDataBeans();
			squareThemeBean1.mThemeName = mContext.getString(R.string.android_square_theme);
			squareThemeBean1.mThemePackageName = "com.zentelin.iphone.launcher.square";
			squareThemeBean1.mIsApply = checkIsApply(squareThemeBean1.mThemePackageName);
			squareThemeBean1.mPosition = mThemeDataList.size();
			mThemeDataList.add(squareThemeBean1);
			mApplyMap.put(squareThemeBean1.mThemePackageName, squareThemeBean1.mPosition);
			
			ThemeDataBeans androidNativeTheme1 = new ThemeDataBeans();
			androidNativeTheme1.mThemeName = mContext.getString(R.string.native_theme);
			androidNativeTheme1.mThemePackageName = "native";
			androidNativeTheme1.mIsApply = checkIsApply(androidNativeTheme1.mThemePackageName);
			androidNativeTheme1.mPosition = mThemeDataList.size();
			mThemeDataList.add(androidNativeTheme1);
			mApplyMap.put(androidNativeTheme1.mThemePackageName, androidNativeTheme1.mPosition);
			break;
		// The color-theme entry at index 0 opens its configuration screen in applyTheme instead of
		// being applied directly.
		case 5:
			// 颜色主题
			ThemeDataBeans androidShapeThemePlus = new ThemeDataBeans();
			androidShapeThemePlus.mThemeName = mContext.getString(R.string.android_shape_theme);
			androidShapeThemePlus.mThemePackageName = "com.zentelin.iphone.launcher.colortheme";
			androidShapeThemePlus.mIsApply = checkIsApply(androidShapeThemePlus.mThemePackageName);
			androidShapeThemePlus.mPosition = mThemeDataList.size();
			mThemeDataList.add(androidShapeThemePlus);
			mApplyMap.put(androidShapeThemePlus.mThemePackageName, androidShapeThemePlus.mPosition);
			
			ThemeDataBeans android4TeardropThemePlus = new ThemeDataBeans();
			android4TeardropThemePlus.mThemeName = mContext.getString(R.string.android_teardrop_theme);
			android4TeardropThemePlus.mThemePackageName = "com.zentelin.iphone.launcher.teardrop";
			android4TeardropThemePlus.mIsApply = checkIsApply(android4TeardropThemePlus.mThemePackageName);
			android4TeardropThemePlus.mPosition = mThemeDataList.size();
			mThemeDataList.add(android4TeardropThemePlus);
			mApplyMap.put(android4TeardropThemePlus.mThemePackageName, android4TeardropThemePlus.mPosition);
			
			ThemeDataBeans squareThemePlus = new ThemeDataBeans();
			squareThemePlus.mThemeName = mContext.getString(R.string.android_square_theme);
			squareThemePlus.mThemePackageName = "com.zentelin.iphone.launcher.square";
			squareThemePlus.mIsApply = checkIsApply(squareThemePlus.mThemePackageName);
			squareThemePlus.mPosition = mThemeDataList.size();
			mThemeDataList.add(squareThemePlus);
			mApplyMap.put(squareThemePlus.mThemePackageName, squareThemePlus.mPosition);
			
			ThemeDataBeans androidNativeThemePlus = new ThemeDataBeans();	
			androidNativeThemePlus.mThemeName = mContext.getString(R.string.native_theme);
			androidNativeThemePlus.mThemePackageName = "native";
			androidNativeThemePlus.mIsApply = checkIsApply(androidNativeThemePlus.mThemePackageName);		
			androidNativeThemePlus.mPosition = mThemeDataList.size();
			mThemeDataList.add(androidNativeThemePlus);
			mApplyMap.put(androidNativeThemePlus.mThemePackageName, androidNativeThemePlus.mPosition);
			
			break;
		}
		// Each query appends only packages not yet listed, so the first query that returns a
		// package fixes its position.
		try{
			PackageManager pm = mContext.getPackageManager();
			
			addDataByInfos(pm,pm.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), 0));
	
			addDataByInfos(pm,pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0));
			
			addDataByInfos(pm,pm.queryIntentActivities(new Intent("com.zentelin.iphone.launcher.themes"), 0));
			
			Intent iconPackProIntent = new Intent(Intent.ACTION_MAIN);
			iconPackProIntent.addCategory("com.fede.launcher.THEME_ICONPACK");
			addDataByInfos(pm,pm.queryIntentActivities(iconPackProIntent, 0));
			
			Intent candyBarIntent = new Intent(Intent.ACTION_MAIN);
			candyBarIntent.addCategory("com.anddoes.launcher.THEME");
			addDataByInfos(pm,pm.queryIntentActivities(candyBarIntent, 0));	
		}catch(Exception e){
			EventLogger.logEvent(mContext,"ThemeStore","ex_initThemeData");
		}catch(OutOfMemoryError e){
			EventLogger.logEvent(mContext,"ThemeStore","oom_initThemeData");
		}
		
		// Any failure while loading the config leaves this null. In that case neither downloaded
		// themes nor DIY themes are added.
		String onlineThemeData = null;
		try {
			onlineThemeData = ThemeConfigService.getThemeConfigDataNew();
		} catch (Exception e) {
		}

		// DIY themes are read only inside this branch, so they appear only when the online config
		// was loaded.
		if (null != onlineThemeData) {
			// Parse and fill
			List<ThemeDataBeans> themeBeans = new ArrayList<>();
			try {
				// A parse error anywhere jumps to the empty catch. Beans collected before the
				// error are kept and still sorted and added below.
				JSONArray themes = new JSONObject(onlineThemeData).getJSONArray("themes");
				for (int i = 0; i < themes.length(); i++) {
					JSONObject theme = themes.getJSONObject(i);
					ThemeDataBeans tdb = new ThemeDataBeans();
					// optString returns an empty string when the key is missing. substring(19)
					// then throws on any name shorter than 19 characters, and the catch ends the
					// loop.
					tdb.mThemePackageName = theme.optString("package_name");
					tdb.mThemeName = AppUtil.isChineseLang() ? theme.optString("theme_name_cn") : theme.optString("theme_name_en");					
					tdb.mImgFilePath = FileUtil.THEME_FILE_PATH;
					tdb.mImgUrl = theme.optString("theme_preview");
					tdb.mNewHotType = theme.optInt("new_hot_tag");
					tdb.mImgZipUrl = theme.optString("apk_url");
					tdb.mIsNewStyleTheme = true;					
					tdb.mIsApply = checkIsApply(tdb.mThemePackageName);

					// The theme is listed only if a folder named by the package name from its
					// twentieth character on exists under the theme path. The folder's
					// modification time drives the sort.
					String unzipPathName = tdb.mThemePackageName.substring(19);
					File file = new File(tdb.mImgFilePath + unzipPathName);
					if (file.exists()) {
						tdb.mThemeFileLastModified = file.lastModified();
						themeBeans.add(tdb);
					}
				}								
			} catch (Exception e) {			
			}
			try{
				// Sorts ascending by folder time, so the oldest download comes first. For example,
				// times 300, 100, 200 are listed as 100, 200, 300.
				Collections.sort(themeBeans, new Comparator<ThemeDataBeans>() {
					@Override
					public int compare(ThemeDataBeans data1,
							ThemeDataBeans data2) {
						return data1.mThemeFileLastModified > data2.mThemeFileLastModified ? 1
								: (data1.mThemeFileLastModified == data2.mThemeFileLastModified) ? 0
										: -1;
					}
				});
				
				for (int i = 0; i < themeBeans.size(); i++) {			
					// The index is read before the add, so it equals the position the bean then
					// takes.
					mApplyMap.put(themeBeans.get(i).mThemePackageName, mThemeDataList.size());
					mThemeDataList.add(themeBeans.get(i));			
				}
				themeBeans.clear();
				
				SharedPreferences sharedPreferences = getContext().getSharedPreferences("diy_theme",
						Context.MODE_PRIVATE);
				// Each stored value is cast to String as the theme name. A value of another type
				// throws, and the catch below ends the DIY loop.
				Map<String, ?> map = sharedPreferences.getAll();
				Log.e("TAG", "遍历map的方法   " + map.size());
				for (Map.Entry<String, ?> entry : map.entrySet()) {
					ThemeDataBeans tdb = new ThemeDataBeans();
					tdb.mThemeName = (String) entry.getValue();
					// Only names whose local DIY theme still exists are listed.
					if (DIYUtils.checkLocalDIYThemeExists(tdb.mThemeName)) {
						tdb.mIsNewStyleTheme = true;
						// All DIY entries share this one package name and get no map entry. They
						// are told apart by mThemeName.
						tdb.mThemePackageName = "com.zentelin.iphone.launcher.androidDIY";
						mThemeDataList.add(tdb);
					}

				}
			}catch(Exception e){
			 e.printStackTrace();
			}		
		}	
	}

	private void updateListView(){
		// The adapter exists only after the first onStart, so calls made earlier do nothing.
		if(mThemeListAdapter != null){
			mThemeListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing for an entry already flagged as applied. New-style themes (downloaded or DIY)
	 * are applied at once. Package themes go through a delayed runnable that may first set the
	 * theme's wallpaper.
	 */
	public final void applyTheme(int position) {
		final ThemeDataBeans beans = (ThemeDataBeans) mThemeDataList.get(position);
		if(!beans.mIsApply){
			// The color-theme entry opens its configuration screen and returns before any dialog
			// is shown or any state changes.
			if(TextUtils.equals("com.zentelin.iphone.launcher.colortheme", beans.mThemePackageName)){
				ColorThemeConfigActivity.startActivity(mContext);
				return;
			}
			
			mApplyThemeProgressDialog = new ProgressDialog(mContext);
			mApplyThemeProgressDialog.setMessage(mContext.getString(R.string.applying_theme));
			mApplyThemeProgressDialog.show();
			
			if(beans.mIsNewStyleTheme) { 
				// Index whose "applied" flag is cleared. When the current package has no map entry,
				// for example a DIY theme, it is the entry shown as applied.
				int oldIndex = appliedIndex();
				if (mApplyMap.get(mApplyThemePkg) != null) {
					// The raw map returns an Object, which is cast to Integer and unboxed into the
					// index.
					oldIndex = (int) mApplyMap.get(mApplyThemePkg);
				}
				((ThemeDataBeans) mThemeDataList.get(oldIndex)).mIsApply = false;
				mApplyThemePkg = beans.mThemePackageName;
				beans.mIsApply = true;
				
				String pkgName = beans.mThemePackageName;
				String unzipPathName;		
				// DIY theme names double as their folder names. Other themes use the package name
				// from its twentieth character on, as when the list was built.
				if(beans.mThemeName.contains("DIY_")){
					unzipPathName = beans.mThemeName;
				}else{
					unzipPathName = pkgName.substring(19);
				}
				// The broadcast carries the folder name as well as the package and display name.
				Intent intent = new Intent("com.zentelin.iphone.launcher.ACTION_APPLY_THEME");
				intent.putExtra("EXTRA_THEME_FILE_NAME", unzipPathName);
				intent.putExtra("EXTRA_THEME_PKG", beans.mThemePackageName);
				intent.putExtra("EXTRA_THEME_NAME", beans.mThemeName);
				mContext.sendBroadcast(intent);
				
				// The wallpaper is looked for in the theme's folder.
				String wallpaper_file_path = FileUtil.THEME_FILE_PATH
						+ unzipPathName + "/wallpaper.jpg";
				if (FileUtil.isExistsFile(wallpaper_file_path)) {
					// The bitmap is decoded, cropped and set as wallpaper on a pool thread.
					// onPostExecute then calls applyFinished back on the main thread.
					new AsyncTask<String, Void, Void>() {
						@Override
						protected Void doInBackground(String... path) {
							Bitmap temp = BitmapUtil.getBitmap(path[0]);
							mContext.getResources();
							PointF wallpaperSize = WallpaperUtils
									.getWallpaperSuggest((WindowManager) mContext
											.getSystemService(Context.WINDOW_SERVICE));
							WallpaperUtils.realSetWallpaper(mContext, WallpaperUtils.cropWallpaperBitmap(temp, wallpaperSize), wallpaperSize);
							WallpaperUtils.saveSuggestWallpaperDimension(
									mContext, wallpaperSize);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							applyFinished();
							super.onPostExecute(result);
						}
					}.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							wallpaper_file_path);
				} else {
					// With no wallpaper file in the theme folder, applying finishes at once.
					applyFinished();
				}				
				// Logged as soon as the apply has started, while the wallpaper task may still be
				// running.
				EventLogger.logEvent(mContext, "ui_theme_apply_para",beans.mThemeName);	
			}else{			
				// Package themes run after 100 ms. On the first run with the lock off,
				// needApplyWallpaper sets the theme's wallpaper and returns true, so the lock goes
				// on and the runnable reposts after 500 ms. On that second run it returns false
				// and the apply proceeds. A theme without a wallpaper resource goes through on the
				// first run.
				postDelayed(new Runnable() {			
					@Override
					public void run() {
						// The entry is read again when the runnable fires, by the position that
						// was clicked.
						final ThemeDataBeans beans = (ThemeDataBeans) mThemeDataList.get(position);
						if(needApplyWallpaper(beans.mThemePackageName)){
							wallpaperLock = true;
							postDelayed(this, 500);
						}else{
							// Turning the lock off lets the next package theme set its wallpaper
							// again.
							wallpaperLock = false;
	
							try{
								// When no current package is known, the event is only logged. No
								// broadcast is sent and no flags change.
								if(mApplyThemePkg==null){
									EventLogger.logEvent(mContext,"ThemeStore","applyTheme_mApplyThemePkg_is_null");
								}
								
								if(mApplyThemePkg != null){				
									// The broadcast is skipped when the chosen package is already
									// the current one, but the flags are still updated.
									if(!mApplyThemePkg.equals(beans.mThemePackageName)){					
										Intent intent = new Intent("com.zentelin.iphone.launcher.ACTION_APPLY_THEME");
										intent.putExtra("EXTRA_THEME_PKG", beans.mThemePackageName);
										intent.putExtra("EXTRA_THEME_NAME", beans.mThemeName);
										mContext.sendBroadcast(intent);
									}	
																
									int oldIndex = appliedIndex();
									if (mApplyMap.get(mApplyThemePkg) != null) {
										oldIndex = (int) mApplyMap.get(mApplyThemePkg);
									}
									((ThemeDataBeans) mThemeDataList.get(oldIndex)).mIsApply = false;
									
									mApplyThemePkg = beans.mThemePackageName;
									beans.mIsApply = true;						
								}									
							}catch(Exception e){
								EventLogger.logEvent(mContext,"ThemeStore","applyTheme_run_ex");
							}
													
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type1", beans.mThemePackageName);
							map.put("type2", beans.mThemeName);
							AnalyticsAgent.onEvent(mContext, "ui_icon_pack_apply_para", map);	
							applyFinished();
						}
					}
				}, 100);				
			}
		}
	}
	
	/**
	 * Looks up a string resource named theme_wallpaper in the theme package; its value names a
	 * drawable. If both exist and the lock is off, it sets that drawable as the wallpaper and
	 * returns true. Any failure, such as the package not being installed, gives false.
	 */
	protected final boolean needApplyWallpaper(String packageName) {
		try {
			Resources res = mContext.createPackageContext(packageName,Context.CONTEXT_IGNORE_SECURITY).getResources();
			int wallpaperStrId = res.getIdentifier("theme_wallpaper", "string",
					packageName);
			if (wallpaperStrId > 0) {
				int wallpaperId = res.getIdentifier(res
						.getString(wallpaperStrId), "drawable", packageName);
				if (wallpaperId > 0) {
					if (!wallpaperLock) {
						AppUtil.setWallpaperByResId(LauncherApplication
								.getContext(), res, wallpaperId);
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
		
	/**
	 * Looks up the grid and creates the map. onStart needs the grid, so this must run first.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThemeGridvView = (GridView) findViewById(R.id.grid_view);
		mThemeGridvView.setOnItemClickListener(this);	
		
		mApplyMap = new HashMap<>();
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
	    // After this, onStart no longer rebuilds the data; update() is then the way to refill it.
	    isFirstShow = false;
		// The list and the adapter are made only once the view was started or updated.
		if (mThemeListAdapter != null) {
			mThemeListAdapter.recycle();
		}
		if (mThemeDataList != null) {
			mThemeDataList.clear();
		}
		// The map was created in onCreate, so this does not depend on onStart having run.
		mApplyMap.clear();
	}

	/**
	 * Opens a menu for the tapped entry with Apply, Share and Rate. Uninstall is added only when
	 * the package is not one of the built-in themes or the host package.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
		// Package and name are captured now, so the menu acts on the entry tapped even if the list
		// changes while the dialog is open.
		final String themePkg = ((ThemeDataBeans) mThemeDataList.get(position)).mThemePackageName;
		final String themeName = ((ThemeDataBeans) mThemeDataList.get(position)).mThemeName;

		ListView listView = new ListView(mContext);

		final List<String> menuItems = new ArrayList<String>();
		String apply = mContext.getString(R.string.theme_apply);
		menuItems.add(apply);

		String share = mContext.getString(R.string.theme_share);
		menuItems.add(share);

		String rate = mContext.getString(R.string.theme_rate);
		menuItems.add(rate);

		boolean isSystemTheme = false;
		if(TextUtils.equals(mContext.getPackageName(), themePkg)||TextUtils.equals("native", themePkg)
				||TextUtils.equals("com.zentelin.iphone.launcher", themePkg)
				||TextUtils.equals("com.zentelin.iphone.launcher.androidL", themePkg)
				||TextUtils.equals("com.zentelin.iphone.launcher.androidO", themePkg)
				||TextUtils.equals("com.zentelin.iphone.launcher.androidO_native", themePkg)
				||TextUtils.equals("com.zentelin.iphone.launcher.androidO_round", themePkg)
				||TextUtils.equals("com.zentelin.iphone.launcher.teardrop", themePkg)
				||TextUtils.equals("com.zentelin.iphone.launcher.square", themePkg)
				||TextUtils.equals("com.zentelin.iphone.launcher.s8", themePkg)
				||TextUtils.equals("com.zentelin.iphone.launcher.s8.unity", themePkg)
				||TextUtils.equals("com.zentelin.iphone.launcher.ios", themePkg)
				||TextUtils.equals("com.zentelin.iphone.launcher.colortheme", themePkg)){
			isSystemTheme = true;
		}
		if(!isSystemTheme){
			String uninstall = mContext.getString(R.string.theme_uninstall);
			menuItems.add(uninstall);
		}
		listView.setAdapter(new DialogListAdapter(mContext, menuItems));
		dialog.setView(listView);
		listView.getLayoutParams().width = (int) getResources()
				.getDimension(R.dimen.theme_install_choose_list_wigth);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The clicked row's tag is read as its label and compared case-insensitively with
				// each menu string. More than one block could match the same label.
				String item = view.getTag().toString();
				if (item.equalsIgnoreCase(mContext
						.getString(R.string.theme_apply))) {
					// Uses the grid position captured from the outer click, not the menu row.
					applyTheme(position);	
					EventLogger.logEvent(mContext,"ThemeStore","applyTheme");
				}
				if (item.equalsIgnoreCase(mContext.getString(R.string.theme_share))) {
					AppUtil.shareThemeApp(mContext, themeName, themePkg);
					EventLogger.logEvent(mContext,"ThemeStore","share");
				}
				if (item.equalsIgnoreCase(mContext.getString(R.string.theme_rate))) {
					AppUtil.gotoGooglePlay(mContext, themePkg);
					EventLogger.logEvent(mContext,"ThemeStore","rate");
				}
				if (item.equalsIgnoreCase(mContext
						.getString(R.string.theme_uninstall))) {
					// Uninstalling the applied theme first applies the entry at index 0.
					if(TextUtils.equals(mApplyThemePkg, themePkg)){	
						applyTheme(0);
					}
					// A DIY theme is removed by its preference key and its folder. The list is
					// rebuilt, the dialog closes, and the method returns before the uninstall
					// event is logged.
					if(TextUtils.equals(themePkg, "com.zentelin.iphone.launcher.androidDIY")){
						SharedPreferences sharedPreferences = getContext().getSharedPreferences("diy_theme", Context.MODE_PRIVATE);
						sharedPreferences.edit().remove(themeName).commit();
						DIYUtils.delete(new File(FileUtil.THEME_FILE_PATH+ themeName));
						update();
						dialog.dismiss();
						return;
					}
					
					// An installed package goes to the system uninstall flow. Otherwise the entry
					// is treated as a downloaded theme and its files are deleted.
					if (AppUtil.isInstalledPackage(mContext, themePkg)) {				
						AppUtil.uninstalledApp(mContext, themePkg);
					}else{
						String mPackageName = ((ThemeDataBeans) mThemeDataList.get(position)).mThemePackageName;
						boolean isSystemTheme = false;
						if(TextUtils.equals("native", mPackageName)
								||TextUtils.equals("com.zentelin.iphone.launcher.androidL", mPackageName)
								||TextUtils.equals("com.zentelin.iphone.launcher.androidO", mPackageName)
								||TextUtils.equals("com.zentelin.iphone.launcher.androidO_native", mPackageName)
								||TextUtils.equals("com.zentelin.iphone.launcher.androidO_round", mPackageName)
								||TextUtils.equals("com.zentelin.iphone.launcher.teardrop", mPackageName)
								||TextUtils.equals("com.zentelin.iphone.launcher.square", mPackageName)
								||TextUtils.equals("com.zentelin.iphone.launcher.s8", mPackageName)
								||TextUtils.equals("com.zentelin.iphone.launcher.s8.unity", mPackageName)
								||TextUtils.equals("com.zentelin.iphone.launcher.colortheme", mPackageName)){
							isSystemTheme = true;
						}
						if (!isSystemTheme) {
							// Only names longer than 22 characters are handled. The folder and its
							// ".zip" copy are named from the package name's twentieth character
							// on, under the entry's image path.
							if (mPackageName.length() > 22) {				
								String unzipPathName = mPackageName.substring(19);
								
								File file = new File(((ThemeDataBeans) mThemeDataList.get(position)).mImgFilePath + unzipPathName );
								File tmpFile = new File(((ThemeDataBeans) mThemeDataList.get(position)).mImgFilePath + unzipPathName + ".zip");
								
								// When either file exists, both are deleted, the list is rebuilt,
								// and a broadcast tells the online tab that a theme was removed.
								if (file.exists() || tmpFile.exists()) {						
									FileUtil.deleteFolder(file.getPath());
									FileUtil.deleteFile(tmpFile.getPath());		
									update();
									Intent intent = new Intent();
									intent.setAction(ThemeOnlineView.ACTION_UNINSTALLED_THEME);
									mContext.sendBroadcast(intent);
								}
							} 
						}
					}								
					EventLogger.logEvent(mContext,"ThemeStore","uninstall");
				}
				// Every menu choice except the DIY uninstall path closes the dialog here.
				dialog.dismiss();
			}
		});

		dialog.show();
		EventLogger.logEvent(mContext,"ThemeStore","installedTab_clickPosition: " + position);
	}

	

	/**
	 * Builds the data and a fresh adapter only on the first start. Any earlier adapter is recycled
	 * before it is replaced.
	 */
	@Override
	protected final void onStart() {
		super.onStart();
		if(isFirstShow){
			initThemeData();
			if(mThemeListAdapter != null){
				mThemeListAdapter.recycle();
			}		
			mThemeListAdapter = new ThemeListAdapter(mContext,mThemeDataList);
			mThemeGridvView.setAdapter(mThemeListAdapter);
			isFirstShow=false;	
		}
	}
	/**
	 * A null package is stored as the host package name, but the superclass still receives the
	 * original value. Entry flags are not touched here; they follow the new value on the next
	 * rebuild.
	 */
	@Override
	public  final void setApply(String pkg) {		
		mApplyThemePkg = pkg;
		if(mApplyThemePkg == null){
			mApplyThemePkg = mContext.getPackageName();	
		}
		super.setApply(pkg);
	}

	/**
	 * Refills the list and map in place, then notifies the adapter so the grid shows the new data.
	 */
	@Override
	public final void update() {
		initThemeData();
		updateListView();
	}

}
