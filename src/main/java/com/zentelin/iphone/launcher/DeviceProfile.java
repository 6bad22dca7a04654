/*
 * Computes the pixel geometry of the launcher home screen from display metrics, resources and user
 * settings in SettingData, and applies it to the launcher's views. The geometry covers icons, grid
 * cells, the dock (hotseat), folders, the search bar and the drawer grid. The main constructor
 * reads icon and dock sizes and interpolates the icon label size from reference profiles built
 * with the other constructor. It then calls updateFromConfiguration for orientation-dependent
 * values and tunes cell, hotseat and folder sizes. layout(Launcher) sizes and pads the search bar,
 * workspace, hotseat, page indicator and overview panels through getWorkspacePadding and
 * secondSetWorkspacePadding. Fields are shared mutable state, and some are overwritten during
 * layout, so later padding calculations see the overwritten values.
 */
package com.zentelin.iphone.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.data.UserFonts;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.GestureActionUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds one set of layout measurements. It is either a reference point with a name, grid and icon
 * sizes used for interpolation, or a full profile computed for the running device.
 */
public final class DeviceProfile {

    /**
     * Marker type with no methods; instances are only stored in and removed from mListeners.
     */
    public interface LauncherLayoutChangeListener { }

    String name;
    /**
     * Smallest width and height in dp this profile describes; for reference profiles they are the
     * coordinates used by invDistWeightedInterpolate.
     */
    float minWidthDps;
    float minHeightDps;
    public float numRows;
    public float numColumns;
    int folderNumRows;
    int folderNumColumns;
    float iconSize;
    public int iconSizePx;
    int iconTextSizePx;
    int fillResIconDpi;
    float iconTextSize;
    float numHotseatIcons;
    float hotseatIconSize;
    int hotseatIconSizePx;
    /**
     * Index of the middle dock column, derived from the desktop column count in the constructor.
     */
    int hotseatAllAppsRank;
    int widthPx;
    public int heightPx;
    int availableWidthPx;
    public int availableHeightPx;
    /**
     * Base spacing unit; most margins, paddings and folder sizes in this class are small multiples
     * of it.
     */
    public int edgeMarginPx;
    int desiredWorkspaceLeftRightMarginPx;
    int searchBarSpaceMaxWidthPx;
    int searchBarSpaceWidthPx;
    int searchBarSpaceHeightPx;
    public int cellWidthPx;
    public int cellHeightPx;
    int pageIndicatorHeightPx;
    int hotseatPageIndicatorHeightPx;
    int hotseatBarHeightPx;
    int searchBarHeightPx;
    int hotseatCellWidthPx;
    int hotseatCellHeightPx;
    int allAppsNumCols;
    int allAppsNumRows;
    int allAppsLandscapeGridNumRows;
    int allAppsLandscapeGridNumCols;
    int allAppsPortraitGridNumCols;
    int allAppsPortraitGridNumRows;
    int folderCellWidthPx;
    int folderCellHeightPx;
    int folderBackgroundOffset;
    int folderIconSizePx;
    /**
     * Amount subtracted from top paddings when the notification bar is hidden; reset at the start
     * of every layout call and possibly raised to the full status bar height in
     * secondSetWorkspacePadding.
     */
    int statusBarHeightDifference;
    public boolean isLandscape;
    boolean isLargeTablet;
    boolean isTablet;
    boolean transposeLayoutWithOrientation;
    /**
     * Platform padding around app widgets; subtracted from the phone workspace side margins so
     * widget content lines up with the edge margin.
     */
    Rect defaultWidgetPadding;

    /**
     * Listeners registered through addLauncherLayoutChangedListener; duplicates are rejected on
     * add.
     */
    private ArrayList mListeners = new ArrayList();

    /**
     * Config
     */
    float desktopTextSize;
    public float drawerTextSize;
    float drawerTextDefautl;
    float drawerTextSmall;
    float folderTextSize;
    public Typeface typeface;
    public int typefaceStyle;
    /**
     * Extra top space, in px, added to the search bar and workspace when the status bar is both
     * hidden and replaced by a transparent clone; zero otherwise.
     */
    int showTransparentStatusBarH;
    /**
     * Scale for the tablet dock side padding, refreshed from the dock width margin setting in
     * updateFromConfiguration and again in layout.
     */
    float hotseatWidthMarginScale;
    

    /**
     * Builds the profile for the running device. Icon size is set first, then the label size is
     * interpolated from the provideds reference list, then dock sizes are computed. Next
     * updateFromConfiguration fills the orientation-dependent values, and only then are cell,
     * hotseat and folder sizes derived. The order matters because later steps read iconSizePx,
     * iconTextSizePx and searchBarSpaceHeightPx.
     */
    DeviceProfile(Context context, ArrayList<DeviceProfile> provideds,
            float minWidth, float minHeight, int wPx, int hPx,
            int awPx, int ahPx, Resources resources) {
        Resources res = resources;
        DisplayMetrics dm = res.getDisplayMetrics();
        ArrayList<DeviceProfileQuery> points =
                new ArrayList<DeviceProfileQuery>();

        transposeLayoutWithOrientation =
                res.getBoolean(R.bool.hotseat_transpose_layout_with_orientation);
        minWidthDps = minWidth;
        minHeightDps = minHeight;

        // A component name for this class is only needed as an argument to the platform widget
        // padding lookup.
        ComponentName cn = new ComponentName(context.getPackageName(),
                this.getClass().getName());
        try {
            defaultWidgetPadding = AppWidgetHostView.getDefaultPaddingForWidget(
                    context, cn, null);
        } catch (NoSuchMethodError e) {
            defaultWidgetPadding = new Rect(0, 0, 0, 0);
        }

        edgeMarginPx = res.getDimensionPixelSize(R.dimen.dynamic_grid_edge_margin);
        // Phone workspace side margin is twice the edge margin, e.g. 16 px for an 8 px edge
        // margin.
        desiredWorkspaceLeftRightMarginPx = 2 * edgeMarginPx;
        pageIndicatorHeightPx = res.getDimensionPixelSize(
                R.dimen.dynamic_grid_page_indicator_height);
        hotseatPageIndicatorHeightPx = res.getDimensionPixelSize(
                R.dimen.dynamic_hotseat_page_indicator_height);

        // Determine sizes.
        numRows = SettingData.getDesktopGridRow(context);
        numColumns = SettingData.getDesktopGridColumn(context);
        iconSize = res.getInteger(R.integer.config_icon_size);
        // On devices whose Build.BOARD equals the string in this check, icons get 6 dp more; the
        // dock icons get the same bump below.
        if (TextUtils.equals(Build.BOARD, "bullhead")) {
            iconSize = iconSize + 6f;
        }

        // Read here already: updateFromConfiguration, which this constructor calls further down,
        // reads it again.
        isTablet = res.getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            // Diagonal size in inches is the pixel diagonal divided by xdpi; e.g. 1080x1920 at
            // xdpi 380 gives about 2203 / 380 = 5.8, so icons grow by 5%.
            float screenInch = (float) (Math.sqrt(dm.heightPixels * dm.heightPixels
                    + dm.widthPixels * dm.widthPixels) / dm.xdpi);
            if (screenInch > 5.5) {
                iconSize *= 1.05;
            }
            Configuration config = context.getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape phones lose 5 dp of icon size to fit the shorter height.
                iconSize -= 5;
            }
        }

        iconSizePx = DynamicGrid.pxFromDp(iconSize, dm);
        // Density bucket whose 48 dp launcher icon is the smallest one larger than iconSizePx; see
        // getLauncherIconDensity.
        fillResIconDpi = getLauncherIconDensity(iconSizePx);

        points.clear();
        // Each reference profile contributes one (minWidthDps, minHeightDps) point carrying its
        // label text size.
        for (DeviceProfile p : provideds) {
            points.add(new DeviceProfileQuery(p.minWidthDps, p.minHeightDps, p.iconTextSize));
        }
        iconTextSize = invDistWeightedInterpolate(minWidthDps, minHeightDps, points);
        // Interpolated label size is lowered by 1 sp before being converted to px; the reduced
        // value is also the base for the desktop, drawer and folder text sizes below.
        iconTextSize = iconTextSize - 1;
        iconTextSizePx = DynamicGrid.pxFromSp(iconTextSize, dm);

        numHotseatIcons = SettingData.getDockIconNum(context);
        // A stored default of -1 means the dock width margin has never been set; seven or more
        // dock icons start with margin 0 (no side padding), fewer start with 2 (scale 1.0 in
        // getHotseatWidthMarginScale).
        if (SettingData.getDockWidthMarginDefault(context) == -1) {
            if (numHotseatIcons >= 7.0f) {
                SettingData.setDockWidthMarginDefault(context, "0");
                SettingData.setDockWidthMargin(context, "0");
            } else {
                SettingData.setDockWidthMarginDefault(context, "2");
                SettingData.setDockWidthMargin(context, "2");
            }
        }

        float dockSizeScaleFactor = res.getInteger(R.integer.config_dock_size);
        // Dock icon size is the user setting multiplied by a resource factor, then bumped and
        // scaled by the same rules as desktop icons.
        hotseatIconSize = SettingData.getDockIconSize(context) * dockSizeScaleFactor;
        if (TextUtils.equals(Build.BOARD, "bullhead")) {
            hotseatIconSize = hotseatIconSize + 6f;
        }

        if (!isTablet) {
            float screenInch = (float) (Math.sqrt(dm.heightPixels * dm.heightPixels
                    + dm.widthPixels * dm.widthPixels) / dm.xdpi);
            if (screenInch > 5.5) {
                hotseatIconSize *= 1.05;
            }
        }

        hotseatIconSizePx = DynamicGrid.pxFromDp(hotseatIconSize, dm);
        // Middle column index, e.g. 5 columns give rank 2.
        hotseatAllAppsRank = (int) (numColumns / 2);

        // Calculate all of the remaining variables.
        updateFromConfiguration(resources, wPx, hPx, awPx, ahPx, context, false);

        // Now that we have all of the variables calculated, we can tune certain sizes.
        searchBarSpaceMaxWidthPx = res.getDimensionPixelSize(R.dimen.dynamic_grid_search_bar_max_width);
        searchBarHeightPx = res.getDimensionPixelSize(R.dimen.dynamic_grid_search_bar_height);
        searchBarSpaceWidthPx = Math.min(searchBarSpaceMaxWidthPx, widthPx);
        searchBarSpaceHeightPx = searchBarHeightPx + 2 * edgeMarginPx;

        Paint textPaint = new Paint();
        textPaint.setTextSize(iconTextSizePx);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        cellWidthPx = iconSizePx;
        // Cell height is the icon plus one line of label text, measured as the rounded-up distance
        // between the font's top and bottom at the label size.
        cellHeightPx = iconSizePx + (int) Math.ceil(fm.bottom - fm.top);

        // Shrink the icons when the grid does not fit into the available height
        Rect workspacePadding = getWorkspacePadding(isLandscape ? 0 : 1);
        int maxHeight = (int) (cellHeightPx * numRows) + workspacePadding.top;
        if (maxHeight + workspacePadding.bottom > availableHeightPx) {
            // The overflow is spread over all rows. For example, cellHeight 100, 5 rows, top 50,
            // bottom 200 and available height 700 give 750 - 700 = 50 px too much, so each icon
            // shrinks by ceil(50 / 5) = 10 px.
            int overMax = (int) Math.ceil((maxHeight + workspacePadding.bottom - availableHeightPx) / numRows);
            iconSizePx = iconSizePx - overMax;
            // Keeps the dp icon size consistent with the reduced px size; the cell sizes are
            // recomputed with the same font metrics.
            iconSize = DynamicGrid.dpiFromPx(iconSizePx, dm);
            cellWidthPx = iconSizePx;
            cellHeightPx = iconSizePx + (int) Math.ceil(fm.bottom - fm.top);
        }

        // Dock height setting 2 or 3 multiplies the dock's vertical spacing; anything else keeps
        // it at 1.
        float hotseatBarScale = getHotseatBarHeightScale(SettingData.getDockHeight(context));
        if (SettingData.getShowDockAppLabel(context) && !isLandscape) {
            // With labels in portrait the bar holds icon, label and four edge margins times the
            // scale, e.g. 150 + 36 + 1 * 32 = 218 px; without labels it is 150 + 16 = 166 px.
            hotseatBarHeightPx = (int) (iconSizePx + iconTextSizePx + hotseatBarScale * (4 * edgeMarginPx));
            hotseatCellWidthPx = iconSizePx;
            hotseatCellHeightPx = iconSizePx + (int) Math.ceil(fm.bottom - fm.top);
        } else {
            hotseatBarHeightPx = (int) (iconSizePx + hotseatBarScale * (2 * edgeMarginPx));
            hotseatCellWidthPx = iconSizePx;
            hotseatCellHeightPx = iconSizePx;
        }

        // Stores the total height of the dock plus both page indicators and two edge margins so
        // other screens can read it from settings.
        SettingData.setSideBarHotseatHeight(context,
                hotseatBarHeightPx + pageIndicatorHeightPx + hotseatPageIndicatorHeightPx + 2 * edgeMarginPx);
        // Folders
        folderCellWidthPx = cellWidthPx + 3 * edgeMarginPx;
        folderCellHeightPx = cellHeightPx + (int) (1.5f * edgeMarginPx);;
        folderBackgroundOffset = -edgeMarginPx;
        // folderBackgroundOffset is negative, so the folder icon is iconSizePx plus two edge
        // margins. It is recomputed from iconSizePx here so resetFolderSize scales it only once.
        folderIconSizePx = iconSizePx + (-folderBackgroundOffset * 2);
        if (!isLandscape) resetFolderSize(context);

        /**
         * Config
         */
        desktopTextSize = SettingData.getDesktopTextSize(context) * iconTextSize;
        drawerTextSize = SettingData.getDrawerTextSize(context) * iconTextSize;
        drawerTextSmall = drawerTextSize * 0.9f;
        drawerTextDefautl = drawerTextSize;
        folderTextSize = SettingData.getFolderTextSize(context) * iconTextSize;

        float scaleFolderIcon = SettingData.getFolderIconScale(context);
        // Folder icon scales at or below 1 leave the folder cells unchanged; only larger scales
        // enlarge them.
        if (scaleFolderIcon > 1.0) {
            folderCellWidthPx = (int) (folderCellWidthPx * scaleFolderIcon);
            folderCellHeightPx = (int) (folderCellHeightPx * scaleFolderIcon);
        }
        // Refreshes the user font selection before the typeface and style are read back from
        // preferences.
        UserFonts.setTypefaceFromSelectFromAllIconFontString(context);
        typeface = UserFonts.getTypefaceFromPref(context);
        typefaceStyle = UserFonts.getTypefaceStyleFromPref(context);
        // Transparent notification bar height for possible shifting icons
        showTransparentStatusBarH = 0;
        if (SettingData.getDesktopHideNotificationBar(context) &&
                SettingData.getDesktopTransparentStatusBarClone(context))
            showTransparentStatusBarH = GestureActionUtil.getStatusBarHeight(context) - edgeMarginPx;
    }

    /**
     * A zero column count returns the full width instead of dividing by zero; otherwise integer
     * division, e.g. 1000 px over 4 columns gives 250.
     */
    public static int calculateCellWidth(int width, int countX) {
        return (countX != 0 ? (width / countX) : width);
    }

    /**
     * Same rule as calculateCellWidth for rows.
     */
    public static int calculateCellHeight(int height, int countY) {
        return (countY != 0 ? (height / countY) : height);
    }

    /**
     * Maps the dock height setting to a scale for the hotseat bar height.
     *
     * @param dockHeight dock height setting
     * @return Scale to apply to the hotseat bar height
     */
    private static float getHotseatBarHeightScale(int dockHeight) {
        // Values other than 2 and 3, including 1, leave the bar at its base height.
        switch (dockHeight) {
            case 2:
                return 2f;
            case 3:
                return 3f;
            default:
                return 1f;
        }
    }

    /**
     * Maps the dock width margin setting to a scale for the hotseat side padding.
     *
     * @param dockWidthMargin dock width margin setting
     * @return Scale to apply to the hotseat side padding
     */
    private static float getHotseatWidthMarginScale(int dockWidthMargin) {
        // Setting 2 and any unlisted value give the full side padding; 0 removes it.
        switch (dockWidthMargin) {
            case 1:
                return 0.5f;
            case 3:
                return 1.5f;
            case 0:
                return 0f;
            default:
                return 1.0f;
        }
    }

    public final void addLauncherLayoutChangedListener(LauncherLayoutChangeListener listener) {
        // Duplicates are ignored, so a listener is held at most once.
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    /**
     * Padding the workspace needs for the search bar, dock and page indicators. Orientation 0 is
     * passed for landscape and 1 for portrait. Transposed landscape puts the search bar on the
     * left and the dock on the right. Tablets centre the columns, and phones use fixed side
     * margins. The values read fields set in the constructor, updateFromConfiguration and
     * secondSetWorkspacePadding, so results change after layout has run.
     */
    final Rect getWorkspacePadding(int orientation) {
        Rect result = new Rect();
        if (orientation == 0 && transposeLayoutWithOrientation) {
            result.set(searchBarSpaceHeightPx, edgeMarginPx,
                    hotseatBarHeightPx, edgeMarginPx);
        }
        else if (isTablet) {
            int width = (orientation == 0) ? Math.max(widthPx, heightPx)
                    : Math.min(widthPx, heightPx);
            // Leftover width after the edge margins and cells is split into numColumns + 1 gaps on
            // each side. For example, (1200 - 16 - 5 * 150) / 12 = 36 px for a 1200 px width, 8 px
            // margin, 5 columns and 150 px cells.
            int paddingLeftRight = (int) ((width - (2 * edgeMarginPx)
                    - (numColumns * cellWidthPx)) / (2 * (numColumns + 1)));
            result.set(edgeMarginPx + paddingLeftRight, searchBarSpaceHeightPx,
                    edgeMarginPx + paddingLeftRight, hotseatBarHeightPx + pageIndicatorHeightPx
                    + hotseatPageIndicatorHeightPx);
        } else {
            // Phone sides subtract the platform widget padding so widgets sit at the desired
            // margin.
            result.set(desiredWorkspaceLeftRightMarginPx - defaultWidgetPadding.left,
                    searchBarSpaceHeightPx,
                    desiredWorkspaceLeftRightMarginPx - defaultWidgetPadding.right,
                    hotseatBarHeightPx + pageIndicatorHeightPx + hotseatPageIndicatorHeightPx);
        }
        return result;
    }

    final boolean isPhone() {
        return !isTablet && !isLargeTablet;
    }

    public final boolean isVerticalBarLayout() {
        // The dock and search bar become vertical side bars only in landscape when the resource
        // flag requests transposing.
        return isLandscape && transposeLayoutWithOrientation;
    }

    /**
     * Applies this profile to the launcher's views. The search bar, search box, voice button,
     * workspace, dock, page indicator and overview panels are sized and padded in that order. The
     * workspace padding step runs secondSetWorkspacePadding, which may zero hotseatBarHeightPx and
     * the indicator heights. The dock and page indicator sizes set afterwards use those updated
     * fields.
     */
    public final void layout(Launcher launcher) {
        boolean searchBarColor;
        boolean verticalBarLayout = isVerticalBarLayout();
        // Reset each time so the value from a previous layout or secondSetWorkspacePadding does
        // not accumulate.
        statusBarHeightDifference = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && SettingData.getDesktopHideNotificationBar(launcher)) {
            statusBarHeightDifference = 2 * edgeMarginPx;
        }

        // BG used for whole search bar panel layout.
        if (SettingData.getSearchBarBg(launcher) == 3
                || SettingData.getSearchBarBg(launcher) == 4) {
            searchBarColor = true;
        } else {
            searchBarColor = false;
        }
        final View searchBar = launcher.mSearchDropTargetBar;
        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) searchBar.getLayoutParams();
        if (verticalBarLayout) {
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.width = searchBarSpaceHeightPx;
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            // In the vertical layout the search bar width is its usual height, and only top and
            // bottom padding are set.
            searchBar.setPadding(0, 2 * edgeMarginPx - statusBarHeightDifference
                    + showTransparentStatusBarH,
                    0, 2 * edgeMarginPx);
        } else {
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lp.width = searchBarSpaceWidthPx;
            lp.height = searchBarSpaceHeightPx + showTransparentStatusBarH;

            Rect searchBarPadding = getWorkspacePadding(isLandscape ? 0 : 1);
            if (searchBarColor) {
                searchBar.setPadding(0, 0, searchBarPadding.right, 0);
            } else {
                // Top padding appears only when the search bar is shown; the bottom padding takes
                // the status bar difference.
                searchBar.setPadding(searchBarPadding.left,
                        SettingData.getShowSearchBar(launcher) ?
                                2 * edgeMarginPx - statusBarHeightDifference
                                + showTransparentStatusBarH : 0,
                        searchBarPadding.right, statusBarHeightDifference);
            }
        }
        searchBar.setLayoutParams(lp);
        
        View qsb = launcher.getQsbBar();

        ViewGroup.LayoutParams qsbLP = qsb.getLayoutParams();
        // The search box fills whatever space the search bar container was given above.
        qsbLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
        qsbLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
        qsb.setLayoutParams(qsbLP);

        View vb = launcher.findViewById(R.id.voice_button_proxy);
        if (vb != null && !verticalBarLayout) {
            FrameLayout.LayoutParams vbLP =
                    (FrameLayout.LayoutParams) vb.getLayoutParams();
            vbLP.gravity = Gravity.TOP | Gravity.END;
            // The voice button covers half the width outside the search bar plus two icon widths,
            // e.g. (1080 - 1000) / 2 + 2 * 150 = 340 px.
            vbLP.width = (widthPx - searchBarSpaceWidthPx) / 2 + 2 * iconSizePx;
            vbLP.height = searchBarSpaceHeightPx;
        }

        final View workspace = launcher.findViewById(R.id.workspace);
        FrameLayout.LayoutParams workspaceLp = (FrameLayout.LayoutParams) workspace.getLayoutParams();
        workspaceLp.gravity = Gravity.CENTER;
        Rect ws = getWorkspacePadding(isLandscape ? 0 : 1);
        // The first padding result only supplies the Rect; secondSetWorkspacePadding overwrites
        // all four sides and may shift the workspace margins.
        ws = secondSetWorkspacePadding(isLandscape ? 0 : 1, ws, launcher, workspaceLp);
        workspace.setPadding(ws.left, ws.top, ws.right, ws.bottom);
        if (!isLandscape && searchBarColor) {
            // With search bar background 3 or 4 in portrait the workspace keeps its top and bottom
            // padding but loses its side padding.
            workspace.setPadding(0, ws.top, 0, ws.bottom);
        }
        workspace.setLayoutParams(workspaceLp);

        final Hotseat hotseat = (Hotseat) launcher.findViewById(R.id.hotseat);
        // The dock is hidden but still sized below, using the hotseatBarHeightPx value
        // secondSetWorkspacePadding left behind.
        if (!SettingData.getDockEnableDock(launcher)) hotseat.setVisibility(View.GONE);

        lp = (FrameLayout.LayoutParams) hotseat.getLayoutParams();

        hotseatWidthMarginScale = getHotseatWidthMarginScale(SettingData.getDockWidthMargin(launcher));

        if (verticalBarLayout) {
            lp.width = hotseatBarHeightPx;
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.RIGHT;
        } else if (isTablet) {
            // Same column gap formula as the tablet workspace padding.
            int cellLayoutPaddingLeftRight = (int)
                    ((widthPx - (2 * edgeMarginPx) - (numColumns * cellWidthPx))
                            / (2 * (numColumns + 1)));
            // Space between dock icons when the dock spans the same width as the workspace
            // columns, clamped at zero; the side padding is that gap plus margins, scaled by the
            // dock width margin setting.
            int hotSeatAllAppsGap = (int) Math.max(0,
                    ((int) (numColumns * cellWidthPx
                            + (numColumns - 1) * cellLayoutPaddingLeftRight)
                            - numHotseatIcons * hotseatCellWidthPx)
                            / (numHotseatIcons - 1));

            lp.gravity = Gravity.BOTTOM;
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = hotseatBarHeightPx;
            hotseat.setPadding((int) ((2 * edgeMarginPx + cellLayoutPaddingLeftRight +
                    hotSeatAllAppsGap) * hotseatWidthMarginScale), 0,
                    (int) ((2 * edgeMarginPx + cellLayoutPaddingLeftRight +
                            hotSeatAllAppsGap) * hotseatWidthMarginScale),
                    2 * edgeMarginPx);
        } else {
            lp.gravity = Gravity.BOTTOM;
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = hotseatBarHeightPx;
        }
        hotseat.setLayoutParams(lp);
        
        View pageIndicator = launcher.findViewById(R.id.page_indicator);
        if (pageIndicator != null) {
            FrameLayout.LayoutParams pageIndicatorLp = (FrameLayout.LayoutParams) pageIndicator.getLayoutParams();
            // Hiding the indicator zeroes its size rather than changing its visibility.
            if (SettingData.getDesktopHideDesktopIndicator(launcher)) {
                pageIndicatorLp.width = 0;
                pageIndicatorLp.height = 0;
            } else {
                pageIndicatorLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                pageIndicatorLp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                pageIndicatorLp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                if (!verticalBarLayout) {
                    Launcher.isGalaxySTheme();
                    float galaxySThemeGap = launcher.getResources().getDimension(
                            R.dimen.page_indicator_bottom_margin);
                    // The indicator sits just above the dock, lowered by the resource gap.
                    pageIndicatorLp.bottomMargin = (int) (hotseatBarHeightPx - galaxySThemeGap);
                }
            }
            pageIndicator.setLayoutParams(pageIndicatorLp);
        }

        // Portrait: the overview panel padding is derived from the space the workspace shrinks
        // into in overview mode. Landscape: fixed resource paddings depend on search bar
        // visibility, nav bar presence and small-phone size.
        if (!isLandscape) {
            boolean showAc = SettingData.getShowDockAppLabel(launcher);
            View overviewPanel = launcher.findViewById(R.id.overview_panel);
            int height = hotseatBarHeightPx;
            if (showAc) {
                float hotseatBarScale = getHotseatBarHeightScale(SettingData.getDockHeight(launcher));
                // With dock labels the panel height leaves out the label and the scaled two edge
                // margins.
                height = (int) (hotseatBarHeightPx - iconTextSizePx - (hotseatBarScale * (2 * edgeMarginPx)));
            }
            Resources res = launcher.getResources();
            int statusResId = res.getIdentifier("status_bar_height", "dimen", "android");
            int statusHeight = 0;
            if (statusResId > 0)
                statusHeight = res.getDimensionPixelSize(statusResId);

            int navBarHeight = getNavBarHeight(res);
            int oldScrollerOffset;
            int newScrollerOffset;
            // Height left for the workspace after the dock, status bar, navigation bar and page
            // indicator.
            int workspaceHeight = heightPx - height - statusHeight - navBarHeight - pageIndicatorHeightPx;
            int offsetPercentage = res.getInteger(R.integer.config_workspaceOverviewEditModeShrinkPercentage);
            float offsetScale = (float) offsetPercentage / 100.0f;
            int offsetNew = (int) (workspaceHeight * offsetScale);
            // offsetNew is the shrunken workspace height; oldScrollerOffset is half the space that
            // shrinking frees up.
            oldScrollerOffset = (workspaceHeight - offsetNew) / 2;
            newScrollerOffset = res.getDimensionPixelSize(R.dimen.overview_mode_page_offset) -
                    (heightPx - offsetNew) / 2;
            int paddingTop = statusHeight + newScrollerOffset;
            if (!SettingData.getDockEnableDock(launcher)) {
                // Without a dock the top value grows by half, using integer division.
                paddingTop = paddingTop + paddingTop / 2;
            }
            // Example: heightPx 1920, height 200, status 72, no nav bar, indicator 24 give
            // workspaceHeight 1624. A 70% shrink gives offsetNew 1136 and oldScrollerOffset 244.
            // With a 100 px page offset, newScrollerOffset is 100 - 392 = -292 and paddingTop is
            // -220. With 150 px icons, adjustHeight = (200 + 244 - 150 + 110) / 2 = 202.
            int adjustHeight = (height + oldScrollerOffset - iconSizePx - paddingTop / 2) / 2;
            overviewPanel.setPadding(0, adjustHeight, 0, adjustHeight);
        } else {
            Resources res = launcher.getResources();
            int navHeight = getNavBarHeight(res);
            boolean isSmallPhone = Utilities.isSmallPhone(launcher);
            if (!SettingData.getShowSearchBar(launcher)) {
                View overviewPanel = launcher.mOverviewPanel;
                int overviewPanelRightPadding = 0;
                if (isSmallPhone)
                    overviewPanelRightPadding = res.getDimensionPixelOffset(R.dimen.overview_panel_padding_right);
                // With no navigation bar the right padding comes from the resource even on larger
                // phones.
                if (navHeight == 0)
                    overviewPanelRightPadding = res.getDimensionPixelOffset(R.dimen.overview_panel_padding_right);
                int overviewPanelBottomPadding = res.getDimensionPixelOffset(R.dimen.overview_panel_padding_bottom);
                overviewPanel.setPadding(overviewPanel.getPaddingLeft(), overviewPanel.getPaddingTop(),
                        overviewPanelRightPadding, overviewPanelBottomPadding);
                overviewPanel = launcher.getOverviewDelePanel();
                overviewPanel.setPadding(overviewPanel.getPaddingLeft(), overviewPanel.getPaddingTop(),
                        overviewPanelRightPadding, overviewPanel.getPaddingBottom());
            } else {
                View overviewPanel = launcher.mOverviewPanel;
                int overviewPanelTopPadding = overviewPanel.getPaddingTop();
                int overviewPanelLeftPadding = 0;
                int overviewPanelBottomPadding;
                if (!isSmallPhone)
                    overviewPanelLeftPadding = res.getDimensionPixelOffset(R.dimen.overview_panel_padding_left);
                // A missing navigation bar removes the left padding regardless of phone size.
                if (navHeight == 0)
                    overviewPanelLeftPadding = 0;
                overviewPanelBottomPadding = res.getDimensionPixelOffset(R.dimen.overview_panel_padding_bottom);
                overviewPanel.setPadding(overviewPanelLeftPadding, overviewPanelTopPadding,
                        overviewPanel.getPaddingRight(), overviewPanelBottomPadding);
                View overviewDelePanel = launcher.getOverviewDelePanel();
                // The delete panel mirrors the main panel's left and right padding but keeps its
                // own top and bottom.
                overviewDelePanel.setPadding(overviewPanelLeftPadding, overviewDelePanel.getPaddingTop(),
                        overviewPanel.getPaddingRight(), overviewDelePanel.getPaddingBottom());
            }
        }
    }

    /**
     * Returns the platform navigation bar height only when hasNavBar reports one; zero otherwise,
     * or if the platform has no such dimension.
     */
    private static int getNavBarHeight(Resources res) {
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0 && hasNavBar(res)) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @SuppressWarnings("rawtypes")
    static boolean hasNavBar(Resources res) {
        // Starts from the platform's config_showNavigationBar flag, or false when that resource is
        // absent.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = id > 0 ? res.getBoolean(id) : false;

        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // System property read by reflection: "1" forces no navigation bar and "0" forces one;
            // other values keep the resource result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
        } catch (Exception e) {
        }

        return hasNav;
    }

    public final void removeLauncherLayoutChangedListener(LauncherLayoutChangeListener listener) {
        // Removing a listener that is not registered does nothing.
        if (mListeners.contains(listener)) mListeners.remove(listener);
    }

    /**
     * Recomputes the workspace padding from the user's horizontal and vertical margin settings and
     * the visibility of the search bar, dock and page indicator. Every branch overwrites all four
     * sides of ws and returns that same Rect. It also changes fields used later by layout: the
     * indicator heights, hotseatBarHeightPx and statusBarHeightDifference. It may shift
     * workspaceLp margins in transposed landscape.
     */
    public final Rect secondSetWorkspacePadding(int orientation, final Rect ws,
                                                Launcher launcher, FrameLayout.LayoutParams workspaceLp) {
        int navBarOffset = 0;
        boolean transposeLayout = orientation == 0
                && transposeLayoutWithOrientation;
        boolean showSearchBarEnabled = SettingData.getShowSearchBar(launcher);
        // Margin settings map through switchMargin to 0, 1 or 2 and are squared below, giving
        // multipliers 0, 1 or 4 of the base padding.
        float desktopHorizontalMargin = switchMargin(SettingData.getDesktopHorizontalMargin(launcher));
        float desktopVerticalMargin = switchMargin(SettingData.getDesktopVerticalMargin(launcher));
        // Normally -1, so the phone bottom term is paddingLeftRight * (vertical margin - 1), which
        // is zero at margin 1; it becomes 0 only when the dock and the page indicator are both
        // hidden.
        float bottomMarginOffset = -1.0f;
        if (SettingData.getDesktopHideDesktopIndicator(launcher)) {
            pageIndicatorHeightPx = 0;
            hotseatPageIndicatorHeightPx = 0;
        }

        if (!SettingData.getDockEnableDock(launcher)) {
            if (transposeLayout) {
                // Without a dock in transposed landscape, the workspace moves right by a third of
                // the dock width.
                workspaceLp.rightMargin -= hotseatBarHeightPx / 3;
                workspaceLp.leftMargin += hotseatBarHeightPx / 3;
            }
            // Zeroing the field makes every later padding and dock size ignore the hidden dock.
            hotseatBarHeightPx = 0;
            if (SettingData.getDesktopHideDesktopIndicator(launcher)) {
                bottomMarginOffset = 0.0f;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // With the notification bar hidden and no search bar, the whole status bar height is
            // taken off the top padding.
            if (SettingData.getDesktopHideNotificationBar(launcher) && !showSearchBarEnabled)
                statusBarHeightDifference = GestureActionUtil.getStatusBarHeight(launcher);
        }

        if (transposeLayout) {
            int navigationBarHeight = 0;
            try {
                // Phones on Jelly Bean or later reserve the app's navigation bar dimension on the
                // right in transposed landscape.
                navigationBarHeight = launcher.getResources()
                        .getDimensionPixelSize(R.dimen.navigation_bar_height);
                if (!isTablet && !isLargeTablet
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    navBarOffset = navigationBarHeight;
                }
            } catch (Exception e) {
                navBarOffset = navigationBarHeight;
            }
            if (showSearchBarEnabled) {
                // Example: edge margin 8, horizontal margin 2 and vertical margin 1 give a left of
                // searchBarSpaceHeightPx + 8 * 3 and a top of 8 - statusBarHeightDifference +
                // showTransparentStatusBarH. The right is navBarOffset + 32 + hotseatBarHeightPx,
                // and the bottom is 8 + pageIndicatorHeightPx.
                ws.set(searchBarSpaceHeightPx + (int) (edgeMarginPx * (desktopHorizontalMargin * desktopHorizontalMargin - 1)),
                        (int) (edgeMarginPx * desktopVerticalMargin * desktopVerticalMargin) - statusBarHeightDifference
                                + showTransparentStatusBarH,
                        navBarOffset + (int) (edgeMarginPx * desktopHorizontalMargin * desktopHorizontalMargin + hotseatBarHeightPx),
                        (int) (edgeMarginPx * desktopVerticalMargin * desktopVerticalMargin) + pageIndicatorHeightPx);
            } else {
                // Without a search bar the workspace moves left by a third of the search bar
                // width.
                workspaceLp.rightMargin += searchBarSpaceHeightPx / 3;
                workspaceLp.leftMargin -= searchBarSpaceHeightPx / 3;
                ws.set((int) (edgeMarginPx * desktopHorizontalMargin * desktopHorizontalMargin),
                        (int) (edgeMarginPx * desktopVerticalMargin * desktopVerticalMargin) - statusBarHeightDifference
                                + showTransparentStatusBarH,
                        navBarOffset + (int) (edgeMarginPx * desktopHorizontalMargin * desktopHorizontalMargin + hotseatBarHeightPx),
                        (int) (edgeMarginPx * desktopVerticalMargin * desktopVerticalMargin) + pageIndicatorHeightPx);
            }
        } else if (isTablet) {
            int width = (orientation == 0) ? Math.max(widthPx, heightPx)
                    : Math.min(widthPx, heightPx);
            int paddingLeftRight = edgeMarginPx;
            if (showSearchBarEnabled) {
                ws.set((int) (paddingLeftRight * desktopHorizontalMargin * desktopHorizontalMargin),
                        searchBarSpaceHeightPx + (int) (paddingLeftRight * (desktopVerticalMargin * desktopVerticalMargin - 1))
                                - statusBarHeightDifference + showTransparentStatusBarH,
                        (int) (paddingLeftRight * desktopHorizontalMargin * desktopHorizontalMargin),
                        hotseatBarHeightPx + pageIndicatorHeightPx + hotseatPageIndicatorHeightPx);
            } else {
                ws.set((int) (paddingLeftRight * desktopHorizontalMargin * desktopHorizontalMargin),
                        (int) (paddingLeftRight * desktopVerticalMargin * desktopVerticalMargin) - statusBarHeightDifference
                                + showTransparentStatusBarH,
                        (int) (paddingLeftRight * desktopHorizontalMargin * desktopHorizontalMargin),
                        hotseatBarHeightPx + pageIndicatorHeightPx + hotseatPageIndicatorHeightPx);
            }
        } else {
            // Phone base padding is 2 * edgeMarginPx minus the widget padding, e.g. 16 px for an 8
            // px margin with no widget padding; a horizontal margin of 2 then gives 16 * 4 = 64 px
            // sides.
            int paddingLeftRight = desiredWorkspaceLeftRightMarginPx - defaultWidgetPadding.left;
            if (showSearchBarEnabled) {
                ws.set((int) (paddingLeftRight * desktopHorizontalMargin * desktopHorizontalMargin),
                        searchBarSpaceHeightPx + (int) (paddingLeftRight * (desktopVerticalMargin * desktopVerticalMargin - 1))
                                - statusBarHeightDifference + showTransparentStatusBarH,
                        (int) (paddingLeftRight * desktopHorizontalMargin * desktopHorizontalMargin),
                        (int) (paddingLeftRight * (bottomMarginOffset + desktopVerticalMargin))
                                + (hotseatBarHeightPx + pageIndicatorHeightPx + hotseatPageIndicatorHeightPx));
            } else {
                ws.set((int) (paddingLeftRight * desktopHorizontalMargin * desktopHorizontalMargin),
                        (int) (paddingLeftRight * desktopVerticalMargin * desktopVerticalMargin) - statusBarHeightDifference
                                + showTransparentStatusBarH,
                        (int) (paddingLeftRight * desktopHorizontalMargin * desktopHorizontalMargin),
                        (int) (paddingLeftRight * (bottomMarginOffset + desktopVerticalMargin))
                                + (hotseatBarHeightPx + pageIndicatorHeightPx + hotseatPageIndicatorHeightPx));
            }
        }

        return ws;
    }

    /**
     * Creates a named device profile used as a reference point for interpolation.
     */
    DeviceProfile(String name, float minWidthDps, float minHeightDps, float numRows, float numColumns,
            float iconSize, float iconTextSize,
            float numHotseatIcons, float hotseatIconSize) {

        // This needs to be an odd number so that we have a center hot seat for all apps
        if (!AppsCustomizePagedView.DISABLE_ALL_APPS) {
            // An even dock count, e.g. 4, fails unless the all-apps button is disabled; 5 % 2 = 1
            // passes.
            if (numHotseatIcons % 2.0f == 0.0f) {
                throw new RuntimeException("All Device Profiles must have an odd number" +
                        " of hotseat spaces");
            }
        }

        this.name = name;
        this.minWidthDps = minWidthDps;
        this.minHeightDps = minHeightDps;
        this.numRows = numRows;
        this.numColumns = numColumns;
        // Folder grid copies the desktop grid, truncated to whole cells.
        folderNumRows = (int) numRows;
        folderNumColumns = (int) numColumns;
        this.iconSize = iconSize;
        this.iconTextSize = iconTextSize;
        this.numHotseatIcons = numHotseatIcons;
        this.hotseatIconSize = hotseatIconSize;
    }

    /**
     * Updates this DeviceProfile for the current device configuration.
     */
    final void updateFromConfiguration(Resources resources, int wPx, int hPx,
                                       int awPx, int ahPx, Context context,boolean resetDrawer) {
        isLandscape = resources.getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
        isTablet = resources.getBoolean(R.bool.is_tablet);
        isLargeTablet = resources.getBoolean(R.bool.is_large_tablet);

        widthPx = wPx;
        heightPx = hPx;
        availableWidthPx = awPx;
        availableHeightPx = ahPx;

        hotseatWidthMarginScale = getHotseatWidthMarginScale(SettingData.getDockWidthMargin(context));

        // Only the left and right sides of this padding are used, for the all-apps column count.
        Rect padding = getWorkspacePadding(isLandscape ? 0 : 1);
        int shortcutMargin =
                resources.getDimensionPixelSize(R.dimen.apps_customize_shortcut_margin);
        int tabsHeight =
                resources.getDimensionPixelSize(R.dimen.apps_customize_tab_bar_height);
        int verticalMargin = resources.getDimensionPixelSize(
                R.dimen.apps_customize_tab_bar_margin_top) + tabsHeight;

        if (isLandscape) {
            // Landscape rows are how many icon-plus-label cells with two edge margins fit in the
            // height left after the tab bar, shortcut margin and four edge margins.
            allAppsNumRows = (int)
                    (availableHeightPx - verticalMargin - shortcutMargin - 4 * edgeMarginPx) /
                    (iconSizePx + iconTextSizePx + 2 * edgeMarginPx);
        } else {
            // Portrait shows one more row than the desktop grid.
            allAppsNumRows = (int) numRows + 1;
            searchBarSpaceMaxWidthPx = resources.getDimensionPixelSize(R.dimen.dynamic_grid_search_bar_max_width);
            searchBarHeightPx = resources.getDimensionPixelSize(R.dimen.dynamic_grid_search_bar_height);
            searchBarSpaceWidthPx = Math.min(searchBarSpaceMaxWidthPx, widthPx);
            searchBarSpaceHeightPx = searchBarHeightPx + 2 * edgeMarginPx;
        }

        // Columns are how many icons plus two edge margins fit between the workspace side paddings
        // and two more edge margins.
        allAppsNumCols = (int)
                (availableWidthPx - padding.left - padding.right - 2 * edgeMarginPx) /
                (iconSizePx + 2 * edgeMarginPx);
        folderIconSizePx = iconSizePx + (-folderBackgroundOffset * 2);
        folderCellWidthPx = cellWidthPx + (3 * edgeMarginPx);
        folderCellHeightPx = cellHeightPx + (int) (1.5f * edgeMarginPx);;
        if (isLandscape && !isTablet) {
            // Landscape phones scale the folder icon by 0.98, or 1.0 on small phones, and 1.05
            // with folder preview background 5; folder cells shrink to 90%.
            float rate = Utilities.isSmallPhone(context) ? 1f : 0.98f;
            if (SettingData.getFolderPreviewBackground(context) == 5) {
                rate = 1.05f;
            }
            folderIconSizePx = (int) (folderIconSizePx * rate);
            folderCellWidthPx = (int) (folderCellWidthPx * 0.9f);
            folderCellHeightPx = (int) (folderCellHeightPx * 0.9f);
        } else {
            resetFolderSize(context);
        }

        if (resetDrawer) {
            // Defaults are recomputed only when at least one of the four stored drawer sizes reads
            // 0.
            if (SettingData.getDrawerDefaultSize(context, "pref_drawer_grid_row_sizepref_default_size") == 0 ||
                    SettingData.getDrawerDefaultSize(context, "pref_drawer_grid_cloumn_sizepref_default_size") == 0 ||
                    SettingData.getDrawerDefaultSize(context, "pref_drawer_landscape_grid_row_sizepref_default_size") == 0 ||
                    SettingData.getDrawerDefaultSize(context, "pref_drawer_landscape_grid_cloumn_sizepref_default_size") == 0) {
                if (isPhone()) {
                    // Phones start with 5 x 4, plus a row on phones the utility reports as
                    // six-inch.
                    allAppsPortraitGridNumRows = 5;
                    allAppsPortraitGridNumCols = 4;
                    if (Utilities.isSixInChPhone(context)) {
                        allAppsPortraitGridNumRows = allAppsPortraitGridNumRows + 1;
                    }
                    // These use the width for rows and the height for columns, the reverse of the
                    // allAppsNumRows and allAppsNumCols formulas above, so they size the grid for
                    // the other orientation.
                    allAppsLandscapeGridNumRows = (int)
                            (availableWidthPx - verticalMargin - shortcutMargin - 4 * edgeMarginPx) /
                            (iconSizePx + iconTextSizePx + 2 * edgeMarginPx);
                    allAppsLandscapeGridNumCols = (int)
                            (availableHeightPx - padding.top - padding.bottom - 2 * edgeMarginPx) /
                            (iconSizePx + 2 * edgeMarginPx);
                } else if (isLargeTablet) {
                    allAppsPortraitGridNumRows = 6;
                    allAppsPortraitGridNumCols = 5;
                    allAppsLandscapeGridNumRows = 5;
                    allAppsLandscapeGridNumCols = 6;
                } else {
                    // For example, a 5 x 5 desktop gives a 5 x 4 portrait drawer and a 3 x 6
                    // landscape drawer: the values are swapped, then one row is taken off and one
                    // column added.
                    allAppsPortraitGridNumRows = (int) numRows;
                    allAppsPortraitGridNumCols = (int) numColumns - 1;
                    allAppsLandscapeGridNumRows = allAppsPortraitGridNumCols;
                    allAppsLandscapeGridNumCols = allAppsPortraitGridNumRows;
                    allAppsLandscapeGridNumRows = allAppsLandscapeGridNumRows - 1;
                    allAppsLandscapeGridNumCols = allAppsLandscapeGridNumCols + 1;
                }
                // Zero counts are not stored; non-zero portrait rows are raised to at least 5
                // before saving.
                if (allAppsPortraitGridNumRows != 0) {
                    allAppsPortraitGridNumRows = allAppsPortraitGridNumRows < 5 ?
                            5 : allAppsPortraitGridNumRows;
                    SettingData.setDrawerDefaultSize(
                            context, "pref_drawer_grid_row_sizepref_default_size", allAppsPortraitGridNumRows);
                }
                if (allAppsPortraitGridNumCols != 0) {
                    SettingData.setDrawerDefaultSize(
                            context, "pref_drawer_grid_cloumn_sizepref_default_size", allAppsPortraitGridNumCols);
                }
                if (allAppsLandscapeGridNumRows != 0) {
                    SettingData.setDrawerDefaultSize(
                            context, "pref_drawer_landscape_grid_row_sizepref_default_size", allAppsLandscapeGridNumRows);
                }
                if (allAppsLandscapeGridNumCols != 0) {
                    SettingData.setDrawerDefaultSize(
                            context, "pref_drawer_landscape_grid_cloumn_sizepref_default_size", allAppsLandscapeGridNumCols);
                }
            }
        }
    }

    /**
     * Picks the density whose 48 dp icon is the smallest still larger than requiredSize. For 100
     * px the buckets give 36, 48, 63.9, 72, 96, 144 and 192 px, so the answer is 480 (xxhigh).
     * Sizes of 192 px or more keep the highest bucket.
     */
    public static int getLauncherIconDensity(int requiredSize) {
        // Densities typically defined by an app.
        int[] densityBuckets = new int[] {
                DisplayMetrics.DENSITY_LOW,
                DisplayMetrics.DENSITY_MEDIUM,
                DisplayMetrics.DENSITY_TV,
                DisplayMetrics.DENSITY_HIGH,
                DisplayMetrics.DENSITY_XHIGH,
                DisplayMetrics.DENSITY_XXHIGH,
                DisplayMetrics.DENSITY_XXXHIGH
        };
        int density = DisplayMetrics.DENSITY_XXXHIGH;
        // Walking from the highest bucket down, each larger-than-required match overwrites the
        // previous one, so the last match is the smallest.
        for (int i = densityBuckets.length - 1; i >= 0; i--) {
            float expectedSize = 48 * densityBuckets[i] / 160f;
            if (expectedSize > requiredSize) {
                density = densityBuckets[i];
            }
        }
        return density;
    }

    /**
     * Scales folderIconSizePx in place by a rate chosen from the preview background and style
     * settings. Calling it twice compounds the scaling, so callers reset folderIconSizePx from
     * iconSizePx first.
     */
    private void resetFolderSize(Context context) {
        float rate;
        boolean smallScreen = Utilities.isSmallPhone(context);

        if (SettingData.getFolderPreviewBackground(context) == 5) {
            // Preview background 5 uses 1.08 on small phones and 0.97 elsewhere, reduced further
            // by preview style 6; other backgrounds use 0.95, or 0.86 with style 6.
            rate = smallScreen ? 1.08f : 0.97f;
            if (SettingData.getFolderPreviewStyle(context) == 6) {
                rate -= smallScreen ? 0.2f : 0.09;
            }
        } else {
            rate = 0.95f;
            if (SettingData.getFolderPreviewStyle(context) == 6) {
                rate = 0.86f;
            }
        }

        folderIconSizePx = (int) (folderIconSizePx * rate);
    }

    /**
     * Plain Euclidean distance between two points in dp space.
     */
    static float dist(PointF p0, PointF p1) {
        return (float) Math.sqrt((p1.x - p0.x) * (p1.x - p0.x) +
                                 (p1.y - p0.y) * (p1.y - p0.y));
    }

    /**
     * Inverse-distance interpolation over the three reference points nearest to (width, height),
     * each weighted by 1 / distance^5. An exact match returns its value directly, and an empty
     * list returns 0. Example: nearest points at distance 1 and 2 with values 10 and 20 get
     * weights 1 and 1/32, giving about 10.30. The list is sorted in place.
     */
    private float invDistWeightedInterpolate(float width, float height,
                                             ArrayList<DeviceProfileQuery> points) {
        float weight = 0;

        final PointF xy = new PointF(width, height);

        Collections.sort(points, new Comparator<DeviceProfileQuery>() {
            @Override
            public int compare(DeviceProfileQuery p1, DeviceProfileQuery p2) {
                return (int) (dist(xy, p1.dimens) - dist(xy, p2.dimens));
            }
        });

        float sum = 0;
        // The first pass only sums the weights, so the second pass can normalise each
        // contribution.
        for (int i = 0; i < points.size(); i++) {
            DeviceProfileQuery p = points.get(i);
            if (i < 3) {
                float w = weight(xy, p.dimens);
                if (w == Float.POSITIVE_INFINITY) {
                    return p.value;
                }
                weight += w;
            }
        }
        
        for (int i = 0; i < points.size(); i++) {
            DeviceProfileQuery p = points.get(i);
            if (i < 3) {
                float w = weight(xy, p.dimens);
                sum += (p.value * w) / weight;
            }
        }

        return sum;
    }

    /**
     * Zero distance yields infinity, which invDistWeightedInterpolate treats as an exact match.
     */
    private static float weight(PointF xy, PointF point) {
        float distance = dist(xy, point);
        if (distance == 0f) {
            return Float.POSITIVE_INFINITY;
        }
        return (float) (1f / Math.pow(distance, 5));
    }

    /**
     * Settings 0, 1 and 2 map to the same float; any other value falls back to 1.
     */
    private static float switchMargin(int margin) {
        float f = 1;
        switch (margin) {
        case 0:
            f = 0;
            break;
        case 1:
            f = 1;
            break;
        case 2:
            f = 2;
            break;
        }
        return f;
    }

}
