package com.zentelin.iphone.sidebar.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.AppInfo;
import com.zentelin.iphone.launcher.LauncherAppState;
import com.zentelin.iphone.sidebar.SidebarConfig;
import com.zentelin.iphone.sidebar.SidebarManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The sidebar's overlay window at the right screen edge: the launchable apps, the ones last
 * started from it first. A tap starts the app and closes the panel; a fling toward the edge closes
 * it too (its root is a SampleListView).
 */
public class SidebarPanel extends BaseAdapter implements AdapterView.OnItemClickListener {
    private static final String KEY_RECENT_APPS = "recent_apps";
    private static final int MAX_RECENT_APPS = 5;

    private final Context context;
    private final WindowManager windowManager;
    private final SidebarConfig config;
    private final ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
    private SidebarManager manager;
    private View view;
    private boolean showing;

    public SidebarPanel(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.config = SidebarConfig.getInstance(context);
    }

    /** Window parameters of an overlay that does not take the key focus from the app below. */
    static WindowManager.LayoutParams overlayParams(int width, int height) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        return params;
    }

    public void setManager(SidebarManager manager) {
        this.manager = manager;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sidebar_panel, null);
            ListView list = (ListView) view.findViewById(R.id.sidebar_panel_list);
            list.setAdapter(this);
            list.setOnItemClickListener(this);
        }
        loadApps();
        windowManager.addView(view, layoutParams());
        showing = true;
    }

    public void hide() {
        if (showing) {
            windowManager.removeView(view);
            showing = false;
        }
    }

    public void updateLayout() {
        if (showing) {
            windowManager.updateViewLayout(view, layoutParams());
        }
    }

    private WindowManager.LayoutParams layoutParams() {
        return overlayParams(config.getWidthForStyle(context), WindowManager.LayoutParams.MATCH_PARENT);
    }

    private SharedPreferences recentPrefs() {
        return context.getSharedPreferences("sidebar_panel", Context.MODE_PRIVATE);
    }

    /** Components of the apps last started from the panel, the latest first. */
    private ArrayList<String> recentApps() {
        return new ArrayList<String>(Arrays.asList(TextUtils.split(recentPrefs().getString(KEY_RECENT_APPS, ""), ";")));
    }

    private void loadApps() {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        apps.clear();
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            apps.add(new AppInfo(info, LauncherAppState.getInstance().getIconCache()));
        }
        final List<String> recent = recentApps();
        final Collator collator = Collator.getInstance();
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                int ra = recentRank(recent, a);
                int rb = recentRank(recent, b);
                return ra != rb ? ra - rb : collator.compare(String.valueOf(a.title), String.valueOf(b.title));
            }
        });
        notifyDataSetChanged();
    }

    private static int recentRank(List<String> recent, AppInfo app) {
        int index = recent.indexOf(app.componentName.flattenToString());
        return index < 0 ? Integer.MAX_VALUE : index;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        AppInfo app = apps.get(position);
        context.startActivity(app.intent);
        ArrayList<String> recent = recentApps();
        String name = app.componentName.flattenToString();
        recent.remove(name);
        recent.add(0, name);
        while (recent.size() > MAX_RECENT_APPS) {
            recent.remove(recent.size() - 1);
        }
        recentPrefs().edit().putString(KEY_RECENT_APPS, TextUtils.join(";", recent)).apply();
        manager.sendHideBroadcast();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.sidebar_panel_item, parent, false));
        AppInfo app = apps.get(position);
        Drawable icon = new BitmapDrawable(context.getResources(), app.iconBitmap);
        icon.setBounds(0, 0, config.thumbnailWidth, config.thumbnailHeight);
        row.setCompoundDrawables(icon, null, null, null);
        row.setText(app.title);
        return row;
    }
}
