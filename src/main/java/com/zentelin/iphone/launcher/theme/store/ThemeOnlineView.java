/*
 * Shows a grid of downloadable themes read from the theme config JSON, and tapping one offers a
 * download. onCreate binds the grid and click listener. The first onStart builds the list from
 * config, creates a ThemeListAdapter in online mode over that same list object and attaches it,
 * while update refills the list in place and notifies the adapter. onDestroy clears the list and
 * recycles the adapter, and isFirstShow stops a later onStart from rebuilding. onStart needs
 * onCreate to have run first, since it uses the grid view.
 */
package com.zentelin.iphone.launcher.theme.store;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.analytics.EventLogger;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.zentelin.iphone.launcher.theme.store.beans.ThemeDataBeans;
import com.zentelin.iphone.launcher.theme.store.config.ThemeConfigService;
import com.zentelin.iphone.launcher.theme.store.util.DownLoaderTaskUtil;
import com.zentelin.iphone.launcher.util.AppUtil;
import com.zentelin.iphone.launcher.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeOnlineView extends TabView implements AdapterView.OnItemClickListener {
    public static String ACTION_UNINSTALLED_THEME = "action_uninstalled_theme";
    /**
     * Stays true until the first onStart has built the adapter; onDestroy also sets it false.
     */
    private boolean isFirstShow = true;
    private Context mContext;
    private List mThemeDataList;
    private ThemeListAdapter mThemeListAdapter;
    private GridView mThemeGridvView;
    /**
     * A running counter stamped into each added bean. It is never reset, so if a first load
     * numbers three themes 0 to 2, an update numbers the next ones from 3.
     */
    private int mPosition=0;

    public ThemeOnlineView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ThemeOnlineView(Context context, AttributeSet atts) {
        super(context, atts);
        mContext = context;
        init();
    }

    public ThemeOnlineView(Context context, AttributeSet atts, int defaultStyle) {
        super(context, atts, defaultStyle);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.theme_list_view, this, true);
    }

    private void initThemeData() {
        // The existing list is emptied rather than replaced, so the adapter already holding it
        // sees the new rows after notifyDataSetChanged.
        if (mThemeDataList != null) {
            mThemeDataList.clear();
        } else {
            mThemeDataList = new ArrayList<ThemeDataBeans>();
        }
        addDataFromConfig();
    }

    private void addDataFromConfig(){
        String json = null;
        try {
            // Any failure fetching the config leaves json null, and the list stays empty.
            json = ThemeConfigService.getThemeConfigDataNew();
        } catch (Exception e) {
        }
        if (json != null) {
            ArrayList<ThemeDataBeans> newThemeDataList = new ArrayList<ThemeDataBeans>();
            try {
                JSONArray array = new JSONObject(json).getJSONArray("themes");
                for (int n = 0; n < array.length(); n++) {
                    JSONObject themeObj = array.getJSONObject(n);
                    ThemeDataBeans themeBeans = new ThemeDataBeans();
                    themeBeans.mThemePackageName = themeObj.optString("package_name");
                    if(AppUtil.isChineseLang()){
                        themeBeans.mThemeName = themeObj.optString("theme_name_cn");
                    }else{
                        themeBeans.mThemeName = themeObj.optString("theme_name_en");
                    }
                    themeBeans.mImgFilePath = FileUtil.THEME_FILE_PATH;
                    themeBeans.mImgUrl = themeObj.optString("theme_preview");
                    themeBeans.mNewHotType = themeObj.optInt("new_hot_tag");
                    themeBeans.mImgZipUrl = themeObj.optString("apk_url");
                    themeBeans.mIsNewStyleTheme = true;
                    // Skip themes that are already downloaded
                    String unzipPathName = themeBeans.mThemePackageName.substring(19);
                    File filePath = new File(themeBeans.mImgFilePath + unzipPathName);
                    if (filePath.exists()) {
                        continue;
                    }
                    // Counts only the themes kept, and records their order before the shuffle
                    // below.
                    themeBeans.mPosition = mPosition++;
                    newThemeDataList.add(themeBeans);
                }
                for (ThemeDataBeans dataBeans : newThemeDataList) {
                    mThemeDataList.add(dataBeans);
                }
                // The order is random on every load, so a grid position does not map to a fixed
                // theme across loads.
                Collections.shuffle(mThemeDataList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    protected final void downLoadAndUnzip(String url, String filePath) {
        // The thread-pool executor lets this download run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        new DownLoaderTaskUtil(url, filePath, mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mThemeGridvView = (GridView) this.findViewById(R.id.grid_view);
        this.mThemeGridvView.setOnItemClickListener(this);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        isFirstShow = false;
        // This clears the list before recycle(). recycle() then clears it again and nulls the
        // adapter's reference. Both are null until onStart or update has run.
        if (mThemeDataList != null) {
            mThemeDataList.clear();
        }
        if (mThemeListAdapter != null) {
            mThemeListAdapter.recycle();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes the same list object the adapter shows, so the grid and the data
        // stay aligned.
        ThemeDataBeans themeBeans = (ThemeDataBeans) mThemeDataList.get(position);
        if(themeBeans.mIsNewStyleTheme){
            final String imgUrl = themeBeans.mImgZipUrl;
            final String imgPath = themeBeans.mImgFilePath;
            final MaterialDialog dialog = new MaterialDialog(mContext);
            dialog.setMessage(R.string.download_theme_dialog_message)
                    .setPositiveButton(R.string.download, new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            downLoadAndUnzip(imgUrl,imgPath);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).show();
        }else{
            AppUtil.gotoGooglePlay(mContext, themeBeans.mThemePackageName);
        }
        // Both events are logged on every click, whichever branch ran.
        EventLogger.logEvent(mContext, "ThemeStore", "goToPlayStore");
        EventLogger.logEvent(mContext, "ThemeStore", "onLineTab_position: " +position);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        if (isFirstShow) {
            initThemeData();
            if (mThemeListAdapter != null) {
                mThemeListAdapter.recycle();
            }

            // The adapter gets the list object itself, so later in-place refills show through it.
            mThemeListAdapter = new ThemeListAdapter(mContext, mThemeDataList);
            // This must come before setAdapter, so the first rows are inflated with the online
            // layout.
            mThemeListAdapter.setSwitchTabTheme();
            int columns = mContext.getResources().getInteger(R.integer.theme_grid_columns_online);
            mThemeGridvView.setNumColumns(columns);
            mThemeGridvView.setAdapter(mThemeListAdapter);
            isFirstShow = false;
        }

    }

    public final void positionThemeByName(String themeName) {
        if (mThemeDataList != null && !mThemeDataList.isEmpty()) {
            for (int index = 0; index < mThemeDataList.size(); index++) {
                // There is no break, so when several themes share the name the last one is
                // selected. A null themeName throws once the list is non-empty.
                if (themeName.equals(((ThemeDataBeans) mThemeDataList.get(index)).mThemeName)) {
                    mThemeGridvView.setSelection(index);
                }
            }
        }
    }

    @Override
    public final void update() {
        initThemeData();
        if (mThemeListAdapter != null) {
            mThemeListAdapter.notifyDataSetChanged();
        }
    }
}
