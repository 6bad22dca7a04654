/*
 * Runs the launcher's background features from start intents: a notification toolbar of quick
 * tools, a floating sidebar overlay and a keep-alive foreground mode. onStartCommand dispatches on
 * the intent action, then on a command code read from an int extra for the toolbar or from the
 * intent's flags for the sidebar and keep-alive. For the toolbar, initToolInfoList turns a
 * semicolon-separated tool list into ToolInfo entries and records which image views show Wi‑Fi,
 * data and torch state. initRemoteView binds those entries to a RemoteViews whose PendingIntents
 * send taps back into onStartCommand, and updataNotification repaints the state icons and reposts
 * the notification. Three running flags track the features, and the service stops itself once all
 * three are false.
 */
package com.zentelin.iphone.launcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.analytics.EventLogger;
import com.zentelin.iphone.cleanupwidget.MemoryCleaner;
import com.zentelin.iphone.cleanupwidget.MemorySizeFormatter;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.AppUtil;
import com.zentelin.iphone.notificationtoolbar.NotificationToolbarMoreActivity;
import com.zentelin.iphone.sidebar.SidebarConfig;
import com.zentelin.iphone.sidebar.SidebarManager;
import com.zentelin.iphone.sidebar.keepalive.KeepAliveHandler;
import com.zentelin.iphone.widget.ClearAdDialogActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class LauncherService extends Service {
    public static int count = 49;
    static boolean DEBUG = false;
    /**
     * Only ever set to true, when the sidebar is first started by command 300;
     * onConfigurationChanged checks it before asking the sidebar manager to refresh.
     */
    private static boolean mIsRunning;
    /**
     * Written by the handle show and hide broadcasts in RecentsReceiver.
     */
    boolean isShowHandle = true;
    /**
     * notiRunning, switchRunning and liveRunning mark the toolbar, sidebar and keep-alive
     * features; onStartCommand calls stopSelf when all three are false.
     */
    private boolean notiRunning = false;
    private boolean switchRunning = false;
    private boolean liveRunning = false;
    /**
     * Kept in a field so command 301 can unregister the same listener instance that command 300
     * registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPrefsListener;
    /**
     * Created by command 300 and null until then, so code that uses it before the sidebar starts
     * must expect null.
     */
    SidebarManager mManager;
    SidebarConfig mConfiguration;
    private SharedPreferences mPrefs;
    /**
     * Created in onCreate and re-created lazily before each keepAlive call in onStartCommand.
     */
    private KeepAliveHandler mKeephandler;
    /**
     * Cached connection states that updataNotification draws; taps flip them before the system
     * confirms the change.
     */
    boolean mIsConnectMoblie = false;
    boolean mIsConnectWiFi = false;
    /**
     * Shared by notify and cancel, so each repost replaces the same toolbar notification and
     * command 101 removes it.
     */
    private static int NOTIFI_ID = 110;
    /**
     * The builder, the manager and mRemoteView are only set up by toolbar command 100;
     * updataNotification returns early while mRemoteView is null.
     */
    private NotificationCompat.Builder mNotifyBuilder;
    private NotificationManager mNotificationManager;
    private RemoteViews mRemoteView;

    /**
     * Each list holds Integer image view ids for one kind of state icon: Wi‑Fi here, then data and
     * torch. initToolInfoList fills them and updataNotification reads them to choose on or off
     * drawables.
     */
    private ArrayList mWifiImageViewIdList = new ArrayList();
    private ArrayList mDataImageViewIdList = new ArrayList();
    private ArrayList mTorchImageViewIdList = new ArrayList();
    /**
     * Held open only while the torch is lit; openOrCloseLight releases it and sets it back to null
     * when switching off.
     */
    private Camera camera;
    private boolean isOpenFlashLight;
    private RecentsReceiver mReceiver;
    /**
     * Handles two kinds of broadcast: the custom mobile-state action, which carries the new state
     * as an extra, and any other action, which is treated as a connectivity change and answered by
     * querying ConnectivityManager.
     */
    private BroadcastReceiver wifiAndDataObserver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            if (action == null)
                return;
            // The extra defaults to false, so a broadcast without it shows data as off.
            if ("con.kk.launcher.ACTION_MOBILE_STATE".equals(action)) {
                mIsConnectMoblie = intent.getBooleanExtra("mobile_state", false);
                updataNotification();
            } else {
                // If no Wi‑Fi network info exists, the exception is swallowed and the cached
                // states and icons stay as they were.
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    mIsConnectWiFi = wifiInfo.isConnectedOrConnecting();
                    mIsConnectMoblie = isConnectMobile();
                    updataNotification();
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Collapses the notification shade through reflection on the hidden StatusBarManager, so the
     * screen opened by a toolbar tap is not covered by the shade. If both attempts fail, the stack
     * trace is printed and nothing else happens.
     */
    private static void closeSatusBar(Context context) {
        try {
            Class statusBarClass = Class.forName("android.app.StatusBarManager");
            Object statusBar = context.getSystemService("statusbar");
            Method collapsePanels = statusBarClass.getMethod("collapsePanels");
            collapsePanels.setAccessible(true);
            collapsePanels.invoke(statusBar);
        } catch (Exception ex) {
            // Older platforms only offer "collapse"
            try {
                Class statusBarClass = Class.forName("android.app.StatusBarManager");
                Object statusBar = context.getSystemService("statusbar");
                statusBarClass.getMethod("collapse").invoke(statusBar);
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }
    }

    /**
     * Binds each ToolInfo's icon and title to its slot and gives each slot a PendingIntent that
     * starts this service with the tool's operation code. The request code is the slot's parentId,
     * so each slot keeps its own PendingIntent; with one shared request code and the same action,
     * FLAG_UPDATE_CURRENT would merge them into one intent carrying the last extras.
     */
    private void initRemoteView(ArrayList toolInfos) {
        // Request code 1 is reserved for the fixed "more" button. FLAG_UPDATE_CURRENT means
        // that rebuilding the view replaces the extras of an
        // existing PendingIntent rather than keeping stale ones.
        this.mRemoteView.setOnClickPendingIntent(R.id.tools_notify_parent5, PendingIntent.getService(getApplicationContext(), 1, new Intent("com.zentelin.iphone.launcher.ACTION_NOTIFICATION_TOOLBAR").putExtra("extra_tools_notify_operation", 1), PendingIntent.FLAG_UPDATE_CURRENT));
        Iterator iterator = toolInfos.iterator();
        while (iterator.hasNext()) {
            LauncherService.ToolInfo toolInfo = (LauncherService.ToolInfo) iterator.next();
            this.mRemoteView.setImageViewBitmap(toolInfo.imageId, toolInfo.bitmap);
            this.mRemoteView.setTextViewText(toolInfo.textId, toolInfo.title);
            // Code 10 marks an app shortcut, which also needs the flattened component so
            // onStartCommand case 10 knows which activity to launch; built-in tools need only the
            // operation code.
            if (toolInfo.notify != 10) {
                PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), toolInfo.parentId, new Intent("com.zentelin.iphone.launcher.ACTION_NOTIFICATION_TOOLBAR").putExtra("extra_tools_notify_operation", toolInfo.notify), PendingIntent.FLAG_UPDATE_CURRENT);
                this.mRemoteView.setOnClickPendingIntent(toolInfo.parentId, pendingIntent);
            } else {
                PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), toolInfo.parentId, new Intent("com.zentelin.iphone.launcher.ACTION_NOTIFICATION_TOOLBAR").putExtra("extra_tools_notify_operation", toolInfo.notify).putExtra("extra_tools_notify_com", toolInfo.tabStr), PendingIntent.FLAG_UPDATE_CURRENT);
                this.mRemoteView.setOnClickPendingIntent(toolInfo.parentId, pendingIntent);
            }
        }
    }

    /**
     * Splits the semicolon-separated tool keys and builds one ToolInfo per key that can be
     * resolved, in key order. Built-in tools get codes 0 (boost), 2 (Wi‑Fi), 3 (data), 4 (torch)
     * and 5 (all apps), matching the cases in onStartCommand. Any other key is an app shortcut
     * with code 10. tools must not be null, because split is called on it directly.
     */
    private void initToolInfoList(String tools, ArrayList toolInfos) {
        String[] toolKeys = tools.split(";");
        // The id lists are emptied before refilling, so rebuilding the toolbar never repaints
        // views of slots from an earlier build.
        if (this.mWifiImageViewIdList == null) {
            this.mWifiImageViewIdList = new ArrayList();
        } else {
            this.mWifiImageViewIdList.clear();
        }
        if (this.mDataImageViewIdList == null) {
            this.mDataImageViewIdList = new ArrayList();
        } else {
            this.mDataImageViewIdList.clear();
        }
        if (this.mTorchImageViewIdList == null) {
            this.mTorchImageViewIdList = new ArrayList();
        } else {
            this.mTorchImageViewIdList.clear();
        }
        Resources resources = getApplicationContext().getResources();
        // The launcher model's icon cache supplies icons and titles for app shortcut keys.
        LauncherModel launcherModel = LauncherAppState.getInstance().getModel();

        PackageManager packageManager = getApplicationContext().getPackageManager();
        int i = 0;
        // At most five tool keys get view ids: indexes 0 to 3 map to slots 1 to 4, and index 4
        // maps to slot 6, because slot 5 is the fixed "more" button. From index 5 on, the ids
        // stay 0, so ToolInfo entries with id 0 are built for those keys.
        while (i < toolKeys.length) {
            int parentId = 0;
            int imageId = 0;
            int textId = 0;
            if (i == 0) {
                parentId = R.id.tools_notify_parent1;
                imageId = R.id.tools_notify_image1;
                textId = R.id.tools_notify_text1;
            } else if (i == 1) {
                parentId = R.id.tools_notify_parent2;
                imageId = R.id.tools_notify_image2;
                textId = R.id.tools_notify_text2;
            } else if (i == 2) {
                parentId = R.id.tools_notify_parent3;
                imageId = R.id.tools_notify_image3;
                textId = R.id.tools_notify_text3;
            } else if (i == 3) {
                parentId = R.id.tools_notify_parent4;
                imageId = R.id.tools_notify_image4;
                textId = R.id.tools_notify_text4;
            } else if (i == 4) {
                parentId = R.id.tools_notify_parent6;
                imageId = R.id.tools_notify_image6;
                textId = R.id.tools_notify_text6;
            }
            LauncherService.ToolInfo toolInfo;
            if (TextUtils.equals(toolKeys[i], NotificationToolbarMoreActivity.TOOL_ALL_APPS)) {
                // Built-in tools start with their off or default bitmap; updataNotification later
                // swaps the Wi‑Fi, data and torch icons by resource for the current state.
                toolInfo = new LauncherService.ToolInfo(this, ((BitmapDrawable) resources.getDrawable(R.drawable.tool_app)).getBitmap(), resources.getString(R.string.switch_all_apps), 5, toolKeys[i], parentId, imageId, textId);
            } else if (TextUtils.equals(toolKeys[i], NotificationToolbarMoreActivity.TOOL_WIFI)) {
                toolInfo = new LauncherService.ToolInfo(this, ((BitmapDrawable) resources.getDrawable(R.drawable.switch_wifi_off)).getBitmap(), resources.getString(R.string.switcher_wifi), 2, toolKeys[i], parentId, imageId, textId);
                // Recording the image id links this slot to Wi‑Fi state; for example, a Wi‑Fi key
                // at index 1 records tools_notify_image2.
                mWifiImageViewIdList.add(imageId);
            } else if (TextUtils.equals(toolKeys[i], NotificationToolbarMoreActivity.TOOL_DATA)) {
                toolInfo = new LauncherService.ToolInfo(this, ((BitmapDrawable) resources.getDrawable(R.drawable.switch_network_off)).getBitmap(), resources.getString(R.string.switch_apnswitch), 3, toolKeys[i], parentId, imageId, textId);
                mDataImageViewIdList.add(imageId);
            } else if (TextUtils.equals(toolKeys[i], NotificationToolbarMoreActivity.TOOL_TORCH)) {
                toolInfo = new LauncherService.ToolInfo(this, ((BitmapDrawable) resources.getDrawable(R.drawable.switch_flash_light_state_off)).getBitmap(), resources.getString(R.string.switch_torch), 4, toolKeys[i], parentId, imageId, textId);
                mTorchImageViewIdList.add(imageId);
            } else if (TextUtils.equals(toolKeys[i], NotificationToolbarMoreActivity.TOOL_BOOST)) {
                toolInfo = new LauncherService.ToolInfo(this, ((BitmapDrawable) resources.getDrawable(R.drawable.notification_toolbar_clean_large_icon)).getBitmap(), resources.getString(R.string.switch_boost), 0, toolKeys[i], parentId, imageId, textId);
            } else {
                // Any other entry is a flattened component name of an app shortcut
                toolInfo = null;
                // If the component cannot be resolved, the exception is swallowed and the key is
                // skipped. The index still advances, so the next key takes the following slot and
                // the skipped slot's views stay as the layout defines them.
                try {
                    ComponentName componentName = ComponentName.unflattenFromString(toolKeys[i]);
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
                    AppInfo appInfo = new AppInfo(resolveInfo, launcherModel.mIconCache);
                    toolInfo = new LauncherService.ToolInfo(this, appInfo.iconBitmap, appInfo.title.toString(), 10, toolKeys[i], parentId, imageId, textId);
                } catch (Exception e) {
                }
            }

            if (toolInfo != null)
                toolInfos.add(toolInfo);
            i += 1;
        }
    }

    /**
     * Returns true only when the device reports a camera flash, this service holds the camera and
     * its flash mode is torch. Only openOrCloseLight opens the camera, so the result is false
     * until the torch has been lit through this service.
     */
    private boolean isOpenLight() {
        boolean result = false;
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            if (camera != null) {
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    if ((parameters != null) && ("torch".equals(parameters.getFlashMode()))) {
                        result = true;
                    }

                } catch (Exception ex) {
                }
            }
        }
        return result;
    }

    /**
     * Toggles the torch according to the cached isOpenFlashLight flag rather than the camera's
     * actual state. Switching on sets torch flash mode and starts a preview on a detached
     * SurfaceTexture; switching off stops the preview and releases the camera so other apps can
     * open it.
     */
    private void openOrCloseLight() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            try {
                if (camera == null) {
                    camera = Camera.open();
                }
                if (this.isOpenFlashLight) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    isOpenFlashLight = false;
                } else {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                    camera.setPreviewTexture(new SurfaceTexture(0));
                    camera.startPreview();
                    isOpenFlashLight = true;
                }
                updataNotification();
            } catch (Exception ex) {
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    isOpenFlashLight = false;
                }

                if (ex instanceof RuntimeException) {
                    closeSatusBar(getApplicationContext());
                    Intent check = new Intent("com.zentelin.iphone.launcher.CHECK_ACMERA_ACTION");
                    ComponentName componentName = new ComponentName(getApplicationContext(), Launcher.class);
                    check.setComponent(componentName);
                    check.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(check);
                }
            }

        }
    }

    /**
     * Records which toolbar tool was tapped, using the type names seen in onStartCommand.
     */
    private void logToolbarClick(String type) {
        EventLogger.logEvent(getApplicationContext(), "click_notification_toolbar_type", type);
    }

    /**
     * Reports whether mobile data is switched on. It returns false when there is no network
     * operator name (for example, with no SIM) or on platforms before Gingerbread. Otherwise it
     * calls the hidden getMobileDataEnabled by reflection and parses the result's string form,
     * returning false on any reflection failure.
     */
    public final boolean isConnectMobile() {
        String networkOperatorName = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        if (networkOperatorName == null || networkOperatorName.length() == 0) return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) return false;

        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            Method method = connectivity.getClass().getMethod("getMobileDataEnabled");
            Object obj = method.invoke(connectivity);
            return (obj == null ? false : Boolean.valueOf(obj.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The service is only started, never bound, so binding yields no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * On rotation or another configuration change, an open sidebar panel is hidden. The try
     * absorbs the exception raised when the sidebar was never started and mManager is still null.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        try {
            if (this.mManager.isVisible()) {
                this.mReceiver.hide();
            }
        } catch (Exception ex) {
        }
        // The sidebar is refreshed only once command 300 has started it.
        if ((mIsRunning) && (this.mManager != null))
            this.mManager.refresh();
    }

    /**
     * Starts keep-alive as soon as the service is created, before any command runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (mKeephandler == null) {
            mKeephandler = new KeepAliveHandler(this);
            mKeephandler.keepAlive(this);
        }
    }


    /**
     * Dispatches three action families. Toolbar commands come from the
     * extra_tools_notify_operation extra, while sidebar and keep-alive commands are packed into
     * the intent's flags field. After a command, the running flags decide whether the service
     * stops.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int command = intent.getFlags();
            String action = intent.getAction();
            int i = 0;

            if ("com.zentelin.iphone.launcher.ACTION_NOTIFICATION_TOOLBAR".equals(action)) {
                // Codes 100 and 101 show and remove the toolbar; the others are taps sent by the
                // PendingIntents built in initRemoteView.
                switch (intent.getIntExtra("extra_tools_notify_operation", -1)) {
                    default:
                        break;
                    case 100:
                        // Each 100 builds the notification again and reads the current tool list
                        // from settings, so changes to that list appear the next time the toolbar
                        // is shown.
                        this.mNotificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
                        this.mNotifyBuilder = new NotificationCompat.Builder(getApplicationContext());
                        this.mNotifyBuilder.setAutoCancel(true);
                        this.mNotifyBuilder.setOngoing(true);
                        this.mNotifyBuilder.setContentText("Hello");
                        this.mNotifyBuilder.setContentTitle("Notification");
                        this.mNotifyBuilder.setSmallIcon(R.drawable.notification_toolbar_samll_icon);
                        this.mNotifyBuilder.setWhen(System.currentTimeMillis());
                        String more = SettingData.getNotificationToolbarMore(getApplicationContext());
                        this.mRemoteView = new RemoteViews(getPackageName(), R.layout.notify_tools);
                        ArrayList infos = new ArrayList();
                        initToolInfoList(more, infos);
                        initRemoteView(infos);
                        this.mNotifyBuilder.setContent(this.mRemoteView);
                        // The connectivity receiver is only needed when a Wi‑Fi or data slot is
                        // shown, and registering it for both filters lets a single receiver handle
                        // both actions.
                        if (this.mWifiImageViewIdList.size() > 0 || this.mDataImageViewIdList.size() > 0) {
                            try {
                                registerReceiver(this.wifiAndDataObserver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                            } catch (Exception e) {
                            }
                            try {
                                registerReceiver(this.wifiAndDataObserver, new IntentFilter("con.kk.launcher.ACTION_MOBILE_STATE"));
                            } catch (Exception e) {
                            }
                        }
                        // The torch and data states are read once here so the first post shows
                        // correct icons; Wi‑Fi starts from its cached flag until a connectivity
                        // broadcast arrives.
                        if (this.mTorchImageViewIdList.size() > 0) {
                            this.isOpenFlashLight = isOpenLight();
                        }
                        if (this.mDataImageViewIdList.size() > 0) {
                            this.mIsConnectMoblie = isConnectMobile();
                        }
                        // The first post of the toolbar; later state changes repost through the
                        // same builder and RemoteViews.
                        updataNotification();
                        notiRunning = true;
                        if (mKeephandler == null) mKeephandler = new KeepAliveHandler(this);
                        this.mKeephandler.keepAlive(this);
                        break;
                    case 101:
                        // The receiver may never have been registered, since that only happens
                        // when a Wi‑Fi or data slot exists, and unregisterReceiver throws in that
                        // case, so the exception is swallowed.
                        if (wifiAndDataObserver != null) {
                            try {
                                unregisterReceiver(wifiAndDataObserver);
                            } catch (Exception e) {
                            }
                        }
                        // The torch is switched off, which also releases the camera, so it is not
                        // left held once the toolbar is gone. Its notification update comes before
                        // the cancel, which then removes the toolbar for good.
                        if (isOpenFlashLight) {
                            openOrCloseLight();
                        }
                        if (mNotificationManager != null) {
                            mNotificationManager.cancel(NOTIFI_ID);
                        }

                        // The id lists are cleared so a late updataNotification call no longer
                        // repaints slots of the removed toolbar.
                        if (mWifiImageViewIdList != null) {
                            mWifiImageViewIdList.clear();
                            mDataImageViewIdList.clear();
                            mTorchImageViewIdList.clear();
                        }

                        notiRunning = false;
                        if (mKeephandler == null) mKeephandler = new KeepAliveHandler(this);
                        this.mKeephandler.keepAlive(this);
                        break;
                    case 0:
                        logToolbarClick("CLEAN");
                        closeSatusBar(getApplicationContext());
                        // Memory is cleaned off the main thread; the task reports the result
                        // through a dialog activity.
                        final CleanTask task = new CleanTask(this);
                        task.execute(new Integer[0]);
                        break;
                    case 1:
                        logToolbarClick("MORE");
                        closeSatusBar(getApplicationContext());
                        NotificationToolbarMoreActivity.start(getApplicationContext());
                        break;
                    // i starts at 0 and becomes 1 only when Wi‑Fi is cached as off, so the flag
                    // flips. For example, cached false gives i = 1, the flag becomes true and
                    // Wi‑Fi is enabled. The icon changes at once, before any connectivity
                    // broadcast confirms it.
                    case 2:
                        logToolbarClick("WIFI");
                        if (!this.mIsConnectWiFi) {
                            i = 1;
                        }
                        this.mIsConnectWiFi = (i != 0);
                        ((WifiManager) getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(this.mIsConnectWiFi);
                        updataNotification();
                        break;
                    case 3:
                        logToolbarClick("DATA");
                        // The data state flips locally first and is then applied through AppUtil,
                        // so the icon shows the requested state even before the change takes
                        // effect.
                        this.mIsConnectMoblie = (!this.mIsConnectMoblie);
                        AppUtil.setMobileConnected(getApplicationContext(), mIsConnectMoblie);
                        updataNotification();
                        break;
                    case 4:
                        logToolbarClick("TORCH");
                        // updataNotification runs again here, so the icon is repainted even when
                        // toggling failed and the catch reset the flag.
                        openOrCloseLight();
                        updataNotification();
                        break;
                    case 5:
                        logToolbarClick("ALL_APPS");
                        // The launcher is opened with an extra asking it to show all apps, and a
                        // broadcast also reaches an instance that is already running.
                        Intent allAppsIntent = new Intent(getApplicationContext(), Launcher.class);
                        allAppsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        allAppsIntent.putExtra("EXTRA_IS_START_ALL_APPS", true);
                        startActivity(allAppsIntent);
                        sendBroadcast(new Intent("com.zentelin.iphone.launcher.ACTION_ALL_APPS"));
                        closeSatusBar(getApplicationContext());
                        break;
                    case 10:
                        logToolbarClick("APP");
                        closeSatusBar(getApplicationContext());
                        // The component is the flattened name that initRemoteView put into the
                        // PendingIntent; launch failures are swallowed.
                        String component = intent.getStringExtra("extra_tools_notify_com");
                        Intent appIntent = new Intent(Intent.ACTION_MAIN);
                        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        appIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                        appIntent.setComponent(ComponentName.unflattenFromString(component));
                        try {
                            getApplicationContext().startActivity(appIntent);
                        } catch (Exception ex) {
                        }
                        break;
                }
            } else if (action.equals("com.zentelin.iphone.launcher.LauncherService.ACTION_SIDEBAR")) {
                switch (command) {
                    case 300:
                        // switchRunning guards against a second 300 registering the receiver and
                        // preference listener again.
                        if (!switchRunning) {
                            this.mConfiguration = SidebarConfig.getInstance(this);
                            this.mManager = new SidebarManager(this);
                            this.mReceiver = new RecentsReceiver(this);
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("com.zentelin.iphone.launcher.toucher.ACTION_SHOW_OVERLAY");
                            intentFilter.addAction("com.zentelin.iphone.launcher.toucher.ACTION_HIDE_OVERLAY");
                            intentFilter.addAction("com.zentelin.iphone.launcher.toucher.ACTION_HANDLE_HIDE");
                            intentFilter.addAction("com.zentelin.iphone.launcher.toucher.ACTION_HANDLE_SHOW");
                            intentFilter.addAction("com.zentelin.iphone.launcher.toucher.ACTION_TOGGLE_OVERLAY");
                            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                            intentFilter.addAction(Intent.ACTION_SHUTDOWN);
                            registerReceiver(this.mReceiver, intentFilter);
                            this.mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                            // A null key applies the full style once at start; later calls pass
                            // the changed key.
                            updatePrefs(this, this.mPrefs, null);
                            this.mPrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                                @Override
                                public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                                    // Only sidebar and handle settings trigger a style update;
                                    // other preference changes are ignored.
                                    if (("adjust_handle".equals(key)) || ("animate".equals(key)) || ("auto_hide_handle".equals(key)) || ("drag_handle_color".equals(key)) || ("drag_handle_enable".equals(key)) || ("drag_handle_location_new".equals(key)) || ("drag_handle_opacity".equals(key)) || ("pref_drag_handle_transparent".equals(key)) || ("handle_height_land".equals(key)) || ("handle_height_port".equals(key)) || ("handle_pos_start_relative_land".equals(key)) || ("handle_pos_start_relative_port".equals(key)) || ("show_rambar".equals(key)) || ("start_on_boot".equals(key)))
                                        updatePrefs(LauncherService.this, preferences, key);
                                }
                            };

                            this.mPrefs.registerOnSharedPreferenceChangeListener(this.mPrefsListener);
                            mIsRunning = true;
                            switchRunning = true;
                        }
                        if (mKeephandler == null)
                            mKeephandler = new KeepAliveHandler(this);
                        this.mKeephandler.keepAlive(this);
                        break;
                    case 301:
                        if (switchRunning) {
                            if (mReceiver != null) {
                                try {
                                    unregisterReceiver(this.mReceiver);
                                } catch (Exception e) {
                                }
                            }

                            // The preference listener is unregistered only when the manager
                            // exists, because 300 sets both together.
                            if (mManager != null) {
                                mManager.hide();
                                mManager.hideHandle();
                                this.mPrefs.unregisterOnSharedPreferenceChangeListener(this.mPrefsListener);
                            }

                            switchRunning = false;
                        }
                        if (this.mKeephandler == null) {
                            this.mKeephandler = new KeepAliveHandler(this);
                        }
                        this.mKeephandler.keepAlive(this);
                        break;
                    default:
                        break;
                }
            } else if (action.equals("com.zentelin.iphone.launcher.LauncherService.ACTION_NOT_BE_KILL")) {
                switch (command) {
                    default:
                        break;
                    case 200:
                        // Below Jelly Bean MR2 the service goes to the foreground with an empty
                        // Notification; on newer platforms only the flag is set.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            startForeground(42, new Notification());
                        }
                        liveRunning = true;
                        // Returning here skips the stop check below, so a 200 command never stops
                        // the service.
                        return START_STICKY;
                    case 201:
                        // 201 falls through to the stop check, which ends the service if the
                        // toolbar and sidebar are not running either.
                        stopForeground(true);
                        liveRunning = false;
                }
            }
            Log.e(">>>>>>>>>>>>>>>>>>" + action, "laucherservice的个数" + notiRunning + switchRunning + liveRunning);
            // Stopping happens only when no feature is running; after 101, for example, a running
            // sidebar keeps the service alive.
            if (!notiRunning && !switchRunning && !liveRunning) {
                stopSelf();
            }
        }
        // Every path except command 200 uses the default Service return value.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Repaints every recorded torch, data and Wi‑Fi image from the cached flags, then reposts the
     * notification under NOTIFI_ID. A non-null mRemoteView means command 100 has also set the
     * builder and manager, which the notify call needs.
     */
    public final void updataNotification() {
        if (this.mRemoteView == null) {
            return;
        }

        for (int j = 0; j < this.mTorchImageViewIdList.size(); j++) {
            if (true == this.isOpenFlashLight) {
                this.mRemoteView.setImageViewResource(((Integer) this.mTorchImageViewIdList.get(j)), R.drawable.switch_flash_light_state_on);
            } else {
                this.mRemoteView.setImageViewResource(((Integer) this.mTorchImageViewIdList.get(j)), R.drawable.switch_flash_light_state_off);
            }
        }

        for (int k = 0; k < this.mDataImageViewIdList.size(); k++) {
            if (true == this.mIsConnectMoblie) {
                this.mRemoteView.setImageViewResource(((Integer) this.mDataImageViewIdList.get(k)), R.drawable.switch_network_on);
            } else {
                this.mRemoteView.setImageViewResource(((Integer) this.mDataImageViewIdList.get(k)), R.drawable.switch_network_off);
            }
        }

        for (int m = 0; m < this.mWifiImageViewIdList.size(); m++) {
            if (true == this.mIsConnectWiFi) {
                this.mRemoteView.setImageViewResource(((Integer) this.mWifiImageViewIdList.get(m)), R.drawable.switch_wifi_on);
            } else {
                this.mRemoteView.setImageViewResource(((Integer) this.mWifiImageViewIdList.get(m)), R.drawable.switch_wifi_off);
            }

        }
        // Posting errors are swallowed, so a failed repost leaves the previous notification on
        // screen.
        try {
            mNotificationManager.notify(NOTIFI_ID, mNotifyBuilder.build());
        } catch (Exception ex) {
        }

    }

    /** True while the notification toolbar or the floating sidebar runs. */
    public final boolean hasRunningFeature() {
        // Keep-alive mode is not counted, unlike in the stop check in onStartCommand.
        return notiRunning || switchRunning;
    }

    /**
     * Reloads the sidebar configuration from prefs and has the manager restyle for the given key.
     * mConfiguration and mManager must already exist, which command 300 ensures before its first
     * call.
     */
    public final void updatePrefs(Context context, SharedPreferences prefs, String key) {
        this.mConfiguration.loadPreferences(context, prefs);
        this.mManager.applyStyle(key);
    }

    /**
     * One toolbar slot: notify is the operation code sent back to onStartCommand, and tabStr is
     * the raw tool key, a flattened component for app shortcuts. The three ids are layout view ids
     * and stay 0 for keys past the fifth.
     */
    final class ToolInfo {
        final LauncherService service;
        String tabStr;
        Bitmap bitmap;
        String title;
        int notify;
        int parentId;
        int imageId;
        int textId;

        public ToolInfo(LauncherService service, Bitmap bitmap, String title, int notify, String tabStr, int parentId, int imageId, int textId) {
            this.service = service;
            this.bitmap = bitmap;
            this.title = title;
            this.tabStr = tabStr;
            this.notify = notify;
            this.parentId = parentId;
            this.imageId = imageId;
            this.textId = textId;
        }
    }

    /**
     * Cleans memory and compares memory in use now with the figure saved by the previous run, then
     * shows the difference in a dialog activity and saves the new figure for next time.
     */
    class CleanTask extends AsyncTask {
        Context mContext;
        long mOldRemain;
        boolean isCleaning;
        final LauncherService service;
        String AvailMemory = "";
        String RemainMemory = "";
        long AvailMemorySize = 0L;
        long RemainMemorySize = 0L;

        CleanTask(LauncherService service) {
            this.service = service;
        }

        @Override
        protected final Object doInBackground(Object[] objects) {

            MemoryCleaner.cleanMemory(this.service.getApplicationContext());
            AvailMemorySize = MemoryCleaner.getTotalMemory();

            // Memory in use after cleaning is total memory minus available memory, in bytes.
            RemainMemorySize = this.AvailMemorySize - MemoryCleaner.getAvailableMemory();
            RemainMemory = MemorySizeFormatter.format(this.RemainMemorySize);
            AvailMemory = MemorySizeFormatter.format(MemoryCleaner.getAvailableMemory());
            return 0;
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // mContext was set in onPreExecute, which runs before doInBackground, so it is ready
            // here.
            SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE);

            // Released amount in megabytes
            float usedMb = this.RemainMemorySize >> 20;
            int releasedMb = (int) ((this.mOldRemain >> 20) - usedMb);
            // With no saved figure the old value is 0, so the difference is negative and the
            // nothing-to-release message is shown.
            if (releasedMb <= 0) {
                String message = service.getString(R.string.cleaner_widget_toast_have_nothing_to_release);
                Intent intent = new Intent(service.getBaseContext(), ClearAdDialogActivity.class);
                intent.putExtra("message", message);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.getApplication().startActivity(intent);
            } else {
                String message = service.getString(R.string.cleaner_widget_toast_have_release, new Object[]{Integer.valueOf(releasedMb)});
                Intent intent = new Intent(service.getBaseContext(), ClearAdDialogActivity.class);
                intent.putExtra("message", message);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.getApplication().startActivity(intent);
            }

            // Saving the new figure makes the next run measure what was released since this clean.
            sharedPreferences.edit().putLong("RemainMemorySize", RemainMemorySize).commit();
        }

        @Override
        protected final void onPreExecute() {
            // The previous figure is read before cleaning begins; 0 means no earlier run saved
            // one.
            this.mContext = this.service.getApplicationContext();
            this.mOldRemain = this.mContext.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE).getLong("RemainMemorySize", 0L);
            this.isCleaning = true;
            super.onPreExecute();
        }
    }

    /**
     * Turns overlay and handle broadcasts into calls on the outer service's sidebar manager; hide
     * is also used by onConfigurationChanged.
     */
    public class RecentsReceiver extends BroadcastReceiver {
        final LauncherService service;

        public RecentsReceiver(LauncherService service) {
            this.service = service;
        }

        final void hide() {
            LauncherService.this.mManager.hide();
        }

        private void show() {
            LauncherService.this.mManager.show();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zentelin.iphone.launcher.toucher.ACTION_SHOW_OVERLAY".equals(action)) {
                // Show is requested only when the panel is hidden, so a repeated broadcast does
                // nothing.
                if (!LauncherService.this.mManager.isVisible()) {
                    if (LauncherService.DEBUG)
                        new StringBuilder("ACTION_SHOW_OVERLAY ").append(System.currentTimeMillis());
                    show();
                }
            } else if ("com.zentelin.iphone.launcher.toucher.ACTION_HIDE_OVERLAY".equals(action)) {
                if (LauncherService.this.mManager.isVisible())
                    hide();
            } else if ("com.zentelin.iphone.launcher.toucher.ACTION_HANDLE_SHOW".equals(action)) {
                LauncherService.this.isShowHandle = true;
                // The handle flag is set either way, but the handle view is shown only when the
                // drag handle is enabled in the configuration; hiding needs no such check.
                if ((LauncherService.this.mConfiguration.dragHandleEnabled))
                    LauncherService.this.mManager.getHandleView().show();
            } else if ("com.zentelin.iphone.launcher.toucher.ACTION_HANDLE_HIDE".equals(action)) {
                LauncherService.this.isShowHandle = false;
                LauncherService.this.mManager.getHandleView().hide();
            } else if ("com.zentelin.iphone.launcher.toucher.ACTION_TOGGLE_OVERLAY".equals(action)) {
                if (LauncherService.this.mManager.isVisible())
                    hide();
                else
                    show();
            } else if (!Intent.ACTION_SHUTDOWN.equals(action)) {
                // Screen off closes the panel.
                if ((Intent.ACTION_SCREEN_OFF.equals(action)))
                    LauncherService.this.sendBroadcast(new Intent("com.zentelin.iphone.launcher.toucher.ACTION_HIDE_OVERLAY"));
            } else {
                return;
            }
        }
    }
}
