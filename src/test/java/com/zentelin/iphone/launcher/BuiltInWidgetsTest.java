/*
 * Saves built-in widget rows into the launcher's favorites provider, starts the home activity as a
 * new process would, and checks each widget's view class, placement and behaviour. Memory cleaning
 * and boost run against faked ActivityManager memory and processes. Weather text, the Wi-Fi
 * switch, search suggestions, search bar styling, two clocks across a time-zone change, the clock
 * face screen, photo frames and free-style shapes are checked as well. AsyncTask work is captured
 * in background and runs only when runBackground is called, so each test decides when it happens.
 * Many checks run twice, with startHome in between, to show that saved state survives a restart.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SearchView;
import com.android.providers.applications.ApplicationsProvider;
import com.zentelin.iphone.search.SearchViewActionBar;
import org.robolectric.shadows.ShadowAlertDialog;
import java.util.Arrays;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import com.zentelin.iphone.widget.clock.ClockSettingActivity;
import com.zentelin.iphone.widget.freestyle.FreeStyleSelectStyleActivity;
import com.zentelin.iphone.widget.freestyle.FreeStyleSettingActivity;
import com.zentelin.iphone.widget.freestyle.util.ShapeView;
import com.zentelin.iphone.widget.rahmen.CropPhotoActivity;
import com.zentelin.iphone.widget.rahmen.SelectPhotoHideActivity;
import com.zentelin.iphone.widget.rahmen.SelectRahmenActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.widget.ClearAdDialogActivity;
import com.zentelin.iphone.widget.MemoryCleanerWidget;
import com.zentelin.iphone.widget.TextClockWidget;
import com.zentelin.iphone.widget.clock.ClockWidgetView;
import com.zentelin.iphone.widget.freestyle.FreeStyleWidgetView;
import com.zentelin.iphone.widget.rahmen.RahmenWidgetKeys;
import com.zentelin.iphone.widget.search.SearchWidgetKeys;
import com.zentelin.iphone.switchwidget.SwitchWidgetView;
import com.zentelin.iphone.widget.ClearViewIconCircle;
import com.zentelin.iphone.widget.weather.SafeWeatherWidgetView;
import com.zentelin.iphone.widget.weather.WeatherWidgetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The built-in widgets (item type 5) on the home screen, started by its HOME intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BuiltInWidgetsTest {
    /**
     * 1 << 20 is 1,048,576 bytes; memory multiplies megabyte counts by it.
     */
    static final long MB = 1 << 20;
    Application app;
    ActivityController<Launcher> home;
    Launcher launcher;
    List<ComponentName> deviceApps;
    /**
     * AsyncTask runnables, kept in the order they were submitted until runBackground runs them.
     */
    final List<Runnable> background = new ArrayList<Runnable>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The installed components in the order DeviceApps.install returns them; the free-style
        // tests use the first three.
        deviceApps = DeviceApps.install(app);
        // Tasks are queued in background instead of run, so a clean's result depends on memory
        // figures set before runBackground.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    /** A saved widget row of the favorites table. */
    void save(long id, int number, long screen, int x, int y, int spanX, int spanY) {
        // number goes into appWidgetId and selects which built-in widget appears. container -100
        // together with itemType 5 is what the launcher loads as a desktop widget, and the fixed
        // _id lets widget find a row by its id.
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("itemType", 5);
        row.put("appWidgetId", number);
        row.put("container", -100);
        row.put("screen", screen);
        row.put("cellX", x);
        row.put("cellY", y);
        row.put("spanX", spanX);
        row.put("spanY", spanY);
        app.getContentResolver().insert(LauncherProvider.CONTENT_URI, row);
    }

    /** Starts the home screen as a new process does. */
    Launcher startHome() throws Exception {
        // Clears the static LauncherAppState instance so the new activity builds fresh state and
        // reloads every row from the provider, as after a process restart.
        Field instance = LauncherAppState.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        // The controller is kept in home so tests can change window focus later.
        home = Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
                .setup();
        launcher = home.get();
        settle();
        return launcher;
    }

    static void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    void runBackground() {
        // Runs tasks first in, first out, including any that earlier tasks queue, then idles the
        // main looper so results posted back get applied.
        while (!background.isEmpty()) {
            background.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The desktop view of the built-in widget with that number (or that saved id), or null. */
    View widget(int number) {
        // Only workspace pages are searched, never the hotseat. Matching on either field finds
        // saved rows by number and tile-added widgets by the id in their set-up intent.
        for (int p = 0; p < launcher.mWorkspace.getPageCount(); p++) {
            ViewGroup cells = ((CellLayout) launcher.mWorkspace.getPageAt(p)).getShortcutsAndWidgets();
            for (int i = 0; i < cells.getChildCount(); i++) {
                Object tag = cells.getChildAt(i).getTag();
                if (tag instanceof LauncherAppWidgetInfo
                        && (((LauncherAppWidgetInfo) tag).appWidgetId == number || ((LauncherAppWidgetInfo) tag).id == number)) {
                    return cells.getChildAt(i);
                }
            }
        }
        return null;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            // Depth first, each TextView adds its text plus a newline and other leaf views add
            // nothing; a widget with one TextView showing X gives "X\n".
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The device's memory: total and available, as ActivityManager reports it. */
    void memory(long totalMb, long availMb) {
        ActivityManager am = (ActivityManager) app.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // With 4096 total, the device has 4 GB; available minus used is what the widgets report.
        info.totalMem = totalMb * MB;
        info.availMem = availMb * MB;
        shadowOf(am).setMemoryInfo(info);
    }

    void runningApp(String pkg) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[] {pkg});
        // Replaces the whole process list with this single process.
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    String killedPackage() {
        // The shadow records the package most recently passed to killBackgroundProcesses.
        return shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).getBackgroundPackage();
    }

    @Test
    public void eachWidgetShowsFromItsSavedRowAndAgainAfterARestart() throws Exception {
        // Each row is number, screen, cellX, cellY, spanX, spanY and the expected view class.
        Object[][] saved = {{8080, 1, 0, 0, 4, 1, MemoryCleanerWidget.class}, {8081, 1, 0, 1, 4, 1, SearchWidgetKeys.class},
                {8089, 1, 0, 2, 4, 1, SwitchWidgetView.class}, {8093, 1, 0, 3, 4, 1, TextClockWidget.class},
                {8092, 1, 0, 4, 1, 1, ClearViewIconCircle.class}, {8087, 2, 0, 0, 4, 3, RahmenWidgetKeys.class},
                {8090, 2, 0, 3, 2, 2, ClockWidgetView.class}, {8085, 2, 2, 3, 2, 1, SafeWeatherWidgetView.class},
                {8091, 3, 0, 0, 4, 4, FreeStyleWidgetView.class}, {8084, 3, 0, 4, 3, 1, WeatherWidgetView.class}};
        for (int i = 0; i < saved.length; i++) {
            Object[] w = saved[i];
            // Row ids run from 10 up, apart from the widget numbers.
            save(10 + i, (Integer) w[0], (Integer) w[1], (Integer) w[2], (Integer) w[3], (Integer) w[4], (Integer) w[5]);
        }
        // The second pass reloads everything from the provider after a simulated restart.
        for (int start = 0; start < 2; start++) {
            startHome();
            for (Object[] w : saved) {
                View view = widget((Integer) w[0]);
                assertEquals("widget " + w[0], w[6], view.getClass());
                // Attached with a width above zero means the widget was laid out, not merely
                // created.
                assertTrue("widget " + w[0], view.isAttachedToWindow() && view.getWidth() > 0);
            }
        }
    }

    @Test
    public void placingANewWidgetSavesItAndAFullPageRefusesIt() throws Exception {
        startHome();
        // The first screen in workspace order receives both drops.
        long screen = launcher.mWorkspace.getScreenOrder().get(0);
        LauncherAppWidgetInfo clock = new LauncherAppWidgetInfo(8093, 5);
        // Cell -1, -1 lets the launcher search for room; a 4 by 1 span fits.
        assertTrue(launcher.addKKWidgetFromDrop(new PendingAddKKWidgetInfo(clock), -100, screen, new int[] {-1, -1}, new int[] {4, 1}));
        // A 4 by 5 span finds no room on the page, so the drop is refused.
        assertFalse(launcher.addKKWidgetFromDrop(new PendingAddKKWidgetInfo(clock), -100, screen, new int[] {-1, -1}, new int[] {4, 5}));
        settle();
        startHome();
        LauncherAppWidgetInfo placed = (LauncherAppWidgetInfo) widget(8093).getTag();
        assertEquals(screen, placed.screenId);
        assertEquals(4, placed.spanX);
        // One type-5 row means the refused drop wrote nothing and the accepted drop was saved just
        // once.
        assertEquals(1, app.getContentResolver().query(LauncherProvider.CONTENT_URI, null, "itemType=5", null, null).getCount());
    }

    /** A device using 3 GB of 4 with a game running, and the saved widget on the desktop. */
    View onBusyDevice(int number, int spanX) throws Exception {
        // 4096 MB total with 1024 MB free leaves 3072 MB in use, shown as 3.0 GB.
        memory(4096, 1024);
        runningApp("com.example.game");
        save(10, number, 1, 0, 0, spanX, 1);
        startHome();
        return widget(number);
    }

    /** Taps the view: the clean ends the game's background processes, and memory is then free to availMb. */
    void clean(View tap, long availMb) {
        tap.performClick();
        // Memory is changed after the tap but before the queued clean runs, so the clean reads the
        // new figure as the memory it freed.
        memory(4096, availMb);
        runBackground();
        // Five seconds of looper time let delayed UI updates after the clean run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("com.example.game", killedPackage());
    }

    @Test
    public void theCleanerFreesMemoryAndToastsTheMegabytesReleased() throws Exception {
        View cleaner = onBusyDevice(8080, 4);
        assertTrue(texts(cleaner), texts(cleaner).contains("Used: 3.0 GB"));
        clean(cleaner.findViewById(R.id.part_fastclean), 1536);
        // 1536 minus the 1024 MB free before the clean gives 512 MB.
        assertEquals("Released 512 MB", ShadowToast.getTextOfLatestToast());
        // 4096 minus 1536 is 2560 MB in use, 2.5 GB.
        assertTrue(texts(cleaner), texts(cleaner).contains("Used: 2.5 GB"));
    }

    @Test
    public void theBoostIconFreesMemoryAndItsDialogTellsTheMegabytesReleased() throws Exception {
        // The cleaner row sits on the same screen, one row below the boost icon.
        save(11, 8080, 1, 0, 1, 4, 1);
        View boost = onBusyDevice(8092, 1);
        // The cleaner frees some first: the boost tells only what it freed itself.
        clean(widget(8080).findViewById(R.id.part_fastclean), 1536);
        // Free memory rises from 1536 to 1792 MB, so the boost reports 256 MB rather than the 768
        // MB gained since the start.
        clean(((ViewGroup) boost).getChildAt(0), 1792);
        // The boost reports in a dialog activity, not in a toast.
        Intent result = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ClearAdDialogActivity.class.getName(), result.getComponent().getClassName());
        ClearAdDialogActivity dialog = Robolectric.buildActivity(ClearAdDialogActivity.class, result).setup().get();
        assertEquals("Released 256 MB", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void theWeatherWidgetsSayTheServiceIsNotAvailable() throws Exception {
        save(10, 8084, 1, 0, 0, 3, 1);
        save(11, 8085, 1, 0, 1, 2, 1);
        startHome();
        String unavailable = app.getString(R.string.weather_unavailable);
        // An exact match means each weather widget has exactly one TextView, because an empty
        // TextView would still add a newline.
        assertEquals(unavailable + "\n", texts(widget(8084)));
        assertEquals(unavailable + "\n", texts(widget(8085)));
    }

    @Test
    public void theSwitchWidgetTurnsWifiOffAndOn() throws Exception {
        save(10, 8089, 1, 0, 0, 4, 1);
        startHome();
        WifiManager wifi = (WifiManager) app.getSystemService(WifiManager.class);
        // Wi-Fi starts on, so the first tap must turn it off.
        wifi.setWifiEnabled(true);
        // The Wi-Fi toggle is the first child of the widget's first child.
        View wifiSwitch = ((ViewGroup) ((ViewGroup) widget(8089)).getChildAt(0)).getChildAt(0);
        wifiSwitch.performClick();
        assertFalse(wifi.isWifiEnabled());
        // The toggle's selected state follows the Wi-Fi state.
        assertFalse(wifiSwitch.isSelected());
        wifiSwitch.performClick();
        assertTrue(wifi.isWifiEnabled());
        assertTrue(wifiSwitch.isSelected());
    }

    /** Types into the search box; the suggestions listed become these. */
    static void assertSuggestions(SearchView box, String typed, String... labels) throws InterruptedException {
        // Sets the text without submitting it, which only starts filtering.
        box.setQuery(typed, false);
        List<String> shown = null;
        // Polls for up to five seconds until the listed labels equal the expected ones, so stale
        // rows from an earlier query are waited out. With no expected labels, a missing or empty
        // cursor gives the empty list that passes.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && !Arrays.asList(labels).equals(shown); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Cursor rows = box.getSuggestionsAdapter().getCursor();
            shown = new ArrayList<String>();
            for (int i = 0; rows != null && rows.moveToPosition(i); i++) {
                shown.add(rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            }
        }
        assertEquals(Arrays.asList(labels), shown);
    }

    @Test
    @Config(shadows = DeviceApps.SearchService.class)
    public void theSearchWidgetOpensTheSearchScreenWhichListsTheAppsByNameAndStartsOne() throws Exception {
        save(10, 8081, 1, 0, 0, 4, 1);
        startHome();
        // A new install's first start also shows the first-run wizard.
        shadowOf(app).clearNextStartedActivities();
        ((ViewGroup) widget(8081)).getChildAt(0).performClick();
        Intent search = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.zentelin.iphone.search.SearchViewActionBar", search.getComponent().getClassName());
        // The box starts just one activity.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        SearchViewActionBar screen = Robolectric.buildActivity(SearchViewActionBar.class, search).setup().get();
        // The search view is the action view of the screen's options menu item.
        SearchView box = (SearchView) shadowOf(screen).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // The host's window manager adds windows without telling them they are visible; the suggestions need it.
        screen.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Of the installed apps, only these two names begin with cal.
        assertSuggestions(box, "cal", "Calculator", "Calendar");
        // The item listener is called directly for position 1, which is Calendar.
        LauncherSettingTest.find(box, AutoCompleteTextView.class).getOnItemClickListener().onItemClick(null, null, 1, 1);
        Intent tapped = shadowOf(app).getNextStartedActivity();
        // The tapped suggestion's intent goes to the provider's launch activity, which starts the
        // app once it is created.
        Robolectric.buildActivity(ApplicationsProvider.Launch.class, tapped).create();
        assertEquals(new ComponentName("com.android.calendar", "com.android.calendar.AllInOneActivity"),
                shadowOf(app).getNextStartedActivity().getComponent());
        // No app name contains zq, so the list empties.
        assertSuggestions(box, "zq");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSearchBarDrawsTheStyleChosenInItsStyleScreenAlsoAfterARestart() throws Exception {
        save(10, 8081, 1, 0, 0, 4, 1);
        startHome();
        // Home loses focus while the style screen is in front, as when a real screen opens on top
        // of it.
        home.windowFocusChanged(false);
        ActivityController<SearchStyleActivity> style = Robolectric.buildActivity(SearchStyleActivity.class).setup();
        ((RadioGroup) style.get().findViewById(R.id.search_bg_group)).check(R.id.search_round_bg);
        style.get().findViewById(R.id.search_bg_color_content).performClick();
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        // The colour is typed as hex into the colour dialog's text field.
        LauncherSettingTest.find(colours.getWindow().getDecorView(), EditText.class).setText("#2E7D32");
        colours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        style.pause().stop().destroy();
        // Focus returns to home as it does when the style screen closes.
        home.windowFocusChanged(true);
        for (int start = 0; start < 2; start++) {
            View bar = ((ViewGroup) widget(8081)).getChildAt(0);
            Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
            bar.draw(new Canvas(drawn));
            // A point a quarter of the way across, at mid height, is inside the bar and has the
            // typed colour, fully opaque.
            assertEquals(0xFF2E7D32, drawn.getPixel(bar.getWidth() / 4, bar.getHeight() / 2));
            // The corner pixel stays transparent because the round shape leaves the corner
            // undrawn.
            assertEquals(0, drawn.getPixel(1, 1));
            startHome();
        }
    }

    void assertClocksShowTheTime() {
        Calendar now = Calendar.getInstance();
        // HOUR runs from 0 to 11, and (h + 11) % 12 + 1 turns 0 into 12 and leaves 1 to 11 as they
        // are.
        int hour = DateFormat.is24HourFormat(app) ? now.get(Calendar.HOUR_OF_DAY) : (now.get(Calendar.HOUR) + 11) % 12 + 1;
        int minute = now.get(Calendar.MINUTE);
        int[] digits = {hour / 10, hour % 10, minute / 10, minute % 10};
        int[] places = {R.id.hour_tens, R.id.hour_digit, R.id.minute_tens, R.id.minute_digit};
        int[] images = {R.drawable.number_0, R.drawable.number_1, R.drawable.number_2, R.drawable.number_3, R.drawable.number_4,
                R.drawable.number_5, R.drawable.number_6, R.drawable.number_7, R.drawable.number_8, R.drawable.number_9};
        // A one-digit hour skips the tens place, index 0.
        for (int i = hour < 10 ? 1 : 0; i < 4; i++) {
            ImageView digit = (ImageView) widget(8093).findViewById(places[i]);
            assertEquals("digit " + i, images[digits[i]], shadowOf(digit.getDrawable()).getCreatedFromResId());
        }
        View hourHand = widget(8090).findViewById(R.id.clock_hour);
        // The hour hand turns 30 degrees an hour plus half a degree a minute, so 3:20 gives 90 +
        // 10 = 100 degrees, within 1 degree.
        assertEquals(now.get(Calendar.HOUR) * 30 + minute / 2f, hourHand.getRotation(), 1f);
    }

    @Test
    public void theClocksShowTheTimeAndFollowATimeZoneChange() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // GMT+05:30 moves the minutes as well as the hour, so both clocks must redraw every
            // digit.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
            save(10, 8093, 1, 0, 0, 4, 1);
            save(11, 8090, 1, 0, 1, 2, 2);
            startHome();
            assertClocksShowTheTime();
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertClocksShowTheTime();
        } finally {
            // Restores the old default zone, so later tests keep their own time.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theClockSettingsScreenChangesTheAnalogFace() throws Exception {
        save(10, 8090, 1, 0, 0, 2, 2);
        startHome();
        ImageView dial = (ImageView) widget(8090).findViewById(R.id.clock_dial);
        assertEquals(R.drawable.clock_theme_default_first_dial, shadowOf(dial.getDrawable()).getCreatedFromResId());
        ClockSettingActivity.start(launcher, 102, false);
        ActivityController<ClockSettingActivity> settings =
                Robolectric.buildActivity(ClockSettingActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        settings.windowFocusChanged(true);
        // Runs the queued background work before the face grid is read.
        runBackground();
        GridView faces = (GridView) settings.get().findViewById(R.id.kk_clock_grid_view);
        // The item view comes from the adapter, since the grid has no laid-out children to click.
        faces.performItemClick(faces.getAdapter().getView(1, null, faces), 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.windowFocusChanged(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.clock_theme_default_second_dial, shadowOf(dial.getDrawable()).getCreatedFromResId());
    }

    /** The launcher started and its edit mode opened on the Widgets tab, as a user does (EditModePagedViewTest). */
    EditModePagedViewTest widgetsTab() throws Exception {
        // Borrows the edit-mode test's setup for its launcher, which then replaces this test's
        // launcher.
        EditModePagedViewTest edit = new EditModePagedViewTest();
        edit.setUp();
        launcher = edit.launcher;
        edit.tab(R.id.edit_mode_tab_widgets);
        // Clears starts from setup, so the next one read is the tile's set-up screen.
        shadowOf(app).clearNextStartedActivities();
        return edit;
    }

    /** On a page added for it, taps the widget's tile; returns the set-up screen it starts. */
    Intent tapTileOnANewPage(EditModePagedViewTest edit, int number) {
        edit.tap(launcher.findViewById(R.id.add_screen_button));
        // The host draws no frames: the scroll to the new page is ended here.
        launcher.mWorkspace.setCurrentPage(launcher.mWorkspace.getCurrentPage());
        edit.tap(edit.widgetTile(number));
        // The set-up screen started by the tap, which the caller builds.
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Adds a photo frame by its tile and gives it a gallery photo of that colour; returns its id. */
    int frameFromTile(EditModePagedViewTest edit, int color) throws Exception {
        Intent setUp = tapTileOnANewPage(edit, 8087);
        SelectRahmenActivity types = Robolectric.buildActivity(SelectRahmenActivity.class, setUp).setup().get();
        GridView grid = (GridView) types.findViewById(R.id.rahmen_grid);
        // Picks frame type 1 in the type grid.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        settle();
        // The set-up intent carries the new widget's id under widget_id, or 0 if it is absent.
        int id = setUp.getIntExtra("widget_id", 0);
        widget(id).findViewById(R.id.frame_view).performClick();
        Activity picker = Robolectric.buildActivity(SelectPhotoHideActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The photo picker asks a gallery for an image through ACTION_PICK.
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // The file name carries the widget id, so two frames never share a photo file.
        File photo = new File(app.getCacheDir(), "photo" + id + ".png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap plain = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            plain.eraseColor(color);
            plain.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file URI as the gallery's OK result, and the picker then starts the crop
        // screen.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Activity crop = Robolectric.buildActivity(CropPhotoActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The action button commits the crop to the frame.
        crop.findViewById(R.id.action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoFramesAddedByTheirTileShowEachItsOwnCroppedPhotoAndKeepIt() throws Exception {
        EditModePagedViewTest edit = widgetsTab();
        int[] colors = {Color.RED, Color.BLUE};
        int[] ids = {frameFromTile(edit, colors[0]), frameFromTile(edit, colors[1])};
        for (int start = 0; start < 2; start++) {
            for (int i = 0; i < 2; i++) {
                ImageView shown = (ImageView) widget(ids[i]).findViewById(R.id.rahmen);
                Bitmap framed = ((BitmapDrawable) shown.getDrawable()).getBitmap();
                // The centre pixel shows the frame's own photo colour.
                assertEquals(colors[i], framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2));
                // A pixel two in from the left edge is white, part of the frame's border around
                // the photo.
                assertEquals(Color.WHITE, framed.getPixel(2, framed.getHeight() / 2));
            }
            startHome();
        }
    }

    void tap(ShapeView shape, int place) {
        PointF at = shape.center(place);
        // Only ACTION_UP, with zero times, is dispatched at the place's centre, so the shape acts
        // on an up event alone.
        shape.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    /** Opens the settings screen by the intent, picks app i for place i (one picker a tap) and saves. */
    Activity pickApps(Intent intent, ComponentName... apps) {
        Activity settings = Robolectric.buildActivity(FreeStyleSettingActivity.class, intent).setup().get();
        for (int i = 0; i < apps.length; i++) {
            tap((ShapeView) settings.findViewById(R.id.shape), i);
            // The picker started last is the one of the place tapped.
            ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.intent.getAction());
            // The request code equals the place index, which is how a result is tied to the place
            // that was tapped.
            assertEquals(i, pick.requestCode);
            // The picked app comes back as the result intent's component.
            shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setComponent(apps[i]));
            shadowOf(Looper.getMainLooper()).idle();
        }
        settings.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void theFreeStyleSettingsScreenStartedWithoutAWidgetClosesAgain() {
        // Started with no intent extras, the screen is driven through its full lifecycle and has
        // to end destroyed.
        ActivityController<FreeStyleSettingActivity> settings = Robolectric.buildActivity(FreeStyleSettingActivity.class).setup();
        settings.pause().stop().destroy();
        assertTrue(settings.get().isDestroyed());
    }

    @Test
    public void aFreeStyleHeartAddedByItsTileOpensTheAppOfTheTappedPlace() throws Exception {
        EditModePagedViewTest edit = widgetsTab();
        Intent setUp = tapTileOnANewPage(edit, 8091);
        Activity style = Robolectric.buildActivity(FreeStyleSelectStyleActivity.class, setUp).setup().get();
        style.findViewById(R.id.heart_style).performClick();
        // The style screen starts the settings screen for a result.
        Intent settings = shadowOf(style).getNextStartedActivityForResult().intent;
        // Device apps 0 and 1 go to places 0 and 1.
        pickApps(settings, deviceApps.get(0), deviceApps.get(1));
        // Reporting OK back to the style screen lets it finish.
        shadowOf(style).receiveResult(settings, Activity.RESULT_OK, null);
        settle();
        assertTrue(style.isFinishing());
        shadowOf(app).clearNextStartedActivities();
        int id = setUp.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        for (int start = 0; start < 2; start++) {
            ShapeView shape = (ShapeView) widget(id).findViewById(R.id.shape);
            for (int place = 0; place < 2; place++) {
                // Each place starts its own app, and only that one start is recorded.
                tap(shape, place);
                assertEquals(deviceApps.get(place), shadowOf(launcher).getNextStartedActivity().getComponent());
                assertNull(shadowOf(launcher).getNextStartedActivity());
            }
            startHome();
        }
        // The widget's settings (its menu's entry) show the heart (8 to 16 apps) and change its apps.
        FreeStyleSettingActivity.startSettings(launcher, (int) ((ItemInfo) widget(8091).getTag()).id);
        // Only place 0 gets a new app, device app 2.
        Activity again = pickApps(shadowOf(launcher).getNextStartedActivity(), deviceApps.get(2));
        assertEquals("16", ((TextView) again.findViewById(R.id.count_max)).getText().toString());
        // Place 0 now starts the newly picked app.
        tap((ShapeView) widget(8091).findViewById(R.id.shape), 0);
        assertEquals(deviceApps.get(2), shadowOf(launcher).getNextStartedActivity().getComponent());
    }
}
