package com.zentelin.iphone.launcher;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentelin.iphone.launcher.gesture.AppChooserActivity;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.widget.clock.ClockSettingActivity;
import com.zentelin.iphone.widget.freestyle.FreeStyleSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The long-press menu of the desktop's and the dock's items and what its entries do. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuickActionTest {
    private Application app;
    private Launcher launcher;
    private long time;

    @Before
    public void setUp() throws Exception {
        app = DeviceApps.freshStart();
        launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        settle();
    }

    private static void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private void touch(int action, int[] at, int dy) {
        time = action == MotionEvent.ACTION_DOWN ? SystemClock.uptimeMillis() : time;
        MotionEvent ev = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, at[0], at[1] + dy, 0);
        launcher.getDragLayer().dispatchTouchEvent(ev);
        ev.recycle();
    }

    private int[] centre(View v) {
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(v, loc);
        return new int[] {loc[0] + v.getWidth() / 2, loc[1] + v.getHeight() / 2};
    }

    /** Long-presses the item and lets go (dragged by dy first); returns its menu. */
    private PopupWindow longPress(View item, int dy) {
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            continue;
        }
        int[] at = centre(item);
        touch(MotionEvent.ACTION_DOWN, at, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_MOVE, at, dy);
        touch(MotionEvent.ACTION_UP, at, dy);
        settle();
        return shadowOf(app).getLatestPopupWindow();
    }

    private Intent pick(View item, int action) {
        PopupWindow menu = longPress(item, 0);
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(action).performClick();
        settle();
        assertFalse(menu.isShowing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static String entries(PopupWindow menu) {
        StringBuilder s = new StringBuilder();
        ViewGroup row = (ViewGroup) menu.getContentView();
        for (int i = 0; i < row.getChildCount(); i++) {
            s.append(((TextView) row.getChildAt(i)).getText()).append(i + 1 < row.getChildCount() ? ", " : "");
        }
        return s.toString();
    }

    private static void click(Dialog dialog, String text) {
        for (View v : dialog.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                v.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError(text);
    }

    private View first(CellLayout layout) {
        return layout.getShortcutsAndWidgets().getChildAt(0);
    }

    @Test
    public void appIconMenuOpensAppInfoUninstallShareAndTheEditor() {
        View icon = first((CellLayout) launcher.mWorkspace.getPageAt(0));
        String pkg = ((ShortcutInfo) icon.getTag()).getPackageName();
        assertEquals("App info, Remove, Uninstall, Edit, Share, Gestures", entries(longPress(icon, 0)));
        Intent info = pick(icon, 101);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:" + pkg, info.getDataString());
        assertEquals("package:" + pkg, pick(icon, 103).getDataString());
        Intent share = pick(icon, 106).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(pkg));
        Intent edit = pick(icon, 105);
        assertEquals(EditInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(((ShortcutInfo) icon.getTag()).id, edit.getLongExtra("icon_id", -1));
    }

    @Test
    public void removingADockIconShrinksTheDockAndDraggingClosesTheMenu() {
        CellLayout dock = launcher.getHotseat().getLayout();
        int count = dock.getCountX();
        View icon = first(dock);
        assertFalse(longPress(first((CellLayout) launcher.mWorkspace.getPageAt(0)), 200).isShowing());
        pick(icon, 102);
        assertNull(icon.getParent());
        assertEquals(count - 1, dock.getCountX());
        assertEquals(count - 1, SettingData.getDockIconNum(app));
        assertFalse(LauncherModel.sBgItemsIdMap.containsKey(((ItemInfo) icon.getTag()).id));
    }

    @Test
    public void widgetMenusResizeOpenTheirSettingsAndRemoveAfterAsking() {
        launcher.mWorkspace.addEmptyScreenBeforeSpecialScreen();
        launcher.mWorkspace.setCurrentPage(1);
        CellLayout page = (CellLayout) launcher.mWorkspace.getPageAt(1);
        long screen = launcher.mWorkspace.getIdForScreen(page);
        for (int id : new int[] {8091, 8090, 8081}) {
            launcher.addKKWidgetFromDrop(new PendingAddKKWidgetInfo(new LauncherAppWidgetInfo(id, 5)), -100, screen,
                    new int[] {-1, -1}, new int[] {id == 8081 ? 4 : 2, id == 8081 ? 1 : 2});
        }
        settle();
        View freeStyle = page.getChildAt(0, 0);
        View clock = page.getChildAt(2, 0);
        assertEquals(SearchStyleActivity.class.getName(), pick(page.getChildAt(0, 2), 105).getComponent().getClassName());
        assertEquals("Remove, Resize, Settings", entries(longPress(freeStyle, 0)));
        assertEquals(FreeStyleSettingActivity.class.getName(), pick(freeStyle, 108).getComponent().getClassName());
        assertEquals(ClockSettingActivity.class.getName(), pick(clock, 109).getComponent().getClassName());
        pick(clock, 104);
        assertEquals(AppWidgetResizeFrame.class,
                launcher.getDragLayer().getChildAt(launcher.getDragLayer().getChildCount() - 1).getClass());
        // Removing asks first: Cancel keeps the widget, Remove takes it off.
        pick(clock, 102);
        click(ShadowDialog.getLatestDialog(), "Cancel");
        assertEquals(page, clock.getParent().getParent());
        pick(clock, 102);
        click(ShadowDialog.getLatestDialog(), "Remove");
        assertNull(clock.getParent());
    }

    @Test
    public void gesturesAreLockedUntilBoughtThenASwipeOnTheIconRunsTheChosenApp() {
        View icon = first(launcher.getHotseat().getLayout());
        pick(icon, 107);
        assertEquals(app.getString(com.ilauncher.ios11.iphone.theme.R.string.premium_dialog_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(launcher.dockGesturesInfo);

        app.getSharedPreferences("pro_feature", 0).edit().putBoolean("desktop_item_gesture", true).commit();
        pick(icon, 107);
        ShadowDialog.getLatestDialog().findViewById(com.ilauncher.ios11.iphone.theme.R.id.dockSwipeUpSpinner).performClick();
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        AppChooserActivity chooser = Robolectric.buildActivity(AppChooserActivity.class, request.intent).setup().get();
        shadowOf(chooser.getListView()).performItemClick(6);
        shadowOf(chooser.getListView()).populateItems();
        for (int i = 0; i < chooser.getListView().getCount(); i++) {
            if ("Calculator".equals(String.valueOf(chooser.getListView().getItemAtPosition(i)))) {
                shadowOf(chooser.getListView()).performItemClick(i);
            }
        }
        shadowOf(launcher).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        settle();
        Dialog gestures = ShadowDialog.getLatestDialog();
        assertEquals("Calculator", ((Button) gestures.findViewById(
                com.ilauncher.ios11.iphone.theme.R.id.dockSwipeUpSpinner)).getText().toString());
        click(gestures, "Confirm");
        assertNull(launcher.dockGesturesInfo);

        int[] at = centre(icon);
        touch(MotionEvent.ACTION_DOWN, at, 0);
        for (int dy = -20; dy >= -120; dy -= 20) {
            SystemClock.sleep(10);
            touch(MotionEvent.ACTION_MOVE, at, dy);
        }
        touch(MotionEvent.ACTION_UP, at, -120);
        settle();
        assertEquals(new ComponentName("com.android.calculator2", "com.android.calculator2.Calculator"),
                shadowOf(launcher).getNextStartedActivity().getComponent());
    }
}
