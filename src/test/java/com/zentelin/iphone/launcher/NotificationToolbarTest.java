/*
 * Runs LauncherService with toolbar intents: operation 100 posts the toolbar notification, id 110,
 * and 101 removes it. tap inflates the posted RemoteViews with an interaction handler that
 * captures the PendingIntent a slot would fire. Because the handler returns true, the click goes
 * no further, so tap feeds the captured saved intent to onStartCommand itself and then drains the
 * main looper. Each test builds its own service, and tap reads that field. Side effects are read
 * from the shadow system services and from the activities and services recorded on the shadow
 * application.
 */
package com.zentelin.iphone.launcher;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.notificationtoolbar.NotificationToolbarMoreActivity;
import com.zentelin.iphone.widget.ClearAdDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification toolbar, switched on and off as the settings do (ACTION_NOTIFICATION_TOOLBAR 100/101). */
@RunWith(RobolectricTestRunner.class)
public class NotificationToolbarTest {
    private Application app;
    private ShadowApplication shadowApp;
    private NotificationManager notifications;
    /**
     * Set by each test before tap is called; tap sends the captured command to this instance.
     */
    private LauncherService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Intent toolbar(int operation) {
        // 100 and 101 are the operation codes these tests use to turn the toolbar on and off.
        return new Intent("com.zentelin.iphone.launcher.ACTION_NOTIFICATION_TOOLBAR")
                .putExtra("extra_tools_notify_operation", operation);
    }

    /** Taps a slot of the posted toolbar as the status bar does (sends its PendingIntent) and runs the command. */
    private void tap(int slot) {
        // A one-element array lets the anonymous handler hand the PendingIntent back out.
        final PendingIntent[] clicked = new PendingIntent[1];
        RemoteViews toolbar = shadowOf(notifications).getNotification(110).contentView;
        View bar = toolbar.apply(app, null, new RemoteViews.InteractionHandler() {
            @Override
            public boolean onInteraction(View view, PendingIntent pendingIntent, RemoteViews.RemoteResponse response) {
                clicked[0] = pendingIntent;
                return true;
            }
        });
        bar.findViewById(slot).performClick();
        // Start ids go up from the 1 used when the service was started; the command arrives as if
        // the tapped PendingIntent had been sent.
        service.onStartCommand(shadowOf(clicked[0]).getSavedIntent(), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachSlotDoesItsAction() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the first tap must turn it on and the second off.
        wifi.setWifiEnabled(false);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        service = Robolectric.buildService(LauncherService.class, toolbar(100)).create().startCommand(0, 1).get();

        tap(R.id.tools_notify_parent2);
        assertTrue(wifi.isWifiEnabled());
        tap(R.id.tools_notify_parent2);
        assertFalse(wifi.isWifiEnabled());

        tap(R.id.tools_notify_parent3);
        assertTrue(telephony.isDataEnabled());
        tap(R.id.tools_notify_parent3);
        assertFalse(telephony.isDataEnabled());

        // Earlier starts are cleared so the next read gets the all-apps launch.
        shadowApp.clearNextStartedActivities();
        tap(R.id.tools_notify_parent6);
        Intent allApps = shadowApp.getNextStartedActivity();
        assertEquals(Launcher.class.getName(), allApps.getComponent().getClassName());
        // The slot opens Launcher with the all-apps flag set.
        assertTrue(allApps.getBooleanExtra("EXTRA_IS_START_ALL_APPS", false));

        tap(R.id.tools_notify_parent5);
        assertEquals(NotificationToolbarMoreActivity.class.getName(),
                shadowApp.getNextStartedActivity().getComponent().getClassName());

        // A flash feature and camera 0 are registered so the torch slot has a camera to switch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        tap(R.id.tools_notify_parent4);
        // The notification is read again after the tap; the torch image must come from the "on"
        // drawable resource.
        View bar = shadowOf(notifications).getNotification(110).contentView.apply(app, null);
        ImageView torch = (ImageView) bar.findViewById(R.id.tools_notify_image4);
        assertEquals(R.drawable.switch_flash_light_state_on, shadowOf(torch.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void boostReportsTheMegabytesReleased() {
        // 1500 MB were in use after the last clean; 3000 - 1800 = 1200 MB are now.
        app.getSharedPreferences("cleanup_widget_pref", 0).edit().putLong("RemainMemorySize", 1500L << 20).commit();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3000L << 20;
        memory.availMem = 1800L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // AsyncTask work runs inline on the calling thread, so the result activity has started by
        // the time tap returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = Robolectric.buildService(LauncherService.class, toolbar(100)).create().startCommand(0, 1).get();

        tap(R.id.tools_notify_parent1);
        Intent result = shadowApp.getNextStartedActivity();
        assertEquals(ClearAdDialogActivity.class.getName(), result.getComponent().getClassName());
        // 1500 − 1200 = 300 MB, the figure the dialog reports.
        assertEquals("Released 300 MB", result.getStringExtra("message"));
    }

    @Test
    public void offRemovesTheToolbar() {
        service = Robolectric.buildService(LauncherService.class, toolbar(100)).create().startCommand(0, 1).get();
        // A second command, start id 2, turns the toolbar off.
        service.onStartCommand(toolbar(101), 0, 2);
        assertNull(shadowOf(notifications).getNotification(110));
    }

    @Test
    public void offWithTheTorchOnRemovesTheToolbar() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        service = Robolectric.buildService(LauncherService.class, toolbar(100)).create().startCommand(0, 1).get();
        // The torch is switched on first, so removal is checked with it still on.
        tap(R.id.tools_notify_parent4);
        service.onStartCommand(toolbar(101), 0, 3);
        assertNull(shadowOf(notifications).getNotification(110));
    }

    @Test
    public void moreSwapsAToolForAnAppWhoseSlotStartsIt() throws Exception {
        // Installed apps give the More list its app entries.
        DeviceApps.install(app);
        service = Robolectric.buildService(LauncherService.class, toolbar(100)).create().startCommand(0, 1).get();
        tap(R.id.tools_notify_parent5);
        NotificationToolbarMoreActivity more = Robolectric.buildActivity(NotificationToolbarMoreActivity.class,
                shadowApp.getNextStartedActivity()).setup().get();
        // The list is the first child of the content view.
        ListView list = (ListView) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
        // Five slots are taken: a sixth choice is refused until the torch is let go.
        list.performItemClick(null, 5, 5);
        assertFalse(list.isItemChecked(5));
        // Unchecking position 3 frees a slot, so choosing position 5 again is accepted.
        list.performItemClick(null, 3, 3);
        list.performItemClick(null, 5, 5);
        Intent rebuild = shadowApp.getNextStartedService();
        // Other services may have been started; the first one with operation 100 is the rebuild
        // request.
        while (rebuild.getIntExtra("extra_tools_notify_operation", -1) != 100) {
            rebuild = shadowApp.getNextStartedService();
        }
        // The rebuild is run on the same service so the toolbar notification is reposted with the
        // new slot.
        service.onStartCommand(rebuild, 0, 3);

        tap(R.id.tools_notify_parent6);
        ComponentName started = shadowApp.getNextStartedActivity().getComponent();
        // The started activity's label must equal the text of list entry 5.
        assertEquals(list.getItemAtPosition(5),
                app.getPackageManager().getActivityInfo(started, 0).loadLabel(app.getPackageManager()).toString());
    }
}
