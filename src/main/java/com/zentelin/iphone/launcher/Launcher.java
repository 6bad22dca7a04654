/*
 * Runs the home screen. onCreate inflates the layout, wires the workspace, dock, drag controller
 * and edit-mode panel, and starts the model's loader, whose callbacks (bindItems, bindFolders,
 * bindAllApplications and the app add and remove binds) put saved items onto the pages and refill
 * the drawer. Taps on shortcuts start their intents, and back closes the topmost open folder or
 * panel before it leaves the overview. Items added through pickers or drops wait in
 * mPendingAddInfo while a system or configure activity runs, and onActivityResult finishes them.
 * Static flags are shared with the views, and two broadcast receivers refresh icons after theme
 * changes and shortcut edits.
 */
package com.zentelin.iphone.launcher;

import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.data.DrawerSortByFavoriteManager;
import com.zentelin.iphone.launcher.gesture.AppChooserActivity;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.setting.pref.GestureAndButtonsPrefActivity;
import com.zentelin.iphone.launcher.theme.ThemeIconLoader;
import com.zentelin.iphone.launcher.theme.store.KKStoreTabHostActivity;
import com.zentelin.iphone.launcher.util.AlphabeticIndexCompat;
import com.zentelin.iphone.launcher.util.AppUtil;
import com.zentelin.iphone.launcher.util.GestureActionUtil;
import com.zentelin.iphone.launcher.util.PhoneInfo;
import com.zentelin.iphone.launcher.widget.AlertWidgetView;
import com.zentelin.iphone.launcher.widget.PendingAddWidgetInfo;
import com.zentelin.iphone.premium.AdAppRecommendActivity;
import com.zentelin.iphone.slidingmenu.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The home activity: the desktop pages, the dock and the drag layer. It binds what the
 * {@link LauncherModel} loads and starts the apps whose icons are tapped.
 */
public class Launcher extends BaseActivity implements View.OnClickListener, LauncherModel.Callbacks {
    /**
     * Id of the desktop widget host; GESTURE_APPWIDGET_HOST_ID is a different one, so the two
     * hosts keep separate sets of widget ids.
     */
    static final int APPWIDGET_HOST_ID = 1024;

    public static boolean isSmallPhone;

    Workspace mWorkspace;
    /**
     * Which surface is in front: showAllApps, closePanel and the spring-loaded exits switch it,
     * and closePanel reads it to tell whether the drawer is open.
     */
    LauncherState mState = LauncherState.WORKSPACE;
    View mSearchDropTargetBar;
    View mOverviewPanel;
    boolean isLongClickEditMode;

    private DragLayer mDragLayer;
    private DragController mDragController;
    private Hotseat mHotseat;
    private View mQsbBar;
    private View mOverviewDelePanel;
    private LauncherModel mModel;
    private IconCache mIconCache;
    private AppWidgetHost mAppWidgetHost;
    private LayoutInflater mInflater;

    public Launcher() {
        super(R.string.app_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState app = LauncherAppState.getInstance();
        DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();
        // Registers this activity with the app state, which returns the model whose callbacks this
        // activity implements.
        mModel = app.setLauncher(this);
        mIconCache = app.getIconCache();
        mInflater = getLayoutInflater();
        mAppWidgetHost = createAppWidgetHost();
        // Listening starts before any widget view is bound, so views created in bindAppWidget
        // receive their updates.
        mAppWidgetHost.startListening();

        setContentView(R.layout.launcher);
        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        // The drag controller works within the drag layer; the workspace is registered as a drop
        // target only after its setup.
        mDragController = new DragController(mDragLayer);
        mWorkspace = (Workspace) findViewById(R.id.workspace);
        mWorkspace.setup(this, mDragController, (int) grid.numColumns, (int) grid.numRows);
        mDragController.addDropTarget(mWorkspace);
        mHotseat = (Hotseat) findViewById(R.id.hotseat);
        // numColumns, numRows and numHotseatIcons are cast to int, dropping any fraction.
        mHotseat.setCellCount((int) grid.numHotseatIcons);
        mSearchDropTargetBar = findViewById(R.id.search_drop_target_bar);
        mQsbBar = findViewById(R.id.qsb_bar);
        mOverviewPanel = findViewById(R.id.overview_panel);
        mOverviewDelePanel = findViewById(R.id.overview_dele_panel);
        findViewById(R.id.add_screen_button).setOnClickListener(new AddScreenClickListener(mWorkspace));
        findViewById(R.id.page_indicator).setOnClickListener(new OverviewClickListener(mWorkspace));
        setupEditMode();
        // The device profile lays out the views found above, so it runs after all of them are set
        // up.
        grid.layout(this);

        // Read before loading, so the swipe flag and the eye filter are in place when items bind.
        restoreActionStates();
        // Loading starts only after the views exist, since its callbacks add views to the pages
        // and the dock.
        mModel.startLoader();
        if (getIntent().getBooleanExtra(EXTRA_IS_START_ALL_APPS, false)) {
            showAllApps();
        }
        registerThemeReceiver();
        startQuickSettingOnFirstRun();
        registerReceiver(mEditInfoReceiver, new IntentFilter(EditInfoReceiver.ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAppWidgetHost.stopListening();
        unregisterReceiver(mEditInfoReceiver);
        mModel.initialize(null);
        mEditModePagedView.destory();
        unregisterReceiver(mThemeReceiver);
    }

    // ---- Members the views call ----------------------------------------------------------------

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public Hotseat getHotseat() {
        return mHotseat;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public AppWidgetHost getAppWidgetHost() {
        return mAppWidgetHost;
    }

    View getQsbBar() {
        return mQsbBar;
    }

    View getOverviewDelePanel() {
        return mOverviewDelePanel;
    }

    public static boolean isGalaxySTheme() {
        return false;
    }

    public boolean isHotseatLayout(CellLayout layout) {
        // Only the dock's single layout counts; every page layout gives false.
        return layout == mHotseat.getLayout();
    }

    public CellLayout getCellLayout(long container, long screenId) {
        // A dock item's screen id is ignored; any other container, including a folder id, is
        // looked up as a workspace page by screen id.
        if (container == ItemInfo.CONTAINER_HOTSEAT) {
            return mHotseat.getLayout();
        }
        return mWorkspace.getScreenWithId(screenId);
    }

    public int getCurrentWorkspaceScreen() {
        return mWorkspace.getCurrentPage();
    }

    public void showOutOfSpaceMessage(boolean isHotseatLayout) {
        Toast.makeText(this, isHotseatLayout ? R.string.hotseat_out_of_space : R.string.out_of_space,
                Toast.LENGTH_SHORT).show();
    }

    void exitSpringLoadedDragModeDelayed(boolean successfulDrop, boolean extendedDelay, Runnable onCompleteRunnable) {
        // The completion runnable runs right away, before the posted workspace update.
        mState = LauncherState.WORKSPACE;
        mWorkspace.post(new DelayedUpdateRunnable(mWorkspace));
        if (onCompleteRunnable != null) {
            onCompleteRunnable.run();
        }
    }

    View createShortcut(ShortcutInfo info) {
        // Inflated against the first page only for its layout params and not attached; addInScreen
        // attaches it. With no pages yet the parent is null.
        BubbleTextView favorite = (BubbleTextView) mInflater.inflate(R.layout.application,
                mWorkspace.getPageCount() > 0 ? (CellLayout) mWorkspace.getPageAt(0) : null, false);
        favorite.applyFromShortcutInfo(info, 0);
        // This activity handles the tap, so onClick starts the item's intent.
        favorite.setOnClickListener(this);
        return favorite;
    }

    /** Makes a new folder at the cell, saves it and shows its icon there. */
    FolderIcon addFolder(CellLayout layout, long container, long screenId, int cellX, int cellY) {
        return addFolder(layout, container, screenId, cellX, cellY, ItemInfo.ITEM_TYPE_FOLDER, R.string.folder_name);
    }

    /** Adds an app of the device at a cell of the desktop and saves it. */
    public void completeAddApplication(Intent data, long container, long screenId, int cellX, int cellY) {
        ShortcutInfo info = new ShortcutInfo(data.getComponent(), mIconCache);
        // Shown first, then saved at the same container, screen and cell.
        mWorkspace.addInScreen(createShortcut(info), container, screenId, cellX, cellY, 1, 1);
        LauncherModel.addItemToDatabase(this, info, container, screenId, cellX, cellY, false);
    }

    // ---- Taps ----------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Taps on items do nothing while the overview shows.
        if (mWorkspace.isInOverviewMode()) {
            return;
        }
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            startActivitySafely(((ShortcutInfo) tag).intent);
        }
    }

    boolean startActivitySafely(Intent intent) {
        // Every start from here goes into a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            // Only a start that did not throw is recorded with DrawerSortByFavoriteManager.
            DrawerSortByFavoriteManager.getInstance(this).onAppLaunched(intent.getComponent());
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /** Back closes an open folder or leaves the overview; the home screen itself stays. */
    @Override
    public void onBackPressed() {
        // Searched from the top child down, so the most recently added folder closes first, and
        // only one closes per press.
        for (int i = mDragLayer.getChildCount() - 1; i >= 0; i--) {
            if (mDragLayer.getChildAt(i) instanceof Folder) {
                ((Folder) mDragLayer.getChildAt(i)).close();
                return;
            }
        }
        // After folders come the T9 search, hidden apps and drawer, then the overview; with none
        // of them open, back does nothing.
        if (closePanel()) {
            return;
        }
        if (mWorkspace.isInOverviewMode()) {
            mWorkspace.exitOverviewMode(mWorkspace.getCurrentPage());
        }
    }

    // ---- LauncherModel.Callbacks ---------------------------------------------------------------

    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
        // The full list is kept, so the drawer can be rebuilt whenever the hidden or folder
        // settings change.
        mBoundApps = apps;
        updateDrawerApps();
    }

    @Override
    public void bindItems(ArrayList<ItemInfo> items) {
        // Every saved screen gets a page, appended at the end in the model's order, before any
        // item is placed on it.
        for (long screenId : LauncherModel.sBgWorkspaceScreens) {
            if (mWorkspace.getScreenWithId(screenId) == null) {
                mWorkspace.insertNewWorkspaceScreen(screenId, mWorkspace.getScreenOrder().size());
            }
        }
        // The import flags are read and cleared before the items are placed.
        readImportFlags(items);
        for (ItemInfo item : items) {
            // Hidden apps are left off the pages but not deleted, so setHiddenApps can show them
            // again.
            if (item instanceof ShortcutInfo && !isHiddenApp(item.intent)) {
                mWorkspace.addInScreen(createShortcut((ShortcutInfo) item), item.container, item.screenId,
                        item.cellX, item.cellY, 1, 1);
            } else if (item.itemType == ItemInfo.ITEM_TYPE_KK_WIDGET) {
                bindKKWidget((LauncherAppWidgetInfo) item);
            } else if (item.itemType == ItemInfo.ITEM_TYPE_APPWIDGET) {
                bindAppWidget((LauncherAppWidgetInfo) item);
            }
        }
        // With nothing saved the desktop still gets one page, with a new screen id from the
        // provider.
        if (mWorkspace.getPageCount() == 0) {
            mWorkspace.insertNewWorkspaceScreen(LauncherAppState.getLauncherProvider().getNextNewScreenId(), 0);
        }
        mWorkspace.setCurrentPage(0);
        // The remaining page work is posted to the workspace's queue, so it runs after this pass.
        mWorkspace.post(new BindRemainingPagesRunnable(mWorkspace));
    }

    @Override
    public void bindFolders(HashMap<Long, FolderInfo> folders) {
        for (FolderInfo folder : folders.values()) {
            // Only folders placed directly on the desktop or dock get an icon; a folder in any
            // other container is skipped.
            if (folder.container == ItemInfo.CONTAINER_DESKTOP || folder.container == ItemInfo.CONTAINER_HOTSEAT) {
                CellLayout layout = getCellLayout(folder.container, folder.screenId);
                // Inflated against its container's cell layout for layout params.
                FolderIcon icon = FolderIcon.fromXml(R.layout.folder_icon, this, layout, folder);
                mWorkspace.addInScreen(icon, folder.container, folder.screenId, folder.cellX, folder.cellY, 1, 1);
            }
        }
    }

    /** A newly installed app goes to the first free cell of the desktop, on a new last page when all are full. */
    @Override
    public void bindAppsAdded(ArrayList<AppInfo> added) {
        int[] cell = new int[2];
        for (AppInfo app : added) {
            if (isHiddenApp(app.intent)) {
                continue;
            }
            // -1 means no page found yet; the loop keeps adding pages until one has a free cell.
            long screenId = -1;
            while (screenId < 0) {
                for (long id : mWorkspace.getScreenOrder()) {
                    // The extra empty screen is never used; a page takes the app when
                    // findCellForSpan finds a free 1 x 1 cell, whose position it leaves in cell.
                    if (id != Workspace.EXTRA_EMPTY_SCREEN_ID && mWorkspace.getScreenWithId(id).findCellForSpan(cell, 1, 1)) {
                        screenId = id;
                        break;
                    }
                }
                if (screenId < 0) {
                    // The new page goes before the special screen, so the next pass of the loop
                    // finds room on it.
                    mWorkspace.addEmptyScreenBeforeSpecialScreen();
                }
            }
            completeAddApplication(app.intent, ItemInfo.CONTAINER_DESKTOP, screenId, cell[0], cell[1]);
        }
        // Only the first added app's package is passed to the install notice, whether or not that
        // app was hidden.
        startService(new Intent(this, NewInstallNotifyService.class).putExtra(NewInstallNotifyService.EXTRA_PACKAGE,
                added.get(0).componentName.getPackageName()));
    }

    @Override
    public void bindItemsRemoved(ArrayList<ItemInfo> removed) {
        // Only package names are passed on, not the items, so the workspace removes by package.
        HashSet<String> packageNames = new HashSet<String>();
        for (ItemInfo item : removed) {
            if (item.intent != null && item.intent.getComponent() != null) {
                packageNames.add(item.intent.getComponent().getPackageName());
            }
        }
        mWorkspace.removeItemsByPackageName(packageNames);
    }

    // ---- The app drawer, the T9 search and the hidden apps ---------------------------------------

    /** Set on the intent that opens the drawer (the toolbar's all-apps slot). */
    static final String EXTRA_IS_START_ALL_APPS = "EXTRA_IS_START_ALL_APPS";
    /** For a guest, the apps set aside for guests stay out of the hidden apps. */
    public static boolean isGuestMode;
    /** The drawer's section letters are white on a dark drawer. */
    public static boolean DRAWER_NIGHT_MODE;

    /**
     * Null until showAllApps first inflates the drawer; updateDrawerApps posts a refresh only once
     * it exists.
     */
    AppsCustomizePagedView mAppsCustomizeContent;
    /** The drawer's apps by name: none hidden, none in a private folder, none in a folder. */
    ArrayList<AppInfo> mDrawerShowApps = new ArrayList<AppInfo>();
    private ArrayList<AppInfo> mBoundApps = new ArrayList<AppInfo>();
    private View mAppsCustomizeTabHost;
    private TNineAppSearch mT9Search;
    private View mHideAppsPanel;
    private AlphabeticIndexCompat mAlphabeticIndex;

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public AlphabeticIndexCompat getAlphabeticIndexCompat() {
        if (mAlphabeticIndex == null) {
            // Built on first use for the locale in effect then and kept afterwards.
            mAlphabeticIndex = new AlphabeticIndexCompat(getResources().getConfiguration().locale);
        }
        return mAlphabeticIndex;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra(EXTRA_IS_START_ALL_APPS, false)) {
            showAllApps();
        }
        // An intent with the launcher scheme runs the action named by its host.
        if ("launcher".equals(intent.getScheme())) {
            runLauncherAction(intent.getData().getHost());
        }
    }

    void updateDrawerApps() {
        // Works on a copy, so the bound list keeps the hidden and folder apps for the next
        // rebuild.
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>(mBoundApps);
        hideAndPfolderAppIfNeeds(this, apps);
        folderAppIfNeeds(this, apps);
        // Filtering comes before sorting, and the sorted list replaces the field as a whole.
        Collections.sort(apps, LauncherModel.getAppNameComparator());
        mDrawerShowApps = apps;
        if (mAppsCustomizeContent != null) {
            // The drawer rereads the list in the posted refresh, after this call returns.
            mWorkspace.post(new AppsRefreshRunnable(mWorkspace));
        }
    }

    /** Opens the app drawer over the desktop. */
    void showAllApps() {
        if (mAppsCustomizeTabHost == null) {
            // Inflated and added once; later calls only make it visible again.
            mAppsCustomizeTabHost = mInflater.inflate(R.layout.apps_customize_pane, mDragLayer, false);
            mAppsCustomizeContent = (AppsCustomizePagedView) mAppsCustomizeTabHost.findViewById(R.id.apps_customize_pane_content);
            mDragLayer.addView(mAppsCustomizeTabHost);
        }
        // Night mode is read at each opening, so a changed setting shows the next time the drawer
        // opens.
        DRAWER_NIGHT_MODE = SettingData.getNightModeEnable(this);
        mState = LauncherState.APPS_CUSTOMIZE;
        mAppsCustomizeTabHost.setVisibility(View.VISIBLE);
        updateDrawerApps();
    }

    /** Shows the T9 keypad search over the desktop. */
    void showT9Search() {
        if (mT9Search == null) {
            mT9Search = (TNineAppSearch) mInflater.inflate(R.layout.t9_search, mDragLayer, false);
            mDragLayer.addView(mT9Search);
        }
    }

    public void hideT9Search() {
        if (mT9Search != null) {
            mDragLayer.removeView(mT9Search);
            // The loader with id 0 goes with the view, and the field is cleared, so the next
            // showT9Search inflates a fresh one.
            getLoaderManager().destroyLoader(0);
            mT9Search = null;
        }
    }

    /** Shows the pages of the hidden apps; a tap opens one. */
    void showHideApps() {
        if (mHideAppsPanel == null) {
            mHideAppsPanel = mInflater.inflate(R.layout.hide_apps_panel, mDragLayer, false);
            mDragLayer.addView(mHideAppsPanel);
            mHideAppsPanel.findViewById(R.id.hide_apps_choose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseHiddenApps();
                }
            });
        }
        SimpleHideAppsView view = (SimpleHideAppsView) mHideAppsPanel.findViewById(R.id.apps_view);
        ArrayList<String> packages = new ArrayList<String>();
        // Each package in the ';'-joined setting is trimmed; String.split drops the empty piece
        // after a final ';'.
        for (String pkg : SettingData.getHideAppsPkg(this).split(";")) {
            packages.add(pkg.trim());
        }
        view.initShowAppsFromPkgs(packages);
        // A throwaway cell layout tells how many apps fit on a page, and the page count rounds up:
        // 25 apps at 20 per page give (25 + 19) / 20 = 2 pages.
        int perPage = new SimpleCellLayout(this, view).getPageCapacity();
        view.mPages = (view.mShowApps.size() + perPage - 1) / perPage;
        mHideAppsPanel.setVisibility(View.VISIBLE);
        view.post(new SimpleHideAppsReadyRunnable(view));
    }

    /** Opens the app picker with the hidden apps checked. */
    private void chooseHiddenApps() {
        // The picker opens with the apps that are hidden now already checked.
        ArrayList<ComponentName> hidden = new ArrayList<ComponentName>();
        for (AppInfo app : mBoundApps) {
            if (isHiddenApp(app.intent)) {
                hidden.add(app.componentName);
            }
        }
        ChoseAppsActivity.startActivityForComponentNameResult(this, hidden, null, getString(R.string.menu_hide_app),
                REQUEST_PICK_HIDDEN_APPS);
    }

    /** Hides the picked apps' packages, shows the others again: on the desktop, the dock, the drawer and the hidden-apps page. */
    private void setHiddenApps(ArrayList<ComponentName> apps) {
        StringBuilder packages = new StringBuilder();
        for (ComponentName app : apps) {
            // Each package is stored with a trailing ';', the form isHiddenApp and
            // hideAndPfolderAppIfNeeds search for.
            packages.append(app.getPackageName()).append(';');
        }
        SettingData.setHideAppsPkg(this, packages.toString());
        HashMap<ItemInfo, View> views = new HashMap<ItemInfo, View>();
        // Maps each item shown on the pages to its view, so saved items can be matched to what is
        // displayed.
        mWorkspace.getAllItems(views);
        // The model's item list is read under its lock while views are added and removed.
        synchronized (LauncherModel.sBgLock) {
            for (ItemInfo item : LauncherModel.sBgWorkspaceItems) {
                View view = views.get(item);
                // A shown item of a now-hidden package leaves its page; a ShortcutInfo that is not
                // shown and whose package is no longer hidden returns to its saved cell.
                if (view != null && isHiddenApp(item.intent)) {
                    mWorkspace.getParentCellLayoutForView(view).removeView(view);
                } else if (view == null && item instanceof ShortcutInfo && !isHiddenApp(item.intent)) {
                    mWorkspace.addInScreen(createShortcut((ShortcutInfo) item), item.container, item.screenId,
                            item.cellX, item.cellY, 1, 1);
                }
            }
        }
        updateDrawerApps();
        // The panel is refreshed with the new list, which also makes it visible.
        showHideApps();
    }

    /** Closes the T9 search, the hidden apps or the drawer, the top one open; false when none is. */
    private boolean closePanel() {
        // Only the topmost open one closes per call, in this order: T9 search, hidden apps,
        // drawer.
        if (mT9Search != null) {
            hideT9Search();
        } else if (mHideAppsPanel != null && mHideAppsPanel.getVisibility() == View.VISIBLE) {
            mHideAppsPanel.setVisibility(View.GONE);
        } else if (mState == LauncherState.APPS_CUSTOMIZE) {
            mAppsCustomizeTabHost.setVisibility(View.GONE);
            mState = LauncherState.WORKSPACE;
        } else {
            return false;
        }
        return true;
    }

    private boolean isHiddenApp(Intent intent) {
        // A null intent, or one with no component, is never hidden; otherwise the package name
        // plus ';' is searched for in the stored string.
        return intent != null && intent.getComponent() != null
                && SettingData.getHideAppsPkg(this).contains(intent.getComponent().getPackageName() + ";");
    }

    /** Takes out the hidden apps and those of the private folder. */
    static void hideAndPfolderAppIfNeeds(Context context, ArrayList apps) {
        // Raw ArrayList: the items are cast to AppInfo, so callers must pass AppInfo objects only.
        String hidden = SettingData.getHideAppsPkg(context);
        String privateApps = SettingData.getCommonPrivateFolderApps(context);
        // Walking from the end lets remove(i) drop items without shifting the ones still to be
        // checked.
        for (int i = apps.size() - 1; i >= 0; i--) {
            ComponentName cn = ((AppInfo) apps.get(i)).componentName;
            // Hidden apps match by package, private-folder apps by full flattened component name.
            if (hidden.contains(cn.getPackageName() + ";") || privateApps.contains(cn.flattenToString() + ";")) {
                apps.remove(i);
            }
        }
    }

    /** Takes out the apps that sit in a folder. */
    static void folderAppIfNeeds(Context context, ArrayList apps) {
        // An empty selection, so every app that sits in any folder is taken out.
        folderSelectAppIfNeeds(context, apps, new ArrayList());
    }

    /** Takes out the apps that sit in a folder, except the selected ones. */
    static void folderSelectAppIfNeeds(Context context, ArrayList apps, ArrayList selected) {
        ArrayList<ComponentName> inFolders = new ArrayList<ComponentName>();
        // The folders' components are collected under the model lock; the list is filtered after
        // the lock is released.
        synchronized (LauncherModel.sBgLock) {
            for (FolderInfo folder : LauncherModel.sAppsFolders.values()) {
                for (ShortcutInfo item : folder.contents) {
                    // Selected components stay in the list even when a folder holds them; items
                    // with no intent are ignored.
                    if (item.intent != null && !selected.contains(item.intent.getComponent())) {
                        inFolders.add(item.intent.getComponent());
                    }
                }
            }
        }
        for (int i = apps.size() - 1; i >= 0; i--) {
            // inFolders is a list, so each app costs a linear search through every folder item.
            if (inFolders.contains(((AppInfo) apps.get(i)).componentName)) {
                apps.remove(i);
            }
        }
    }

    // ---- The first start after a desktop import (importdb) -------------------------------------

    /**
     * The desktop opens on its first page, as LOAD_FIRST_PAGE_AFTER_IMPORT asks. With
     * NEED_ADD_ALLAPPS_SHORTCUT the imported dock lacks the other launcher's all-apps cell; this
     * dock has no all-apps button, so its icons close the gap, in their order, and are saved.
     */
    private void readImportFlags(ArrayList<ItemInfo> items) {
        SharedPreferences sp = getSharedPreferences(LauncherProvider.PREFS_NAME, MODE_PRIVATE);
        // Each dock item gets screen and cellX equal to its rank by cellX, and cellY 0: cells 0,
        // 2, 3 become 0, 1, 2.
        if (sp.getBoolean("NEED_ADD_ALLAPPS_SHORTCUT", false)) {
            ArrayList<ItemInfo> dock = new ArrayList<ItemInfo>();
            for (ItemInfo item : items) {
                if (item.container == ItemInfo.CONTAINER_HOTSEAT) {
                    dock.add(item);
                }
            }
            Collections.sort(dock, new Comparator<ItemInfo>() {
                public int compare(ItemInfo a, ItemInfo b) {
                    // Subtraction is enough to order cellX values, which are small cell indexes.
                    return a.cellX - b.cellX;
                }
            });
            for (int i = 0; i < dock.size(); i++) {
                LauncherModel.moveItemInDatabase(this, dock.get(i), ItemInfo.CONTAINER_HOTSEAT, i, i, 0);
            }
        }
        // Both flags are cleared on every bind, so the dock rewrite happens at most once; commit
        // writes synchronously.
        sp.edit().remove("LOAD_FIRST_PAGE_AFTER_IMPORT").remove("NEED_ADD_ALLAPPS_SHORTCUT").commit();
    }

    // ---- Edit mode: the panel under the overview and what its tabs add -------------------------

    static final int REQUEST_CREATE_SHORTCUT = 1;
    /**
     * Request codes for onActivityResult; each must stay distinct from the others this activity
     * uses.
     */
    static final int REQUEST_CREATE_APPWIDGET = 5;
    static final int REQUEST_PICK_SHORTCUT = 7;
    static final int REQUEST_PICK_APPWIDGET = 9;
    static final int REQUEST_PICK_WALLPAPER = 10;
    /** The app pickers of the tools tab: a folder, a super folder, the private folder. */
    static final int REQUEST_PICK_FOLDER_APPS = 35;
    static final int REQUEST_PICK_SUPER_FOLDER_APPS = 36;
    static final int REQUEST_PICK_PRIVATE_FOLDER_APPS = 69;
    /** The hidden-apps page's app picker. */
    static final int REQUEST_PICK_HIDDEN_APPS = 70;
    /**
     * Indexed by a tab's position under edit_mode_tabs, so the tabs' order must match this array.
     */
    private static final int[] EDIT_MODE_CONTENT_TYPES = {EditModePagedView.ContentType.TOOL,
            EditModePagedView.ContentType.APP, EditModePagedView.ContentType.WIDGET,
            EditModePagedView.ContentType.WALLPAPER};

    EditModePagedView mEditModePagedView;
    /** Where an item waiting for an activity's answer goes: container, screen, cell and span. */
    private final ItemInfo mPendingAddInfo = new ItemInfo();
    /**
     * -1 when none; a configure result takes its widget id from here instead of from the returned
     * data.
     */
    private int mPendingAddWidgetId = -1;

    private void setupEditMode() {
        mEditModePagedView = (EditModePagedView) findViewById(R.id.edit_mode_paged_view);
        mEditModePagedView.setup(this, mDragController);
        findViewById(R.id.how_add_screen_button).setOnClickListener(new HowAddDesktopClickListener(mWorkspace));
        ViewGroup tabs = (ViewGroup) findViewById(R.id.edit_mode_tabs);
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View tab) {
                ViewGroup tabs = (ViewGroup) tab.getParent();
                // The tapped tab shows at full opacity and the others at half.
                for (int i = 0; i < tabs.getChildCount(); i++) {
                    tabs.getChildAt(i).setAlpha(tabs.getChildAt(i) == tab ? 1f : 0.5f);
                }
                // The tab's index picks the content type the panel shows.
                mEditModePagedView.setContentType(EDIT_MODE_CONTENT_TYPES[tabs.indexOfChild(tab)]);
            }
        };
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setOnClickListener(tabListener);
            // The first tab starts highlighted.
            tabs.getChildAt(i).setAlpha(i == 0 ? 1f : 0.5f);
        }
    }

    /** A drag from the panel that found no place: back to the edit mode. */
    void exitSpringLoadedDragMode() {
        // Acts only in the spring-loaded state; in any other state nothing happens.
        if (mState == LauncherState.WORKSPACE_SPRING_LOADED) {
            mState = LauncherState.WORKSPACE;
            Workspace.resetAfterDelay(mWorkspace);
            mWorkspace.enterOverviewMode();
        }
    }

    /** While an item is dragged the screen keeps its orientation. */
    void lockScreenOrientation(boolean animate) {
        // Locks to the current orientation: landscape when the configuration says so, portrait
        // otherwise.
        setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    void unlockScreenOrientation(boolean immediate, boolean animate) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /** The launcher's own all-apps shortcut (its action is the all-apps page). */
    boolean isAllAppsShortcutRank(ShortcutInfo info) {
        // The host must match the one runLauncherAction opens the drawer for.
        return info.intent != null && info.intent.getData() != null
                && "launcher_custompageview".equals(info.intent.getData().getHost());
    }

    /** The page shown, with the first free area of span x span cells in cell; null, and a notice, when it is full. */
    private CellLayout findSpaceOnCurrentPage(int[] cell, int spanX, int spanY) {
        // The page from getNextPage is searched; a null page counts as full.
        CellLayout layout = (CellLayout) mWorkspace.getPageAt(mWorkspace.getNextPage());
        if (layout != null && layout.findCellForSpan(cell, spanX, spanY)) {
            return layout;
        }
        // The message is always the desktop one, since only workspace pages are searched.
        showOutOfSpaceMessage(false);
        return null;
    }

    /** Makes a folder of this kind and title at the cell, saves it and shows its icon there. */
    private FolderIcon addFolder(CellLayout layout, long container, long screenId, int cellX, int cellY, int itemType,
            int title) {
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.itemType = itemType;
        // The title resource is resolved now, so the saved title is text in the current language.
        folderInfo.title = getText(title);
        // Saved before the icon is made; addMostUseFolder and addGameBoostFolder read the folder's
        // id afterwards.
        LauncherModel.addItemToDatabase(this, folderInfo, container, screenId, cellX, cellY, false);
        FolderIcon folder = FolderIcon.fromXml(R.layout.folder_icon, this, layout, folderInfo);
        mWorkspace.addInScreen(folder, container, screenId, cellX, cellY, 1, 1);
        return folder;
    }

    FolderIcon addMostUseFolder(CellLayout layout, long screenId, int cellX, int cellY) {
        FolderIcon folder = addFolder(layout, ItemInfo.CONTAINER_DESKTOP, screenId, cellX, cellY,
                ItemInfo.ITEM_TYPE_FOLDER, R.string.editmode_mostuse_folder_title);
        // The folder's id marks it as the most-used folder in the settings.
        SettingData.setMostUseFolderId(this, folder.getFolderInfo().id);
        return folder;
    }

    /** Saves the shortcut at the first free cell of the page shown and shows it there. */
    public void addShortcutToCurrentPage(ShortcutInfo info) {
        int[] cell = new int[2];
        CellLayout layout = findSpaceOnCurrentPage(cell, 1, 1);
        // Nothing is added when the page is full; findSpaceOnCurrentPage has already shown the
        // message.
        if (layout != null) {
            addShortcut(info, ItemInfo.CONTAINER_DESKTOP, mWorkspace.getIdForScreen(layout), cell);
        }
    }

    private void addShortcut(ShortcutInfo info, long container, long screenId, int[] cell) {
        // Unlike completeAddApplication, this saves the item before showing it.
        LauncherModel.addItemToDatabase(this, info, container, screenId, cell[0], cell[1], false);
        mWorkspace.addInScreen(createShortcut(info), container, screenId, cell[0], cell[1], 1, 1);
    }

    /** A folder of the launcher's tools on the page shown. */
    void addToolboxFolder(ArrayList<ShortcutInfo> tools) {
        addFolderOfItems(tools, ItemInfo.ITEM_TYPE_FOLDER, R.string.tool_box_widget_title);
    }

    private FolderIcon addFolderOfItems(ArrayList<ShortcutInfo> items, int itemType, int title) {
        int[] cell = new int[2];
        CellLayout layout = findSpaceOnCurrentPage(cell, 1, 1);
        if (layout == null) {
            return null;
        }
        FolderIcon folder = addFolder(layout, ItemInfo.CONTAINER_DESKTOP, mWorkspace.getIdForScreen(layout), cell[0],
                cell[1], itemType, title);
        for (ShortcutInfo item : items) {
            // addItem saves each one in the folder, in list order.
            folder.addItem(item);
        }
        return folder;
    }

    /** A folder of the picked apps: a plain one, a super folder or the private folder. */
    private void addFolderOfApps(int requestCode, ArrayList<ComponentName> apps) {
        ArrayList<ShortcutInfo> items = shortcutsOf(apps);
        // The private folder's list uses full component names, each followed by ';', the form
        // hideAndPfolderAppIfNeeds matches.
        StringBuilder privateApps = new StringBuilder();
        for (ComponentName app : apps) {
            privateApps.append(app.flattenToString()).append(';');
        }
        if (requestCode == REQUEST_PICK_PRIVATE_FOLDER_APPS) {
            // The private-apps setting is written only when the folder was placed, so a full page
            // changes nothing.
            if (addFolderOfItems(items, ItemInfo.ITEM_TYPE_PRIVATE_FOLDER, R.string.editmode_private_folder_title) != null) {
                SettingData.setCommonPrivateFolderApps(this, privateApps.toString());
            }
        } else {
            addFolderOfItems(items, ItemInfo.ITEM_TYPE_FOLDER, requestCode == REQUEST_PICK_SUPER_FOLDER_APPS
                    ? R.string.editmode_super_folder_title : R.string.folder_name);
        }
    }

    /** The game boost folder of these games; its id is kept as the game folder's key. */
    void addGameBoostFolder(ArrayList<ComponentName> games) {
        FolderIcon folder = addFolderOfItems(shortcutsOf(games), ItemInfo.ITEM_TYPE_FOLDER,
                R.string.editmode_gameboost_folder_title);
        if (folder != null) {
            SettingData.setFolderGameBoostKey(this, folder.getFolderInfo().id);
        }
    }

    private ArrayList<ShortcutInfo> shortcutsOf(ArrayList<ComponentName> apps) {
        ArrayList<ShortcutInfo> items = new ArrayList<ShortcutInfo>();
        for (ComponentName app : apps) {
            items.add(new ShortcutInfo(app, mIconCache));
        }
        return items;
    }

    /** The system's widget picker; the widget picked goes to the page shown. */
    void pickWidgetInLowSdk() {
        // The id is allocated before the pick; onActivityResult frees it when the pick is
        // cancelled or the widget cannot be placed.
        int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
        Utilities.startActivityForResultSafely(this, new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId), REQUEST_PICK_APPWIDGET);
    }

    /** The system's picker of the apps' shortcuts; the shortcut made goes to the page shown. */
    void pickActionInLowSdk() {
        Utilities.startActivityForResultSafely(this, new Intent(Intent.ACTION_PICK_ACTIVITY)
                .putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT))
                .putExtra(Intent.EXTRA_TITLE, getText(R.string.title_select_shortcut)), REQUEST_PICK_SHORTCUT);
    }

    /** The launcher's wallpaper picker. */
    void startWallpaper() {
        Utilities.startActivityForResultSafely(this, new Intent(Intent.ACTION_SET_WALLPAPER).setClass(this, WallpaperPickerActivity.class),
                REQUEST_PICK_WALLPAPER);
    }


    static int[] getSpanForWidget(Context context, AppWidgetProviderInfo info) {
        // The widget's minimum size in pixels, rounded up to whole cells.
        return getSpanForSize(info.minWidth, info.minHeight);
    }

    static int[] getMinSpanForWidget(Context context, AppWidgetProviderInfo info) {
        // The smallest size the widget can be resized to, in cells.
        return getSpanForSize(info.minResizeWidth, info.minResizeHeight);
    }

    /** The cells (at least one, at most the grid) that a widget of this size in pixels takes. */
    private static int[] getSpanForSize(int width, int height) {
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        // Cell sizes are kept at 1 pixel or more, so the divisions below never divide by zero.
        int cellWidth = Math.max(1, DeviceProfile.calculateCellWidth(grid.availableWidthPx, (int) grid.numColumns));
        int cellHeight = Math.max(1, DeviceProfile.calculateCellHeight(grid.availableHeightPx, (int) grid.numRows));
        // Ceiling division clamped to 1 through the grid size: with 80 px cells, 170 px gives (170
        // + 79) / 80 = 3 cells, and 0 px still gives 1.
        return new int[] {Math.max(1, Math.min((int) grid.numColumns, (width + cellWidth - 1) / cellWidth)),
                Math.max(1, Math.min((int) grid.numRows, (height + cellHeight - 1) / cellHeight))};
    }

    /** A system widget at the cell: its configure activity first when it has one, else it is placed. */
    void addAppWidgetFromDrop(PendingAddWidgetInfo info, long container, long screenId, int[] cell, int[] span) {
        int appWidgetId;
        // A widget the picker already bound keeps its id; otherwise a new id is bound and freed
        // again when binding is not allowed.
        if (info.boundWidget != null) {
            appWidgetId = info.boundWidget.getAppWidgetId();
        } else {
            appWidgetId = mAppWidgetHost.allocateAppWidgetId();
            // bindAppWidgetIdIfAllowed returns false when the launcher may not bind this provider.
            if (!AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(appWidgetId, info.componentName,
                    info.bindOptions)) {
                mAppWidgetHost.deleteAppWidgetId(appWidgetId);
                return;
            }
        }
        setPendingAddInfo(container, screenId, cell, span[0], span[1]);
        // Kept so the configure result can find the id.
        mPendingAddWidgetId = appWidgetId;
        // info.info is the provider info; a configure activity defers placement to
        // onActivityResult.
        if (info.info.configure != null) {
            Utilities.startActivityForResultSafely(this, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .setComponent(info.info.configure)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId), REQUEST_CREATE_APPWIDGET);
        } else {
            completeAddAppWidget(appWidgetId);
        }
    }

    /** Asks the shortcut maker for its shortcut; the answer is placed at the cell. */
    void processShortcutFromDrop(ComponentName componentName, long container, long screenId, int[] cell) {
        // A 1 x 1 place waits for the shortcut maker's answer, which completeAddShortcut uses.
        setPendingAddInfo(container, screenId, cell, 1, 1);
        Utilities.startActivityForResultSafely(this, new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(componentName),
                REQUEST_CREATE_SHORTCUT);
    }

    private void setPendingAddInfo(long container, long screenId, int[] cell, int spanX, int spanY) {
        mPendingAddInfo.container = container;
        mPendingAddInfo.screenId = screenId;
        mPendingAddInfo.cellX = cell[0];
        mPendingAddInfo.cellY = cell[1];
        mPendingAddInfo.spanX = spanX;
        mPendingAddInfo.spanY = spanY;
    }

    private void completeAddAppWidget(int appWidgetId) {
        AppWidgetProviderInfo provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        // A provider that is gone frees the id, and nothing is added.
        if (provider == null) {
            mAppWidgetHost.deleteAppWidgetId(appWidgetId);
            return;
        }
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(appWidgetId, ItemInfo.ITEM_TYPE_APPWIDGET);
        info.providerName = provider.provider;
        // The span comes from the pending place; the minimum spans keep their defaults.
        info.spanX = mPendingAddInfo.spanX;
        info.spanY = mPendingAddInfo.spanY;
        LauncherModel.addItemToDatabase(this, info, mPendingAddInfo.container, mPendingAddInfo.screenId,
                mPendingAddInfo.cellX, mPendingAddInfo.cellY, false);
        bindAppWidget(info);
    }

    /** Shows a saved system widget in its cells. */
    private void bindAppWidget(LauncherAppWidgetInfo info) {
        AppWidgetProviderInfo provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(info.appWidgetId);
        View view = mAppWidgetHost.createView(this, info.appWidgetId, provider);
        view.setTag(info);
        mWorkspace.addInScreen(view, info.container, info.screenId, info.cellX, info.cellY, info.spanX, info.spanY);
    }

    /** A shortcut an app made: its title, its icon and what it starts, saved at the waiting cell. */
    private void completeAddShortcut(Intent data) {
        ShortcutInfo info = new ShortcutInfo();
        // Name, intent and icon come from the extras the shortcut maker returned.
        info.intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        info.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Bitmap icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        // Without an icon bitmap in the answer the default app icon is used; customIcon is set
        // either way.
        info.setIcon(icon != null ? icon : Utilities.createIconBitmap(mIconCache.getFullResDefaultActivityIcon(), this));
        info.customIcon = true;
        // An answer without an intent adds nothing.
        if (info.intent != null) {
            addShortcut(info, mPendingAddInfo.container, mPendingAddInfo.screenId,
                    new int[] {mPendingAddInfo.cellX, mPendingAddInfo.cellY});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to onGestureChosen first, which ignores all codes but the gesture
        // chooser's.
        onGestureChosen(requestCode, resultCode, data);
        // REQUEST_CREATE_APPWIDGET takes the id kept in mPendingAddWidgetId; other results read it
        // from the returned data, -1 when it is absent.
        int appWidgetId = requestCode == REQUEST_CREATE_APPWIDGET ? mPendingAddWidgetId
                : data == null ? -1 : data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        if (resultCode != RESULT_OK) {
            // A cancelled widget pick or configure frees the allocated id, so it does not stay
            // bound.
            if ((requestCode == REQUEST_PICK_APPWIDGET || requestCode == REQUEST_CREATE_APPWIDGET) && appWidgetId != -1) {
                mAppWidgetHost.deleteAppWidgetId(appWidgetId);
            }
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_FOLDER_APPS:
            case REQUEST_PICK_SUPER_FOLDER_APPS:
            case REQUEST_PICK_PRIVATE_FOLDER_APPS:
                // All three folder pickers return the chosen components in the same extra.
                ArrayList<ComponentName> apps = data.getParcelableArrayListExtra(ChoseAppsActivity.EXTRA_SELECTED_APPS);
                addFolderOfApps(requestCode, apps);
                break;
            case REQUEST_PICK_HIDDEN_APPS:
                setHiddenApps(data.<ComponentName>getParcelableArrayListExtra(ChoseAppsActivity.EXTRA_SELECTED_APPS));
                break;
            case REQUEST_PICK_APPWIDGET: {
                // The picked widget is already bound to this id; a missing provider frees it.
                AppWidgetProviderInfo provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
                if (provider == null) {
                    mAppWidgetHost.deleteAppWidgetId(appWidgetId);
                    break;
                }
                PendingAddWidgetInfo pending = new PendingAddWidgetInfo(this,
                        LauncherAppWidgetProviderInfo.fromProviderInfo(provider));
                // boundWidget carries the id, so addAppWidgetFromDrop reuses it instead of
                // allocating another.
                pending.boundWidget = mAppWidgetHost.createView(this, appWidgetId, provider);
                int[] span = getSpanForWidget(this, provider);
                pending.spanX = span[0];
                pending.spanY = span[1];
                placePendingItem(pending);
                break;
            }
            case REQUEST_PICK_SHORTCUT: {
                PendingAddItemInfo pending = new PendingAddItemInfo();
                pending.itemType = ItemInfo.ITEM_TYPE_SHORTCUT;
                pending.componentName = data.getComponent();
                placePendingItem(pending);
                break;
            }
            case REQUEST_CREATE_APPWIDGET:
                completeAddAppWidget(appWidgetId);
                break;
            case REQUEST_CREATE_SHORTCUT:
                completeAddShortcut(data);
                break;
        }
    }

    /** An item picked through a system picker goes to the first free cells of the page shown. */
    private void placePendingItem(PendingAddItemInfo pending) {
        int[] cell = new int[2];
        CellLayout layout = findSpaceOnCurrentPage(cell, pending.spanX, pending.spanY);
        if (layout == null) {
            if (pending instanceof PendingAddWidgetInfo) {
                // A widget with no room frees its bound id.
                mAppWidgetHost.deleteAppWidgetId(((PendingAddWidgetInfo) pending).boundWidget.getAppWidgetId());
            }
            return;
        }
        // The free cell is handed to the workspace through its target cell, and the posted
        // runnable places the item after this call.
        mWorkspace.mTargetCell[0] = cell[0];
        mWorkspace.mTargetCell[1] = cell[1];
        mWorkspace.post(new PendingWidgetRunnable(mWorkspace, pending, pending, ItemInfo.CONTAINER_DESKTOP,
                mWorkspace.getIdForScreen(layout)));
    }

    // ---- Sidebar ----------------------------------------------------------------------------------

    /** Set while the tutorial overlay shows; the sidebar then takes no touch. */
    public static boolean isShowTeachingView;

    // ---- Gestures, launcher actions and the items' quick actions ----------------------------------

    public static final int GESTURE_APPWIDGET_HOST_ID = 2048;
    /** Some item of the desktop or the dock has swipe actions (DockGesturesInfo). */
    public static boolean isGuesturesDock;
    /** The gestures dialog of an item while it is open; it takes the action chooser's answer. */
    DockGesturesInfo dockGesturesInfo;
    private AppWidgetHost mGestureWidgetHost;

    /** The desktop's widget host: its widgets' views are LauncherAppWidgetHostViews. */
    private AppWidgetHost createAppWidgetHost() {
        return new AppWidgetHost(this, APPWIDGET_HOST_ID) {
            @Override
            protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
                return new LauncherAppWidgetHostView(context);
            }
        };
    }

    private void restoreActionStates() {
        // The swipe flag and the eye-protection overlay come from settings; a null foreground
        // removes the overlay.
        isGuesturesDock = SettingData.getDockIsGuesturesDock(this);
        mDragLayer.setForeground(SettingData.getDesktopEyeProtection(this)
                ? new ColorDrawable(getResources().getColor(R.color.eye_protection_filter)) : null);
    }

    /** The host of the widgets that gestures show in a popup. */
    public AppWidgetHost getGestureWidgetHost() {
        // Created and set listening only on first use.
        if (mGestureWidgetHost == null) {
            mGestureWidgetHost = new AppWidgetHost(this, GESTURE_APPWIDGET_HOST_ID);
            mGestureWidgetHost.startListening();
        }
        return mGestureWidgetHost;
    }

    /** Shows the widget a gesture picked in a popup over the desktop. */
    public void showGestureWidget(int appWidgetId) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        // A widget id whose provider is gone shows the not-found message.
        if (info == null) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        Dialog popup = new Dialog(this);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The popup has no title bar, and its content is the widget view.
        popup.setContentView(new AlertWidgetView(this, appWidgetId, info));
        popup.show();
    }

    void destoryIconDockGestures() {
        dockGesturesInfo = null;
    }

    /** The launcher's edit item: the open gestures dialog, or null. */
    DockGesturesInfo getEditItemInfo() {
        return dockGesturesInfo;
    }

    /** The action chooser's answer goes to the open gestures dialog, which shows it. */
    private void onGestureChosen(int requestCode, int resultCode, Intent data) {
        // Only a successful gesture-chooser result with a gestures dialog open is handled.
        if (requestCode != AppChooserActivity.REQUEST_CHOOSE_GESTURE_ACTION || resultCode != RESULT_OK
                || dockGesturesInfo == null) {
            return;
        }
        int action = data.getIntExtra(AppChooserActivity.EXTRA_ACTION, 0);
        String app = data.getStringExtra(AppChooserActivity.EXTRA_APP);
        String shortcut = data.getStringExtra(AppChooserActivity.EXTRA_SHORTCUT);
        if (data.getIntExtra(AppChooserActivity.EXTRA_GESTURE, 0) == GestureActionUtil.GESTURE_SWIPE_UP) {
            // The action always replaces the old one, while app and shortcut keep their old values
            // when the answer has none; any gesture other than swipe up is stored as swipe down.
            dockGesturesInfo.upSpinnerSwitch = action;
            dockGesturesInfo.upLauncherApp = app != null ? app : dockGesturesInfo.upLauncherApp;
            dockGesturesInfo.upShortcutIntent = shortcut != null ? shortcut : dockGesturesInfo.upShortcutIntent;
        } else {
            dockGesturesInfo.downSpinnerSwitch = action;
            dockGesturesInfo.downLauncherApp = app != null ? app : dockGesturesInfo.downLauncherApp;
            dockGesturesInfo.downShortcutIntent = shortcut != null ? shortcut : dockGesturesInfo.downShortcutIntent;
        }
        // A dock restart is posted to the workspace after the new values are stored.
        mWorkspace.post(new RestartDockRunnable(mWorkspace));
    }

    /**
     * Runs a launcher action, the host of a tool shortcut's intent (AppUtil.getIntentURI): one of
     * the launcher's screens, a system screen, a setting it toggles or the feedback mail.
     */
    public void runLauncherAction(String host) {
        // Hosts are matched in order by exact string; an unknown host does nothing.
        if ("launcher_custompageview".equals(host)) {
            showAllApps();
        } else if ("t9_search".equals(host)) {
            showT9Search();
        } else if ("hide_app".equals(host)) {
            showHideApps();
        } else if ("launcher_edit_mode".equals(host)) {
            mWorkspace.enterOverviewMode();
        } else if ("gestures".equals(host)) {
            GestureAndButtonsPrefActivity.startPrefActivity(this);
        } else if ("theme".equals(host)) {
            KKStoreTabHostActivity.startStoreActivity(this);
        } else if ("launcher_setting".equals(host)) {
            LauncherUtils.safeStartActivity(this, new Intent(this, LauncherSetting.class));
        } else if ("feedback".equals(host)) {
            // The mail's subject carries the app's version name and its body the phone's system
            // info.
            AppUtil.startSendToEmailIntent(this, "feedback@launcher.example",
                    getString(R.string.email_feedback_title, AppUtil.getVersionName(this)), PhoneInfo.getUserSystemInfo(this));
        } else if ("kk_tool_box".equals(host)) {
            GestureActionUtil.showToolBox(this);
        } else if ("kk_picks".equals(host)) {
            LauncherUtils.safeStartActivity(this, new Intent(this, AdAppRecommendActivity.class));
        } else if ("battery".equals(host)) {
            LauncherUtils.safeStartActivity(this, new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
        } else if ("apps_manager".equals(host)) {
            LauncherUtils.safeStartActivity(this, new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        } else if ("usage_data".equals(host)) {
            LauncherUtils.safeStartActivity(this, new Intent("android.settings.DATA_USAGE_SETTINGS"));
        } else if ("setting_switch".equals(host)) {
            LauncherUtils.safeStartActivity(this, new Intent("android.settings.HOME_SETTINGS"));
        } else if ("desktop_lock_switch".equals(host)) {
            // The lock flag flips, and the toast shows the new state.
            boolean locked = !SettingData.getDesktopLock(this);
            SettingData.setDesktopLock(this, locked);
            Toast.makeText(this, locked ? R.string.desktop_locked : R.string.desktop_unlocked, Toast.LENGTH_SHORT).show();
        } else if ("desktop_eye_protection".equals(host)) {
            SettingData.setDesktopEyeProtection(this, !SettingData.getDesktopEyeProtection(this));
            // The overlay is reapplied from the new setting right away.
            restoreActionStates();
        }
    }

    // ---- Built-in widgets (item type 5) --------------------------------------------------------

    /** Shows a built-in widget in its cells; a widget number that has no view is skipped. */
    private void bindKKWidget(LauncherAppWidgetInfo info) {
        // The built-in widget view is looked up by its widget number and its item id.
        View view = LauncherKKWidgetHost.createView(this, info.appWidgetId, info.id);
        if (view != null) {
            view.setTag(info);
            mWorkspace.addInScreen(view, info.container, info.screenId, info.cellX, info.cellY, info.spanX, info.spanY);
        }
    }

    /**
     * Places a new built-in widget at the cell, or for {-1, -1} at the first cells where its span
     * fits, saves it and shows it. False when the page has no room for it.
     */
    public boolean addKKWidgetFromDrop(PendingAddKKWidgetInfo pending, long container, long screenId, int[] cell, int[] span) {
        int[] target = cell;
        CellLayout layout = getCellLayout(container, screenId);
        // A cell of -1 asks for a search, which writes into a new array and leaves the caller's
        // cell unchanged; a given cell is used as it is.
        if (target[0] < 0 && !layout.findCellForSpan(target = new int[2], span[0], span[1])) {
            showOutOfSpaceMessage(isHotseatLayout(layout));
            return false;
        }
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(pending.info.appWidgetId, ItemInfo.ITEM_TYPE_KK_WIDGET);
        info.spanX = span[0];
        info.spanY = span[1];
        info.minSpanX = pending.minSpanX;
        info.minSpanY = pending.minSpanY;
        // The new item keeps the id the pending info carries.
        info.id = pending.id;
        LauncherModel.addItemToDatabase(this, info, container, screenId, target[0], target[1], false);
        bindKKWidget(info);
        return true;
    }

    // ---- Themes ----------------------------------------------------------------------------------

    /** Keeps a theme the store applies and redraws the icons in it, or in the colour theme's new settings. */
    private final BroadcastReceiver mThemeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the apply-theme broadcast stores the theme's package, name and file; the
            // colour-theme broadcast skips this.
            if (ThemeIconLoader.ACTION_APPLY_THEME.equals(intent.getAction())) {
                SettingData.setThemePackageName(context, intent.getStringExtra("EXTRA_THEME_PKG"));
                SettingData.setThemeAppName(context, intent.getStringExtra("EXTRA_THEME_NAME"));
                SettingData.setThemeFileName(context, intent.getStringExtra("EXTRA_THEME_FILE_NAME"));
            }
            // For both actions the cache is emptied first, so the reloads below rebuild icons with
            // the new theme.
            mIconCache.flush();
            mModel.reloadAllApps();
            mWorkspace.updateAppIcons();
        }
    };

    private void registerThemeReceiver() {
        IntentFilter filter = new IntentFilter(ThemeIconLoader.ACTION_APPLY_THEME);
        filter.addAction(ThemeIconLoader.ACTION_COLOR_THEME_SETTING);
        registerReceiver(mThemeReceiver, filter);
    }

    // ---- First run ------------------------------------------------------------------------------

    static final int REQUEST_QUICK_SETTING = 20;

    /** On the first start after a new install, ends the new install and shows the first-run wizard. */
    private void startQuickSettingOnFirstRun() {
        if (SettingData.getIsFirstRunWelcome(this)) {
            // Cleared before the wizard starts, so it shows at most once.
            SettingData.setIsFirstRunWelcome(this, false);
            LauncherApplication.setIsNewInstall(this);
            startActivityForResult(new Intent(this, QuickSettingActivity.class), REQUEST_QUICK_SETTING);
        }
    }

    // ---- Edited shortcuts -----------------------------------------------------------------------

    private final EditInfoReceiver mEditInfoReceiver = new EditInfoReceiver(this);

    /** Shows the item's new title and icon in its view on the desktop or in the dock. */
    void updateShortcutView(ShortcutInfo info) {
        HashMap<ItemInfo, View> views = new HashMap<ItemInfo, View>();
        mWorkspace.getAllItems(views);
        // Looked up with the item object as key, so the same ShortcutInfo instance must be passed;
        // only a BubbleTextView is updated.
        View view = views.get(info);
        if (view instanceof BubbleTextView) {
            ((BubbleTextView) view).applyFromShortcutInfo(info, 0);
        }
    }
}
