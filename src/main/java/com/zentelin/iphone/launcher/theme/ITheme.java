/*
 * Collects installed theme and icon-pack apps and shows them in a MaterialDialog so the user can
 * pick one. After setType has been called, showLauncherListTheme asks the PackageManager about
 * five kinds of launcher theme intents and adds each app once, by package name, in query order.
 * Tapping a row dismisses the dialog and hands that row's ThemeData to the EventListener. If the
 * list is empty, including every time setType was never called, the dialog instead shows a layout
 * linking to a Play Store search. mInflater is set here and read by QueryLauncherThemeAdapter to
 * build rows.
 */
package com.zentelin.iphone.launcher.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.search.util.LinkUtils;
import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.launcher.LauncherApplication;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public final class ITheme {

    public static int EVENT_CHANGE_TO_GO = 0x30001;

    /**
     * Package-private so QueryLauncherThemeAdapter.getView can inflate rows. It is set at the
     * start of showLauncherListTheme, before the adapter exists.
     */
    LayoutInflater mInflater;
    /**
     * Integer.MAX_VALUE, so the i < MAX_LIMIT checks never end a loop before the list size does.
     */
    private final int MAX_LIMIT = Integer.MAX_VALUE;
    /**
     * 0 skips all queries. setType sets it to 1 and nothing sets it back.
     */
    private int mType = 0;
    private Context mNormalContext;

    /**
     * Linear scan comparing package names with TextUtils.equals, which also treats two nulls as
     * equal. Each insert costs one pass over the list so far.
     */
    private static boolean contains(ArrayList<ThemeData> themeDataList, ThemeData themeData) {
        boolean isContained = false;
        for (ThemeData temp : themeDataList) {
            if (TextUtils.equals(temp.getPackageName(), themeData.getPackageName())) {
                isContained = true;
                break;
            }
        }
        return isContained;
    }

    public final void setType() {
        this.mType = 1;
    }

    public final void showLauncherListTheme(final Context context, final EventListener listener) {
        // The application context is used for the inflater and package queries, while the dialog
        // and ListView use the caller's context.
        mNormalContext = LauncherApplication.getContext();
        mInflater = (LayoutInflater) mNormalContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PackageManager pm = mNormalContext.getPackageManager();

        ArrayList<ThemeData> themeDataList = new ArrayList<ThemeData>(5);

        mNormalContext.getResources();

        if (mType == 1) {
            // Entries from this first query skip the contains check, so a package with two
            // matching activities appears twice here.
            List<ResolveInfo> goThemeTypeApps = pm.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), 0);
            int N = goThemeTypeApps.size();
            for (int i = 0; i < N && i < MAX_LIMIT; ++i) {
                ResolveInfo info = goThemeTypeApps.get(i);
                String packageName = info.activityInfo.packageName;
                Drawable icon = info.loadIcon(pm);
                String title = info.loadLabel(pm).toString();

                themeDataList.add(new ThemeData(this, icon, title, packageName));
            }

            // From here on, a package already listed is skipped, so the first query that found it
            // decides its label and icon.
            List<ResolveInfo> adwThemeTypeApps = pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0);

            for (int i = 0; i < adwThemeTypeApps.size() && i < MAX_LIMIT; ++i) { // Limit
                ResolveInfo info = adwThemeTypeApps.get(i);
                String packageName = info.activityInfo.packageName;
                Drawable icon = info.loadIcon(pm);
                String title = info.loadLabel(pm).toString();
                ThemeData themeData = new ThemeData(this, icon, title, packageName);
                if (!contains(themeDataList, themeData)) {
                    themeDataList.add(themeData);
                }
            }
            List<ResolveInfo> toucanThemeTypeApps = pm.queryIntentActivities(new Intent("com.zentelin.iphone.launcher.themes"), 0);
            for (int i = 0; i < toucanThemeTypeApps.size() && i < MAX_LIMIT; ++i) { // Limit
                ResolveInfo info = toucanThemeTypeApps.get(i);
                String packageName = info.activityInfo.packageName;
                Drawable icon = info.loadIcon(pm);
                String title = info.loadLabel(pm).toString();
                ThemeData themeData = new ThemeData(this, icon, title, packageName);
                if (!contains(themeDataList, themeData)) {
                    themeDataList.add(themeData);
                }
            }

            // Matched by category on ACTION_MAIN rather than by action, unlike the three queries
            // above.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory("com.fede.launcher.THEME_ICONPACK");
            List<ResolveInfo> fadelauncherIconPacks = pm.queryIntentActivities(i, 0);
            for (int it = 0; it < fadelauncherIconPacks.size() && it < MAX_LIMIT; it++) {
                ResolveInfo info = fadelauncherIconPacks.get(it);
                String packageName = info.activityInfo.packageName;
                Drawable icon = info.loadIcon(pm);
                String title = info.loadLabel(pm).toString();
                ThemeData themeData = new ThemeData(this, icon, title, packageName);
                if (!contains(themeDataList, themeData)) {
                    themeDataList.add(themeData);
                }
            }

            Intent im = new Intent(Intent.ACTION_MAIN);
            im.addCategory("com.anddoes.launcher.THEME");
            List<ResolveInfo> iLaunchers = pm.queryIntentActivities(im, 0);
            for (int it = 0; it < iLaunchers.size() && it < MAX_LIMIT; it++) {
                ResolveInfo info = iLaunchers.get(it);
                String packageName = info.activityInfo.packageName;
                Drawable icon = info.loadIcon(pm);
                String title = info.loadLabel(pm).toString();
                ThemeData themeData = new ThemeData(this, icon, title, packageName);
                if (!contains(themeDataList, themeData)) {
                    themeDataList.add(themeData);
                }
            }
        }
        // The adapter wraps the same list, so a row position indexes themeDataList directly in the
        // click handler.
        QueryLauncherThemeAdapter adapter = new QueryLauncherThemeAdapter(this, mNormalContext, themeDataList);
        final MaterialDialog dialog = new MaterialDialog(context);
        // An empty list means either nothing matched or mType is still 0.
        if (adapter.getCount() != 0) {
            dialog.setTitle(R.string.pref_icon_theme_title).setMaterialDialogTitleColor(Color.parseColor("#4c4c4c"))
                    .setMaterialDialogTitleSize();
            ListView list = new ListView(context);
            list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            list.setAdapter(adapter);
            list.setDividerHeight(0);
            dialog.setContentView(list);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    // The dialog is dismissed before the callback runs, so the listener can open
                    // other UI without the picker still showing.
                    listener.event(themeDataList.get(position));
                }
            });
        } else {
            // Empty state: a view whose tv_go text opens a Play Store search for icon packs.
            View editDialog = LayoutInflater.from(context).inflate(
                    R.layout.edit_dialog, null);
            TextView tvGo = (TextView) editDialog.findViewById(R.id.tv_go);
            tvGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkUtils.openLink(context, "https://play.google.com/store/search?q=iconpack");
                }
            });
            dialog.setContentView(editDialog);
        }
        dialog.show();
    }
}
