/*
 * Tests the desktop's double tap through a Home helper that starts the launcher. A double tap on
 * an empty spot starts the gesture settings, and the test opens that activity from the intent. It
 * then clicks the first preference and drives AppChooserActivity to pick an app, a shortcut or a
 * widget. The chooser's result goes back to the settings, and a later double tap on empty space
 * runs the choice. Results pass between activities by hand: each Robolectric activity only records
 * what it started, so a request is read from the starter and its answer delivered back to it.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The desktop's double tap, its settings screen and the action chooser, from the launcher as it starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GestureTest {
    /**
     * The component the "Calculator" row is expected to start.
     */
    static final ComponentName CALCULATOR = new ComponentName("com.android.calculator2", "com.android.calculator2.Calculator");
    private Home home;
    private GestureAndButtonsPrefActivity settings;
    /**
     * The settings activity's request to the chooser, kept so answer() can return the chooser's
     * result against it.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() throws Exception {
        home = new Home();
    }

    /** Two taps 150 ms apart on a free cell of the page shown, or on its first icon. */
    private void doubleTap(boolean empty) {
        // Forgets what was started before, so started() afterwards only sees what this double tap
        // began.
        home.forgetStarted();
        int[] cell = new int[2];
        home.page(0).findCellForSpan(cell, 1, 1);
        // With empty set, the target is the centre of page 0's first free cell; otherwise it is
        // the centre of page 0's first child.
        int[] at = empty ? home.centre(home.page(0), cell) : home.centre(home.page(0).getShortcutsAndWidgets().getChildAt(0), null);
        // Each tap is 50 ms down and 100 ms up before the next, so the two downs are 150 ms apart
        // on the advanced system clock.
        for (int i = 0; i < 2; i++) {
            home.touch(MotionEvent.ACTION_DOWN, at, 0);
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            home.touch(MotionEvent.ACTION_UP, at, 0);
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        }
        Home.settle();
    }

    /** Starts the chooser asked for, taps its rows given (by number or label) and hands its answer back. */
    static AppChooserActivity choose(Activity caller, ShadowActivity.IntentForResult request, Object... rows) {
        // Each row is an Integer position or a String label. A label is found by scanning
        // positions from 0 until the item's string equals it, and items are populated first so the
        // shadow ListView has views to click.
        AppChooserActivity chooser = Robolectric.buildActivity(AppChooserActivity.class, request.intent).setup().get();
        for (Object row : rows) {
            ListView list = chooser.getListView();
            shadowOf(list).populateItems();
            int i = row instanceof Integer ? (Integer) row : 0;
            while (row instanceof String && !row.equals(String.valueOf(list.getItemAtPosition(i)))) {
                i++;
            }
            shadowOf(list).performItemClick(i);
        }
        // Only a finishing chooser has an answer, which is passed to the caller against the
        // original request. A chooser still waiting on a maker or picker is returned for the test
        // to drive.
        if (chooser.isFinishing()) {
            shadowOf(caller).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        }
        return chooser;
    }

    /** Opens the gesture settings by a double tap and chooses the double tap's action. */
    private AppChooserActivity chooseInSettings(Object... rows) {
        doubleTap(true);
        // The double tap on an empty spot started the gesture settings, and that intent builds the
        // activity.
        settings = Robolectric.buildActivity(GestureAndButtonsPrefActivity.class, home.started()).setup().get();
        shadowOf(settings.getListView()).populateItems();
        // Clicking the first preference starts the chooser for a result, which request keeps.
        shadowOf(settings.getListView()).performItemClick(0);
        request = shadowOf(settings).getNextStartedActivityForResult();
        return choose(settings, request, rows);
    }

    private void answer(AppChooserActivity chooser) {
        shadowOf(settings).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void doubleTapOnAnEmptySpotRunsTheAppChosenInItsSettings() {
        // Tapping row 6, then the row labelled "Calculator", finishes the chooser. The settings
        // then show that label as the preference's summary.
        chooseInSettings(6, "Calculator");
        assertEquals("Calculator", settings.getPreferenceScreen().getPreference(0).getSummary());
        // On an icon the double tap only taps the icon; on an empty spot it opens the app.
        doubleTap(false);
        // Drains every intent the double tap on the icon started and checks that none of them is
        // the calculator.
        for (Intent started; (started = home.started()) != null; ) {
            assertNotEquals(CALCULATOR, started.getComponent());
        }
        doubleTap(true);
        assertEquals(CALCULATOR, home.started().getComponent());
    }

    @Test
    public void chosenShortcutIsStartedByTheDoubleTap() {
        ComponentName maker = new ComponentName("com.android.contacts", "com.android.contacts.ShortcutMaker");
        // Registers an activity that answers ACTION_CREATE_SHORTCUT, so the chooser can list it as
        // a shortcut maker.
        shadowOf(home.app.getPackageManager()).addActivityIfNotPresent(maker);
        shadowOf(home.app.getPackageManager()).addIntentFilterForActivity(maker, new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
        // The chooser is still running here, because it has started the maker for a result and
        // waits for its answer.
        AppChooserActivity chooser = chooseInSettings(7, 0);
        // The shortcut maker answers with its shortcut; the chooser keeps it with its name.
        ShadowActivity.IntentForResult make = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(maker, make.intent.getComponent());
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:123"));
        shadowOf(chooser).receiveResult(make.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, call).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Ann"));
        // Once the maker has answered, the chooser's result is passed to the settings.
        answer(chooser);
        doubleTap(true);
        Intent started = home.started();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        // The shortcut's name is carried in the started intent's "shortcut_extra_name" extra.
        assertEquals("Call Ann", started.getStringExtra("shortcut_extra_name"));
    }

    @Test
    public void chosenWidgetShowsInAPopupOnTheDoubleTap() {
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.android.deskclock", "com.android.deskclock.ClockWidget");
        // An installed provider gives the chooser a widget to offer.
        shadowOf(AppWidgetManager.getInstance(home.app)).addInstalledProvider(provider);
        AppChooserActivity chooser = chooseInSettings(8);
        // The system's widget picker binds the id it was given to the widget picked.
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        int id = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // Binding the id to the provider and then replying OK with an empty intent completes the
        // pick, after which answer() passes the chooser's result to the settings.
        shadowOf(AppWidgetManager.getInstance(home.app)).bindAppWidgetId(id, provider.provider);
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        answer(chooser);
        doubleTap(true);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The popup's content holds an AlertWidgetView whose first child hosts the widget with the
        // bound id.
        AlertWidgetView view = (AlertWidgetView) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(id, ((AppWidgetHostView) view.getChildAt(0)).getAppWidgetId());
    }
}
