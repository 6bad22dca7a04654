/*
 * Loads the online icon-pack and decoration lists from the store server and hands them to an
 * OnLoadDataListener, and reads the cached online wallpaper config. Each fetch builds its URL from
 * SettingData.getStoreServer plus a config file name kept as a static on IconThemeWokerTask, then
 * handles the reply in a callback. The callback first checks that the caller's progress bar is
 * still visible and cancels the runnable pending on it. It then parses the reply with the matching
 * static parser. If the reply's version is higher than the stored one, it saves the version and
 * the raw JSON before reporting success.
 */
package com.zentelin.iphone.launcher.diytheme.model;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.zentelin.iphone.a.HttpFetcher;
import com.zentelin.iphone.a.HttpCallback;
import com.zentelin.iphone.launcher.diytheme.task.IconThemeWokerTask;
import com.zentelin.iphone.launcher.diytheme.util.DIYUtils;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.theme.store.util.WallpaperUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DIYThemeBiz implements IDIYThemeBiz {

    /**
     * Used to resolve the store server address and to read the stored config versions.
     */
    public Context context;

    public DIYThemeBiz(Context context) {
        this.context = context;
    }

    /**
     * Requests the icon-pack config and reports a list of ThemeIconBeans, or failure, through the
     * listener.
     */
    @Override
    public final void getThemeIcon(final OnLoadDataListener listener, final ProgressBar bar, final Runnable runnable) {
        try {
            HttpFetcher.get(context, new HttpCallback() {
                @Override
                public final void back(String json) {
                    // A hidden bar means the reply is ignored: the listener gets failure and
                    // nothing is saved, even when valid data arrived.
                    if (bar.getVisibility() == View.VISIBLE) {
                        // 获取到数据，移除进度条上的runnable
                        bar.removeCallbacks(runnable);
                        // 解析json并回调listener
                        List list = parseIconPackJson(json);
                        // The parser returns null for a null reply or bad JSON, and an empty list
                        // when "icons_pack" has no items; both cases go to the failure branch.
                        if (list != null && list.size() > 0) {
                            // 解析成功，并且网络数据比较新则覆盖旧数据
                            int currentVersion = DIYUtils.getIconPackVersion(context);
                            int newVersion = DIYUtils.getIconPackVersion(json);
                            // Only a strictly newer version is stored. For example, stored 3 and
                            // reply 4 saves 4 and the JSON; stored 4 and reply 4 saves nothing,
                            // but the parsed list is still delivered.
                            if (newVersion > currentVersion) {
                                DIYUtils.saveIconPackVersion(context, newVersion);
                                DIYUtils.saveOnLineIconPackConfig(json);
                            }
                            listener.loadDataSuccess(list);
                        } else {
                            // 解析失败或没有数据，回调failed
                            listener.loadDataFailed();
                        }
                    } else {
                        // 进度条已不可见，直接回调failed
                        listener.loadDataFailed();
                    }
                }
            }, SettingData.getStoreServer(context) + IconThemeWokerTask.path, new Bundle());
        } catch (IOException e) {
            // If the request cannot be started, the stack trace is printed and the listener
            // receives no callback at all.
            e.printStackTrace();
        }
    }

    /**
     * Works the same way as getThemeIcon, but uses the decoration config path, the decoration
     * version keys and DecorateBean items.
     */
    @Override
    public final void getDecorate(final OnLoadDataListener listener, final ProgressBar bar, final Runnable runnable) {
        try {
            HttpFetcher.get(context, new HttpCallback() {
                @Override
                public final void back(String json) {
                    if (bar.getVisibility() == View.VISIBLE) {
                        // 数据已经获取到了，移除runnable
                        bar.removeCallbacks(runnable);
                        // 解析json并回调listener
                        List list = parseDecorateJson(json);
                        if (list != null && list.size() > 0) {
                            // 解析成功，并且网络数据比较新则覆盖旧数据
                            int currentVersion = DIYUtils.getDecorateVersion(context);
                            int newVersion = DIYUtils.getDecorateVersion(json);
                            if (newVersion > currentVersion) {
                                DIYUtils.saveDecorateVersion(context, newVersion);
                                DIYUtils.saveOnLineDecorateConfig(json);
                            }
                            listener.loadDataSuccess(list);
                        } else {
                            // 解析失败或没有数据，回调failed
                            listener.loadDataFailed();
                        }
                    } else {
                        // 进度条已不可见，直接回调failed
                        listener.loadDataFailed();
                    }
                }
            }, SettingData.getStoreServer(context) + IconThemeWokerTask.decoratePath, new Bundle());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each object in the "icons_pack" array into a DecorateBean. Returns null for null input
     * or a JSONException. Fields missing from an item take the optInt and optString defaults
     * instead of failing the whole parse.
     */
    public static List parseDecorateJson(String json) {
        List list = null;
        JSONArray jsonArray;
        if (json != null) {
            list = new ArrayList();
            try {
                jsonArray = new JSONObject(json).getJSONArray("icons_pack");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DecorateBean decorateBean = new DecorateBean();
                    decorateBean.id = jsonObject.optInt("id");
                    decorateBean.name = jsonObject.optString("name");
                    decorateBean.icon_decorate_url = jsonObject.optString("icon_decorate_url");
                    decorateBean.icon_preview = jsonObject.optString("icon_preview");
                    list.add(decorateBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSONException on any item drops the items already parsed, so callers get null
                // and never a partial list.
                list = null;
            }
        }
        return list;
    }

    /**
     * Maps each "icons_pack" item into ThemeIconBeans: "preview_pic_url" becomes icon_preview,
     * "name" becomes theme_name_cn, "preview_icons_zip_url" becomes icon_preview_url and
     * "all_icons_zip_url" becomes apk_url. Null and error handling match parseDecorateJson.
     */
    public static List parseIconPackJson(String json) {
        List list = null;
        JSONArray jsonArray;
        if (json != null) {
            list = new ArrayList();
            try {
                jsonArray = new JSONObject(json).getJSONArray("icons_pack");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ThemeIconBeans themeIconBeans = new ThemeIconBeans();
                    themeIconBeans.icon_preview = jsonObject.optString("preview_pic_url");
                    themeIconBeans.theme_name_cn = jsonObject.optString("name");
                    themeIconBeans.icon_preview_url = jsonObject.optString("preview_icons_zip_url");
                    themeIconBeans.apk_url = jsonObject.optString("all_icons_zip_url");
                    list.add(themeIconBeans);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                list = null;
            }
        }
        return list;
    }

    @Override
    public final List getWallpaper() {
        String jsonConfig = WallpaperUtil.getOnLineWallpaperConfig();
        // Returns null both when no wallpaper config is stored and when it is stored as an empty
        // string, so WallpaperUtil only parses non-empty text.
        if (jsonConfig == null || jsonConfig.length() == 0) {
            return null;
        }
        return WallpaperUtil.getOnLineWallpaperUri(jsonConfig);
    }
}
