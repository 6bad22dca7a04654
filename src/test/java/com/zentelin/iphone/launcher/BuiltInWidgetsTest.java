package com.zentelin.iphone.launcher;

import android.app.ActivityManager;
import android.app.Application;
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
    static final long MB = 1 << 20;
    Application app;
    Launcher launcher;
    List<ComponentName> deviceApps;
    final List<Runnable> background = new ArrayList<Runnable>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        deviceApps = DeviceApps.install(app);
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    /** A saved widget row of the favorites table. */
    void save(long id, int number, long screen, int x, int y, int spanX, int spanY) {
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
        Field instance = LauncherAppState.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        launcher = Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
                .setup().get();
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
        while (!background.isEmpty()) {
            background.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The desktop view of the built-in widget with that number, or null. */
    View widget(int number) {
        for (int p = 0; p < launcher.mWorkspace.getPageCount(); p++) {
            ViewGroup cells = ((CellLayout) launcher.mWorkspace.getPageAt(p)).getShortcutsAndWidgets();
            for (int i = 0; i < cells.getChildCount(); i++) {
                Object tag = cells.getChildAt(i).getTag();
                if (tag instanceof LauncherAppWidgetInfo && ((LauncherAppWidgetInfo) tag).appWidgetId == number) {
                    return cells.getChildAt(i);
                }
            }
        }
        return null;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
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
        info.totalMem = totalMb * MB;
        info.availMem = availMb * MB;
        shadowOf(am).setMemoryInfo(info);
    }

    void runningApp(String pkg) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[] {pkg});
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    String killedPackage() {
        return shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).getBackgroundPackage();
    }

    @Test
    public void eachWidgetShowsFromItsSavedRowAndAgainAfterARestart() throws Exception {
        Object[][] saved = {{8080, 1, 0, 0, 4, 1, MemoryCleanerWidget.class}, {8081, 1, 0, 1, 4, 1, SearchWidgetKeys.class},
                {8089, 1, 0, 2, 4, 1, SwitchWidgetView.class}, {8093, 1, 0, 3, 4, 1, TextClockWidget.class},
                {8092, 1, 0, 4, 1, 1, ClearViewIconCircle.class}, {8087, 2, 0, 0, 4, 3, RahmenWidgetKeys.class},
                {8090, 2, 0, 3, 2, 2, ClockWidgetView.class}, {8085, 2, 2, 3, 2, 1, SafeWeatherWidgetView.class},
                {8091, 3, 0, 0, 4, 4, FreeStyleWidgetView.class}, {8084, 3, 0, 4, 3, 1, WeatherWidgetView.class}};
        for (int i = 0; i < saved.length; i++) {
            Object[] w = saved[i];
            save(10 + i, (Integer) w[0], (Integer) w[1], (Integer) w[2], (Integer) w[3], (Integer) w[4], (Integer) w[5]);
        }
        for (int start = 0; start < 2; start++) {
            startHome();
            for (Object[] w : saved) {
                View view = widget((Integer) w[0]);
                assertEquals("widget " + w[0], w[6], view.getClass());
                assertTrue("widget " + w[0], view.isAttachedToWindow() && view.getWidth() > 0);
            }
        }
    }

    @Test
    public void placingANewWidgetSavesItAndAFullPageRefusesIt() throws Exception {
        startHome();
        long screen = launcher.mWorkspace.getScreenOrder().get(0);
        LauncherAppWidgetInfo clock = new LauncherAppWidgetInfo(8093, 5);
        assertTrue(launcher.addKKWidgetFromDrop(new PendingAddKKWidgetInfo(clock), -100, screen, new int[] {-1, -1}, new int[] {4, 1}));
        assertFalse(launcher.addKKWidgetFromDrop(new PendingAddKKWidgetInfo(clock), -100, screen, new int[] {-1, -1}, new int[] {4, 5}));
        settle();
        startHome();
        LauncherAppWidgetInfo placed = (LauncherAppWidgetInfo) widget(8093).getTag();
        assertEquals(screen, placed.screenId);
        assertEquals(4, placed.spanX);
        assertEquals(1, launcher.mWorkspace.getScreenWithId(screen).getShortcutsAndWidgets().getChildCount()
                - countApps(launcher.mWorkspace.getScreenWithId(screen)));
    }

    static int countApps(CellLayout page) {
        int apps = 0;
        for (int i = 0; i < page.getShortcutsAndWidgets().getChildCount(); i++) {
            apps += page.getShortcutsAndWidgets().getChildAt(i).getTag() instanceof ShortcutInfo ? 1 : 0;
        }
        return apps;
    }

    @Test
    public void theCleanerFreesMemoryAndToastsTheMegabytesReleased() throws Exception {
        memory(4096, 1024);
        runningApp("com.example.game");
        save(10, 8080, 1, 0, 0, 4, 1);
        startHome();
        View cleaner = widget(8080);
        assertTrue(texts(cleaner), texts(cleaner).contains("Used: 3.0 GB"));

        cleaner.findViewById(R.id.part_fastclean).performClick();
        memory(4096, 1536);
        runBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("com.example.game", killedPackage());
        assertEquals("Released 512 MB", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(cleaner), texts(cleaner).contains("Used: 2.5 GB"));
    }

    @Test
    public void theBoostIconFreesMemoryAndItsDialogTellsTheMegabytesReleased() throws Exception {
        memory(4096, 1024);
        runningApp("com.example.game");
        save(10, 8092, 1, 0, 0, 1, 1);
        startHome();
        ((ViewGroup) widget(8092)).getChildAt(0).performClick();
        memory(4096, 1280);
        runBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("com.example.game", killedPackage());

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
        assertEquals(unavailable + "\n", texts(widget(8084)));
        assertEquals(unavailable + "\n", texts(widget(8085)));
    }

    @Test
    public void theSwitchWidgetTurnsWifiOffAndOn() throws Exception {
        save(10, 8089, 1, 0, 0, 4, 1);
        startHome();
        WifiManager wifi = (WifiManager) app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        View wifiSwitch = ((ViewGroup) ((ViewGroup) widget(8089)).getChildAt(0)).getChildAt(0);
        wifiSwitch.performClick();
        assertFalse(wifi.isWifiEnabled());
        assertFalse(wifiSwitch.isSelected());
        wifiSwitch.performClick();
        assertTrue(wifi.isWifiEnabled());
        assertTrue(wifiSwitch.isSelected());
    }

    @Test
    public void theSearchWidgetOpensTheSearchScreen() throws Exception {
        save(10, 8081, 1, 0, 0, 4, 1);
        startHome();
        ((ViewGroup) widget(8081)).getChildAt(0).performClick();
        Intent search = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.zentelin.iphone.search.SearchViewActionBar", search.getComponent().getClassName());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
