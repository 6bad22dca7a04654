/*
 * Presents the launcher's edit-mode chooser as horizontal pages holding one of four content sets:
 * built-in tool tiles, apps, widget tiles or wallpaper tiles, picked by mContentType. setup must
 * run first, because it supplies the Launcher and DragController that clicks, drags and the first
 * measure all use. The first onMeasure after setApps has supplied a non-empty app list fixes the
 * grid sizes and page counts. syncPages then builds empty page containers, and syncPageItems fills
 * one page from the matching list. Widget previews load on background tasks tracked in
 * mRunningTasks, ordered by each page's distance from the focused page. Tapping a tile adds the
 * item to the workspace page nearest the centre or opens a picker; long-press drags it there.
 */
package com.zentelin.iphone.launcher;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.colorpicker.ColorPickerPreference;
import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.analytics.EventLogger;
import com.zentelin.iphone.launcher.data.DrawerSortByFavoriteManager;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.AppUtil;
import com.zentelin.iphone.launcher.util.GestureActionUtil;
import com.zentelin.iphone.launcher.util.Slog;
import com.zentelin.iphone.launcher.widget.PendingAddShortcutInfo;
import com.zentelin.iphone.launcher.widget.PendingAddWidgetInfo;
import com.zentelin.iphone.premium.PremiumChecker;
import com.zentelin.iphone.wallpaper.TransparentWpaperService;
import com.zentelin.iphone.wallpaper.WallpaperItem;
import com.zentelin.iphone.wallpaper.WallpaperList;
import com.zentelin.iphone.widget.clock.ClockSettingActivity;
import com.zentelin.iphone.widget.freestyle.FreeStyleSelectStyleActivity;
import com.zentelin.iphone.widget.rahmen.RahmenWidgetKeys;
import com.zentelin.iphone.widget.rahmen.SelectRahmenActivity;
import com.zentelin.iphone.widget.search.SearchWidgetKeys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the drag source for items dragged from these pages onto the workspace, as the click, key
 * and short-press listener of every tile it inflates, and as the callback that tracks which icon
 * looks pressed.
 */
public class EditModePagedView extends PagedViewWithDraggableItems implements
        View.OnClickListener, View.OnKeyListener, DragSource, PagedViewIcon.PressedCallback,
        PagedViewWidget.ShortPressListener {

    /**
     * Default shared-preference flag that is set to true only by the got-it button of the intro
     * dialog for the tool tagged 260. Until that happens, each tap on that tool shows the intro
     * instead of creating the folder.
     */
    private final String KEY_EVER_INTRO_GAMEBOOST_FOLDER = "KEY_EVER_INTRO_GAMEBOOST_FOLDER";
    /**
     * Same pattern as the flag above, for the tool tagged 257. The tap that shows the intro never
     * opens the app picker; the picker can only open on a later tap.
     */
    private final String KEY_EVER_INTRO_SUPER_FOLDER = "KEY_EVER_INTRO_SUPER_FOLDER";

    /**
     * Exactly one of these values is held in mContentType. getCurrentPageDescription and syncPages
     * throw for any other value, while syncPageItems sends any value other than TOOL, WIDGET or
     * APP to the wallpaper builder.
     */
    static final class ContentType {
		static final int TOOL = 0;
		static final int APP = 1;
		static final int WIDGET = 2;
		static final int WALLPAPER = 4;
	}

	/**
     * Wallpaper.
     */
    private int mWallpaperWidthGap;
    /**
     * Wallpaper tiles per page are mWallpaperCountX times mWallpaperCountY, set to 3 by 1 in the
     * constructor. Twelve wallpapers therefore give ceil(12 / 3) = 4 pages.
     */
    private int mWallpaperCountX;
    private int mWallpaperCountY;
    
    /**
     * Widget.
     */
    private int mWidgetHeightGap;
    /**
     * Set equal to the height gap, which is the device profile's edge margin. The layout code uses
     * it as the horizontal margin between the two widget columns.
     */
    private int mWidgetWidthGap;

    /**
     * With 2 by 2 widget tiles per page, a list of 10 entries (holders included) needs ceil(10 /
     * 4) = 3 pages, and the last page holds 2 tiles.
     */
    private int mWidgetCountX;
    private int mWidgetCountY;
    /**
     * Never added as a page. onMeasure only gives it the page padding and measures it against the
     * content size.
     */
    PagedViewCellLayout mWidgetSpacingLayout;

    // Item index used to choose the first page after measuring.
    private int mSaveInstanceStateItemIndex = -1;

	// Runnables that bind and inflate a widget on short press
    private Runnable mInflateWidgetRunnable = null;
    /**
     * Both runnables are kept in fields so that cleanupWidgetPreloading can remove them from the
     * message queue if the press ends before they run.
     */
    private Runnable mBindWidgetRunnable = null;

    /**
     * Preload states for the widget bound on short press. PRELOAD_PENDING means the runnables are
     * posted, BOUND means the id was bound, and INFLATED means the host view sits in the drag
     * layer. NO_CLEANUP_REQUIRED means there is nothing to undo.
     */
    static final int WIDGET_PRELOAD_PENDING = 0;
    static final int WIDGET_BOUND = 1;
    static final int WIDGET_INFLATED = 2;
    static final int WIDGET_NO_CLEANUP_REQUIRED = -1;

    /**
     * Holds one of the four states above and is reset to NO_CLEANUP_REQUIRED by every call to
     * cleanupWidgetPreloading. The cleanup decides what to delete from this value alone.
     */
    int mWidgetCleanupState = WIDGET_NO_CLEANUP_REQUIRED;
    /**
     * An app widget id allocated by the bind runnable; -1 means none is held. Cleanup deletes the
     * id only when it is not -1.
     */
    int mWidgetLoadingId = -1;
    /**
     * Set by onShortPress for system widget tiles and read by beginDragging. A widget drag is
     * refused while it is null, so a drag can only follow a short press.
     */
    PendingAddWidgetInfo mCreateWidgetInfo = null;
    /**
     * While true, cleanUpShortPress skips its cleanup so that the preloaded widget outlives the
     * end of the press. onDropCompleted then cleans up with the drop result and clears the flag.
     */
    private boolean mDraggingWidget = false;

    /**
     * Widget preview results and load requests that arrive while mInTransition is true are parked
     * here instead of touching the pages. cancelAllTasks empties both lists.
     */
    ArrayList mDeferredSyncWidgetPageItems = new ArrayList();
    ArrayList mDeferredPrepareLoadWidgetPreviewsTasks = new ArrayList();

    /**
     * Set by onClick before a KK widget configuration screen or search-widget broadcast is
     * started. The selectWidget receiver later adds the widget described by this object to the
     * desktop.
     */
    PendingAddKKWidgetInfo mPendingAddKKWidgetInfo;
    private Rect mTmpRect = new Rect();
    /**
     * Registered in setup for four actions and unregistered in destory. Whichever action arrives,
     * the handler adds the same pending KK widget.
     */
    private BroadcastReceiver selectWidget = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPendingAddKKWidgetInfo == null) {
                return;
            }
            // -1000 is the default returned when the extra is missing, so a broadcast without an
            // appWidgetId is ignored.
            int appWidgetId = intent.getIntExtra("appWidgetId", -1000);
            if (appWidgetId == -1000) {
                return;
            }
            // A null cell array makes createCustomWidget pass {-1, -1} as the drop cell. The
            // widget's own spans are taken from the pending info.
            createCustomWidget(mPendingAddKKWidgetInfo.info, mPendingAddKKWidgetInfo, null);
        }
    };

    /**
     * A launcher and a dragcontroller.
     */
    Launcher mLauncher;
    /**
     * Supplied by setup; beginDragging starts every widget and shortcut drag through it.
     */
    private DragController mDragController;

    /**
     * Data.
     */
    ArrayList mTools;
    /**
     * Filled by setApps. onMeasure does its one-time setup only once this list is non-empty, so an
     * empty app list keeps the view from ever becoming data-ready.
     */
    ArrayList mApps;
    ArrayList mWidgets;
    ArrayList mWallpapers;
    
    /**
     * Recomputed together by updatePageCounts; syncPages creates exactly this many pages for the
     * current content type.
     */
    private int mNumToolsPages;
    private int mNumAppsPages;
    private int mNumWidgetPages;
    private int mNumWallpaperPages;
    
    // Content type
    int mContentType = ContentType.TOOL;

    /**
     * Content.
     */
    private int mContentWidth;
    /**
     * Content size is the measured size minus padding. It is 0 until the first data-ready measure,
     * and every tile width and height is derived from it.
     */
    private int mContentHeight;

    /**
     * Cache.
     */
    private final LayoutInflater mLayoutInflater;
    private final PackageManager mPackageManager;
    /**
     * Widget preview bitmaps keyed by appWidgetId. The map is synchronized because background
     * preview tasks read and write it while the UI thread may also load a page immediately.
     */
    Map mBitmapCache = Collections.synchronizedMap(new HashMap());
    protected IconCache mIconCache;
    /**
     * Reused for every shortcut drag bitmap. beginDragging detaches the bitmap again after drawing
     * so the canvas holds no reference to a recycled bitmap.
     */
    private Canvas mCanvas;
    /**
     * Created lazily on the first data-ready measure. It is passed to every widget tile and
     * preview task, so pages must not be synced before that measure.
     */
    WidgetPreviewLoader mWidgetPreviewLoader;

    /**
     * Asynctask.
     */
    ArrayList mRunningTasks;
    /**
     * While true, finished preview results and layout-triggered load requests are deferred into
     * the two lists above instead of being applied.
     */
    boolean mInTransition;

    /**
     * The icon currently drawn pressed; iconPressed resets it before another icon takes its place.
     */
    private PagedViewIcon mPressedIcon;

    /**
     * Builds the fixed content lists before any measure. There are six tool entries with
     * specialTag 256 to 261, the widget list, and the wallpaper list. The widget list is the
     * host's KK widget infos, then six built-in KK entries, then three holder entries moved to the
     * front. LauncherAppState must already be initialised, because the icon cache and device
     * profile are read here.
     */
    public EditModePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mLayoutInflater = LayoutInflater.from(context);
        mPackageManager = context.getPackageManager();
        mIconCache = LauncherAppState.getInstance().getIconCache();
        mCanvas = new Canvas();
        mRunningTasks = new ArrayList();
        mTools = new ArrayList();
        mApps = new ArrayList();

        AppInfo folderAppInfo = new AppInfo();
        folderAppInfo.title = getResources().getString(R.string.pref_folder_title);
        folderAppInfo.iconBitmap = BitmapFactory.decodeResource(getResources(),
                		R.drawable.edit_mode_folder_preview);
        // Each tool's specialTag selects its branch in onClick. Six tools on a 4 by 3 page give a
        // single tool page.
        folderAppInfo.specialTag = 256;
        mTools.add(folderAppInfo);

        AppInfo toolBox = new AppInfo();
        toolBox.title = getResources().getString(R.string.tool_box_widget_title);
        toolBox.iconBitmap = BitmapFactory.decodeResource(getResources(),
                		R.drawable.edit_mode_tool_box_preview);
        toolBox.specialTag = 261;
        mTools.add(toolBox);
        
        AppInfo mostUse = new AppInfo();
        mostUse.title =  getResources().getString(R.string.editmode_mostuse_folder_title);
        mostUse.iconBitmap = BitmapFactory.decodeResource(getResources(),
        		R.drawable.edit_mode_most_use_folder_preview);
        mostUse.specialTag = 259;
        mTools.add(mostUse);
        
        AppInfo gameBoostFolder = new AppInfo();
        gameBoostFolder.title =  getResources().getString(R.string.editmode_gameboost_folder_title);
        gameBoostFolder.iconBitmap = BitmapFactory.decodeResource(getResources(),
        		R.drawable.edit_mode_game_boost_folder_preview);
        gameBoostFolder.specialTag = 260;
        mTools.add(gameBoostFolder);
        
        AppInfo superFolder = new AppInfo();
        superFolder.title =  getResources().getString(R.string.editmode_super_folder_title);
        superFolder.iconBitmap = BitmapFactory.decodeResource(getResources(),
        		R.drawable.edit_mode_super_folder_preview);
        superFolder.specialTag = 257;
        mTools.add(superFolder);
        
        AppInfo privateFolder = new AppInfo();
        privateFolder.title =  getResources().getString(R.string.editmode_private_folder_title);
        privateFolder.iconBitmap = BitmapFactory.decodeResource(getResources(),
        		R.drawable.edit_mode_private_folder_preview);
        privateFolder.specialTag = 258;
        mTools.add(privateFolder);
        
        // Existing widgets + system widget holders.
        mWidgets = new ArrayList(LauncherKKWidgetHost.getKKWidgetInfo(true));

        // Each built-in KK entry carries the id that onClick and createCustomWidget switch on, a
        // default span, and a minimum span. syncPageItems copies all of these into the pending
        // info placed on the tile.
        LauncherAppWidgetInfo kkFrameInfo = new LauncherAppWidgetInfo(8087, ItemInfo.ITEM_TYPE_KK_WIDGET);
        kkFrameInfo.spanX = 4;
        kkFrameInfo.spanY = 3;
        kkFrameInfo.minSpanX = LauncherKKWidgetHost.MINSPAN_WIDGET.x;
        kkFrameInfo.minSpanY = LauncherKKWidgetHost.MINSPAN_WIDGET.y;
        mWidgets.add(kkFrameInfo);

        LauncherAppWidgetInfo kkSwitchInfo = new LauncherAppWidgetInfo(8089, ItemInfo.ITEM_TYPE_KK_WIDGET);
        kkSwitchInfo.spanX = 4;
        kkSwitchInfo.spanY = 1;
        kkSwitchInfo.minSpanX = LauncherKKWidgetHost.MINSPAN_SWITCH_WIDGET.x;
        kkSwitchInfo.minSpanY = LauncherKKWidgetHost.MINSPAN_SWITCH_WIDGET.y;
        mWidgets.add(kkSwitchInfo);

        LauncherAppWidgetInfo kkFreestyleinfo = new LauncherAppWidgetInfo(8091, ItemInfo.ITEM_TYPE_KK_WIDGET);
        kkFreestyleinfo.spanX = 4;
        kkFreestyleinfo.spanY = 4;
        kkFreestyleinfo.minSpanX = LauncherKKWidgetHost.MINSPAN_WIDGET.x;
        kkFreestyleinfo.minSpanY = LauncherKKWidgetHost.MINSPAN_WIDGET.y;
        mWidgets.add(kkFreestyleinfo);

        LauncherAppWidgetInfo kkClockInfo = new LauncherAppWidgetInfo(8090, ItemInfo.ITEM_TYPE_KK_WIDGET);
        kkClockInfo.spanX = 2;
        kkClockInfo.spanY = 2;
        kkClockInfo.minSpanX = LauncherKKWidgetHost.MINSPAN_WIDGET.x;
        kkClockInfo.minSpanY = LauncherKKWidgetHost.MINSPAN_WIDGET.y;
        mWidgets.add(kkClockInfo);

        LauncherAppWidgetInfo kkBoostInfo = new LauncherAppWidgetInfo(8092, ItemInfo.ITEM_TYPE_KK_WIDGET);
        kkBoostInfo.spanX = 1;
        kkBoostInfo.spanY = 1;
        kkBoostInfo.minSpanX = LauncherKKWidgetHost.MINSPAN_WIDGET.x;
        kkBoostInfo.minSpanY = LauncherKKWidgetHost.MINSPAN_WIDGET.y;
        mWidgets.add(kkBoostInfo);
        
        LauncherAppWidgetInfo digitalClockinfo = new LauncherAppWidgetInfo(8093, ItemInfo.ITEM_TYPE_KK_WIDGET);
        digitalClockinfo.spanX = 4;
        digitalClockinfo.spanY = 1;
        digitalClockinfo.minSpanX = LauncherKKWidgetHost.MINSPAN_DIGITAL_CLOCK_WIDGET.x;
        digitalClockinfo.minSpanY = LauncherKKWidgetHost.MINSPAN_DIGITAL_CLOCK_WIDGET.y;
        mWidgets.add(digitalClockinfo);
        
        // for widget holders
        mWidgets.add(0, LauncherKKWidgetHost.getFackAction(-1002));
        // Each insert at index 0 pushes the earlier ones right, so after the three calls the list
        // starts -1000, -1001, -1002. syncPageItems gives these holders no long-click, touch or
        // short-press listener, and onClick handles them by id.
        mWidgets.add(0, LauncherKKWidgetHost.getFackAction(-1001));
        mWidgets.add(0, LauncherKKWidgetHost.getFackAction(-1000));

        // A copy is taken so that the paging code indexes a list this view alone holds.
        mWallpapers = new ArrayList(WallpaperList.getWallpaperItems());
        
        // The same 5 px gap is used between wallpaper columns and between rows.
        mWallpaperWidthGap = 5;
        mWallpaperCountX = 3;
        mWallpaperCountY = 1;

        // Widget gaps follow the device's edge margin, so tile spacing scales with the grid
        // profile.
        mWidgetHeightGap = LauncherAppState.getInstance().getDynamicGrid()
                                .getDeviceProfile().edgeMarginPx;
        mWidgetWidthGap = mWidgetHeightGap;
        mWidgetCountX = 2;
        mWidgetCountY = 2;
        mWidgetSpacingLayout = new PagedViewCellLayout(getContext());
        
        // Turns off the fade of the pages beside the current one.
        mFadeInAdjacentScreens = false;
        
        // Edit-mode styles 2, 3 and 4 force the tool set. Every other style keeps the TOOL default
        // set in the field initialiser.
        int style = SettingData.getDesktopEditmodeStyle(context);
        if (style == 2 || style == 4 || style == 3) {
        	mContentType = ContentType.TOOL;
        } else if (Launcher.isGalaxySTheme()) {
        }
        // On Jelly Bean and later, a view left at AUTO is marked important so its page description
        // reaches accessibility services.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && getImportantForAccessibility() == IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * For each item on the page, reads the preview cached under its appWidgetId or builds one from
     * its preview resource at the width for 4 columns and caches it. The bitmap is appended to
     * generatedImages in item order, so image i belongs to child i of the page. With a null task
     * it runs synchronously on the caller's thread. A cancelled task stops early and leaves the
     * image list partly filled.
     */
    private void loadWidgetPreviewsInBackground(AppsCustomizeAsyncTask task, AsyncTaskPageData data) {
        // Without a task the previews are loaded synchronously
        if (task != null) {
            // The priority is applied again on every item because snapToPage and
            // onSyncWidgetPageItems may change task.threadPriority while the loop runs.
            android.os.Process.setThreadPriority(task.threadPriority);
        }
        ArrayList items = data.items;
        ArrayList images = data.generatedImages;
        int count = items.size();
        for (int i = 0; i < count; ++i) {
            if (task != null) {
                if (task.isCancelled()) {
                    return;
                }
                android.os.Process.setThreadPriority(task.threadPriority);
            }
            // Items are read as LauncherAppWidgetInfo, and their appWidgetId is the cache key. Two
            // pages showing the same id therefore share one bitmap.
            LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) items.get(i);
            Bitmap preview = (Bitmap) mBitmapCache.get(info.appWidgetId);
            if (preview == null) {
                WidgetPreviewLoader previewLoader = mWidgetPreviewLoader;
                PackageManager packageManager = mLauncher.getPackageManager();
                String packageName = mLauncher.getPackageName();
                int previewImage = LauncherKKWidgetHost.getPreviewImage(info);
                int maxWidth = previewLoader.maxWidthForWidgetPreview(4);
                previewLoader.maxHeightForWidgetPreview();
                // A 4 by 4 span is passed for every preview, so all previews are generated for the
                // same cell area regardless of the widget's own span.
                preview = WidgetPreviewLoader.generateWidgetPreview(packageManager, packageName,
                        previewImage, maxWidth, null, new int[] { 4, 4 });
                mBitmapCache.put(info.appWidgetId, preview);
            }
            images.add(preview);
        }
    }

    /**
     * Applies a finished preview batch to the page it was built for, matching children and images
     * by index. Results that arrive during a transition are parked before the try block, so the
     * data is not cleaned up here and stays usable later. A page that is no longer a grid layout
     * is skipped, but the data is still cleaned up.
     */
    private void onSyncWidgetPageItems(AsyncTaskPageData data) {
        if (mInTransition) {
            mDeferredSyncWidgetPageItems.add(data);
            return;
        }
        try {
            View page = getPageAt(data.page);
            if (!(page instanceof PagedViewGridLayout)) {
                return;
            }
            PagedViewGridLayout layout = (PagedViewGridLayout) page;
            int count = data.items.size();
            Resources resources = mLauncher.getResources();
            for (int i = 0; i < count; ++i) {
                // A null child means the page has fewer views than images, for example after it
                // was cleared; that image is then dropped.
                PagedViewWidget widget = (PagedViewWidget) layout.getChildAt(i);
                if (widget != null) {
                    Bitmap preview = (Bitmap) data.generatedImages.get(i);
                    widget.applyPreview(new FastBitmapDrawable(preview));
                    widget.setWidgetNameColor(resources.getColor(android.R.color.white));
                }
            }
            // New previews change what the visible pages draw, so their hardware layers are set up
            // again.
            enableHwLayersOnVisiblePages();

            // Update the thread priorities given the new focus
            for (Object runningTask : mRunningTasks) {
                AppsCustomizeAsyncTask task = (AppsCustomizeAsyncTask) runningTask;
                task.threadPriority = getThreadPriorityForPage(task.page);
            }
        } finally {
            // cleanup(false) runs on every non-deferred path, including the early return for a
            // page that is not a grid layout.
            data.cleanup(false);
        }
    }

    /**
     * Starts a background preview load for one widget page. Running tasks whose pages fall outside
     * the window around the current page are first cancelled and dropped. The new task waits
     * longer the farther its page is from the focus, loads previews off the UI thread, then
     * applies them unless it was cancelled meanwhile.
     */
    private void prepareLoadWidgetPreviewsTask(int page, ArrayList widgets, int cellWidth, int cellHeight) {
        // Prune all tasks that are no longer needed
        Iterator iter = mRunningTasks.iterator();
        while (iter.hasNext()) {
            AppsCustomizeAsyncTask task = (AppsCustomizeAsyncTask) iter.next();
            int taskPage = task.page;
            // The window comes from the two bound methods below. With 10 pages and current page 5
            // it is pages 3 to 7; tasks in it keep running with a refreshed priority.
            if (taskPage >= getAssociatedLowerPageBound(mCurrentPage)
                    && taskPage <= getAssociatedUpperPageBound(mCurrentPage)) {
                task.threadPriority = getThreadPriorityForPage(taskPage);
                continue;
            }
            task.cancel(false);
            iter.remove();
        }

        // Farther pages start loading later
        final int sleepMs = Math.max(0, getWidgetPageLoadPriority(page) * 200);

        AsyncTaskPageData pageData = new AsyncTaskPageData(page, widgets, cellWidth, cellHeight,
                new AsyncTaskCallback() {
                    @Override
                    public void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data) {
                        try {
                            Thread.sleep(sleepMs);
                        } catch (InterruptedException e) {
                        }
                        loadWidgetPreviewsInBackground(task, data);
                    }
                },
                new AsyncTaskCallback() {
                    @Override
                    public void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data) {
                        // The task is removed before the cancel check so that mRunningTasks only
                        // ever lists tasks that are still running, cancelled or not.
                        mRunningTasks.remove(task);
                        if (task.isCancelled()) {
                            return;
                        }
                        onSyncWidgetPageItems(data);
                    }
                }, mWidgetPreviewLoader);

        AppsCustomizeAsyncTask task = new AppsCustomizeAsyncTask(page,
                AsyncTaskPageData.Type.LoadWidgetPreviewData);
        task.threadPriority = getThreadPriorityForPage(page);
        // The thread pool executor lets several pages load at once instead of one after another on
        // the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new AsyncTaskPageData[] { pageData });
        mRunningTasks.add(task);
    }

    /**
     * Shows a notice with a single got-it button that only closes the dialog. It is static, so
     * callers outside this view can show it with any context.
     */
    public static void showPFolderUnRemoveNotifyDialog(Context context) {
        new MaterialDialog(context).setTitle(R.string.notice)
                .setMessage(R.string.private_folder_unremove_dialog_msg)
                .setPositiveButton(R.string.got_it, null).show();
    }

    @Override
    protected final void init() {
        super.init();
        mCenterPagesVertically = false;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        super.onChildViewAdded(child);
    }

    @Override
    protected int getAssociatedLowerPageBound(int page) {
        final int count = getChildCount();
        final int size = Math.min(count, 5);
        return Math.max(Math.min(page - 2, count - size), 0);
    }

    @Override
    protected int getAssociatedUpperPageBound(int page) {
        // Returns the matching last page. With 10 pages, page 0 gives min(max(2, 4), 9) = 4, and
        // page 9 gives min(max(11, 4), 9) = 9, paired with a lower bound of 5.
        final int count = getChildCount();
        final int size = Math.min(count, 5);
        return Math.min(Math.max(page + 2, size - 1), count - 1);
    }

    @Override
    protected String getCurrentPageDescription() {
        int page = (mNextPage != -1) ? mNextPage : mCurrentPage;
        
        int stringId = R.string.apps_customize_apps_scroll_format;
        int count = 0;
        if (mContentType == ContentType.TOOL) {
            count = mNumToolsPages;
        } else if (mContentType == ContentType.APP) {
            count = mNumAppsPages;
        } else if (mContentType == ContentType.WIDGET) {
            stringId = R.string.apps_customize_widgets_scroll_format;
            count = mNumWidgetPages;
        } else if (mContentType == ContentType.WALLPAPER) {
            stringId = R.string.wallpapers_tab_label;
            count = mNumWallpaperPages;
        } else {
        	throw new RuntimeException("Invalid ContentType");
        }
        
        return String.format(getContext().getString(stringId), page + 1, count);
    }

    @Override
    protected int indexToPage(int index) {
        return getChildCount() - index - 1;
    }
	
    @Override
    protected void screenScrolled(int screenCenter) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending preview loads are cancelled so their results never reach pages of a detached
        // view.
        super.onDetachedFromWindow();

        cancelAllTasks();
    }
	
    /**
     * Cancels every preview task without interrupting it. The background loop and the post
     * callback both check isCancelled and stop. Each task's page is marked dirty and emptied,
     * because its views were made to receive previews that will now never arrive.
     */
    private void cancelAllTasks() {
        for (Iterator iter = mRunningTasks.iterator(); iter.hasNext();) {
            AppsCustomizeAsyncTask task = (AppsCustomizeAsyncTask) iter.next();
            task.cancel(false);
            iter.remove();

            mDirtyPageContent.set(task.page, true);
            
            // We've already preallocated the views for the data to load into, so clear them as well
            View v = getPageAt(task.page);
            if (v instanceof PagedViewGridLayout) {
                ((PagedViewGridLayout) v).removeAllViewsOnPage();
            }
        }
        // Parked results and parked load requests belong to the pages just cleared, so both are
        // dropped.
        mDeferredSyncWidgetPageItems.clear();
        mDeferredPrepareLoadWidgetPreviewsTasks.clear();
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
    	return FocusHelper.handleAppsCustomizeKeyEvent(v,
    			keyCode, event);
    }
	
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        
        setPadding(grid.edgeMarginPx, grid.edgeMarginPx * 2,
                grid.edgeMarginPx, grid.edgeMarginPx * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (!isDataReady() && !mApps.isEmpty() && !mWidgets.isEmpty()) {
            // The measured size is set before the content size is derived below, because
            // getMeasuredWidth and getMeasuredHeight read it.
            setDataIsReady();
            setMeasuredDimension(width, height);
            if (mWidgetPreviewLoader == null) {
                mWidgetPreviewLoader = new WidgetPreviewLoader(mLauncher,
                        LauncherAppState.getInstance().getIconCache());
            }
            mWidgetSpacingLayout.setPadding(mPageLayoutPaddingLeft, mPageLayoutPaddingTop,
                    mPageLayoutPaddingRight, mPageLayoutPaddingBottom);
            // The icon grid is 4 by 3, or 3 by 2 when wallpapers are showing. It is chosen from
            // the content type at the moment the data first becomes ready.
            mCellCountX = 4;
            mCellCountY = 3;
            if (mContentType == ContentType.WALLPAPER) {
                mCellCountX = 3;
                mCellCountY = 2;
            }
            // Tool and app page counts divide by the cell counts just set, so this must follow
            // them.
            updatePageCounts();

            mContentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            mContentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            int maxSurfaceWidth = MeasureSpec.makeMeasureSpec(mContentWidth, MeasureSpec.AT_MOST);
            int maxSurfaceHeight = MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.AT_MOST);
            mWidgetSpacingLayout.measure(maxSurfaceWidth, maxSurfaceHeight);

            // Turns a saved item index into a start page. Apps use cells per page; later indices
            // count widget tiles past the apps. With 12 cells, index 25 gives page 2. With 30 apps
            // and 4 widgets per page, index 37 gives (37 - 30) / 4 = 1.
            int itemIndex = mSaveInstanceStateItemIndex;
            int page;
            if (itemIndex < 0) {
                page = 0;
            } else if (itemIndex < mApps.size()) {
                page = itemIndex / (mCellCountX * mCellCountY);
            } else {
                int numItemsPerPage = mWidgetCountX * mWidgetCountY;
                page = (itemIndex - mApps.size()) / numItemsPerPage;
            }
            // Rebuilds all pages starting at the chosen page, without the immediate flag.
            invalidatePageData(Math.max(0, page), false);

            // Before Jelly Bean, every page gets a hardware layer now, because
            // enableHwLayersOnVisiblePages only acts on Jelly Bean and later.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    getPageAt(i).setLayerType(LAYER_TYPE_HARDWARE, null);
                }
            }
        }
        // The base measure runs on every pass, including the one that did the setup.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean supportsFlingToDelete() {
        return false;
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }

    @Override
    public void onShortPress(View v) {
        // Any preload left by an earlier press is undone first, so only one widget id is held at a
        // time.
        if (mCreateWidgetInfo != null) {
            // Just in case the cleanup process wasn't properly executed. This
            // shouldn't happen.
            cleanupWidgetPreloading(false);
        }
        PendingAddItemInfo createItemInfo = (PendingAddItemInfo) v.getTag();
        if (createItemInfo instanceof PendingAddWidgetInfo) {
            mCreateWidgetInfo = (PendingAddWidgetInfo) createItemInfo;
            final PendingAddWidgetInfo createWidgetInfo = mCreateWidgetInfo;
            final AppWidgetProviderInfo pInfo = createWidgetInfo.info;

            final Bundle options;
            // On Jelly Bean MR1 and later, the size options come from the span's size range, with
            // mTmpRect holding minimum width and height in left and top and maximum ones in right
            // and bottom. The default widget padding is converted from pixels to dips and
            // subtracted. For example, 16 px of horizontal padding at density 2 takes 8 from each
            // width.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                AppWidgetResizeFrame.getWidgetSizeRanges(mLauncher, createWidgetInfo.spanX,
                        createWidgetInfo.spanY, mTmpRect);
                Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(mLauncher,
                        createWidgetInfo.componentName, null);

                float density = getResources().getDisplayMetrics().density;
                int xPaddingDips = (int) ((padding.left + padding.right) / density);
                int yPaddingDips = (int) ((padding.top + padding.bottom) / density);

                options = new Bundle();
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, mTmpRect.left
                        - xPaddingDips);
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT,
                        mTmpRect.top - yPaddingDips);
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH,
                        mTmpRect.right - xPaddingDips);
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT,
                        mTmpRect.bottom - yPaddingDips);
            } else {
                options = null;
            }

            // A widget that needs configuring is not bound here; its options are kept on the
            // pending info, and the state stays NO_CLEANUP_REQUIRED.
            if (pInfo.configure != null) {
                createWidgetInfo.bindOptions = options;
            } else {
                mWidgetCleanupState = WIDGET_PRELOAD_PENDING;
                mBindWidgetRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWidgetLoadingId = mLauncher.getAppWidgetHost().allocateAppWidgetId();
                        boolean bound;
                        if (options != null) {
                            bound = AppWidgetManager.getInstance(mLauncher).bindAppWidgetIdIfAllowed(
                                    mWidgetLoadingId, createWidgetInfo.componentName, options);
                        } else {
                            bound = AppWidgetManager.getInstance(mLauncher).bindAppWidgetIdIfAllowed(
                                    mWidgetLoadingId, createWidgetInfo.componentName);
                        }
                        // The state moves to BOUND only when binding is allowed. Otherwise it
                        // stays PRELOAD_PENDING and the inflate runnable returns without doing
                        // anything.
                        if (bound) {
                            mWidgetCleanupState = WIDGET_BOUND;
                        }
                    }
                };
                post(mBindWidgetRunnable);
                mInflateWidgetRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mWidgetCleanupState != WIDGET_BOUND) {
                            return;
                        }
                        AppWidgetHostView widget = mLauncher.getAppWidgetHost().createView(mLauncher,
                                mWidgetLoadingId, pInfo);
                        createWidgetInfo.boundWidget = widget;
                        mWidgetCleanupState = WIDGET_INFLATED;
                        // The view is measured at its exact unscaled workspace size, so that a
                        // drop can show it as it will appear on the workspace. It stays GONE while
                        // parked in the drag layer.
                        widget.setVisibility(View.GONE);

                        int[] unScaledSize = mLauncher.mWorkspace
                                .estimateItemSize(createWidgetInfo.spanX,
                                        createWidgetInfo.spanY, false);

                        // Exact measure specs to ensure the view's size is
                        // the same as what it
                        // would be in the workspace
                        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(unScaledSize[0],
                                MeasureSpec.EXACTLY);
                        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(unScaledSize[1],
                                MeasureSpec.EXACTLY);
                        widget.measure(widthMeasureSpec, heightMeasureSpec);
                        widget.layout(0, 0, unScaledSize[0], unScaledSize[1]);
                        // Index 0 puts the parked widget below the drag layer's other children.
                        mLauncher.getDragLayer().addView(widget, 0);
                    }
                };
                post(mInflateWidgetRunnable);
            }
        }
    }

    @Override
    public final void cleanUpShortPress() {
        if (!mDraggingWidget) {
            cleanupWidgetPreloading(false);
        }
    }

    /**
     * Undoes the short-press preload according to its state. A pending preload loses its
     * runnables. A bound one loses its id and the inflate runnable. An inflated one loses its id
     * and the view in the drag layer. When the widget was added, the id and view now belong to the
     * workspace and nothing is deleted. Every call then resets the preload fields and the
     * short-press target.
     */
    private void cleanupWidgetPreloading(boolean widgetWasAdded) {
        if (!widgetWasAdded) {
            // If the widget was not added, we may need to do further cleanup.
            PendingAddWidgetInfo createWidgetInfo = mCreateWidgetInfo;
            mCreateWidgetInfo = null;
            if (mWidgetCleanupState == WIDGET_PRELOAD_PENDING) {
                // Cleanup bind widget runnable if it hasn't run yet
                removeCallbacks(mBindWidgetRunnable);
                removeCallbacks(mInflateWidgetRunnable);
            } else if (mWidgetCleanupState == WIDGET_BOUND) {
                // Delete the widget id which was allocated
                if (mWidgetLoadingId != -1) {
                    mLauncher.getAppWidgetHost().deleteAppWidgetId(mWidgetLoadingId);
                }
                // We only have to cleanup the inflation runnable which will
                // cleanup the host
                // view
                removeCallbacks(mInflateWidgetRunnable);
            } else if (mWidgetCleanupState == WIDGET_INFLATED) {
                // Delete the widget id which was allocated
                if (mWidgetLoadingId != -1) {
                    mLauncher.getAppWidgetHost().deleteAppWidgetId(mWidgetLoadingId);
                }

                // Remove the widget view.
                AppWidgetHostView boundWidget = createWidgetInfo.boundWidget;
                mLauncher.getDragLayer().removeView(boundWidget);
            }
        }
        mWidgetCleanupState = WIDGET_NO_CLEANUP_REQUIRED;
        mWidgetLoadingId = -1;
        mCreateWidgetInfo = null;
        PagedViewWidget.resetShortPressTarget();
    }

    @Override
    public View getPageAt(int index) {
        return getChildAt(indexToPage(index));
    }

    /**
     * Returns 0 until the first data-ready measure has set the content width.
     */
    public final int getPageContentWidth() {
        return mContentWidth;
    }
	
    /**
     * Fills one icon page with the slice of items from page times cells up to at most the list
     * size. Each icon goes at column index % countX and row index / countX, mirrored for
     * right-to-left. With a 4 by 3 grid and 15 items, page 1 holds items 12 to 14 at columns 0, 1
     * and 2 of row 0, or columns 3, 2 and 1 when right-to-left.
     */
    private void syncAppsPageItems(int page, ArrayList items) {
        // ensure that we have the right number of items on the pages
        final boolean isRtl = isLayoutRtl();
        final int numCells = mCellCountX * mCellCountY;
        int startIndex = page * numCells;
        int endIndex = Math.min(startIndex + numCells, items.size());
        if (page > 0) {
            startIndex = page * numCells;
            endIndex = Math.min(startIndex + numCells, items.size());
        }

        AppsCustomizeCellLayout layout = (AppsCustomizeCellLayout) getPageAt(page);
        // Old icons are removed first so that a re-sync never stacks a second set of views on the
        // page.
        layout.removeAllViewsOnPage();
        Resources resources = mLauncher.getResources();
        for (int i = startIndex; i < endIndex; ++i) {
            AppInfo info = null;
            try {
                // Any exception from the lookup or cast leaves info null, and that cell is
                // skipped.
                info = (AppInfo) items.get(i);
            } catch (Exception e) {
            }
            if (info == null)
                continue;

            PagedViewIcon icon = (PagedViewIcon) mLayoutInflater.inflate(
                    R.layout.apps_customize_application, layout, false);
            icon.applyFromApplicationInfo(info, this);
            icon.setOnClickListener(this);
            // Only app icons get a long-click listener, so tool tiles can be tapped but never
            // dragged.
            if (items == mApps) {
                icon.setOnLongClickListener(this);
            }
            icon.setOnKeyListener(this);
            
            icon.setTextColor(resources.getColor(android.R.color.white));

            int index = i - startIndex;
            int x = index % mCellCountX;
            int y = index / mCellCountX;
            if (isRtl) {
                x = mCellCountX - x - 1;
            }

            // The item's index in the whole list is passed along with its cell position.
            layout.addViewToCellLayout(icon, -1, i, new CellLayout.LayoutParams(x, y, 1, 1),
                    false);
        }
        enableHwLayersOnVisiblePages();
    }

    /**
     * Fills one wallpaper page with tiles of equal size. The tile width is the content width minus
     * page padding and the gaps between columns, divided by the column count. A 1000 px content
     * width with no padding and 3 columns gives (1000 - 10) / 3 = 330 px.
     */
    private void syncWallpaperPageItems(int page) {
        int numItems = mWallpaperCountX * mWallpaperCountY;
        ArrayList content = new ArrayList();

        int width = (mContentWidth - mPageLayoutPaddingLeft -
                mPageLayoutPaddingRight - (mWallpaperCountX - 1) * mWallpaperWidthGap) / mWallpaperCountX;
        int height = (mContentHeight - mPageLayoutPaddingTop -
                mPageLayoutPaddingBottom - (mWallpaperCountY - 1) * mWallpaperWidthGap) / mWallpaperCountY;

        for (int offset = 0; offset < numItems; ++offset) {
            int index = page * numItems + offset;
            // The last page may be only partly filled; the loop stops at the end of the list.
            if (index >= mWallpapers.size()) {
                break;
            }
            content.add(mWallpapers.get(index));
        }

        PagedViewGridLayout layout = (PagedViewGridLayout) getPageAt(page);
        // The grid's column count is set from the page's own cell count, which syncPages took from
        // mWallpaperCountX.
        layout.setColumnCount(layout.getCellCountX());
        Resources resources = mLauncher.getResources();
        for (int i = 0; i < content.size(); ++i) {
            Object rawInfo = content.get(i);
            PagedViewWidget widget = null;
            widget = (PagedViewWidget) mLayoutInflater.inflate(
            		R.layout.editmode_wallpaper, layout, false);
            if (rawInfo instanceof WallpaperItem) {
                WallpaperItem wallpaperInfo = (WallpaperItem) rawInfo;
                // The preview resource is decoded again on every sync; wallpaper previews do not
                // use the bitmap cache.
                widget.applyPreview(new FastBitmapDrawable(BitmapFactory.decodeResource(getResources(), wallpaperInfo.previewResId)));
                TextView text = (TextView) widget.findViewById(R.id.widget_name);
                if (text != null) {
                    text.setText(wallpaperInfo.title);
                }
                widget.setWidgetNameColor(resources.getColor(android.R.color.white));
                widget.setTag(wallpaperInfo);
            }
            widget.setOnClickListener(this);
            widget.setOnKeyListener(this);
            // Margins are added only before the second and later columns and rows, so the outer
            // edges stay flush with the page padding.
            int columnIndex = i % mWallpaperCountX;
            int rowIndex = i / mWallpaperCountX;

            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                    GridLayout.spec(rowIndex, GridLayout.TOP),
                    GridLayout.spec(columnIndex, GridLayout.TOP));
            lp.width = width;
            lp.height = height;
            lp.setGravity(Gravity.START | Gravity.TOP);
            if (columnIndex > 0) {
                lp.leftMargin = mWallpaperWidthGap;
            }
            if (rowIndex > 0) {
                lp.topMargin = mWallpaperWidthGap;
            }
            layout.addView(widget, lp);
        }
    }
    
    @Override
    public final void syncPageItems(final int page, final boolean immediate) {
    	if (mContentType == ContentType.TOOL) {
            syncAppsPageItems(page, mTools);
    	} else if (mContentType == ContentType.WIDGET) {
            // ensure that we have the right number of items on the pages
            final int numItemsPerPage = mWidgetCountX * mWidgetCountY;
            // With 4 tiles per page and 11 entries, page 2 covers entries 8 to 10.
            int startIndex = page * numItemsPerPage;
            int endIndex = Math.min(startIndex + numItemsPerPage, mWidgets.size());
            final ArrayList content = new ArrayList();
            // The tile width is half of what remains after the page padding and one column gap.
            // With 1000 px, no padding and a 16 px gap it is (1000 - 16) / 2 = 492 px.
            final int width = (mContentWidth - mPageLayoutPaddingLeft -
                    mPageLayoutPaddingRight - (mWidgetCountX - 1) * mWidgetWidthGap)
                    / mWidgetCountX;
            int padding = getResources().getDimensionPixelSize(R.dimen.edit_mode_widget_padding);
            // The height first loses 1.5 times the widget padding. With a 600 px content height
            // and 40 px padding, 540 remains; after one 16 px gap and no page padding the tile
            // height is (540 - 16) / 2 = 262 px.
            final int itemheight = (int) (mContentHeight - padding * 1.5f);
            final int height = (itemheight - mPageLayoutPaddingTop -
                    mPageLayoutPaddingBottom - (mWidgetCountY - 1) * mWidgetHeightGap)
                    / mWidgetCountY;

            for (int i = startIndex; i < endIndex; ++i) {
                content.add(mWidgets.get(i));
            }
            View layout = getPageAt(page);
            if (layout instanceof PagedViewGridLayout) {
                final PagedViewGridLayout tmpLayout = (PagedViewGridLayout) layout;
                tmpLayout.setColumnCount(tmpLayout.getCellCountX());

                for (int i = 0; i < content.size(); ++i) {
                    Object rawInfo = content.get(i);
                    boolean isSystemFuncWidget = false;
                    PendingAddItemInfo createItemInfo = null;
                    PagedViewWidget widget = null;
                    widget = (PagedViewWidget) mLayoutInflater.inflate(
                    		R.layout.editmode_customize_widget, tmpLayout, false);
                    ImageView preview = (ImageView) widget.findViewById(R.id.widget_preview);
                    preview.setBackgroundResource(R.drawable.screenpanel_for_widget_custom);
                    // System widget providers become pending widget infos with spans computed by
                    // Launcher. They get the short-press listener, so onShortPress can preload
                    // them.
                    if (rawInfo instanceof AppWidgetProviderInfo) {
                        AppWidgetProviderInfo info = (AppWidgetProviderInfo) rawInfo;
                        createItemInfo = new PendingAddWidgetInfo(mLauncher,
                                (LauncherAppWidgetProviderInfo) rawInfo);
                        int[] spanXY = Launcher.getSpanForWidget(mLauncher, info);
                        createItemInfo.spanX = spanXY[0];
                        createItemInfo.spanY = spanXY[1];
                        int[] minSpanXY = Launcher.getMinSpanForWidget(mLauncher, info);
                        createItemInfo.minSpanX = minSpanXY[0];
                        createItemInfo.minSpanY = minSpanXY[1];
                        widget.applyFromAppWidgetProviderInfo(info, spanXY, mWidgetPreviewLoader);
                        widget.setTag(createItemInfo);
                        widget.mShortPressListener = this;
                    } else if (rawInfo instanceof ResolveInfo) {
                        ResolveInfo info = (ResolveInfo) rawInfo;

						createItemInfo = new PendingAddShortcutInfo(
								info.activityInfo);
						createItemInfo.itemType = ItemInfo.ITEM_TYPE_SHORTCUT;
						createItemInfo.componentName = new ComponentName(
								info.activityInfo.packageName,
								info.activityInfo.name);
                        widget.applyFromResolveInfo(mPackageManager, info, mWidgetPreviewLoader);

                        widget.setTag(createItemInfo);
					} else if (rawInfo instanceof LauncherAppWidgetInfo) {
						LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) rawInfo;
                        createItemInfo = new PendingAddKKWidgetInfo((LauncherAppWidgetInfo) rawInfo);
                        createItemInfo.itemType = ItemInfo.ITEM_TYPE_KK_WIDGET;
                        createItemInfo.spanX = launcherAppWidgetInfo.spanX;
                        createItemInfo.spanY = launcherAppWidgetInfo.spanY;
                        createItemInfo.minSpanX = launcherAppWidgetInfo.minSpanX;
                        createItemInfo.minSpanY = launcherAppWidgetInfo.minSpanY;
                        widget.applyFromLauncherAppWidgetInfo(
                                (LauncherAppWidgetInfo) rawInfo, mWidgetPreviewLoader);
                        widget.setTag(createItemInfo);
                        if (launcherAppWidgetInfo.appWidgetId == -1000
                                || launcherAppWidgetInfo.appWidgetId == -1001
                                || launcherAppWidgetInfo.appWidgetId == -1002) {
                            isSystemFuncWidget = true;
                        } else {
                            widget.mShortPressListener = this;
                        }
					}
                    // Every tile can be tapped and reached by keys, but only non-holder tiles get
                    // long-click and touch listeners, so holders cannot be dragged.
                    widget.setOnClickListener(this);
                    if (!isSystemFuncWidget) {
                        widget.setOnLongClickListener(this);
                        widget.setOnTouchListener(this);
                    }
                    widget.setOnKeyListener(this);
                    // The column comes from (i + 1) % 2 with two columns, so item 0 goes to column
                    // 1 and item 1 to column 0 on row 0, then the same on row 1.
                    int x = (i + 1) % mWidgetCountX;
                    int y = i / mWidgetCountX;
                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(y,
                            GridLayout.TOP), GridLayout.spec(x, GridLayout.TOP));
                    lp.width = width;
                    lp.height = height;
                    lp.setGravity(Gravity.CENTER);
                    // Column 1 tiles get a right margin of one gap; column 0 tiles get a left
                    // margin of 1.1 gaps instead.
                    if (x > 0) {
                        lp.rightMargin = mWidgetWidthGap;
                    } else {
                        lp.leftMargin = (int) (mWidgetWidthGap * 1.1f);
                    }
                    if (y > 0) {
                        lp.topMargin = mWidgetHeightGap;
                    }
                    tmpLayout.addView(widget, lp);
                }

                // Load the widget previews once the page is laid out
                tmpLayout.setOnLayoutListener(new Runnable() {
                    @Override
                    public void run() {
                        if (immediate) {
                            AsyncTaskPageData data = new AsyncTaskPageData(page, content, width, height,
                                    null, null, mWidgetPreviewLoader);
                            loadWidgetPreviewsInBackground(null, data);
                            onSyncWidgetPageItems(data);
                        } else if (mInTransition) {
                            mDeferredPrepareLoadWidgetPreviewsTasks.add(this);
                        } else {
                            prepareLoadWidgetPreviewsTask(page, content, width, height);
                        }
                        tmpLayout.setOnLayoutListener(null);
                    }
                });
            }
        } else if (mContentType == ContentType.APP) {
        	syncAppsPageItems(page, mApps);
    	} else {
    		syncWallpaperPageItems(page);
        }

        if (getPageIndicator() != null) {
            if (getPageIndicator().getChildCount() < 2) {
                getPageIndicator().setVisibility(View.GONE);
            }else {
                getPageIndicator().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reports whether the desktop page nearest the centre has room for the given span, and shows
     * the out-of-space message when it has none. A page without an id or cell layout returns false
     * with no message. The cell that is found is not used by callers; only the yes or no answer
     * is.
     */
    private boolean completeAddSpace(int minSpanX, int minSpanY, int spanX, int spanY) {
        boolean success = false;
        int[] addWidgetCellXY = { minSpanX, minSpanY };

        Workspace workspace = mLauncher.mWorkspace;
        // Targets the page nearest the screen centre, or the page being scrolled to when none is
        // reported.
        int screen = workspace.getPageNearestToCenterOfScreen();
        if (screen == -1) {
            screen = workspace.getNextPage();
        }
        CellLayout dropLayout = (CellLayout) workspace.getChildAt(screen);
        long dropWorkspaceScreen = workspace.getIdForScreen(dropLayout);
        if (dropWorkspaceScreen < 0)
            return false;
        CellLayout addLayout = mLauncher.getCellLayout(ItemInfo.CONTAINER_DESKTOP, dropWorkspaceScreen);
        if (addLayout == null)
            return false;

        boolean foundCellSpan = addLayout.findCellForSpan(addWidgetCellXY, spanX, spanY);
        if (!foundCellSpan) {
            mLauncher.showOutOfSpaceMessage(mLauncher.isHotseatLayout(addLayout));
            return success;
        }
        success = true;
        return success;
    }

    /**
     * Adds the KK widget described by the tag to the desktop page nearest the centre, using the
     * spans from info and either the given cell or {-1, -1}. It then logs an analytics event named
     * after the widget id for the nine known ids. It returns the launcher's result.
     */
    final boolean createCustomWidget(LauncherAppWidgetInfo info, Object tag, int[] xy) {
        boolean success = false;
        int[] spanXY = new int[] { info.spanX, info.spanY };

        Workspace workspace = mLauncher.mWorkspace;
        int screen = workspace.getPageNearestToCenterOfScreen();
        if (screen == -1) {
            screen = workspace.getNextPage();
        }
        CellLayout dropLayout = (CellLayout) workspace.getChildAt(screen);
        long dropWorkspaceScreen = workspace.getIdForScreen(dropLayout);
        if (dropWorkspaceScreen < 0)
            return false;
        int[] cellXY = xy == null ? new int[] { -1, -1 } : xy;
        // The tag must be a PendingAddKKWidgetInfo; every caller passes either the tapped tile's
        // tag or mPendingAddKKWidgetInfo.
        success = mLauncher.addKKWidgetFromDrop((PendingAddKKWidgetInfo) tag,
                ItemInfo.CONTAINER_DESKTOP, dropWorkspaceScreen, cellXY, spanXY);
        String name = null;
        switch (info.appWidgetId) {
        case 8080:
            name = "KKCleaner";
            break;
        case 8081:
            name = "KKSearch";
            break;
        case 8083:
            name = "KKWeather";
            break;
        case 8087:
            name = "KKFrame";
            break;
        case 8089:
            name = "KKSwitch";
            break;
        case 8090:
            name = "KKAnalogClock";
            break;
        case 8091:
            name = "KKFreeStyle";
            break;
        case 8092:
            name = "KKBoost";
            break;
        case 8093:
            name = "KKDigitalClock";
            break;
        default:
            break;
        }
        // The event is logged for any known id, whether or not the add succeeded.
        if (name != null) {
            EventLogger.logEvent(mLauncher, "EditModePageView", "Widget_" + name);
        }
        return success;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof PagedViewIcon) {
            AppInfo info = (AppInfo) v.getTag();
			if (info.itemType == ItemInfo.ITEM_TYPE_SHORTCUT) {
				int speciaalTag = info.specialTag;
				// Tag 256 opens the app picker with nothing preselected and the hidden-app setting
				// passed in. The launcher receives the choice under its folder request code.
				if (speciaalTag == 256) {
					ArrayList<ComponentName> componentNames = new ArrayList<ComponentName>();
					ChoseAppsActivity.startActivityForComponentNameResult(
							mLauncher,
							componentNames,
							SettingData.getHideAppsPkg(mLauncher),
							mLauncher.getString(R.string.select_drawer_folder_apps_title),
							Launcher.REQUEST_PICK_FOLDER_APPS);
					EventLogger.logEvent(mLauncher, "EditModePageView", "Apps_Folder");
				} else if (speciaalTag == 257) {
					// Tag 257 shows the intro once. On a later tap, the picker opens if the
					// feature is unlocked, or if showPremiumDialog returns false. The analytics
					// event is logged on every tap, including the intro tap.
					final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mLauncher);
					boolean isIntroduced = prefs.getBoolean(KEY_EVER_INTRO_SUPER_FOLDER, false);
					
					if (!isIntroduced) {
						final MaterialDialog dialog = new MaterialDialog(mLauncher);
						dialog.setTitle(R.string.editmode_super_folder_title)
								.setMessage(R.string.super_folder_intro_text)
								.setNegativeButton(
										R.string.got_it,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												prefs
														.edit()
														.putBoolean(
																KEY_EVER_INTRO_SUPER_FOLDER,
																true).commit();
												dialog.dismiss();
											}
										});
						dialog.show();
						dialog.setCanceledOnTouchOutside(false).setCancel(
								false);
					} else {
						isIntroduced = true;
					}
					
					if (isIntroduced
							&& (PremiumChecker.isFeatureUnlocked(mLauncher, "pref_super_folder")
									|| !AppUtil.showPremiumDialog(mLauncher, "pref_super_folder"))) {
						LauncherSetting.GAOnPrimeFeatureEnable("EditModePagedView", "AddSuperFolder", mLauncher);
						ArrayList<ComponentName> componentNames = new ArrayList<ComponentName>();
						ChoseAppsActivity.startActivityForComponentNameResult(
								mLauncher,
								componentNames,
								SettingData.getHideAppsPkg(mLauncher),
								mLauncher.getString(R.string.select_drawer_folder_apps_title),
								Launcher.REQUEST_PICK_SUPER_FOLDER_APPS);
					}
					EventLogger.logEvent(mLauncher, "EditModePageView", "Apps_Superfolder");
				} else if (speciaalTag == 258) {
					// Tag 258 only opens its picker when private folders are enabled and none
					// exists yet. The picker starts with the saved private-folder apps preselected
					// and no hidden-app setting.
					if (!SettingData.getCommonEnablePrivateFolder(mLauncher)) {
						MaterialDialog dialog = new MaterialDialog(mLauncher);
						dialog.setTitle(R.string.notice)
								.setMessage(R.string.private_folder_enable_dialog_msg)
								.setPositiveButton(R.string.ok, null);
						dialog.show();
					} else {
						if (LauncherModel.isHavePrivateFolder()) {
							MaterialDialog dialog = new MaterialDialog(mLauncher);
							dialog.setTitle(R.string.notice)
									.setMessage(R.string.private_folder_ishave_dialog_msg)
									.setPositiveButton(R.string.got_it, null);
							dialog.show();
						} else {
							ChoseAppsActivity.startActivityForComponentNameResult(
									mLauncher,
									AppUtil.getComponentNameList(SettingData
													.getCommonPrivateFolderApps(mLauncher)),
									null,
									mLauncher.getString(R.string.pref_common_select_application_title),
									Launcher.REQUEST_PICK_PRIVATE_FOLDER_APPS);
						}
					}
					EventLogger.logEvent(mLauncher, "EditModePageView", "Apps_PrivateFolder");
				} else if (speciaalTag == 259) {
					// Tag 259 allows only one most-use folder. It creates the folder at the first
					// free single cell of the centre page and fills it from the favourites list.
					// No analytics event is logged for this branch.
					if (LauncherModel.isHaveMostUseFolder()) {
						MaterialDialog dialog = new MaterialDialog(mLauncher);
						dialog.setTitle(R.string.notice)
								.setMessage(R.string.mostuse_folder_ishave_dialog_msg)
								.setPositiveButton(R.string.got_it, null);
						dialog.show();
					} else {
						List<String> sortFavorites = DrawerSortByFavoriteManager.getInstance(mLauncher).getSortFavoriteList();
						Workspace workspace = mLauncher.mWorkspace;
						int screen = workspace.getPageNearestToCenterOfScreen();
						if (screen == -1) {
							screen = workspace.getNextPage();
						}
						CellLayout dropLayout = (CellLayout)workspace.getChildAt(screen);
						long dropWorkspaceScreen = workspace.getIdForScreen(dropLayout);
						
						if (dropWorkspaceScreen >= 0) {
							int[] addWidgetCellXY = new int[2];
							if(dropLayout.getVacantCell(addWidgetCellXY, 1)){
								int x = addWidgetCellXY[0];
								int y = addWidgetCellXY[1];
								
								FolderIcon folderIcon = mLauncher.addMostUseFolder(dropLayout, dropWorkspaceScreen, x, y);
								String hideApps = SettingData.getHideAppsPkg(mLauncher);
								String privateApps = SettingData.getCommonPrivateFolderApps(mLauncher);
								// Favourites are added from the end of the list backwards. An
								// entry is skipped when its package followed by ";" appears in the
								// hidden-app string, or when its flattened component followed by
								// ";" appears in the private-app string.
								for (int index = sortFavorites.size() - 1; index >= 0; index--) {
									// Empty favourite entries are skipped before
									// unflattenFromString is called on them.
									if (!sortFavorites.get(index).isEmpty()) {
										ComponentName component = ComponentName.unflattenFromString(sortFavorites.get(index));
										
										ShortcutInfo item = new ShortcutInfo(component, mIconCache);
										if (!hideApps.contains(component.getPackageName() + ";") 
												&& !privateApps.contains(component.flattenToString() + ";")) {
											folderIcon.addItem(item);
										}
									}
								}
								
								// When no favourite survives, the folder is filled instead with
								// the hotseat shortcuts, leaving out the all-apps shortcut and any
								// entry whose intent has no component.
								if (folderIcon.getFolderInfo().contents.size() == 0) {
									for (int i = 0; i < LauncherModel.sBgWorkspaceItems.size(); i++) {
										ItemInfo item = (ItemInfo) LauncherModel.sBgWorkspaceItems.get(i);
										if ((item instanceof ShortcutInfo) 
												&& item.container == ItemInfo.CONTAINER_HOTSEAT) {
											if (mLauncher.isAllAppsShortcutRank((ShortcutInfo) item)) {
												continue;
											}
											if (item.getIntent() != null && item.getIntent().getComponent() != null) {
												folderIcon.addItem(new ShortcutInfo(item.getIntent().getComponent(), mIconCache));
											}
										}
									}
								}
							}else{
								mLauncher.showOutOfSpaceMessage(false);
							}
						}
					}
				} else if (speciaalTag == 260) {
					// Tag 260 follows the same intro pattern as 257. A non-empty saved folder key
					// means a game folder already exists and only a notice is shown. Otherwise a
					// non-cancelable wait dialog stays up while the game scan runs.
					final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mLauncher);
					boolean isIntroduced = prefs.getBoolean(KEY_EVER_INTRO_GAMEBOOST_FOLDER, false);
					if (!isIntroduced) {
						final MaterialDialog dialog = new MaterialDialog(mLauncher);
						dialog.setTitle(R.string.notice)
								.setMessage(R.string.editmode_gameboost_folder_msg)
								.setNegativeButton(
										R.string.got_it,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												prefs
														.edit()
														.putBoolean(
																KEY_EVER_INTRO_GAMEBOOST_FOLDER,
																true).commit();
												dialog.dismiss();
											}
										});
						dialog.show();
						dialog.setCancel(false);
						dialog.setCanceledOnTouchOutside(false);
					} else {
						isIntroduced = true;
					}

					if (isIntroduced) {
						int[] folderKey = SettingData
								.getFolderGameBoostKeyLong(mLauncher);
						if (folderKey.length > 0) {
							MaterialDialog dialog = new MaterialDialog(mLauncher);
							dialog.setTitle(R.string.notice)
									.setMessage(R.string.game_folder_exist)
									.setPositiveButton(R.string.got_it, null);
							dialog.show();
						} else {
							ProgressDialog progressDialog = new ProgressDialog(
									mLauncher,
									R.style.HoloLightAlertDialog);
							progressDialog
									.setMessage(getResources().getString(R.string.please_wait));
							progressDialog.show();
							progressDialog.setCancelable(false);

							new GameFolderCreatorAsyncTask(progressDialog)
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											new Void[] { null });
						}
					}
					EventLogger.logEvent(mLauncher, "EditModePageView", "Apps_GameBoostFolder");
				} else if (speciaalTag == 261) {
					// Tag 261 builds eleven shortcut items in a fixed order. Each has an icon, a
					// title and an intent built from this package and an action name. index++
					// keeps the items in insertion order before the list is handed to
					// addToolboxFolder.
					Resources resources = mLauncher.getResources();
					int index = 0;
					ArrayList<ShortcutInfo> toolbox = new ArrayList<ShortcutInfo>();
					ShortcutInfo appInfo = new ShortcutInfo();
					appInfo.setIcon(Utilities.createIconBitmap(
							resources.getDrawable(R.drawable.ic_battery_icon),
							mLauncher));
					appInfo.title = resources.getString(R.string.battery);
					appInfo.intent = AppUtil.getIntentURI(
							mLauncher.getPackageName(),
							"battery");
					toolbox.add(index++, appInfo);

					appInfo = new ShortcutInfo();
					appInfo.setIcon(Utilities.createIconBitmap(
							resources.getDrawable(R.drawable.ic_hide_app),
							mLauncher));
					appInfo.title = resources
							.getString(R.string.menu_hide_app);
					appInfo.intent = AppUtil.getIntentURI(
							mLauncher.getPackageName(),
							"hide_app");
					toolbox.add(index++, appInfo);

					appInfo = new ShortcutInfo();
					appInfo.setIcon(Utilities.createIconBitmap(resources
							.getDrawable(R.drawable.ic_tool_box_app_manage),
							mLauncher));
					appInfo.title = resources
							.getString(R.string.menu_appsmanager);
					appInfo.intent = AppUtil.getIntentURI(
							mLauncher.getPackageName(),
							"apps_manager");
					toolbox.add(index++, appInfo);

					appInfo = new ShortcutInfo();
					appInfo.setIcon(Utilities.createIconBitmap(resources
							.getDrawable(R.drawable.ic_tool_box_data_usage),
							mLauncher));
					appInfo.title = resources
							.getString(R.string.switch_apnswitch);
					appInfo.intent = AppUtil.getIntentURI(
							mLauncher.getPackageName(),
							"usage_data");
					toolbox.add(index++, appInfo);

					appInfo = new ShortcutInfo();
					appInfo.setIcon(Utilities.createIconBitmap(resources
							.getDrawable(R.drawable.tnine_search),
							mLauncher));
					appInfo.title = resources.getString(R.string.t9_search);
					appInfo.intent = AppUtil.getIntentURI(
							mLauncher.getPackageName(),
							"t9_search");
					toolbox.add(index++, appInfo);
					
					appInfo = new ShortcutInfo();
					appInfo.setIcon(Utilities.createIconBitmap(resources
							.getDrawable(R.drawable.ic_edit_mode),
							mLauncher));
					appInfo.title =  resources.getString(R.string.shortcut_edit_mode);
					appInfo.intent = AppUtil.getIntentURI(
							mLauncher.getPackageName(),
							"launcher_edit_mode");
					toolbox.add(index++, appInfo);
					
					appInfo = new ShortcutInfo();
					appInfo.setIcon(Utilities.createIconBitmap(resources
							.getDrawable(R.drawable.ic_gestures),
							mLauncher));
					appInfo.title =  resources.getString(R.string.setting_guesture_and_buttons);
					appInfo.intent = AppUtil.getIntentURI(
							mLauncher.getPackageName(),
							"gestures");
					toolbox.add(index++, appInfo);

					appInfo = new ShortcutInfo();
					appInfo.setIcon(Utilities.createIconBitmap(resources
							.getDrawable(R.drawable.ic_switch),
							mLauncher));
					appInfo.title =  resources.getString(R.string.launcher_switch);
					appInfo.intent = AppUtil.getIntentURI(
							mLauncher.getPackageName(),
							"setting_switch");
					toolbox.add(index++, appInfo);

					appInfo = new ShortcutInfo();
					appInfo.setIcon(Utilities.createIconBitmap(resources
							.getDrawable(R.drawable.desktop_unlock),
							mLauncher));
					appInfo.title =  resources.getString(R.string.setting_desktop_lock);
					appInfo.intent = AppUtil.getIntentURI(
							mLauncher.getPackageName(),
							"desktop_lock_switch");
					toolbox.add(index++, appInfo);

					appInfo = new ShortcutInfo();
					appInfo.setIcon(Utilities.createIconBitmap(resources
							.getDrawable(R.drawable.ic_feedback),
							mLauncher));
					appInfo.title =  resources.getString(R.string.feedback);
					appInfo.intent = AppUtil.getIntentURI(
							mLauncher.getPackageName(),
							"feedback");
					toolbox.add(index++, appInfo);

					appInfo = new ShortcutInfo();
					appInfo.setIcon(Utilities.createIconBitmap(resources
							.getDrawable(R.drawable.ic_eye_protection),
							mLauncher));
					appInfo.title =  resources.getString(R.string.eye_protection_mode);
					appInfo.intent = AppUtil.getIntentURI(
							mLauncher.getPackageName(),
							"desktop_eye_protection");
					toolbox.add(index++, appInfo);
					
					mLauncher.addToolboxFolder(toolbox);
				}
			} else {
                // Plain app icons go to the first free single cell of the centre page. If the page
                // has no id nothing is added and no message is shown; a full page shows the
                // out-of-space message.
                Intent intent = info.intent;
                Workspace workspace = mLauncher.mWorkspace;
                int screen = workspace.getPageNearestToCenterOfScreen();
                if (screen == -1) {
                    screen = workspace.getNextPage();
                }
                CellLayout dropLayout = (CellLayout) workspace.getChildAt(screen);
                long dropWorkspaceScreen = workspace.getIdForScreen(dropLayout);
                if (dropWorkspaceScreen >= 0) {
                    final int[] pos = new int[2];
                    boolean exist = dropLayout.getVacantCell(pos, 1);
                    if (exist) {
                        int x = pos[0];
                        int y = pos[1];
                        
                    	mLauncher.completeAddApplication(intent, 
                    			ItemInfo.CONTAINER_DESKTOP, dropWorkspaceScreen, x, y);
                    } else {
                    	mLauncher.showOutOfSpaceMessage(false);
                    }
                }
            }
        } else if (v instanceof PagedViewWidget) {
            Object item = v.getTag();
            if (item instanceof PendingAddKKWidgetInfo) {
                try {
                    PendingAddKKWidgetInfo pInfo = (PendingAddKKWidgetInfo) item;
                    LauncherAppWidgetInfo addInfo = pInfo.info;
                    // The three holder ids open, in turn, the system widget picker, the system
                    // action picker and the KK action chooser; none of them adds anything here
                    // directly.
                    if (addInfo.appWidgetId == -1000) {
                        mLauncher.pickWidgetInLowSdk();
                        EventLogger.logEvent(mLauncher, "EditModePageView", "Widget_SystemWidget");
                    } else if (addInfo.appWidgetId == -1001) {
                        mLauncher.pickActionInLowSdk();
                        EventLogger.logEvent(mLauncher, "EditModePageView", "Widget_SystemAction");
                    } else if (addInfo.appWidgetId == -1002) {
                        GestureActionUtil.showKKAction(mLauncher, mLauncher.mWorkspace);
                        EventLogger.logEvent(mLauncher, "EditModePageView", "Widget_KKShortcut");
                    } else if (addInfo.appWidgetId == 8087) {
                        // For 8087, the tapped info is parked and room for its span is checked.
                        // Then a fresh item id is stored on the parked info and passed to the
                        // selection screen. The widget is added later by the selectWidget
                        // receiver.
                        mPendingAddKKWidgetInfo = (PendingAddKKWidgetInfo) item;
                        if (completeAddSpace(mPendingAddKKWidgetInfo.spanX,
                                mPendingAddKKWidgetInfo.spanY,
                                mPendingAddKKWidgetInfo.spanX,
                                mPendingAddKKWidgetInfo.spanY)) {
                            SelectRahmenActivity.start(mLauncher,
                                    (int) (mPendingAddKKWidgetInfo.id = LauncherAppState.getLauncherProvider().getNextNewItemId()), false);
                        }
                    } else if (addInfo.appWidgetId == 8089) {
                        // 8089 and 8092 are added at once; their analytics event, and for 8092 the
                        // update broadcast, only follow a successful add.
                        if (createCustomWidget(((PendingAddKKWidgetInfo) item).info, item, null)) {
                            EventLogger.logEvent(mLauncher, "EditModePageView", "Widget_KKSwitchWidget");
                        }
                    } else if (addInfo.appWidgetId == 8091) {
                        mPendingAddKKWidgetInfo = (PendingAddKKWidgetInfo) item;
                        if (completeAddSpace(mPendingAddKKWidgetInfo.spanX,
                                mPendingAddKKWidgetInfo.spanY,
                                mPendingAddKKWidgetInfo.spanX,
                                mPendingAddKKWidgetInfo.spanY)) {
                            FreeStyleSelectStyleActivity.startSelectStyle(mLauncher,
                                    (int) (mPendingAddKKWidgetInfo.id = LauncherAppState.getLauncherProvider().getNextNewItemId()), false);
                        }
                    } else if (addInfo.appWidgetId == 8090) {
                        // For 8090 the info is parked and room is checked as for 8087, but no new
                        // item id is stored on it before the clock settings screen starts.
                        mPendingAddKKWidgetInfo = (PendingAddKKWidgetInfo) item;
                        if (completeAddSpace(mPendingAddKKWidgetInfo.spanX,
                                mPendingAddKKWidgetInfo.spanY,
                                mPendingAddKKWidgetInfo.spanX,
                                mPendingAddKKWidgetInfo.spanY)) {
                            ClockSettingActivity.start(mLauncher, 101, false);
                        }
                    } else if (addInfo.appWidgetId == 8092) {
                        if (createCustomWidget(((PendingAddKKWidgetInfo) item).info, item, null)) {
                            mLauncher.sendBroadcast(new Intent("com.zentelin.iphone.launcher.ACTION_KK_BOOST_CLEAR_UPDATA"));
                            EventLogger.logEvent(mLauncher, "EditModePageView", "Widget_KKBoost");
                        }
                    } else if (addInfo.appWidgetId == 8081) {
                        // For 8081 no screen is opened. The broadcast uses an action that setup
                        // registered selectWidget for, so this view's own receiver adds the parked
                        // widget once the broadcast arrives, provided the id extra is not -1000.
                        mPendingAddKKWidgetInfo = (PendingAddKKWidgetInfo) item;
                        if (completeAddSpace(mPendingAddKKWidgetInfo.spanX,
                                mPendingAddKKWidgetInfo.spanY,
                                mPendingAddKKWidgetInfo.spanX,
                                mPendingAddKKWidgetInfo.spanY)) {
                            final Intent sender = new Intent(
                                    "action_create_search_widget_view");
                            sender.putExtra("appWidgetId",
                                    (int) LauncherAppState.getLauncherProvider().getNextNewItemId());
                            sender.putExtra(SearchWidgetKeys.EXTRA_IS_EDIT, false);
                            mLauncher.sendBroadcast(sender);
                        }
                    } else {
                        // Any other KK id, including those of the host's own widgets, is added
                        // straight away.
                        createCustomWidget(addInfo, item, null);
                    }
                } catch (Exception e) {
                }
            } else if (item instanceof WallpaperItem) {
                try {
                    WallpaperItem wallpaperInfo = (WallpaperItem) item;
                    // Type 50 opens a colour picker. Type 48 starts the launcher's wallpaper
                    // screen. Type 49 opens a system chooser for ACTION_SET_WALLPAPER. Type 54
                    // starts the transparent live wallpaper. Any other type does nothing.
                    switch (wallpaperInfo.type) {
                        case 50: {
                        	ColorPickerPreference preference = 
                        			new ColorPickerPreference(mLauncher);
        					preference.setKey("pref_desktop_kk_color_wallpaper");
        					preference.setAlphaEnabled(true);
        					preference.setHexEnabled(true);
        					preference.setInitialColor(SettingData.getDesktopKKColorWallpaper(mLauncher));
        					preference.showDialog();
        					// Accepting a colour saves it, has the launcher show it behind the
        					// desktop and clears the system wallpaper. Returning true lets the
        					// preference keep the new value.
        					preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        						@Override
								public boolean onPreferenceChange(
										Preference preference,
										Object newValue) {
											if (newValue instanceof Integer) {
												// The colour shows behind the desktop in place of the wallpaper.
												SettingData.setDesktopKKColorWallpaper(mLauncher, (Integer) newValue);
												mLauncher.setDesktopColorWallpaper();
												WallpaperManager wpm = WallpaperManager.getInstance(mLauncher);
												try {
													// An IOException from clearing the wallpaper is
													// ignored, so the chosen colour is still saved and
													// applied.
													wpm.clear();
												} catch (IOException e) {
												}
											}
								            return true;
							            }
        					});
        					EventLogger.logEvent(mLauncher, "EditModePageView", "Wallpaper_KKColor");
                            break;
                        }
                        case 48: 
                            mLauncher.startWallpaper();
                            EventLogger.logEvent(mLauncher, "EditModePageView", "Wallpaper_SystemGird");
                            break;
                        case 49: {
                            Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
                            Intent chooser = Intent.createChooser(intent,
                                    mLauncher.getString(R.string.select_wallpaper));
                            mLauncher.startActivity(chooser);
                            EventLogger.logEvent(mLauncher, "EditModePageView", "Wallpaper_SystemList");
                            break;
                        }
                        case 54:
                            AppUtil.startLiveWallpaper(mLauncher, TransparentWpaperService.class);
                            EventLogger.logEvent(mLauncher, "EditModePageView", "Wallpaper_TransLive");
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
            }
            
            // The preview moves down by the drag offset dimension over 125 ms, then back to 0 over
            // 100 ms, with both steps accelerating.
            final float scalePx = getResources().getDimensionPixelSize(R.dimen.dragViewOffsetY);
            ImageView content = (ImageView) v.findViewById(R.id.widget_preview);
            AnimatorSet bounce = LauncherAnimUtils.createAnimatorSet();
            ValueAnimator bounceDownAnim = LauncherAnimUtils.ofFloat(content, "translationY", scalePx);
            bounceDownAnim.setDuration(125);
            ValueAnimator bounceBackAnim = LauncherAnimUtils.ofFloat(content, "translationY", 0f);
            bounceBackAnim.setDuration(100);

            bounce.play(bounceDownAnim).before(bounceBackAnim);
            bounce.setInterpolator(new AccelerateInterpolator());
            bounce.start();
        }
    }

    /**
     * Finds the installed games while a wait dialog shows, then makes the game boost folder of them.
     */
    private class GameFolderCreatorAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Dismissed in onPostExecute if still showing; the task depends on it for the
         * non-cancelable wait state.
         */
        private final ProgressDialog mProgressDialog;
        /**
         * Filled only in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work has finished.
         */
        private final ArrayList<ComponentName> mGames = new ArrayList<ComponentName>();

        GameFolderCreatorAsyncTask(ProgressDialog progressDialog) {
            mProgressDialog = progressDialog;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            for (ResolveInfo app : mPackageManager.queryIntentActivities(main, 0)) {
                if (app.activityInfo.applicationInfo.category == android.content.pm.ApplicationInfo.CATEGORY_GAME) {
                    mGames.add(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The folder is created even when no games were found; only the wait dialog's
            // visibility is checked.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mLauncher.addGameBoostFolder(mGames);
        }
    }

    @Override
    public final void iconPressed(PagedViewIcon icon) {
        if (mPressedIcon != null) {
            mPressedIcon.resetDrawableState();
        }
        mPressedIcon = icon;
    }

	@Override
	public final void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
        if (!isFlingToDelete) {
            if (!success
                    || (target != mLauncher.mWorkspace && !(target instanceof DeleteDropTarget))) {
                mLauncher.exitSpringLoadedDragMode();
            }

            mLauncher.unlockScreenOrientation(false, false);

            if (!success) {
                boolean showOutOfSpaceMessage = false;
                if (target instanceof Workspace) {
                    int currentScreen = mLauncher.getCurrentWorkspaceScreen();
                    CellLayout workspaceLayout = (CellLayout) ((Workspace) target).getChildAt(currentScreen);
                    ItemInfo itemInfo = (ItemInfo) d.dragInfo;
                    if (workspaceLayout != null) {
                        // The item's spans are computed before the cell search, which needs them.
                        CellLayout.calculateSpans(itemInfo);
                        showOutOfSpaceMessage =
                            !workspaceLayout.findCellForSpan(null, itemInfo.spanX, itemInfo.spanY);
                    }
                }
                if (showOutOfSpaceMessage) {
                    mLauncher.showOutOfSpaceMessage(false);
                }
                // A failed drop asks for its drag view to be cleaned up at once rather than after
                // an animation.
                d.deferDragViewCleanupPostAnimation = false;
            }

            cleanupWidgetPreloading(success);
            mDraggingWidget = false;
        }
	}

    @Override
    protected boolean beginDragging(View v) {
        if (super.beginDragging(v)) {

            if (v instanceof PagedViewIcon) {
                mLauncher.mWorkspace.onDragStartedWithItem(v);
                mLauncher.mWorkspace.beginDragShared(v, this);
            } else if (v instanceof PagedViewWidget) {
                mDraggingWidget = true;
                ImageView image = (ImageView) v.findViewById(R.id.widget_preview);
                PendingAddItemInfo tag = (PendingAddItemInfo) v.getTag();
                if (image.getDrawable() == null) {
                    mDraggingWidget = false;
                    return false;
                }
                float imageScale = 1.0f;
                Bitmap crossFadeBitmap;

				Point dragOffset = null;
                if (tag instanceof PendingAddWidgetInfo) {
                    PendingAddWidgetInfo createWidgetInfo = null;
                    createWidgetInfo = mCreateWidgetInfo;
                    // Without a preloaded widget from a short press the drag is refused and the
                    // dragging flag is cleared again.
                    if (createWidgetInfo == null) {
                        mDraggingWidget = false;
                        return false;
                    }
                    tag = createWidgetInfo;

                    int spanX = tag.spanX;
                    int spanY = tag.spanY;
                    int[] size = mLauncher.mWorkspace.estimateItemSize(spanX, spanY, true);
                    FastBitmapDrawable previewDrawable = (FastBitmapDrawable) image.getDrawable();
                    float minScale = 1.25f;
                    int maxWidth;
                    int maxHeight;
                    // The preview may grow to 1.25 times its drawn size, but never beyond the
                    // workspace size of its span.
                    maxWidth = Math.min((int) (previewDrawable.getIntrinsicWidth() * minScale), size[0]);
                    maxHeight = Math.min((int) (previewDrawable.getIntrinsicHeight() * minScale),
                            size[1]);

                    int[] previewSizeBeforeScale = new int[1];

                    Slog.logdebug("apply_widget", "apply_widget_00");
                    crossFadeBitmap = mWidgetPreviewLoader.generateWidgetPreview(
                            createWidgetInfo.info, maxWidth, null, previewSizeBeforeScale);
                    final int previewWidthInt = previewSizeBeforeScale[0];
                    int max = mWidgetPreviewLoader.maxWidthForWidgetPreview(spanX);
                    int previewWidth = Math.min(previewWidthInt, max);
                    // The scale maps the generated bitmap to the preview width, capped at the span
                    // maximum. With a width of 300 read back from the array and a cap of 250,
                    // previewWidth is 250. A 330 px drawable then gives a horizontal offset of
                    // (330 - 250) / 2 = 40.
                    imageScale = (float) previewWidth / crossFadeBitmap.getWidth();
                    if (previewWidth < previewDrawable.getIntrinsicWidth()) {
                        int xOffset = (previewDrawable.getIntrinsicWidth() - previewWidth) / 2;
                        dragOffset = new Point(xOffset, 0);
                    }
                } else if (tag instanceof PendingAddKKWidgetInfo) {
                    PendingAddItemInfo createKKWidgetInfo = (PendingAddItemInfo) v.getTag();
                    int spanX = createKKWidgetInfo.spanX;
                    int spanY = createKKWidgetInfo.spanY;
                    int[] size = mLauncher.mWorkspace.estimateItemSize(spanX, spanY, true);
                    FastBitmapDrawable previewDrawable = (FastBitmapDrawable) image.getDrawable();
                    float minScale = 1.25f;
                    int maxWidth;
                    int maxHeight;
                    maxWidth = Math.min((int) (previewDrawable.getIntrinsicWidth() * minScale), size[0]);
                    maxHeight = Math.min((int) (previewDrawable.getIntrinsicHeight() * minScale),
                            size[1]);
                    Slog.logdebug("apply_widget", "apply_widget_00");
                    // This branch always returns false, so dragging a KK widget tile starts no
                    // drag; KK widgets are added by tapping.
                    mDraggingWidget = false;
                    return false;
                } else {
                    final PendingAddShortcutInfo createShortcutInfo = (PendingAddShortcutInfo)
                            v.getTag();
                    // The icon is drawn into a bitmap of its own intrinsic size on the shared
                    // canvas. The canvas is detached afterwards so it does not hold the bitmap
                    // once that is recycled.
                    Drawable icon = mIconCache.getFullResIcon(createShortcutInfo.activityInfo);
                    crossFadeBitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(),
                            icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    mCanvas.setBitmap(crossFadeBitmap);
                    mCanvas.save();
                    WidgetPreviewLoader.renderDrawableToBitmap(icon, crossFadeBitmap, 0, 0,
                            icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

                    mCanvas.restore();
                    mCanvas.setBitmap(null);
                    tag.spanY = 1;
					tag.spanX = 1;
                }
                // The drag counts as having a foreground unless it is a system widget with no
                // preview image.
                boolean pHaveFg = !(tag instanceof PendingAddWidgetInfo)
                        || ((PendingAddWidgetInfo) tag).previewImage != 0;
                // The same-size copy goes to the workspace's drag-start outline while the original
                // goes to the drag controller. Both are recycled once startDrag returns.
                Bitmap crossFadeBitmapUn = Bitmap.createScaledBitmap(crossFadeBitmap,
                        crossFadeBitmap.getWidth(), crossFadeBitmap.getHeight(), false);

                mLauncher.lockScreenOrientation(false);
                mLauncher.mWorkspace.onDragStartedWithItem(tag, crossFadeBitmapUn, pHaveFg);
                mDragController.startDrag(image, crossFadeBitmap, this, tag,
                        DragController.DRAG_ACTION_COPY, dragOffset, imageScale);

                crossFadeBitmapUn.recycle();
                crossFadeBitmap.recycle();
            }

            return true;
        }

        return false;
    }

    /**
     * Clears all pages.
     */
    public final void clearAllWidgetPages() {
        cancelAllTasks();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
        	View v = getPageAt(i);
            if (v instanceof PagedViewGridLayout) {
            	((PagedViewGridLayout) v).removeAllViewsOnPage();
            	mDirtyPageContent.set(i, true);
            } else if (v instanceof AppsCustomizeCellLayout) {
            	((AppsCustomizeCellLayout) v).removeAllViewsOnPage();
            }
        }
    }

    private static void setVisibilityOnChildren(ViewGroup layout, int visibility) {
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            layout.getChildAt(i).setVisibility(visibility);
        }
    }

    /**
     * Children are hidden while the page is measured at most the content size and at least the
     * content width, then shown again.
     */
    private void setupPage(AppsCustomizeCellLayout layout) {
        layout.setGridSize(mCellCountX, mCellCountY);

        setVisibilityOnChildren(layout, View.GONE);

        int maxSurfaceWidth = MeasureSpec.makeMeasureSpec(mContentWidth,
                MeasureSpec.AT_MOST);
        int maxSurfaceHeight = MeasureSpec.makeMeasureSpec(mContentHeight,
                MeasureSpec.AT_MOST);

        layout.setMinimumWidth(mContentWidth);
        layout.measure(maxSurfaceWidth, maxSurfaceHeight);

        setVisibilityOnChildren(layout, View.VISIBLE);
    }
    
    /**
     * Widget and wallpaper grids only need the same bounded measure; they have no grid size to set
     * and no children to hide.
     */
    private void setupLayoutPage(View layout) {
        int maxSurfaceWidth = MeasureSpec.makeMeasureSpec(mContentWidth,
                MeasureSpec.AT_MOST);
        int maxSurfaceHeight = MeasureSpec.makeMeasureSpec(mContentHeight,
                MeasureSpec.AT_MOST);
        layout.setMinimumWidth(mContentWidth);
        layout.measure(maxSurfaceWidth, maxSurfaceHeight);
    }
    
    /**
     * Recreates the pages for the current content type.
     */
    @Override
    public final void syncPages() {
        // Rebuilds the empty page containers for the current content type, with page animations
        // disabled and all preview loads cancelled first. Widget pages get the widget padding on
        // top and half of it at the bottom. syncPageItems fills the containers afterwards.
        disablePagedViewAnimations();

        removeAllViews();
        cancelAllTasks();
        
        Context context = getContext();

        
        if (mContentType == ContentType.TOOL) {
            for (int i = 0; i < mNumToolsPages; i++) {
                AppsCustomizeCellLayout layout = getAppsCustomizeCellLayout();
                setupPage(layout);
                addView(layout, new PagedView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else if (mContentType == ContentType.APP) {
            for (int i = 0; i < mNumAppsPages; i++) {
                AppsCustomizeCellLayout layout = getAppsCustomizeCellLayout();
                setupPage(layout);
                addView(layout, new PagedView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            new StringBuilder("syncPages 2  ContentType.Applications add view count=").append(mNumAppsPages);
        } else if (mContentType == ContentType.WIDGET) {
            for (int i = 0; i < mNumWidgetPages; i++) {
                PagedViewGridLayout layout = new PagedViewGridLayout(context, mWidgetCountX, mWidgetCountY);
                int padding = getResources().getDimensionPixelSize(R.dimen.edit_mode_widget_padding);
                layout.setPadding(0, padding, 0, padding / 2);
                setupLayoutPage(layout);
                addView(layout, new PagedView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else if (mContentType == ContentType.WALLPAPER) {
        	for (int i = 0; i < mNumWallpaperPages; i++) {
                PagedViewGridLayout layout = new PagedViewGridLayout(context, mWallpaperCountX, mWallpaperCountY);
                setupLayoutPage(layout);
                addView(layout, new PagedView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
        	throw new RuntimeException("Invalid ContentType");
        }

        enablePagedViewAnimations();
    }
    
    private AppsCustomizeCellLayout getAppsCustomizeCellLayout() {
    	// A new layout is made for each page, bound to the launcher and to this view.
    	return new AppsCustomizeCellLayout(mLauncher, this, null);
    }

    /**
     * A null list is ignored. Otherwise the items are copied into mApps, so later changes to the
     * caller's list do not reach this view.
     */
    public final void setApps(ArrayList list) {
        if (list != null) {
			if (mApps != null) {
                mApps.clear();
                mApps.addAll(list);
            } else {
                mApps = new ArrayList(list);
            }
			updatePageCountsAndInvalidateData();
        }
    }
    
    /**
     * Before the data is ready only a layout is requested, so that onMeasure does the first-time
     * setup. After that, loads are cancelled and the page data is invalidated so pages are rebuilt
     * with the new counts.
     */
    private void updatePageCountsAndInvalidateData() {
        updatePageCounts();
        if (!isDataReady()) {
            requestLayout();
        } else {
            cancelAllTasks();
            invalidatePageData();
        }
    }
    
    /**
     * Every count is a ceiling division. Six tools on a 12-cell page give 1, and 9 widget entries
     * at 4 per page give 3. All four counts are kept current, so switching the content type needs
     * no recount.
     */
    private void updatePageCounts() {
    	
        mNumWidgetPages = (int) Math.ceil(mWidgets.size() / 
                (float) (mWidgetCountX * mWidgetCountY));
        mNumToolsPages= (int) Math.ceil(mTools.size() / 
                (float) (mCellCountX * mCellCountY));
        mNumAppsPages= (int) Math.ceil(mApps.size() / 
                (float) (mCellCountX * mCellCountY));
        mNumWallpaperPages = (int) Math.ceil(mWallpapers.size() / 
        		(float) (mWallpaperCountX * mWallpaperCountY));
        
        new StringBuilder("updatePageCounts  mNumAppsPages=").append(mNumAppsPages);
    }
    
    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * that is swallowed here.
     */
    public final void destory() {
        try {
            mLauncher.unregisterReceiver(selectWidget);
        } catch (Exception e) {
        }
    }
    
    /**
     * Switching from widget page 2 to wallpapers starts at page 0, while choosing widgets again
     * while on widget page 2 stays on page 2.
     */
    public final void setContentType(int contentType) {
    	final int page = getCurrentPage();
    	int index;
    	// Keep the current page only when the content type is unchanged.
    	index = mContentType != contentType ? 0 : page;
    	mContentType = contentType;
		invalidatePageData(index, false);
    }
    
    @Override
	protected void setPageIndicator(boolean fadeInDot) {
    	super.setPageIndicator(fadeInDot);
        PageIndicator pageIndicator = getPageIndicator();
        if (pageIndicator != null) {
        	pageIndicator.setmIndicatorType(PageIndicator.TYPE_NORMAL);
        }
	}
    
	/**
	 * Must run before the first data-ready measure and before any tap, because both use mLauncher.
	 * The same receiver is registered once for each of four actions, each of which adds the parked
	 * KK widget.
	 */
	public final void setup(Launcher launcher, DragController dragController) {
        mLauncher = launcher;
        mDragController = dragController;
        
        mLauncher.registerReceiver(selectWidget, new IntentFilter(
                RahmenWidgetKeys.ACTION_SELECT));
        mLauncher.registerReceiver(selectWidget, new IntentFilter(
                "com.zentelin.iphone.kkwidget.ACTION_FREE_STYLE_WIDGET_CREATE"));
        mLauncher.registerReceiver(selectWidget, new IntentFilter(
                "action_clock_view_update"));
        mLauncher.registerReceiver(selectWidget, new IntentFilter(
                "action_create_search_widget_view"));
    }
    
	@Override
	protected void overScroll(float amount) {
		acceleratedOverScroll(amount);
	}
	
	/**
	 * Gives hardware layers to the visible pages and removes them from the rest, on Jelly Bean and
	 * later. When a single page is visible, its right neighbour, or its left one at the end, joins
	 * the range and is forced to draw. Layers are removed in a first pass before new ones are
	 * made. With 5 pages and page 4 visible, the range becomes 3 to 4 and page 3 is forced.
	 */
	final void enableHwLayersOnVisiblePages() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final int screenCount = getChildCount();

            getVisiblePages(mTempVisiblePagesRange);
            int leftScreen = mTempVisiblePagesRange[0];
            int rightScreen = mTempVisiblePagesRange[1];
            int forceDrawScreen = -1;
            if (leftScreen == rightScreen) {
                // make sure we're caching at least two pages always
                if (rightScreen < screenCount - 1) {
                    rightScreen++;
                    forceDrawScreen = rightScreen;
                } else if (leftScreen > 0) {
                    leftScreen--;
                    forceDrawScreen = leftScreen;
                }
            } else {
                forceDrawScreen = leftScreen + 1;
            }

            for (int i = 0; i < screenCount; i++) {
                final View layout = getPageAt(i);
                if (!(leftScreen <= i && i <= rightScreen &&
                        (i == forceDrawScreen || shouldDrawChild(layout)))) {
                        layout.setLayerType(LAYER_TYPE_NONE, null);
                }
            }

            for (int i = 0; i < screenCount; i++) {
                final View layout = getPageAt(i);
                if (leftScreen <= i && i <= rightScreen &&
                        (i == forceDrawScreen || shouldDrawChild(layout))) {
                    if (layout.getLayerType() != View.LAYER_TYPE_HARDWARE) {
                        layout.setLayerType(LAYER_TYPE_HARDWARE, null);
                    }
                }
            }
        }
    }

    /**
     * Enables child drawing caches for a page range given in either order, clamped to the existing
     * pages. A call with 5 and 2 on four pages covers pages 2 to 3.
     */
    private void enableChildrenCache(int fromPage, int toPage) {
        if (fromPage > toPage) {
            final int temp = fromPage;
            fromPage = toPage;
            toPage = temp;
        }

        final int screenCount = getChildCount();

        fromPage = Math.max(fromPage, 0);
        toPage = Math.min(toPage, screenCount - 1);

        for (int i = fromPage; i <= toPage; i++) {
            // Pages are reversed, so the range in pages is looked up through getPageAt.
            final View layout = getPageAt(i);
            if (layout instanceof CellLayout) {
                ((CellLayout) layout).setChildrenDrawnWithCacheEnabled(true);
                ((CellLayout) layout).setChildrenDrawingCacheEnabled(true);
            } else if (layout instanceof PagedViewGridLayout) {
                ((PagedViewGridLayout) layout).setChildrenDrawnWithCacheEnabled(true);
                ((PagedViewGridLayout) layout).setChildrenDrawingCacheEnabled(true);
            }
        }
    }
    
    /**
     * Priority is 0 or more, with 0 loading first. maxPageDistance ends as the distance of the
     * last task in mRunningTasks, or Integer.MAX_VALUE with no tasks, which gives 0. With focus 3
     * and the last task on page 1, page 6 gets 3 - 2 = 1.
     */
    final int getWidgetPageLoadPriority(int page) {
        // Prioritize by distance from the current (or next) page.
        int focusPage = mCurrentPage;
        if (mNextPage >= 0) {
            focusPage = mNextPage;
        }
        int maxPageDistance = Integer.MAX_VALUE;
        Iterator iter = mRunningTasks.iterator();
        while (iter.hasNext()) {
            AppsCustomizeAsyncTask task = (AppsCustomizeAsyncTask) iter.next();
            maxPageDistance = Math.abs(task.page - focusPage);
        }
        final int distanceFromScreen = Math.abs(page - focusPage);
        return distanceFromScreen - Math.min(distanceFromScreen, maxPageDistance);
    }
    
    /**
     * Priority 0 maps to thread priority 1; every higher priority maps to the lowest thread
     * priority.
     */
    final int getThreadPriorityForPage(int page) {
        int widgetPageLoadPriority = getWidgetPageLoadPriority(page);
        if (widgetPageLoadPriority <= 0) {
            return 1;
        } else if (widgetPageLoadPriority <= 1) {
            return android.os.Process.THREAD_PRIORITY_LOWEST;
        } else {
            return android.os.Process.THREAD_PRIORITY_LOWEST;
        }
    }
    
    @Override
    protected void onPageBeginMoving() {
        super.onPageBeginMoving();
        
        // With hardware acceleration, layers are forced on for the visible pages. Otherwise the
        // drawing cache covers the pages being crossed.
        if (isHardwareAccelerated()) {
	        updateChildrenLayersEnabled(true);
        } else if (mNextPage != -1) {
        	// Cache the pages between the current and the next page
        	enableChildrenCache(mCurrentPage, mNextPage);
        } else {
        	// Cache the current page and its neighbours
        	enableChildrenCache(mCurrentPage - 1, mCurrentPage + 1);
        }
    }
    
    @Override
    protected void onPageEndMoving() {
        super.onPageEndMoving();
        if (isHardwareAccelerated()) {
        	updateChildrenLayersEnabled(false);
        } else {
            int childCount = getChildCount();
			for (int i = 0; i < childCount; i ++) {
                View layout = getChildAt(i);
                if (layout instanceof CellLayout) {
                    ((CellLayout) layout).setChildrenDrawnWithCacheEnabled(false);
                    
					if (!isHardwareAccelerated()) {
						((CellLayout) layout).setChildrenDrawingCacheEnabled(false);
                    }
                } else if (layout instanceof PagedViewGridLayout) {
                    ((PagedViewGridLayout) layout).setChildrenDrawnWithCacheEnabled(false);
                    if (!isHardwareAccelerated()) {
                        ((PagedViewGridLayout) layout).setChildrenDrawingCacheEnabled(false);
                    }
                }
			}
        }
        mForceDrawAllChildrenNextFrame = true;
        mSaveInstanceStateItemIndex = -1;
    }
	
    /**
     * Forced or while pages move, only the visible pages get layers. At rest, pages on Jelly Bean
     * and later drop their layers, while older versions keep hardware layers on every page.
     */
    private void updateChildrenLayersEnabled(boolean force) {
        if (force || isPageMoving()) {
        	enableHwLayersOnVisiblePages();
        } else {
        	int childCount = getChildCount();
            for (int i = 0; i < childCount; i ++) {
                View layout = getChildAt(i);
                if (layout instanceof CellLayout) {
                	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                		((CellLayout) layout).enableHardwareLayer(false);
                	} else {
                		((CellLayout) layout).enableHardwareLayer(true);
                	}
                } else if (layout instanceof PagedViewGridLayout) {
                	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                		((PagedViewGridLayout) layout).setLayerType(View.LAYER_TYPE_NONE, null);
                	} else {
                		((PagedViewGridLayout) layout).setLayerType(View.LAYER_TYPE_HARDWARE, null);
                	}
                }
            }
        }
    }

	@Override
	protected void snapToPage(int whichPage, int velocity, int duration) {
		super.snapToPage(whichPage, velocity, duration);
        if (mRunningTasks != null) {
            for (Iterator iter = mRunningTasks.iterator(); iter.hasNext();) {
                AppsCustomizeAsyncTask task = (AppsCustomizeAsyncTask) iter.next();

                final int page = task.page;
                if ((mNextPage > mCurrentPage && page >= mCurrentPage) ||
                        (mNextPage < mCurrentPage && page <= mCurrentPage)) {
                    task.threadPriority = getThreadPriorityForPage(page);
                } else {
                    task.threadPriority = android.os.Process.THREAD_PRIORITY_LOWEST;
                }
            }
        }
	}
}
