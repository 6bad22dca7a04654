package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zentelin.iphone.launcher.gesture.AppChooserActivity;
import com.zentelin.iphone.launcher.setting.pref.GestureAndButtonsPrefActivity;
import com.zentelin.iphone.launcher.widget.AlertWidgetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The desktop's double tap, its settings screen and the action chooser, from the launcher as it starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GestureTest {
    private static final ComponentName CALCULATOR = new ComponentName("com.android.calculator2",
            "com.android.calculator2.Calculator");
    private Application app;
    private Launcher launcher;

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

    /** Two taps at (x, y) of the drag layer, 150 ms apart; before them the started activities are forgotten. */
    private void doubleTap(int[] at) {
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            continue;
        }
        long t = SystemClock.uptimeMillis();
        for (long offset : new long[] {0, 150}) {
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                long time = t + offset + (action == MotionEvent.ACTION_UP ? 50 : 0);
                MotionEvent ev = MotionEvent.obtain(t + offset, time, action, at[0], at[1], 0);
                launcher.getDragLayer().dispatchTouchEvent(ev);
                ev.recycle();
            }
        }
        settle();
    }

    /** The centre of the first free cell of the page shown, or of its first icon. */
    private int[] spot(boolean empty) {
        CellLayout page = (CellLayout) launcher.mWorkspace.getPageAt(launcher.mWorkspace.getCurrentPage());
        int[] cell = new int[2];
        if (empty) {
            assertTrue(page.findCellForSpan(cell, 1, 1));
        } else {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) page.getShortcutsAndWidgets().getChildAt(0).getLayoutParams();
            cell = new int[] {lp.cellX, lp.cellY};
        }
        int[] c = new int[2];
        page.cellToCenterPoint(cell[0], cell[1], c);
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(page, loc);
        return new int[] {loc[0] + c[0], loc[1] + c[1]};
    }

    /** Opens the gesture settings by the launcher's double tap and sets the double tap's action. */
    private GestureAndButtonsPrefActivity openSettings() {
        doubleTap(spot(true));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GestureAndButtonsPrefActivity.class.getName(), started.getComponent().getClassName());
        GestureAndButtonsPrefActivity settings = Robolectric.buildActivity(GestureAndButtonsPrefActivity.class,
                started).setup().get();
        ListView list = settings.getListView();
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        return settings;
    }

    /** Starts the chooser the activity asked for, taps the rows given (by number or label) and hands its answer back. */
    private AppChooserActivity choose(Activity caller, Object... rows) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        AppChooserActivity chooser = Robolectric.buildActivity(AppChooserActivity.class, request.intent).setup().get();
        for (Object row : rows) {
            ListView list = chooser.getListView();
            shadowOf(list).populateItems();
            shadowOf(list).performItemClick(row instanceof Integer ? (Integer) row : rowOf(list, (String) row));
        }
        if (chooser.isFinishing()) {
            shadowOf(caller).receiveResult(request.intent, shadowOf(chooser).getResultCode(),
                    shadowOf(chooser).getResultIntent());
        }
        return chooser;
    }

    private int rowOf(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                return i;
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void doubleTapOnAnEmptySpotRunsTheActionChosenInItsSettings() {
        // Nothing chosen yet: the double tap opens the gesture settings, where an app is picked.
        GestureAndButtonsPrefActivity settings = openSettings();
        choose(settings, 6, "Calculator");
        assertEquals("Calculator", settings.getPreferenceScreen().getPreference(0).getSummary());

        // On an icon the double tap only taps the icon; on an empty spot it opens the app.
        doubleTap(spot(false));
        for (Intent started; (started = shadowOf(launcher).getNextStartedActivity()) != null; ) {
            assertNotEquals(CALCULATOR, started.getComponent());
        }
        doubleTap(spot(true));
        assertEquals(CALCULATOR, shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void chosenShortcutIsStartedByTheDoubleTap() {
        ComponentName maker = new ComponentName("com.android.contacts", "com.android.contacts.ShortcutMaker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maker, new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
        GestureAndButtonsPrefActivity settings = openSettings();
        ShadowActivity.IntentForResult request = shadowOf(settings).peekNextStartedActivityForResult();
        AppChooserActivity chooser = choose(settings, 7, 0);
        // The shortcut maker answers with its shortcut; the chooser keeps it with its name.
        ShadowActivity.IntentForResult make = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(maker, make.intent.getComponent());
        Intent call = new Intent(Intent.ACTION_CALL).setData(android.net.Uri.parse("tel:123"));
        shadowOf(chooser).receiveResult(make.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, call).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Ann"));
        shadowOf(settings).receiveResult(request.intent, shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());

        doubleTap(spot(true));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("Call Ann", started.getStringExtra("shortcut_extra_name"));
    }

    @Test
    public void chosenWidgetShowsInAPopupOnTheDoubleTap() {
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.android.deskclock", "com.android.deskclock.ClockWidget");
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(provider);
        GestureAndButtonsPrefActivity settings = openSettings();
        ShadowActivity.IntentForResult request = shadowOf(settings).peekNextStartedActivityForResult();
        AppChooserActivity chooser = choose(settings, 8);
        // The system's widget picker binds the id it was given to the widget picked.
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        int id = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, provider.provider);
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        shadowOf(settings).receiveResult(request.intent, shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());

        doubleTap(spot(true));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        ViewGroup content = (ViewGroup) popup.findViewById(android.R.id.content);
        AlertWidgetView view = (AlertWidgetView) content.getChildAt(0);
        assertEquals(id, ((AppWidgetHostView) view.getChildAt(0)).getAppWidgetId());
    }
}
