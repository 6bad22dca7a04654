/*
 * Robolectric tests for the floating sidebar that LauncherService shows. Each test sends
 * ACTION_SIDEBAR intents whose flags carry the command: 300 turns the sidebar on and 301 turns it
 * off. The tests then look at the overlay windows the shadow window manager holds, where index 0
 * is the handle and index 1 the panel. setUp installs sample device apps, clears the cached
 * SidebarConfig and waits for the start-up sidebar check. Only after that does it turn the handle
 * setting on. The screen qualifiers fix the display size, which the handle-position test relies
 * on.
 */
package com.zentelin.iphone.sidebar;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.DeviceApps;
import com.zentelin.iphone.launcher.LauncherApplication;
import com.zentelin.iphone.launcher.LauncherService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating sidebar, started as the settings switch starts it (LauncherService ACTION_SIDEBAR 300/301). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FloatingSidebarTest {
    private Application app;
    private ShadowApplication shadowApp;
    private List<ComponentName> deviceApps;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        deviceApps = DeviceApps.install(app);
        // Clearing the static config makes each test read the preferences fresh, not what an
        // earlier test cached.
        SidebarConfig.instance = null;
        // The process start's own sidebar check (on its worker) runs first: it resets the
        // handle setting on a device without root.
        CountDownLatch started = new CountDownLatch(1);
        LauncherApplication.post(started::countDown);
        assertTrue(started.await(10, TimeUnit.SECONDS));
        // This runs after the start-up check so that the check's reset of the handle setting
        // cannot overwrite it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("drag_handle_enable", true).commit();
    }

    private LauncherService command(LauncherService service, int command) {
        // The command travels in the intent flags, not in an extra.
        Intent intent = new Intent("com.zentelin.iphone.launcher.LauncherService.ACTION_SIDEBAR").setFlags(command);
        if (service == null) {
            // The first command creates and starts the service with start id 1; later commands
            // reuse that instance with start id 2.
            return Robolectric.buildService(LauncherService.class, intent).create().startCommand(0, 1).get();
        }
        service.onStartCommand(intent, 0, 2);
        return service;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The overlay windows shown: the handle, then the panel. */
    private List<View> windows() {
        List<View> overlays = new ArrayList<View>();
        // Only application-overlay windows count, so any other window the shadow records is
        // ignored.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE))).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    private static void touch(View view, int action, float x, long time) {
        // y is fixed at 50, so only the horizontal position varies between events.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, 50, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, 10, now);
        // An UP 50 ms after the DOWN at the same point counts as a tap; idling then runs what the
        // tap posted.
        touch(view, MotionEvent.ACTION_UP, 10, now + 50);
        idle();
    }

    private ListView openPanel(View handle) {
        tap(handle);
        // Two overlay windows mean the panel is now shown next to the handle.
        assertEquals(2, windows().size());
        return (ListView) windows().get(1).findViewById(R.id.sidebar_panel_list);
    }

    @Test
    public void handleOpensPanelWhoseTapStartsAnApp() {
        command(null, 300);
        idle();
        assertEquals(1, windows().size());
        View handle = windows().get(0);

        // The first tap shows the hint; "Got it" keeps it from coming back.
        tap(handle);
        // The first tap starts the hint activity instead of opening the panel, so there is still
        // just one window.
        Intent hint = shadowApp.getNextStartedActivity();
        assertEquals(SidebarEverywhereHandleOnclickDialog.class.getName(), hint.getComponent().getClassName());
        assertEquals(1, windows().size());
        SidebarEverywhereHandleOnclickDialog dialog =
                Robolectric.buildActivity(SidebarEverywhereHandleOnclickDialog.class, hint).setup().get();
        dialog.findViewById(R.id.everywhere_handle_onclick_got_it).performClick();
        assertTrue(dialog.isFinishing());

        ListView list = openPanel(handle);
        // The handle is hidden while the panel is open.
        assertEquals(View.GONE, handle.getVisibility());
        // The device's apps and this launcher.
        assertEquals(deviceApps.size() + 1, list.getAdapter().getCount());
        // The row at index deviceApps.size() is the last one; with three installed apps the list
        // has four rows and this clicks index 3.
        int last = deviceApps.size();
        list.performItemClick(null, last, last);
        Intent started = shadowApp.getNextStartedActivity();
        idle();
        // After an item is tapped the panel closes and the handle comes back.
        assertEquals(1, windows().size());
        assertEquals(View.VISIBLE, handle.getVisibility());

        // The app just started comes first the next time.
        list = openPanel(handle);
        list.performItemClick(null, 0, 0);
        assertEquals(started.getComponent(), shadowApp.getNextStartedActivity().getComponent());
    }

    @Test
    public void offRemovesHandleAndPanelAndStopsTheService() {
        LauncherService service = command(null, 300);
        // The service restarts itself with flag 200. Robolectric only records that start, so the
        // test delivers the intent by hand.
        Intent keepAlive = shadowApp.getNextStartedService();
        assertEquals(200, keepAlive.getFlags());
        service.onStartCommand(keepAlive, 0, 2);
        // This broadcast opens the panel without a tap on the handle.
        app.sendBroadcast(new Intent("com.zentelin.iphone.launcher.toucher.ACTION_SHOW_OVERLAY"));
        idle();
        assertEquals(2, windows().size());

        command(service, 301);
        // The off command removes both windows at once, with no looper idle needed.
        assertTrue(windows().isEmpty());
        keepAlive = shadowApp.getNextStartedService();
        assertEquals(201, keepAlive.getFlags());
        // The service does not stop on the 301 command itself, only when the 201 restart intent it
        // queued is handled.
        assertFalse(shadowOf(service).isStoppedBySelf());
        service.onStartCommand(keepAlive, 0, 3);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void handleFollowsTheSettingsAndScreenOff() {
        command(null, 300);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("drag_handle_enable", false).commit();
        // Turning the setting off removes the handle immediately, with no new command.
        assertTrue(windows().isEmpty());
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("handle_pos_start_relative_port", 50).putBoolean("drag_handle_enable", true).commit();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
        // Integer division comes first: a height of 1280 px gives 1280 / 100 = 12, and 12 * 50 =
        // 600.
        assertEquals(app.getResources().getDisplayMetrics().heightPixels / 100 * 50, params.y);

        app.sendBroadcast(new Intent("com.zentelin.iphone.launcher.toucher.ACTION_SHOW_OVERLAY"));
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Screen off closes the panel but keeps the handle.
        assertEquals(1, windows().size());
    }

    @Test
    public void flingTowardTheEdgeClosesThePanel() {
        command(null, 300);
        app.sendBroadcast(new Intent("com.zentelin.iphone.launcher.toucher.ACTION_SHOW_OVERLAY"));
        idle();
        View panel = windows().get(1);
        long now = SystemClock.uptimeMillis();
        // A fling to the left leaves it open.
        touch(panel, MotionEvent.ACTION_DOWN, 300, now);
        touch(panel, MotionEvent.ACTION_MOVE, 240, now + 10);
        // x goes 300, 240, 100 within 30 ms, a fast move to the left.
        touch(panel, MotionEvent.ACTION_UP, 100, now + 30);
        idle();
        assertEquals(2, windows().size());
        touch(panel, MotionEvent.ACTION_DOWN, 100, now + 100);
        touch(panel, MotionEvent.ACTION_MOVE, 160, now + 110);
        // x goes 100, 160, 300 within 30 ms, a fast move to the right, and this one closes the
        // panel.
        touch(panel, MotionEvent.ACTION_UP, 300, now + 130);
        idle();
        assertEquals(1, windows().size());
    }
}
