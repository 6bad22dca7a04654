/*
 * Drives the launcher's long-press menus through a Home helper. Each test finds an icon or widget
 * view. longPress presses it, waits a second of looper time, moves and lifts by dy, and returns
 * the newest popup window. pick taps one entry of that popup by its view id and returns the
 * activity that followed. The tests check the menu's labels and layout, the intents each entry
 * starts, removal from the dock and the desktop, the dialog that asks before a widget is removed,
 * and the gesture dialog, which stays locked until the pro_feature preferences hold the
 * desktop_item_gesture flag.
 */
package com.zentelin.iphone.launcher;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.widget.clock.ClockSettingActivity;
import com.zentelin.iphone.widget.freestyle.FreeStyleSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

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
    /**
     * A fresh Home for each test, made in setUp. longPress, pick and the tests reach the app, the
     * launcher and the pages through it.
     */
    private Home home;

    @Before
    public void setUp() throws Exception {
        home = new Home();
    }

    /** Long-presses the item and lets go, dragged by dy; returns its menu. */
    private PopupWindow longPress(View item, int dy) {
        // Called before the press so that what pick later reads with home.started() comes from
        // this press and not from an earlier pick.
        home.forgetStarted();
        int[] at = home.centre(item, null);
        home.touch(MotionEvent.ACTION_DOWN, at, 0);
        // Holding the finger down for a full second of looper time lets the long-press fire before
        // any move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A dy of zero keeps the finger in place so the menu stays open. The dock test passes 200
        // to check that a drag after the press closes the menu.
        home.touch(MotionEvent.ACTION_MOVE, at, dy);
        home.touch(MotionEvent.ACTION_UP, at, dy);
        Home.settle();
        // Returns the newest popup the app showed. Callers check isShowing where the press may
        // have closed it.
        return shadowOf(home.app).getLatestPopupWindow();
    }

    /** Taps the entry of the item's menu; returns the activity it started. */
    private Intent pick(View item, int action) {
        // Each pick opens a new menu, so one test can try several entries of the same item in
        // turn.
        PopupWindow menu = longPress(item, 0);
        menu.getContentView().findViewById(action).performClick();
        Home.settle();
        // Tapping any entry must close the menu.
        assertFalse(menu.isShowing());
        return home.started();
    }

    /**
     * Joins the labels of the menu row's children with commas, so three entries give "Remove,
     * Resize, Settings". Every child is cast to TextView, so a menu with any other kind of child
     * would throw.
     */
    private static String entries(PopupWindow menu) {
        StringBuilder s = new StringBuilder();
        ViewGroup row = (ViewGroup) menu.getContentView();
        for (int i = 0; i < row.getChildCount(); i++) {
            s.append(i > 0 ? ", " : "").append(((TextView) row.getChildAt(i)).getText());
        }
        return s.toString();
    }

    private static void click(String text) {
        // Clicks every touchable in the latest dialog whose text equals the given text, casting
        // each one to TextView. If nothing matches, nothing is clicked, and the test's next
        // assertion is what fails.
        for (View v : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            if (text.contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        Home.settle();
    }

    @Test
    public void appIconMenuOpensAppInfoUninstallShareAndTheEditor() {
        View icon = home.page(0).getShortcutsAndWidgets().getChildAt(0);
        String pkg = ((ShortcutInfo) icon.getTag()).getPackageName();
        assertEquals("App info, Remove, Uninstall, Edit, Share, Gestures", entries(longPress(icon, 0)));
        // Reading the assertions: entry 101 must open the system's app details for this package,
        // 103 sends the same package: URI, 106 wraps an intent whose text names the package, and
        // 105 opens EditInfoActivity with the icon's id.
        Intent info = pick(icon, 101);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:" + pkg, info.getDataString());
        assertEquals("package:" + pkg, pick(icon, 103).getDataString());
        // The started intent carries the shared intent in EXTRA_INTENT, and that intent's text
        // must contain the package name.
        Intent share = pick(icon, 106).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(pkg));
        Intent edit = pick(icon, 105);
        assertEquals(EditInfoActivity.class.getName(), edit.getComponent().getClassName());
        // The default of -1 makes a missing icon_id extra fail the check.
        assertEquals(((ShortcutInfo) icon.getTag()).id, edit.getLongExtra("icon_id", -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuOfAnIconAtTheRightEdgeStaysOnTheScreenEachLabelOnOneLine() {
        // Cell (3, 0) is the icon in the top row's right-hand cell, where the menu could run past
        // the edge of the screen.
        ViewGroup row = (ViewGroup) longPress(home.page(0).getChildAt(3, 0), 0).getContentView();
        int x = ((WindowManager.LayoutParams) row.getRootView().getLayoutParams()).x;
        // The popup window's x position plus the row's width must fit inside the drag layer.
        assertTrue(x + row.getWidth() <= home.launcher.getDragLayer().getWidth());
        for (int i = 0; i < row.getChildCount(); i++) {
            // NATIVE graphics mode measures real text, so a line count of 1 means the label did
            // not wrap.
            assertEquals(1, ((TextView) row.getChildAt(i)).getLineCount());
        }
    }

    @Test
    public void removingADockIconShrinksTheDockAndDraggingClosesTheMenu() {
        CellLayout dock = home.launcher.getHotseat().getLayout();
        // The column count before removal. Removing one icon must shrink both the layout and the
        // stored dock icon number by one.
        int count = dock.getCountX();
        View icon = dock.getShortcutsAndWidgets().getChildAt(0);
        // A long press on a desktop icon followed by a 200 px drag must leave that icon's menu
        // closed.
        assertFalse(longPress(home.page(0).getShortcutsAndWidgets().getChildAt(0), 200).isShowing());
        pick(icon, 102);
        assertNull(icon.getParent());
        assertEquals(count - 1, dock.getCountX());
        assertEquals(count - 1, SettingData.getDockIconNum(home.app));
        // The removed item must also be gone from the model's id map, not only from the view tree.
        assertFalse(LauncherModel.sBgItemsIdMap.containsKey(((ItemInfo) icon.getTag()).id));
    }

    @Test
    public void widgetMenusResizeOpenTheirSettingsAndRemoveAfterAsking() {
        // Adds an empty page and moves to it so the widgets land on a page with free cells.
        home.launcher.mWorkspace.addEmptyScreenBeforeSpecialScreen();
        home.launcher.mWorkspace.setCurrentPage(1);
        CellLayout page = home.page(1);
        // Each widget is dropped with cell -1, -1 and its span. 8081 gets 4 by 1 and the other two
        // get 2 by 2.
        for (int id : new int[] {8091, 8090, 8081}) {
            home.launcher.addKKWidgetFromDrop(new PendingAddKKWidgetInfo(new LauncherAppWidgetInfo(id, 5)), -100,
                    home.launcher.mWorkspace.getIdForScreen(page), new int[] {-1, -1}, new int[] {id == 8081 ? 4 : 2, id == 8081 ? 1 : 2});
        }
        Home.settle();
        // With spans of 2 by 2, 2 by 2 and 4 by 1, the second widget sits at (2, 0) and the wide
        // one at (0, 2). The clock variable is the second widget, whose entry 109 opens
        // ClockSettingActivity.
        View clock = page.getChildAt(2, 0);
        assertEquals("Remove, Resize, Settings", entries(longPress(page.getChildAt(0, 0), 0)));
        assertEquals(FreeStyleSettingActivity.class.getName(), pick(page.getChildAt(0, 0), 108).getComponent().getClassName());
        assertEquals(ClockSettingActivity.class.getName(), pick(clock, 109).getComponent().getClassName());
        assertEquals(SearchStyleActivity.class.getName(), pick(page.getChildAt(0, 2), 105).getComponent().getClassName());
        pick(clock, 104);
        DragLayer dragLayer = home.launcher.getDragLayer();
        // Resize must add an AppWidgetResizeFrame as the drag layer's topmost child.
        assertEquals(AppWidgetResizeFrame.class, dragLayer.getChildAt(dragLayer.getChildCount() - 1).getClass());
        // Removing asks first: Cancel keeps the widget, Remove takes it off.
        pick(clock, 102);
        click("Cancel");
        // The widget's grandparent is still the page, so Cancel left it where it was.
        assertEquals(page, clock.getParent().getParent());
        pick(clock, 102);
        click("Remove");
        assertNull(clock.getParent());
    }

    @Test
    public void aStoredAppSwipeWithoutTheAppsNameShowsAsTheAppAction() {
        // Sets the purchase flag that the gesture dialog checks before it opens.
        home.app.getSharedPreferences("pro_feature", 0).edit().putBoolean("desktop_item_gesture", true).commit();
        View icon = home.launcher.getHotseat().getLayout().getShortcutsAndWidgets().getChildAt(0);
        // Stores a swipe entry for the first dock icon built from its id and the calculator's
        // package and class. The dialog must then show the generic app-action label on the
        // swipe-up button.
        SettingData.setDockAppUpAndDown(home.app, ((ItemInfo) icon.getTag()).id
                + "::3::6::" + GestureTest.CALCULATOR.getPackageName() + ";" + GestureTest.CALCULATOR.getClassName() + "::null::");
        pick(icon, 107);
        assertEquals(home.app.getString(R.string.gesture_action_app),
                ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.dockSwipeUpSpinner)).getText().toString());
    }

    @Test
    public void gesturesAreLockedUntilBoughtThenASwipeOnTheIconRunsTheChosenApp() {
        View icon = home.launcher.getHotseat().getLayout().getShortcutsAndWidgets().getChildAt(0);
        pick(icon, 107);
        // Without the flag, entry 107 shows the premium dialog and leaves dockGesturesInfo unset.
        assertEquals(home.app.getString(R.string.premium_dialog_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(home.launcher.dockGesturesInfo);

        home.app.getSharedPreferences("pro_feature", 0).edit().putBoolean("desktop_item_gesture", true).commit();
        pick(icon, 107);
        Dialog gestures = ShadowDialog.getLatestDialog();
        gestures.findViewById(R.id.dockSwipeUpSpinner).performClick();
        // Tapping the swipe-up button starts an activity for a result, and GestureTest.choose
        // answers that request with the calculator.
        ShadowActivity.IntentForResult request = shadowOf(home.launcher).getNextStartedActivityForResult();
        GestureTest.choose(home.launcher, request, 6, "Calculator");
        Home.settle();
        assertEquals("Calculator", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.dockSwipeUpSpinner)).getText().toString());
        click("Confirm");
        // After Confirm the launcher holds no dockGesturesInfo again.
        assertNull(home.launcher.dockGesturesInfo);

        int[] at = home.centre(icon, null);
        home.touch(MotionEvent.ACTION_DOWN, at, 0);
        // Six moves of 20 px upward, each 10 ms after the last, take 60 ms in all, far short of
        // the one second longPress waits. The touch is therefore a quick upward swipe on the dock
        // icon.
        for (int dy = -20; dy >= -120; dy -= 20) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            home.touch(MotionEvent.ACTION_MOVE, at, dy);
        }
        home.touch(MotionEvent.ACTION_UP, at, -120);
        Home.settle();
        // The swipe must start the calculator that was chosen above.
        assertEquals(GestureTest.CALCULATOR, home.started().getComponent());
    }
}
