/*
 * Builds the app drawer's pages from mItems: the non-empty folders of LauncherModel.sAppsFolders,
 * sorted by title, followed by the given apps. setApps rebuilds mItems, reads the drawer style and
 * asks the pager to rebuild. The PagedView hooks syncPages and syncPageItems then create the pages
 * and fill one page at a time. The grid style uses as many pages as the items need, while the two
 * list styles use a single page. The RulerView is shown only for the list styles, and its letters
 * arrive through onLetter.
 */
package com.zentelin.iphone.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.AlphabeticIndexCompat;
import com.zentelin.iphone.launcher.widget.RulerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The app drawer's pager. It shows the drawer's folders and apps in one of three styles (the
 * setting {@link SettingData#getDrawerStyle}): pages of a grid, one A-Z list with the side ruler,
 * or one list of rows grouped by letter. A tap starts the app.
 * The dock has no all-apps button ({@link #DISABLE_ALL_APPS}), so the dock may hold an even number of icons.
 */
public class AppsCustomizePagedView extends PagedView implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, View.OnKeyListener, PagedViewIcon.PressedCallback, RulerView.OnLetterListener {
    static final boolean DISABLE_ALL_APPS = true;
    static final int STYLE_GRID = 0;
    static final int STYLE_LIST = 1;
    static final int STYLE_CATEGORY = 2;

    /**
     * The list last passed to setApps; the pages themselves are built from mItems.
     */
    ArrayList<AppInfo> mApps = new ArrayList<AppInfo>();
    private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
    private Launcher mLauncher;
    /**
     * One of STYLE_GRID, STYLE_LIST or STYLE_CATEGORY, read again from the settings on each
     * setApps.
     */
    private int mStyle;
    private CategoryAdapter mCategoryAdapter;
    private ListView mCategoryList;

    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    AppsCustomizeTabHost getTabHost() {
        return (AppsCustomizeTabHost) getParent();
    }

    /** Shows these apps (and the folders holding the others) in the current drawer style. */
    void setApps(Launcher launcher, ArrayList<AppInfo> apps) {
        mLauncher = launcher;
        mApps = apps;
        mStyle = SettingData.getDrawerStyle(launcher);
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        mCellCountX = grid.allAppsNumCols;
        mCellCountY = grid.allAppsNumRows;
        mItems.clear();
        for (FolderInfo folder : LauncherModel.sAppsFolders.values()) {
            // Empty folders and items of other types from the folder map are left out.
            if (folder.itemType == ItemInfo.ITEM_TYPE_FOLDER && !folder.contents.isEmpty()) {
                mItems.add(folder);
            }
        }
        final AlphabeticIndexCompat index = launcher.getAlphabeticIndexCompat();
        Collections.sort(mItems, new Comparator<ItemInfo>() {
            public int compare(ItemInfo a, ItemInfo b) {
                // String.valueOf turns a null title into the text "null", so it sorts as that
                // word.
                return String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title));
            }
        });
        // In category style the whole list is sorted again by section name. Collections.sort is
        // stable, so within one letter the folders keep their title order and the apps keep the
        // order they were given.
        if (mStyle == STYLE_CATEGORY) {
            mItems.addAll(apps);
            // The rows of one letter must follow each other.
            Collections.sort(mItems, new Comparator<ItemInfo>() {
                public int compare(ItemInfo a, ItemInfo b) {
                    return index.computeSectionName(a.title).compareTo(index.computeSectionName(b.title));
                }
            });
        } else {
            // In the grid and list styles, the folders come first and the apps follow in the given
            // order.
            mItems.addAll(apps);
        }
        getTabHost().mRulerView.setVisibility(mStyle == STYLE_GRID ? GONE : VISIBLE);
        setDataIsReady();
        invalidatePageData(0, false);
    }

    /** Shows the launcher's drawer apps as they are now, while the drawer is open. */
    void refreshAppsView() {
        Launcher launcher = (Launcher) getContext();
        // The drawer refreshes only while it is open; at other times nothing changes until the
        // next setApps.
        if (launcher.mState == LauncherState.APPS_CUSTOMIZE) {
            setApps(launcher, launcher.mDrawerShowApps);
        }
    }

    @Override
    public void syncPages() {
        removeAllViews();
        // Grid page count is a ceiling division. Example: 4x5 = 20 cells and 45 items give (45 +
        // 19) / 20 = 3 pages, and 0 items still give 1 page.
        int pages = mStyle != STYLE_GRID ? 1
                : Math.max(1, (mItems.size() + mCellCountX * mCellCountY - 1) / (mCellCountX * mCellCountY));
        for (int i = 0; i < pages; i++) {
            // Category style uses a plain grid page. The ListView added to it later is measured
            // and laid out over the whole page by AppsCustomizeCellLayout.
            AppsCustomizeCellLayout layout = mStyle == STYLE_LIST
                    ? new AppsCustomizeCellLayoutList(mLauncher, this, "APPS")
                    : new AppsCustomizeCellLayout(mLauncher, this, "APPS");
            layout.setGridSize(mCellCountX, mCellCountY);
            addView(layout, new PagedView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
        AppsCustomizeCellLayout layout = (AppsCustomizeCellLayout) getPageAt(page);
        if (mStyle == STYLE_LIST) {
            layout.syncPageItems();
        } else if (mStyle == STYLE_CATEGORY) {
            // The category page is rebuilt from scratch each time. The new list and adapter
            // replace the fields that onLetter reads.
            layout.removeAllViews();
            mCategoryList = new ListView(mLauncher);
            mCategoryList.setDivider(null);
            mCategoryAdapter = new CategoryAdapter(mLauncher, mCategoryList);
            mCategoryAdapter.setCellDimensions(0, 0,
                    LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile());
            AlphabeticIndexCompat index = mLauncher.getAlphabeticIndexCompat();
            for (ItemInfo item : mItems) {
                mCategoryAdapter.addCategory(index.computeSectionName(item.title), item);
            }
            mCategoryAdapter.makeSections();
            mCategoryList.setAdapter(mCategoryAdapter);
            layout.addView(mCategoryList);
        } else {
            layout.removeAllViewsOnPage();
            int numCells = mCellCountX * mCellCountY;
            // Page p shows items p * numCells up to (p + 1) * numCells; for example, page 2 of a
            // 20-cell grid shows items 40 to 59.
            int start = page * numCells;
            for (int i = start; i < Math.min(start + numCells, mItems.size()); i++) {
                ItemInfo info = mItems.get(i);
                View icon;
                if (info instanceof FolderInfo) {
                    icon = FolderIcon.fromXml(R.layout.folder_icon, mLauncher, layout, (FolderInfo) info);
                } else {
                    PagedViewIcon appIcon = (PagedViewIcon) mLauncher.getInflater().inflate(
                            R.layout.apps_customize_application, layout, false);
                    appIcon.applyFromApplicationInfo((AppInfo) info, this);
                    appIcon.setOnClickListener(this);
                    icon = appIcon;
                }
                // The index within the page maps to column and row: index 7 in 4 columns lands in
                // cell (3, 1).
                int index = i - start;
                // The item's overall index becomes the view id. Because markCells is false, the
                // page's occupied cells are not recorded for drawer icons.
                layout.addViewToCellLayout(icon, -1, i,
                        new CellLayout.LayoutParams(index % mCellCountX, index / mCellCountX, 1, 1), false);
            }
        }
    }

    /** A tap on a letter of the ruler scrolls the list to the first item of that letter. */
    @Override
    public void onLetter(String letter) {
        if (mStyle == STYLE_CATEGORY && mCategoryAdapter != null) {
            // A negative row means the adapter has no section for that letter, and the list stays
            // where it is.
            int row = mCategoryAdapter.getSectionForString(letter);
            if (row >= 0) {
                mCategoryList.setSelection(row);
            }
        } else if (mStyle == STYLE_LIST && getPageCount() > 0) {
            AppsCustomizeCellLayoutList page = (AppsCustomizeCellLayoutList) getPageAt(0);
            ListView list = page.getAppsListView();
            AlphabeticIndexCompat index = mLauncher.getAlphabeticIndexCompat();
            // A linear scan of the list for the first item whose section matches the letter; with
            // no match nothing moves.
            for (int i = 0; i < list.getCount(); i++) {
                if (letter.equals(index.computeSectionName(((ItemInfo) list.getItemAtPosition(i)).title))) {
                    page.jumpToPosition(i);
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with an AppInfo start an activity here; folder icons are not given
        // this listener.
        if (v.getTag() instanceof AppInfo) {
            mLauncher.startActivitySafely(((AppInfo) v.getTag()).intent);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves long clicks, touches and keys to the default handling.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /** The drawer keeps no pressed state on its icons. */
    @Override
    public void iconPressed(PagedViewIcon icon) {
    }
}
